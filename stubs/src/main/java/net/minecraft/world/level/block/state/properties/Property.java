// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property: a named block state property.
package net.minecraft.world.level.block.state.properties;

/**
 * Holds only a name, with no allowed values.
 */
public record Property<T>(String name) {
}
