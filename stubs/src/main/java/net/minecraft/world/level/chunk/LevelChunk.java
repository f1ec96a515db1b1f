// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunk: a view of one chunk's sections.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public record LevelChunk(Level level, int x, int z) {
    /**
     * Builds a new section view on every call.
     */
    public LevelChunkSection m_183278_(int index) {
        java.util.Objects.checkIndex(index, level.m_151561_() - level.m_151560_());
        return new LevelChunkSection(level, x, index + level.m_151560_(), z);
    }
}
