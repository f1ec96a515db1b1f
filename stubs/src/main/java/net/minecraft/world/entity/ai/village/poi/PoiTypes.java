// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiTypes: the workstations of a few professions.
package net.minecraft.world.entity.ai.village.poi;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public final class PoiTypes {
    public static final Holder<PoiType> FARMER = new Holder<>(new PoiType("minecraft:composter"));
    public static final Holder<PoiType> LIBRARIAN = new Holder<>(new PoiType("minecraft:lectern"));
    public static final Holder<PoiType> TOOLSMITH = new Holder<>(new PoiType("minecraft:smithing_table"));
    private static final List<Holder<PoiType>> ALL = List.of(FARMER, LIBRARIAN, TOOLSMITH);

    private PoiTypes() {
    }

    /**
     * Knows only composter, lectern and smithing table. Other workstation blocks give empty here,
     * unlike Minecraft.
     */
    public static Optional<Holder<PoiType>> m_218075_(BlockState state) {
        String block = String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.getBlock()));
        return ALL.stream().filter(holder -> holder.value().block().equals(block)).findFirst();
    }
}
