// Stand-in for Minecraft's net.minecraft.world.item.Items.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_41852_ = BuiltInRegistries.f_257033_.register(ResourceLocation.parse("air"), new Item(64));
    public static final Item f_42601_ = get("villager_spawn_egg");

    private Items() {
    }

    private static Item get(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(id));
    }
}
