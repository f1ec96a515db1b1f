// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity, with Forge's persistent data.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final String type;
    private final BlockPos pos;
    private final BlockState state;
    private Level level;
    private boolean removed;
    private CompoundTag customPersistentData;

    public BlockEntity(String type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos;
        this.state = state;
    }

    public BlockPos m_58899_() {
        return pos;
    }

    public BlockState getBlockState() {
        return state;
    }

    public Level m_58904_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean m_58901_() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }

    /**
     * Does nothing in this stub, unlike Minecraft's setChanged, which marks the chunk as needing a
     * save and updates neighbouring comparators.
     */
    public void m_6596_() {
    }

    public CompoundTag getPersistentData() {
        if (customPersistentData == null) customPersistentData = new CompoundTag();
        return customPersistentData;
    }

    public void load(CompoundTag tag) {
        if (tag.m_128425_("ForgeData", 10)) customPersistentData = tag.m_128469_("ForgeData");
    }

    /**
     * Writes only the id and any ForgeData, without the x, y and z that Minecraft adds when it
     * saves a block entity.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", type);
        if (customPersistentData != null && !customPersistentData.m_128456_()) tag.m_128365_("ForgeData", customPersistentData.m_6426_());
        return tag;
    }
}
