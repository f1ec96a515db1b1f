// Stand-in for Sophisticated Storage's ControllerBlockEntity.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedcore.controller.ControllerBlockEntityBase;

public class ControllerBlockEntity extends ControllerBlockEntityBase {
    public ControllerBlockEntity(BlockPos pos, BlockState state) {
        super("sophisticatedstorage:controller", pos, state);
    }
}
