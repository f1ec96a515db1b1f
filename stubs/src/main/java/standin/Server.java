// The stand-in host's dedicated server run: loads a world's chunks and items through the game's own calls, ticks once and prints what is there.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.p3pp3rf1y.sophisticatedstorage.block.ItemContentsStorage;

public final class Server {
    private Server() {
    }

    public static void run(Path world) throws IOException {
        List<CompoundTag> chunks = new ArrayList<>();
        try (Stream<Path> files = Files.list(world.resolve("chunks"))) {
            for (Path file : files.sorted().toList()) chunks.add(NbtIo.readCompressed(file.toFile()));
        }
        Path playerFile = world.resolve("player.nbt");
        CompoundTag player = Files.exists(playerFile) ? NbtIo.readCompressed(playerFile.toFile()) : new CompoundTag();
        // Block state names, and item stack ids (an id with a Count).
        Set<String> blocks = new TreeSet<>();
        Set<String> items = new TreeSet<>();
        for (Tag tag : Stream.concat(chunks.stream(), Stream.of(player)).toList()) {
            walk(tag, t -> (t.m_128441_("Count") ? items : blocks).add(t.m_128461_(t.m_128441_("Count") ? "id" : "Name")));
        }
        missing(Registries.f_256747_, blocks);
        missing(Registries.ITEM, items);

        MinecraftServer server = new MinecraftServer(world);
        server.start();
        var level = server.overworld();
        for (CompoundTag chunk : chunks) {
            ChunkSerializer.read(level, level.m_8904_(), new ChunkPos(chunk.m_128451_("xPos"), chunk.m_128451_("zPos")), chunk);
        }
        List<ItemStack> inventory = player.m_128437_("Inventory", 10).stream().map(t -> ItemStack.of((CompoundTag) t)).toList();
        server.tick();

        level.blocks().keySet().stream().sorted(Comparator.comparingInt(BlockPos::m_123342_).thenComparingInt(BlockPos::m_123343_)
            .thenComparingInt(BlockPos::m_123341_)).forEach(pos -> {
                var be = level.m_7702_(pos);
                System.out.println("block " + pos.m_123344_() + " " + level.m_8055_(pos) + (be == null ? "" : " " + be.save()));
            });
        for (var entity : level.entities()) {
            if (entity instanceof Villager v) {
                System.out.println("villager " + v.m_20183_().m_123344_() + " " + BuiltInRegistries.f_256735_.m_7981_(v.m_7141_().m_35571_())
                    + " level " + v.m_7141_().m_35576_() + " xp " + v.m_7809_() + " " + v.customName() + " job site "
                    + v.m_6274_().getMemory(MemoryModuleType.f_26360_).map(p -> p.pos().m_123344_()).orElse("none"));
            } else if (entity instanceof ItemEntity item) {
                System.out.println("dropped " + item.m_20183_().m_123344_() + " " + item.getItem());
            }
        }
        inventory.forEach(stack -> System.out.println("player item " + stack));
        ItemContentsStorage.get().contents().forEach((uuid, tag) -> System.out.println("contents " + uuid + " " + tag));
        server.stop();
    }

    private static void walk(Tag tag, Consumer<CompoundTag> each) {
        if (tag instanceof CompoundTag compound) {
            each.accept(compound);
            compound.m_128431_().forEach(key -> walk(compound.get(key), each));
        } else if (tag instanceof ListTag list) {
            list.forEach(element -> walk(element, each));
        }
    }

    private static void missing(ResourceKey<? extends Registry<?>> key, Set<String> ids) {
        // Only ids whose namespace is neither minecraft nor a loaded mod count as missing, where
        // Forge reports any saved id its registry lacks, even one from a loaded mod.
        List<ResourceLocation> absent = ids.stream().map(ResourceLocation::m_135820_)
            .filter(id -> id != null && !id.m_135827_().equals("minecraft") && !ModList.get().isLoaded(id.m_135827_())).toList();
        MissingMappingsEvent event = MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent(key, absent));
        System.out.println("missing " + key.m_135782_() + " entries: " + absent.size() + ", left missing: "
            + event.getAllMappings(key).stream().filter(m -> !m.ignored()).map(MissingMappingsEvent.Mapping::getKey).toList());
    }
}
