/*
 * Runs at the end of every block entity load, after its persistent data has been read. It passes
 * only entities carrying the marker to Migration.loaded, and all others load unchanged.
 */
package dev.pellatec.lunchtimefixes.mixin.migration;

import dev.pellatec.lunchtimefixes.migration.Migration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands block entities whose persistent data carries a {@code lunchtimefixes_migration} tag to
 * the migration once they have loaded.
 */
@Mixin(BlockEntity.class)
public abstract class BlockEntityMixin {
    @Shadow(remap = false)
    private CompoundTag customPersistentData;

    @Inject(method = "load", at = @At("TAIL"))
    private void lunchtimefixes$queuePendingMigration(CompoundTag tag, CallbackInfo ci) {
        // The field may be null when no persistent data was loaded, so it is checked before the
        // key lookup.
        if (customPersistentData != null
                && customPersistentData.m_128441_("lunchtimefixes_migration")) {
            Migration.loaded((BlockEntity) (Object) this);
        }
    }
}
