// Stand-in for Minecraft's net.minecraft.world.level.block.ChestBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
    public static final Property<Direction> f_51478_ = new Property<>("facing");

    /**
     * Takes no arguments, unlike Minecraft's ChestBlock, which is built from block properties.
     */
    public ChestBlock() {
        super(0, false, "minecraft:chest");
    }
}
