// Stand-in for Minecraft's net.minecraft.world.entity.npc.Villager: profession, level and xp saved with the entity.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Villager extends LivingEntity {
    private VillagerData data = new VillagerData(VillagerProfession.f_35585_, 1);
    private int xp;

    public Villager(Level level) {
        super(level);
    }

    public VillagerData m_7141_() {
        return data;
    }

    public int m_7809_() {
        return xp;
    }

    public void m_35546_(int xp) {
        this.xp = xp;
    }

    @Override
    public CompoundTag m_20240_(CompoundTag tag) {
        super.m_20240_(tag);
        CompoundTag villagerData = new CompoundTag();
        // Writes no villager type, which Minecraft's VillagerData also saves.
        villagerData.m_128359_("profession", String.valueOf(BuiltInRegistries.f_256735_.m_7981_(data.profession())));
        villagerData.m_128405_("level", data.level());
        tag.m_128365_("VillagerData", villagerData);
        tag.m_128405_("Xp", xp);
        return tag;
    }

    @Override
    public void m_20258_(CompoundTag tag) {
        super.m_20258_(tag);
        CompoundTag villagerData = tag.m_128469_("VillagerData");
        ResourceLocation profession = ResourceLocation.m_135820_(villagerData.m_128461_("profession"));
        data = new VillagerData(profession == null ? VillagerProfession.f_35585_ : BuiltInRegistries.f_256735_.m_7745_(profession),
            Math.max(1, villagerData.m_128451_("level")));
        xp = tag.m_128451_("Xp");
    }
}
