// Stand-in for Minecraft's net.minecraft.world.level.block.entity.ChestBlockEntity: 27 slots.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super("minecraft:chest", pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public boolean m_7983_() {
        return Arrays.stream(items).allMatch(ItemStack::m_41619_);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    /**
     * Slots absent from the tag keep their earlier stacks here, unlike Minecraft, which empties
     * the chest before reading Items.
     */
    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            int slot = list.m_128728_(i).m_128445_("Slot") & 255;
            if (slot < items.length) items[slot] = ItemStack.of(list.m_128728_(i));
        }
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = super.save();
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot].m_41619_()) continue;
            CompoundTag item = items[slot].save(new CompoundTag());
            item.m_128344_("Slot", (byte) slot);
            list.add(item);
        }
        tag.m_128365_("Items", list);
        return tag;
    }
}
