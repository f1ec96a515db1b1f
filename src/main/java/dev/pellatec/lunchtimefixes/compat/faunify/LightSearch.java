/*
 * Caches one light position found near a moth together with an expiry time, and scans chunk
 * section palettes to tell cheaply when no attracting block is near. A caller checks reusable
 * first, reads light when it passes, and otherwise searches and stores the result with remember; a
 * null light caches the finding that there is none.
 */
package dev.pellatec.lunchtimefixes.compat.faunify;

import dev.pellatec.lunchtimefixes.Config;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public final class LightSearch {
    private static final int RANGE = 15;
    private static final TagKey<Block> BLACKLIST = TagKey.m_203882_(Registries.f_256747_,
        ResourceLocation.fromNamespaceAndPath("faunify", "silkmoth_light_blacklist"));
    /**
     * A block attracts when m_60791_ is 8 or more and it is not in the
     * faunify:silkmoth_light_blacklist tag.
     */
    private static final Predicate<BlockState> ATTRACTS = state -> state.m_60791_() >= 8 && !state.m_204336_(BLACKLIST);

    private long expires;
    @Nullable
    private BlockPos light;

    public boolean reusable(Level level, BlockPos moth) {
        if (level.m_46467_() >= expires) {
            return false;
        } else if (light == null) {
            return true;
        }
        // The range is a cube, not a sphere: each axis may differ by up to 15, and the light must
        // still attract.
        return Math.abs(light.m_123341_() - moth.m_123341_()) <= RANGE
            && Math.abs(light.m_123342_() - moth.m_123342_()) <= RANGE
            && Math.abs(light.m_123343_() - moth.m_123343_()) <= RANGE
            && ATTRACTS.test(level.m_8055_(light));
    }

    @Nullable
    public BlockPos light() {
        return light;
    }

    public void remember(Level level, @Nullable BlockPos light) {
        this.light = light;
        // expires is this call's m_46467_ plus the configured interval; reusable turns false once
        // m_46467_ reaches it.
        this.expires = level.m_46467_() + Config.SILK_MOTH_SEARCH_INTERVAL.get();
    }

    /// Checks the palette of every section within range; true when none of them holds a block that attracts moths.
    public static boolean nothingInRange(Level level, BlockPos center) {
        int minY = Math.max(SectionPos.m_123171_(center.m_123342_() - RANGE), level.m_151560_());
        int maxY = Math.min(SectionPos.m_123171_(center.m_123342_() + RANGE), level.m_151561_() - 1);
        for (int x = SectionPos.m_123171_(center.m_123341_() - RANGE); x <= SectionPos.m_123171_(center.m_123341_() + RANGE); x++) {
            for (int z = SectionPos.m_123171_(center.m_123343_() - RANGE); z <= SectionPos.m_123171_(center.m_123343_() + RANGE); z++) {
                LevelChunk chunk = level.m_6325_(x, z);
                for (int y = minY; y <= maxY; y++) {
                    if (chunk.m_183278_(level.m_151566_(y)).m_63002_(ATTRACTS)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
