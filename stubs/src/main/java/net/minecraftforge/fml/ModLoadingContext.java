// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: the mod being constructed and the configs it registers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<Registered> configs = new ArrayList<>();
    private String activeMod;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void setActiveMod(String modId) {
        activeMod = modId;
    }

    /**
     * Only records the spec with the active mod, while Forge wraps it in a ModConfig tracked for
     * loading.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new Registered(activeMod, type, spec));
    }

    public List<Registered> configs() {
        return configs;
    }

    public record Registered(String modId, ModConfig.Type type, ForgeConfigSpec spec) {
    }
}
