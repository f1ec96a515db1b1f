// Stand-in for Sophisticated Core's ControllerBlockEntityBase: finds the storages around it.
package net.p3pp3rf1y.sophisticatedcore.controller;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;

public abstract class ControllerBlockEntityBase extends BlockEntity {
    private static final int RANGE = 15;

    private final List<BlockPos> storages = new ArrayList<>();
    private final List<BlockPos> links = new ArrayList<>();

    protected ControllerBlockEntityBase(String type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public List<BlockPos> storages() {
        return storages;
    }

    public List<BlockPos> links() {
        return links;
    }

    public void addLink(BlockPos pos) {
        if (!links.contains(pos)) links.add(pos);
    }

    /**
     * Every StorageBlockEntity in the 31-block cube counts, connected or not, while Sophisticated
     * Core searches outward only through connected storage blocks.
     */
    public void searchAndAddBoundables() {
        storages.clear();
        BlockPos at = m_58899_();
        for (int dx = -RANGE; dx <= RANGE; dx++) {
            for (int dy = -RANGE; dy <= RANGE; dy++) {
                for (int dz = -RANGE; dz <= RANGE; dz++) {
                    BlockPos pos = at.m_7918_(dx, dy, dz);
                    if (m_58904_().m_7702_(pos) instanceof StorageBlockEntity) storages.add(pos);
                }
            }
        }
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = super.save();
        tag.m_128359_("storagePositions", storages.toString());
        tag.m_128359_("linkedPositions", links.toString());
        return tag;
    }
}
