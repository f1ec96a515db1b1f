// Stand-in for Sophisticated Storage's LimitedBarrelBlockEntity.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LimitedBarrelBlockEntity extends StorageBlockEntity {
    public LimitedBarrelBlockEntity(BlockPos pos, BlockState state) {
        super("sophisticatedstorage:limited_barrel", pos, state);
    }
}
