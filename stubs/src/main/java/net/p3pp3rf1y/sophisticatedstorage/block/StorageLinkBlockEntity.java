// Stand-in for Sophisticated Storage's StorageLinkBlockEntity: joins the controller it is linked to.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedcore.controller.ControllerBlockEntityBase;
import net.p3pp3rf1y.sophisticatedcore.controller.ILinkable;

import org.jetbrains.annotations.Nullable;

public class StorageLinkBlockEntity extends BlockEntity implements ILinkable {
    @Nullable
    private BlockPos controller;

    public StorageLinkBlockEntity(BlockPos pos, BlockState state) {
        super("sophisticatedstorage:storage_link", pos, state);
    }

    @Nullable
    public BlockPos controller() {
        return controller;
    }

    @Override
    public void linkToController(BlockPos controllerPos) {
        controller = controllerPos;
        if (m_58904_().m_7702_(controllerPos) instanceof ControllerBlockEntityBase base) base.addLink(m_58899_());
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = super.save();
        // Nothing reads this back on load, unlike Sophisticated Storage, whose links survive a
        // reload.
        if (controller != null) tag.m_128359_("controllerPos", controller.toString());
        return tag;
    }
}
