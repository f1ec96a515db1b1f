// Stand-in for Faunify's SilkMothEntity: a moth whose goal looks for the brightest light within 15 blocks.
package com.pepper.faunify.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SilkMothEntity extends Entity {
    private final LightAttractionGoal goal = new LightAttractionGoal(this);

    public SilkMothEntity(Level level) {
        super(level);
    }

    @Nullable
    public BlockPos findLight() {
        return goal.findHighestPriorityLightSource();
    }

    public static class LightAttractionGoal {
        private static final TagKey<Block> BLACKLIST = TagKey.m_203882_(Registries.f_256747_,
            ResourceLocation.fromNamespaceAndPath("faunify", "silkmoth_light_blacklist"));

        public static int searches;

        private final SilkMothEntity moth;

        public LightAttractionGoal(SilkMothEntity moth) {
            this.moth = moth;
        }

        @Nullable
        private BlockPos findHighestPriorityLightSource() {
            searches++;
            BlockPos center = moth.m_20183_();
            Level level = moth.m_9236_();
            BlockPos best = null;
            int bestLight = 7;
            for (int dx = -15; dx <= 15; dx++) {
                for (int dy = -15; dy <= 15; dy++) {
                    for (int dz = -15; dz <= 15; dz++) {
                        BlockPos pos = center.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60791_() > bestLight && !state.m_204336_(BLACKLIST)) {
                            best = pos;
                            bestLight = state.m_60791_();
                        }
                    }
                }
            }
            return best;
        }
    }
}
