// Stand-in for Forge's net.minecraftforge.fml.loading.LoadingModList: the mod files found, from standin.mods.
package net.minecraftforge.fml.loading;

import org.jetbrains.annotations.Nullable;

import standin.Settings;

public final class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();

    public static LoadingModList get() {
        return INSTANCE;
    }

    /**
     * Gives the id string itself, not the mod file info that Forge returns.
     */
    @Nullable
    public String getModFileById(String modId) {
        return Settings.mods().contains(modId) ? modId : null;
    }
}
