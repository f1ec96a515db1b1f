// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: an entity with a brain.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Brain brain = new Brain();

    public LivingEntity(Level level) {
        super(level);
    }

    public Brain m_6274_() {
        return brain;
    }
}
