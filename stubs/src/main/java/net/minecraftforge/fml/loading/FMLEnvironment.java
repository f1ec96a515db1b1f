// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: the running dist, from standin.dist.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

import standin.Settings;

public final class FMLEnvironment {
    public static final Dist dist = Settings.client() ? Dist.CLIENT : Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
