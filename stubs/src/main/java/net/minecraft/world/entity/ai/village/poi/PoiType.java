// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiType: the block that makes a point of interest.
package net.minecraft.world.entity.ai.village.poi;

public record PoiType(String block) {
}
