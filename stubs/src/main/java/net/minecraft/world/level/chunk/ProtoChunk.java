// Stand-in for Minecraft's net.minecraft.world.level.chunk.ProtoChunk.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/**
 * Holds only its position.
 */
public record ProtoChunk(ChunkPos pos) {
}
