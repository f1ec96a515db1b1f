// Stand-in for Minecraft's net.minecraft.world.level.block.Block: light, replaceability and the block entity it carries.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class Block implements ItemLike {
    private static final Map<String, String> SEEDS = Map.of("minecraft:wheat", "minecraft:wheat_seeds",
        "minecraft:carrots", "minecraft:carrot", "minecraft:potatoes", "minecraft:potato",
        "minecraft:beetroots", "minecraft:beetroot_seeds");

    /**
     * Light and replaceability belong to the block here, while Minecraft keeps them per block
     * state.
     */
    final int light;
    final boolean replaceable;
    @Nullable
    final String blockEntity;
    private final BlockState defaultState = new BlockState(this, Map.of());

    public Block(int light, boolean replaceable, @Nullable String blockEntity) {
        this.light = light;
        this.replaceable = replaceable;
        this.blockEntity = blockEntity;
    }

    public int light() {
        return light;
    }

    public boolean replaceable() {
        return replaceable;
    }

    @Nullable
    public String blockEntity() {
        return blockEntity;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public Item m_5456_() {
        String id = String.valueOf(BuiltInRegistries.f_256975_.m_7981_(this));
        return BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(SEEDS.getOrDefault(id, id)));
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
