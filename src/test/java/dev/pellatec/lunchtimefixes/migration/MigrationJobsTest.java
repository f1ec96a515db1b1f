/*
 * Runs each migration job against a fresh server in a temp world. storagedrawers and
 * easy_villagers blocks in chunk tags read through Host.read must come out replaced. Pending links
 * and villagers must finish on the next tick, and item stacks must convert as they are read.
 * Missing registry ids must be ignored. All of it holds only while the server runs with the right
 * mods present or absent.
 */
package dev.pellatec.lunchtimefixes.migration;

import static dev.pellatec.lunchtimefixes.migration.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.MissingMappingsEvent;
import net.p3pp3rf1y.sophisticatedstorage.block.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class MigrationJobsTest {
    @TempDir
    Path world;
    MinecraftServer server;
    ServerLevel level;

    /**
     * A new server for each test, since each test reads its own chunk into the overworld.
     */
    @BeforeEach
    void start() {
        server = Host.start(world);
        level = server.overworld();
    }

    /**
     * Builds an easy_villagers villager item whose tag holds VillagerData and Xp, the shape that
     * block entities and items both carry.
     */
    static CompoundTag villager(String profession, int level, int xp) {
        return c("id", "easy_villagers:villager", "Count", (byte) 1,
            "tag", c("villager", c("VillagerData", c("profession", "minecraft:" + profession, "level", level), "Xp", xp)));
    }

    @Test
    void j4DrawersMigrateAsTheChunkLoads() {
        read(server, chunk(0, 0, l(
                be("storagedrawers:standard_drawers_2", 0, 0, "Drawers", l(drawer("minecraft:cobblestone", 5000), drawer("minecraft:diamond", 40)),
                    "Upgrades", l(item("storagedrawers:iron_storage_upgrade", 1)), "CustomName", "Ores", "Qua", (byte) 1),
                be("storagedrawers:framing_table", 4, 0, "Input", item("minecraft:oak_planks", 4))),
            0, s("storagedrawers:oak_full_drawers_2", "north"), 2, s("storagedrawers:oak_trim"), 4, s("storagedrawers:framing_table"),
            6, s("storagedrawers:controller"), 8, s("storagedrawers:controller_slave")));

        // The two-drawer block becomes limited_barrel_2 and keeps its facing.
        assertEquals("sophisticatedstorage:limited_barrel_2{facing=north}", level.m_8055_(at(0, 0)).toString());
        String barrel = level.m_7702_(at(0, 0)).save().toString();
        // Each stack is stored with Count 1 and its real amount in realCount, so 5000 cobblestone
        // survive. The iron upgrade becomes stack_upgrade_tier_3, Qua becomes showCounts and
        // CustomName becomes displayName.
        assertTrue(barrel.contains("{id:\"minecraft:cobblestone\",Count:1,Slot:0,realCount:5000}, {id:\"minecraft:diamond\",Count:1,Slot:1,realCount:40}")
            && barrel.contains("stack_upgrade_tier_3") && barrel.contains("showCounts:1,displayName:\"Ores\""), barrel);
        // Trim, framing table, controller and controller_slave map to these four blocks, and the
        // framing table's Input item lands in slot 0 of the chest.
        assertEquals("[minecraft:oak_planks, minecraft:chest, sophisticatedstorage:controller, sophisticatedstorage:storage_link]",
            List.of(2, 4, 6, 8).stream().map(x -> level.m_8055_(at(x, 0)).toString()).toList().toString());
        assertEquals("{id:\"minecraft:chest\",Items:[{id:\"minecraft:oak_planks\",Count:4,Slot:0}]}", level.m_7702_(at(4, 0)).save().toString());
    }

    @Test
    void j5VillagerBlocksBecomeChestsAsTheChunkLoads() {
        read(server, chunk(0, 0, l(be("easy_villagers:farmer", 3, 0, "Villager", villager("farmer", 1, 0), "Crop", c("Name", "minecraft:wheat"),
            "Items", l(item("minecraft:carrot", 5)))), 3, s("easy_villagers:farmer", "west")));

        assertEquals("minecraft:chest{facing=west}", level.m_8055_(at(3, 0)).toString());
        var chest = level.m_7702_(at(3, 0));
        // Stored items come first, and the wheat crop adds one wheat_seeds. The villager data is
        // kept on the chest under Migration.KEY together with the source block id.
        assertTrue(chest.save().toString().contains("Items:[{id:\"minecraft:carrot\",Count:5,Slot:0}, {id:\"minecraft:wheat_seeds\",Count:1,Slot:1}]"));
        assertEquals(c("from", "easy_villagers:farmer", "villagers", l(villager("farmer", 1, 0).m_128469_("tag").m_128469_("villager"))),
            chest.getPersistentData().m_128469_(Migration.KEY));
    }

    @Test
    void j6PendingWorkFinishesOnTheNextTick() {
        // The controller_io points at the controller at x 2, and the trader holds two villagers
        // plus a lectern workstation; all of this is finished by the tick below.
        read(server, chunk(0, 0, l(be("storagedrawers:standard_drawers_1", 0, 0, "Lock", (byte) 1, "Drawers", l(drawer("minecraft:stone", 100)),
                    "Upgrades", l(item("storagedrawers:iron_storage_upgrade", 1), item("storagedrawers:gold_storage_upgrade", 1))),
                be("storagedrawers:controller_io", 4, 0, "Controller", c("x", 2, "y", 64, "z", 0)),
                be("easy_villagers:trader", 8, 8, "Workstation", "minecraft:lectern", "Villager", villager("librarian", 2, 20),
                    "Villager1", villager("farmer", 1, 0))),
            0, s("storagedrawers:oak_full_drawers_1"), 2, s("storagedrawers:controller"), 4, s("storagedrawers:controller_io"),
            8 + 16 * 8, s("easy_villagers:trader")));
        server.tick();

        assertTrue(((StorageBlockEntity) level.m_7702_(at(0, 0))).isLocked());
        // The lock carries over, and after the tick the barrel saves no ForgeData, so nothing
        // pending is left in its persistent data.
        assertFalse(level.m_7702_(at(0, 0)).save().m_128441_("ForgeData"));
        // With two upgrades, iron and gold, a stack_upgrade_tier_3 ends up in the block entity at
        // at(0, 0).m_7494_().
        assertTrue(level.m_7702_(at(0, 0).m_7494_()).save().toString().contains("stack_upgrade_tier_3"));
        var controller = (ControllerBlockEntity) level.m_7702_(at(2, 0));
        // The controller now lists the barrel as a storage and the old controller_io spot as a
        // link.
        assertEquals(List.of(at(0, 0)), controller.storages());
        assertEquals(List.of(at(4, 0)), controller.links());
        List<Villager> villagers = level.entities().stream().map(Villager.class::cast).toList();
        // The first villager's memory points at a lectern that the level's m_8904_ reports as
        // taken.
        var site = villagers.get(0).m_6274_().getMemory(MemoryModuleType.f_26360_).orElseThrow().pos();
        assertEquals("minecraft:lectern", level.m_8055_(site).toString());
        assertTrue(level.m_8904_().isTaken(site));
        assertEquals(1, villagers.get(1).m_7809_());
    }

    @Test
    void j7ItemsMigrateWhenRead() {
        ItemStack barrel = ItemStack.of(c("id", "storagedrawers:oak_full_drawers_1", "Count", (byte) 1,
            "tag", c("tile", c("Drawers", l(drawer("minecraft:iron_ingot", 500))))));
        // A drawer item is replaced as it is read. woodType comes from the oak id, and the
        // contents move to ItemContentsStorage under the new uuid.
        assertTrue(barrel.toString().startsWith("1 sophisticatedstorage:limited_barrel_1 {woodType:\"oak\",uuid:"), barrel.toString());
        assertTrue(ItemContentsStorage.get().getOrCreateStorageContents(barrel.getTag().getUUID("uuid")).toString().contains("realCount:500"));
        CompoundTag named = villager("farmer", 1, 0);
        named.m_128469_("tag").m_128365_("display", c("Name", "W"));
        // A named villager item becomes a spawn egg whose EntityTag also carries the name.
        assertEquals("1 minecraft:villager_spawn_egg {EntityTag:{VillagerData:{profession:\"minecraft:farmer\",level:1},Xp:0,CustomName:\"W\"},display:{Name:\"W\"}}",
            ItemStack.of(named).toString());

        CompoundTag unknown = c("id", "storagedrawers:mystery", "Count", (byte) 1, "tag", c("a", 1));
        String logged = log(() -> {
            ItemStack.of(unknown);
            ItemStack.of(unknown.m_6426_());
        });
        // The unknown tag is left exactly as it was.
        assertEquals(c("id", "storagedrawers:mystery", "Count", (byte) 1, "tag", c("a", 1)), unknown);
        // split gives 2 parts when the message appears once, so two reads of the same id log it
        // only once.
        assertEquals(2, logged.split("storagedrawers:mystery has no replacement").length, logged);
    }

    @Test
    void j8MissingIdsIgnoredWhileTheirMigrationIsOn() {
        var ids = List.of("storagedrawers:oak_trim", "everycomp:sd/q/oak_full_drawers_1", "easy_villagers:trader", "othermod:thing").stream()
            .map(ResourceLocation::parse).toList();
        // With the default mod list, the storagedrawers, everycomp sd and easy_villagers ids are
        // ignored and the othermod one is not. Once storagedrawers and easy_villagers are listed
        // as loaded, none is ignored.
        assertEquals(List.of(true, true, true, false), ignored(ids));
        System.setProperty("standin.mods", "minecraft,lunchtimefixes,storagedrawers,easy_villagers,sophisticatedstorage");
        try {
            assertEquals(List.of(false, false, false, false), ignored(ids));
        } finally {
            System.clearProperty("standin.mods");
        }
    }

    private static List<Boolean> ignored(List<ResourceLocation> ids) {
        return MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent(Registries.f_256747_, ids)).getAllMappings(Registries.f_256747_).stream()
            .map(MissingMappingsEvent.Mapping::ignored).toList();
    }

    @Test
    void j9MigrationIsOnFromServerStartToStop() {
        // Stopped first because @BeforeEach already started it with the default mods.
        server.stop();
        System.setProperty("standin.mods", "minecraft,lunchtimefixes,sophisticatedcore");
        try {
            String logged = log(server::start);
            // With sophisticatedcore but not sophisticatedstorage, start warns and leaves the
            // drawer unmigrated, while the easy_villagers block is still replaced.
            assertTrue(logged.contains("Storage Drawers can't be migrated without Sophisticated Storage"), logged);
            CompoundTag chunk = chunk(0, 0, l(), 0, s("storagedrawers:oak_full_drawers_1"), 2, s("easy_villagers:breeder"));
            read(server, chunk);
            String section = chunk.m_128437_("sections", 10).toString();
            assertTrue(section.contains("storagedrawers:oak_full_drawers_1") && !section.contains("easy_villagers"), section);
        } finally {
            System.clearProperty("standin.mods");
        }
        // After stop no job runs: reading a chunk leaves its tag equal to the copy taken before.
        server.stop();
        CompoundTag chunk = chunk(1, 0, l(), 2, s("easy_villagers:breeder"));
        CompoundTag before = chunk.m_6426_();
        read(server, chunk);
        assertEquals(before, chunk);
    }
}
