// Stand-in for Minecraft's net.minecraft.core.registries.Registries: the registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class Registries {
    public static final ResourceKey<Registry<Block>> f_256747_ = root("block");
    public static final ResourceKey<Registry<?>> ITEM = root("item");

    private Registries() {
    }

    private static <T> ResourceKey<T> root(String name) {
        return ResourceKey.create(ResourceLocation.parse("root"), ResourceLocation.parse(name));
    }
}
