// Stand-in for Minecraft's net.minecraft.world.entity.npc.VillagerProfession: a few professions and the workstation each holds.
package net.minecraft.world.entity.npc;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;

public record VillagerProfession(String name, Predicate<Holder<PoiType>> f_219628_) {
    /**
     * Only five professions are registered here, while Minecraft has more.
     */
    public static final VillagerProfession f_35585_ = register("none", null);
    public static final VillagerProfession f_35596_ = register("nitwit", null);
    public static final VillagerProfession FARMER = register("farmer", PoiTypes.FARMER);
    public static final VillagerProfession LIBRARIAN = register("librarian", PoiTypes.LIBRARIAN);
    public static final VillagerProfession TOOLSMITH = register("toolsmith", PoiTypes.TOOLSMITH);

    private static VillagerProfession register(String name, Holder<PoiType> poi) {
        return BuiltInRegistries.f_256735_.register(ResourceLocation.parse(name), new VillagerProfession(name, holder -> holder == poi));
    }
}
