/*
 * Caches the result lists of getResourceStack for client item definition JSON files on a
 * ReloadableResourceManager. A HEAD injection answers from the cache with a copy, and a RETURN
 * injection stores an immutable copy of what the lookup produced. Both go through one shared
 * predicate that gates every read and write. The map is emptied when a reload is created and when
 * the manager closes, so entries only live between reloads.
 */
package dev.pellatec.lunchtimefixes.mixin.punchy;

import dev.pellatec.lunchtimefixes.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.Resource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ReloadableResourceManager.class)
public abstract class ReloadableResourceManagerMixin {

    /**
     * The pack type this manager serves; only a manager for client resources caches anything.
     */
    @Shadow
    @Final
    private PackType f_203817_;

    /**
     * Concurrent map, since getResourceStack may be called from several threads during resource
     * loading.
     */
    @Unique
    private final Map<ResourceLocation, List<Resource>> lunchtimefixes$itemDefinitions = new ConcurrentHashMap<>();

    // Client item definition lookups are remembered per location, so repeated reads of the same
    // file get a copy of the first result until the next reload or close.
    @Inject(method = "getResourceStack", at = @At("HEAD"), cancellable = true)
    private void lunchtimefixes$cachedItemDefinition(ResourceLocation location, CallbackInfoReturnable<List<Resource>> cir) {
        if (lunchtimefixes$caches(location)) {
            List<Resource> cached = lunchtimefixes$itemDefinitions.get(location);
            if (cached != null) {
                // Returns a fresh ArrayList so a caller that changes its list leaves the cached
                // copy untouched.
                cir.setReturnValue(new ArrayList<>(cached));
            }
        }
    }

    @Inject(method = "getResourceStack", at = @At("RETURN"))
    private void lunchtimefixes$rememberItemDefinition(ResourceLocation location, CallbackInfoReturnable<List<Resource>> cir) {
        if (lunchtimefixes$caches(location)) {
            lunchtimefixes$itemDefinitions.put(location, List.copyOf(cir.getReturnValue()));
        }
    }

    @Inject(method = "createReload", at = @At("RETURN"))
    private void lunchtimefixes$forgetOnReload(CallbackInfoReturnable<ReloadInstance> cir) {
        // Cleared once the reload instance exists, so lookups for the new pack set fill the cache
        // again.
        lunchtimefixes$itemDefinitions.clear();
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void lunchtimefixes$forgetOnClose(CallbackInfo ci) {
        lunchtimefixes$itemDefinitions.clear();
    }

    @Unique
    private boolean lunchtimefixes$caches(ResourceLocation location) {
        String path = location.m_135815_();
        // For example, path "items/stick.json" on a client manager qualifies, while
        // "models/item/stick.json" does not.
        return path.startsWith("items/")
            && path.endsWith(".json")
            && this.f_203817_ == PackType.CLIENT_RESOURCES
            && Config.CLIENT_SPEC.isLoaded()
            && Config.PUNCHY_ITEM_DEFINITIONS.get();
    }
}
