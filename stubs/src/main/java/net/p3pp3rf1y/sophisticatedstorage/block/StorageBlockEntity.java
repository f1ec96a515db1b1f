// Stand-in for Sophisticated Storage's StorageBlockEntity: the saved storage wrapper and the lock.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class StorageBlockEntity extends BlockEntity {
    private CompoundTag data = new CompoundTag();
    private boolean locked;

    protected StorageBlockEntity(String type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean isLocked() {
        return locked;
    }

    public void toggleLock() {
        locked = !locked;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        // Keeps every loaded key for save() except ForgeData, which Forge's block entities keep
        // and write back.
        data = tag.m_6426_();
        data.m_128473_("ForgeData");
        locked = tag.m_128471_("locked");
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = data.m_6426_().m_128391_(super.save());
        tag.m_128379_("locked", locked);
        return tag;
    }
}
