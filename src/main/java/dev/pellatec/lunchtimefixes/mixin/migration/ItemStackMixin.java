/*
 * Runs Migration.readItem on every item tag at the head of ItemStack.of, so the stack is built
 * from the rewritten tag.
 */
package dev.pellatec.lunchtimefixes.mixin.migration;

import dev.pellatec.lunchtimefixes.migration.Migration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Migrates removed items in the item tag before an ItemStack is read from it.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    @Inject(method = "of", at = @At("HEAD"))
    private static void lunchtimefixes$migrateRemovedItems(
            CompoundTag tag, CallbackInfoReturnable<ItemStack> cir) {
        // Nothing is cancelled, and vanilla reading continues with whatever this call left in tag.
        Migration.readItem(tag);
    }
}
