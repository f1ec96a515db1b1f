// Stand-in for Minecraft's net.minecraft.world.entity.Entity: a position, a UUID and a custom name in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private String customName = "";

    public Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public BlockPos m_20183_() {
        return BlockPos.containing(x, y, z);
    }

    /**
     * The rotations are ignored here, while Minecraft's moveTo sets them.
     */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String customName() {
        return customName;
    }

    /**
     * Saves only Pos, UUID and CustomName. Minecraft also saves motion, rotation and more.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        ListTag pos = new ListTag();
        for (double value : new double[] {x, y, z}) pos.add(new NumericTag((byte) 6, value));
        tag.m_128365_("Pos", pos);
        tag.m_128362_("UUID", uuid);
        if (!customName.isEmpty()) tag.m_128359_("CustomName", customName);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) {
            m_7678_(((NumericTag) pos.get(0)).value().doubleValue(), ((NumericTag) pos.get(1)).value().doubleValue(),
                ((NumericTag) pos.get(2)).value().doubleValue(), 0, 0);
        }
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.m_128461_("CustomName");
    }
}
