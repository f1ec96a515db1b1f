// Stand-in for Forge's net.minecraftforge.fml.ModList: the loaded mods, from standin.mods.
package net.minecraftforge.fml;

import standin.Settings;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return Settings.mods().contains(modId);
    }
}
