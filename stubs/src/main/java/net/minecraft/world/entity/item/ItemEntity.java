// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: a dropped stack.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack stack;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        this.stack = stack;
        // No random yaw or toss velocity here, unlike Minecraft's constructor, which sets both.
        m_7678_(x, y, z, 0, 0);
    }

    public ItemStack getItem() {
        return stack;
    }

    public void m_149678_() {
        pickupDelay = 10;
    }
}
