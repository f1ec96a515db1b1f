/*
 * Caches each silk moth goal's light search result in its own LightSearch and short-circuits the
 * search from the head of findHighestPriorityLightSource. A reusable result is returned as is. If
 * no light is in range, null is recorded and returned. Otherwise the search runs and the return
 * hook records what it found.
 */
package dev.pellatec.lunchtimefixes.mixin.faunify;

import com.pepper.faunify.entity.SilkMothEntity;

import dev.pellatec.lunchtimefixes.compat.faunify.LightSearch;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips the silk moth's light search when the last result can be reused or no light is in
 * range, and remembers each result the search returns.
 */
@Mixin(targets = "com.pepper.faunify.entity.SilkMothEntity$LightAttractionGoal", remap = false)
public abstract class LightAttractionGoalMixin {
    @Shadow @Final private SilkMothEntity moth;

    /**
     * One per goal instance, so each moth keeps its own result.
     */
    @Unique
    private final LightSearch lunchtimefixes$search = new LightSearch();

    @Inject(method = "findHighestPriorityLightSource", at = @At("HEAD"), cancellable = true)
    private void lunchtimefixes$skipSearch(CallbackInfoReturnable<BlockPos> cir) {
        if (lunchtimefixes$search.reusable(moth.m_9236_(), moth.m_20183_())) {
            cir.setReturnValue(lunchtimefixes$search.light());
        } else if (LightSearch.nothingInRange(moth.m_9236_(), moth.m_20183_())) {
            // A call cancelled here never reaches the RETURN hook, so the null result must be
            // recorded in this branch.
            lunchtimefixes$search.remember(moth.m_9236_(), null);
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "findHighestPriorityLightSource", at = @At("RETURN"))
    private void lunchtimefixes$rememberSearch(CallbackInfoReturnable<BlockPos> cir) {
        lunchtimefixes$search.remember(moth.m_9236_(), cir.getReturnValue());
    }
}
