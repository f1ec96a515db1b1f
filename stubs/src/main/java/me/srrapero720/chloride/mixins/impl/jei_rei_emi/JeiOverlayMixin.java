// Stand-in for Chloride's JeiOverlayMixin: hides JEI's list until a search, through a method this JEI doesn't have.
package me.srrapero720.chloride.mixins.impl.jei_rei_emi;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "mezz.jei.gui.overlay.IngredientListOverlay", remap = false)
public abstract class JeiOverlayMixin {
    @Inject(method = "isListDisplayedWhenSearching", at = @At("HEAD"), cancellable = true)
    private void chloride$hideUntilSearch(CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(false);
    }
}
