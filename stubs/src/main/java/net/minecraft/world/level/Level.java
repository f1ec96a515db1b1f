// Stand-in for Minecraft's net.minecraft.world.level.Level: block states, block entities, entities and loaded chunks in maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceLocation.parse("dimension"), ResourceLocation.parse("overworld"));
    private static final int MIN_SECTION = -4;
    private static final int MAX_SECTION = 20;

    public final RandomSource f_46441_ = new RandomSource();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<ChunkPos> loaded = new HashSet<>();
    private long gameTime;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    public List<Entity> entities() {
        return entities;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * Always returns true here. Minecraft returns false when the position is outside the build
     * height or the state is unchanged.
     */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.setRemoved();
        String type = state.getBlock().blockEntity();
        BlockEntity be = type == null ? null : BlockEntityType.create(type, pos, state);
        if (be != null) setBlockEntity(be);
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean moving) {
        return m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        BlockEntity old = blockEntities.put(be.m_58899_(), be);
        if (old != null && old != be) old.setRemoved();
    }

    public boolean m_46749_(BlockPos pos) {
        return loaded.contains(new ChunkPos(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
    }

    public void markLoaded(ChunkPos pos) {
        loaded.add(pos);
    }

    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    public int m_151558_() {
        return MAX_SECTION << 4;
    }

    public int m_151560_() {
        return MIN_SECTION;
    }

    public int m_151561_() {
        return MAX_SECTION;
    }

    public int m_151566_(int sectionY) {
        return sectionY - MIN_SECTION;
    }

    /**
     * Builds a new chunk on every call. Minecraft returns the loaded chunk for those coordinates.
     */
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return new LevelChunk(this, chunkX, chunkZ);
    }
}
