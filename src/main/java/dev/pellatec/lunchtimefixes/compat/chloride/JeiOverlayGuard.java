/*
 * Mixin error handler that picks out one failure, Chloride's JEI overlay mixin failing to apply to
 * JEI's ingredient list overlay, logs which Chloride option stops working, and downgrades that
 * error to a warning.
 */
package dev.pellatec.lunchtimefixes.compat.chloride;

import dev.pellatec.lunchtimefixes.LunchtimeFixes;

import org.spongepowered.asm.mixin.extensibility.IMixinConfig;
import org.spongepowered.asm.mixin.extensibility.IMixinErrorHandler;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class JeiOverlayGuard implements IMixinErrorHandler {
    private static final String CHLORIDE_MIXIN = "me.srrapero720.chloride.mixins.impl.jei_rei_emi.JeiOverlayMixin";
    private static final String JEI_OVERLAY = "mezz.jei.gui.overlay.IngredientListOverlay";

    @Override
    public ErrorAction onPrepareError(IMixinConfig config, Throwable th, IMixinInfo mixin, ErrorAction action) {
        // Returning null keeps whatever action Mixin passed in.
        return null;
    }

    @Override
    public ErrorAction onApplyError(String targetClassName, Throwable th, IMixinInfo mixin, ErrorAction action) {
        if (!JEI_OVERLAY.equals(targetClassName) || !CHLORIDE_MIXIN.equals(mixin.getClassName())) {
            return null;
        }
        LunchtimeFixes.LOGGER.warn(
            "Chloride's JEI overlay hook doesn't fit this JEI version, leaving it off."
                + " Chloride's option to hide JEI until you search won't do anything");
        // WARN lets loading go on without this mixin instead of failing on it.
        return ErrorAction.WARN;
    }
}
