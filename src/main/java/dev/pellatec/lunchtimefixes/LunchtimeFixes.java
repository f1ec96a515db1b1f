/*
 * Mod entry point: Forge builds it from the @Mod id, and its constructor hands the common and
 * client config specs to the mod loading context.
 */
package dev.pellatec.lunchtimefixes;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod itself: registers the two config specs. Everything else runs from mixins and event subscribers.
 */
@Mod("lunchtimefixes")
public final class LunchtimeFixes {
    /**
     * Public and static, so any class of the mod can log through it without an instance.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("Lunchtime Fixes");

    public LunchtimeFixes() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC);
    }
}
