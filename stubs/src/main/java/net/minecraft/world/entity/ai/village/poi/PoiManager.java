// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiManager: workstations in the level, and which are taken.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;

public final class PoiManager {
    private final Level level;
    private final Set<BlockPos> taken = new HashSet<>();

    public PoiManager(Level level) {
        this.level = level;
    }

    public boolean isTaken(BlockPos pos) {
        return taken.contains(pos);
    }

    public Optional<BlockPos> m_217946_(Predicate<Holder<PoiType>> type, BiPredicate<Holder<PoiType>, BlockPos> filter, BlockPos pos, int distance) {
        for (BlockPos at : level.blocks().keySet()) {
            // Keeps a cube, with distance as the limit on each axis, where Minecraft keeps only
            // points within the squared distance.
            if (taken.contains(at) || Math.abs(at.m_123341_() - pos.m_123341_()) > distance
                    || Math.abs(at.m_123342_() - pos.m_123342_()) > distance || Math.abs(at.m_123343_() - pos.m_123343_()) > distance) {
                continue;
            }
            Optional<Holder<PoiType>> poi = PoiTypes.m_218075_(level.m_8055_(at));
            if (poi.isPresent() && type.test(poi.get()) && filter.test(poi.get(), at)) {
                taken.add(at);
                return Optional.of(at);
            }
        }
        return Optional.empty();
    }
}
