// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: ids of minecraft and of loaded mods resolve, others give air.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModList;

public final class BuiltInRegistries {
    private static final Map<String, Integer> STACK_SIZES = Map.of("ender_pearl", 16, "egg", 16, "snowball", 16,
        "diamond_sword", 1, "villager_spawn_egg", 64);

    /**
     * Any id under minecraft or a loaded mod makes a new block or item here; Minecraft returns air
     * for unregistered ids.
     */
    public static final Registry<Block> f_256975_ = new Registry<>(id -> known(id) ? Blocks.make(id) : Blocks.f_50016_);
    public static final Registry<Item> f_257033_ = new Registry<>(id -> known(id)
        ? new Item(STACK_SIZES.getOrDefault(id.m_135815_(), 64)) : Items.f_41852_);
    public static final Registry<VillagerProfession> f_256735_ = new Registry<>(id -> VillagerProfession.f_35585_);

    private BuiltInRegistries() {
    }

    private static boolean known(ResourceLocation id) {
        return !id.m_135815_().equals("air") && (id.m_135827_().equals("minecraft") || ModList.get().isLoaded(id.m_135827_()));
    }
}
