// Stand-in for Minecraft's net.minecraft.world.Container: slots of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    boolean m_7983_();

    void m_6836_(int slot, ItemStack stack);

    ItemStack getItem(int slot);
}
