// Stand-in for Minecraft's net.minecraft.world.level.chunk.LevelChunkSection: its palette is the set of states it holds.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public record LevelChunkSection(Level level, int x, int y, int z) {
    /**
     * Scans placed blocks, plus air while fewer than 4096 are set, where Minecraft checks the
     * section's palette.
     */
    public boolean m_63002_(Predicate<BlockState> predicate) {
        int filled = 0;
        for (var entry : level.blocks().entrySet()) {
            BlockPos pos = entry.getKey();
            if (pos.m_123341_() >> 4 == x && pos.m_123342_() >> 4 == y && pos.m_123343_() >> 4 == z) {
                filled++;
                if (predicate.test(entry.getValue())) return true;
            }
        }
        return filled < 4096 && predicate.test(Blocks.f_50016_.m_49966_());
    }
}
