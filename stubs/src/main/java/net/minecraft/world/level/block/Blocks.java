// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks, with the light levels and block entities of the few blocks used here.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    private static final Map<String, Integer> LIGHT = Map.of("torch", 14, "wall_torch", 14, "lantern", 15,
        "glowstone", 15, "sea_lantern", 15, "soul_torch", 10, "soul_lantern", 10, "redstone_torch", 7);
    private static final Set<String> REPLACEABLE = Set.of("grass", "tall_grass", "snow", "water");

    public static final Block f_50016_ = BuiltInRegistries.f_256975_.register(ResourceLocation.parse("air"), new Block(0, true, null));
    public static final Block f_50087_ = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.parse("chest"));

    private Blocks() {
    }

    public static Block make(ResourceLocation id) {
        String path = id.m_135815_();
        if (id.m_135827_().equals("minecraft") && path.equals("chest")) return new ChestBlock();
        // Blocks outside the minecraft namespace always get light 0 and are never replaceable,
        // whatever their own definitions say.
        return new Block(id.m_135827_().equals("minecraft") ? LIGHT.getOrDefault(path, 0) : 0,
            id.m_135827_().equals("minecraft") && REPLACEABLE.contains(path), null);
    }
}
