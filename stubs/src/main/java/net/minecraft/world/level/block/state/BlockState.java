// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block block, Map<String, String> properties) {
    private static final Map<String, Set<String>> TAGS = Map.of(
        "faunify:silkmoth_light_blacklist", Set.of("minecraft:soul_torch", "minecraft:soul_lantern"));

    public Block getBlock() {
        return block;
    }

    public int m_60791_() {
        return block.light();
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public boolean m_247087_() {
        return block.replaceable();
    }

    /**
     * Tag membership comes only from the fixed table above, so any other tag gives false, unlike
     * Minecraft, which loads tags from data packs.
     */
    public boolean m_204336_(TagKey<Block> tag) {
        return TAGS.getOrDefault(tag.location().toString(), Set.of())
            .contains(String.valueOf(BuiltInRegistries.f_256975_.m_7981_(block)));
    }

    public <T> BlockState m_61124_(Property<T> property, T value) {
        Map<String, String> changed = new TreeMap<>(properties);
        changed.put(property.name(), value.toString().toLowerCase(Locale.ROOT));
        return new BlockState(block, Map.copyOf(changed));
    }

    @Override
    public String toString() {
        return BuiltInRegistries.f_256975_.m_7981_(block) + (properties.isEmpty() ? "" : new TreeMap<>(properties).toString());
    }
}
