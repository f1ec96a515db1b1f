// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: makes entities of one kind.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Villager> f_20492_ = new EntityType<>(Villager::new);

    private final Function<Level, T> factory;

    private EntityType(Function<Level, T> factory) {
        this.factory = factory;
    }

    /**
     * Always creates an entity here, unlike Minecraft, which gives null when the type's feature
     * flags are disabled in the level.
     */
    public T m_20615_(Level level) {
        return factory.apply(level);
    }
}
