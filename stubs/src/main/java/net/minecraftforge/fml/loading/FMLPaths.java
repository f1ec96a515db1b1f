// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths: the game folder from standin.gameDir.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import standin.Settings;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Settings.gameDir().resolve(relative);
    }
}
