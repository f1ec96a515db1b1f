/*
 * Exercises the migration rules against one server that Host.start brings up in a temporary world
 * folder before the first test and stops after the last. The cases cover packed block-state
 * sections, the plan that turns a drawer into a Sophisticated Storage barrel, and block and item
 * target lookups. They also cover overflow from villager blocks, the copy kept when a chunk
 * rewrite throws, and work that waits for a server tick. The server, its world and
 * ItemContentsStorage.get() are shared, so loaded chunks and stored barrel contents carry from one
 * test to the next.
 */
package dev.pellatec.lunchtimefixes.migration;

import static dev.pellatec.lunchtimefixes.migration.Host.*;
import static org.junit.jupiter.api.Assertions.*;

import dev.pellatec.lunchtimefixes.migration.DrawerMigration.Converted;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.p3pp3rf1y.sophisticatedstorage.block.ItemContentsStorage;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageLinkBlockEntity;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class MigrationRulesTest {
    @TempDir
    static Path world;
    static MinecraftServer server;

    @BeforeAll
    static void start() {
        server = Host.start(world);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void sectionStatesReadAndRewritePackedIndices() {
        List<CompoundTag> palette = List.of(s("minecraft:air"), s("minecraft:stone"), s("minecraft:dirt"));
        int[] indices = new int[4096];
        // Cycles through the three palette entries: index i holds i % 3, so air, stone and dirt
        // repeat in turn.
        for (int i = 0; i < 4096; i++) indices[i] = i % 3;
        CompoundTag blockStates = states(palette, indices);
        SectionStates states = new SectionStates(blockStates);
        for (int i = 0; i < 4096; i++) {
            assertEquals(palette.get(i % 3), states.get(i));
            // Every dirt position gets one of the names b0 to b19. Because i ≡ 2 (mod 3) meets
            // every residue mod 20, all 20 names appear and dirt ends up unused.
            if (i % 3 == 2) states.set(i, s("minecraft:b" + i % 20));
        }
        states.write(blockStates);
        // Air, stone and the 20 new names make 22 entries, so the unused dirt entry has been
        // dropped from the written palette.
        assertEquals(22, blockStates.m_128437_("palette", 10).size());
        // 22 entries need 5 bits each. 64 / 5 gives 12 indices per long with 4 bits spare, and
        // 4096 / 12 rounded up is 342 longs.
        assertEquals(342, blockStates.m_128467_("data").length);
        // Reading the written tag back must give the same block at every index, which checks the
        // repacking and not just the sizes.
        SectionStates reread = new SectionStates(blockStates);
        for (int i = 0; i < 4096; i++) assertEquals(i % 3 == 2 ? s("minecraft:b" + i % 20) : palette.get(i % 3), reread.get(i));

        // With a single palette entry, index 4095 (whose value here is 4095 % 3 = 0) reads as
        // stone.
        CompoundTag single = states(List.of(s("minecraft:stone")), indices);
        states = new SectionStates(single);
        assertEquals(s("minecraft:stone"), states.get(4095));
        for (int i = 0; i < 4096; i++) states.set(i, s("minecraft:dirt"));
        states.write(single);
        // Once every block is dirt, the exact equality shows that write leaves a palette with dirt
        // alone and no data array.
        assertEquals(c("palette", l(s("minecraft:dirt"))), single);
    }

    /**
     * Plans one oak single drawer from the given drawer entry and upgrade items.
     * SophisticatedBarrels.INSTANCE and 1 are passed unchanged in every case below.
     */
    private static DrawerMigration.Barrel barrel(CompoundTag drawer, CompoundTag... upgrades) {
        return DrawerMigration.barrel("storagedrawers:oak_full_drawers_1", c("Drawers", l(drawer), "Upgrades", l(upgrades)), SophisticatedBarrels.INSTANCE, 1);
    }

    @Test
    void drawerPlanRaisesMaterialThenGiftsAndSpills() {
        // With no upgrades, 10000 cobblestone raises the barrel material to netherite.
        assertEquals("sophisticatedstorage:limited_netherite_barrel_1", barrel(drawer("minecraft:cobblestone", 10000)).block());

        var earned = barrel(drawer("minecraft:cobblestone", 10000), item("storagedrawers:copper_storage_upgrade", 1),
            item("storagedrawers:iron_storage_upgrade", 1), item("storagedrawers:void_upgrade", 1), item("storagedrawers:illumination_upgrade", 1));
        // With four drawer upgrades, the material stays at the plain limited barrel.
        assertEquals("sophisticatedstorage:limited_barrel_1", earned.block());
        // The barrel's upgrade inventory holds exactly one tier 3 stack upgrade, in slot 0.
        assertEquals(l(c("id", "sophisticatedstorage:stack_upgrade_tier_3", "Count", (byte) 1, "Slot", 0)),
            earned.wrapper().m_128469_("contents").m_128469_("upgradeInventory").m_128437_("Items", 10));
        // Whatever is not installed comes back as items, in this order: an upgrade base, the void
        // upgrade, then a tier 2 stack upgrade.
        assertEquals(List.of(item("sophisticatedstorage:upgrade_base", 1), item("sophisticatedstorage:void_upgrade", 1),
            item("sophisticatedstorage:stack_upgrade_tier_2", 1)), earned.overflow());
        // Even an air upgrade entry with count 0 yields one upgrade base in the overflow.
        assertEquals(List.of(item("sophisticatedstorage:upgrade_base", 1)), barrel(drawer("minecraft:stone", 1), item("minecraft:air", 0)).overflow());

        var gifted = barrel(drawer("minecraft:cobblestone", 100000));
        // Ten times as much cobblestone picks the iron barrel and records one gifted upgrade.
        assertEquals("sophisticatedstorage:limited_iron_barrel_1 1", gifted.block() + " " + gifted.giftedUpgrades());

        var spilled = barrel(drawer("minecraft:ender_pearl", Integer.MAX_VALUE));
        // Integer.MAX_VALUE pearls do not fit one barrel, so 16 more barrels spill out as overflow
        // items.
        assertEquals(16, spilled.overflow().size());
        // Each spilled barrel keeps its contents in ItemContentsStorage, under the uuid in its
        // tag.
        CompoundTag extra = spilled.overflow().get(15).m_128469_("tag");
        assertTrue(ItemContentsStorage.get().getOrCreateStorageContents(extra.getUUID("uuid")).toString().contains("realCount:83886080"));
        // The assertion counts 17 shares of 83886080, matching the barrel plus the 16 spilled
        // ones, for 1426063360 in all. The remaining 2147483647 - 1426063360 = 721420287 pearls
        // are reported as lost.
        assertEquals(Integer.MAX_VALUE - 17 * 83886080L, spilled.lost());
    }

    /**
     * Every block is converted with the same "east" argument, which the azalea drawer case checks
     * is kept in the result's state.
     */
    private static Converted block(String name, CompoundTag be) {
        return DrawerMigration.convertBlock(s(name, "east"), be, SophisticatedBarrels.INSTANCE);
    }

    @Test
    void drawerBlocksMapToTheirTargets() {
        CompoundTag nugget = item("minecraft:iron_nugget", 1);
        CompoundTag ingot = item("minecraft:iron_ingot", 1);
        // 1000 base units with conversion rates 1 and 9 split into 111 ingots (999 units) plus the
        // 1 nugget left over, smallest unit listed first.
        assertEquals(List.of(DrawerMigration.stored(nugget, 1), DrawerMigration.stored(ingot, 111)),
            DrawerMigration.contents("storagedrawers:compacting_half_drawers_2", c("Drawers", c("Count", 1000, "Items", l(
                c("Slot", (byte) 0, "Conv", 1, "Item", nugget), c("Slot", (byte) 1, "Conv", 9, "Item", ingot))))));

        // Each pair is a source name then a target name. Trims become planks (azalea trim becomes
        // oak), the framing table becomes a crafting table and the key button becomes air, all
        // with a null block entity even though the input had one.
        for (String pair : List.of("crimson_trim crimson_planks", "azalea_trim oak_planks", "framing_table crafting_table", "keybutton air")) {
            assertEquals(new Converted(s("minecraft:" + pair.split(" ")[1]), null), block("storagedrawers:" + pair.split(" ")[0], c("Input", c())));
        }
        // A controller_slave becomes a storage link whose ForgeData carries pending data with the
        // link flag, left to be finished later.
        assertEquals(new Converted(s("sophisticatedstorage:storage_link"), c("id", "sophisticatedstorage:storage_link", "ForgeData",
                Migration.pendingData(c("link", (byte) 1)))),
            block("storagedrawers:controller_slave", c()));
        // A drawer name under the everycomp namespace with a nested path also maps to
        // limited_barrel_4, and the facing passed in is kept.
        assertEquals(s("sophisticatedstorage:limited_barrel_4", "east"), block("everycomp:sd/q/azalea_full_drawers_4", c()).state());
    }

    @Test
    void villagerBlocksKeepWhatAChestCannotHold() {
        ListTag items = l(item("minecraft:air", 1));
        // One air entry followed by 30 stone stacks with counts 1 to 30.
        for (int i = 1; i <= 30; i++) items.add(item("minecraft:stone", i));
        // The lambda turns a crop name into its seed item name, here minecraft:wheat into
        // minecraft:wheat_seeds.
        Converted chest = VillagerMigration.convertBlock(s("easy_villagers:farmer"), c("Items", items, "Crop", c("Name", "minecraft:wheat")), crop -> crop + "_seeds");
        // A chest holds 27 stacks: the air entry is dropped and the stacks with counts 1 to 27
        // stay.
        assertEquals(27, chest.blockEntity().m_128437_("Items", 10).size());
        // The 3 stacks that do not fit, then one seed item for the crop, wait as pending overflow
        // on the block entity.
        assertEquals(l(item("minecraft:stone", 28), item("minecraft:stone", 29), item("minecraft:stone", 30), item("minecraft:wheat_seeds", 1)),
            Migration.pending(chest.blockEntity()).m_128437_("overflow", 10));
    }

    @Test
    void itemsMapToTheirTargets() {
        for (String pair : ("oak_half_drawers_2 limited_barrel_2,detached_drawer_full limited_barrel_1,"
            + "emerald_storage_upgrade stack_upgrade_tier_5,"
            + "controller_io storage_link,tape packing_tape,quantify_key storage_tool,"
            + "magnet_upgrade_3 advanced_magnet_upgrade,pull_upgrade_1 hopper_upgrade,redstone_upgrade upgrade_base,spruce_trim minecraft:spruce_planks,"
            + "framing_table minecraft:crafting_table,easy_villagers:auto_trader minecraft:netherite_ingot,"
            + "easy_villagers:mystery null").split(",")) {
            // Adds the storagedrawers: namespace to pairs that do not start with one, so "tape
            // packing_tape" becomes "storagedrawers:tape packing_tape", while
            // "easy_villagers:mystery null" is left alone.
            String[] p = pair.replaceFirst("^(?!\\w+:)", "storagedrawers:").split(" ");
            // The expected target is null for "null", the name as written when it has a namespace,
            // and otherwise the name under sophisticatedstorage. The source name serves as the
            // failure message.
            assertEquals(p[1].equals("null") ? null : p[1].contains(":") ? p[1] : "sophisticatedstorage:" + p[1], ItemMigration.target(p[0]), p[0]);
        }

        CompoundTag stack = c("id", "storagedrawers:spruce_full_drawers_1", "Count", (byte) 3,
            "tag", c("tile", c("Drawers", l(drawer("minecraft:dirt", 100))), "display", c("Name", "D")));
        // Returns true and rewrites the stack in place.
        assertTrue(ItemMigration.convert(stack, SophisticatedBarrels.INSTANCE));
        CompoundTag tag = stack.m_128469_("tag");
        // The stack of 3 becomes one barrel. Its tag keeps only woodType, uuid and the custom
        // display name, since the tile data has moved out.
        assertEquals("sophisticatedstorage:limited_barrel_1 1 [woodType, uuid, display]", stack.m_128461_("id") + " " + stack.m_128445_("Count") + " " + tag.m_128431_());
        CompoundTag contents = ItemContentsStorage.get().getOrCreateStorageContents(tag.getUUID("uuid"));
        // The 100 dirt from each of the 3 drawers is merged into this one barrel, 300 in all.
        assertTrue(contents.toString().contains("realCount:300"));
        // The other 2 barrels wait as pending overflow, carrying only their wood type, together
        // with the original item id.
        assertEquals(c("overflow", l(c("id", "sophisticatedstorage:limited_barrel_1", "Count", (byte) 2, "tag", c("woodType", "spruce"))),
            "from", "storagedrawers:spruce_full_drawers_1"), Migration.pending(contents));
    }

    @Test
    void chunkWhoseRewriteThrowsLoadsUnchangedWithACopy() throws IOException {
        CompoundTag chunk = chunk(3, -5, l(), 1, s("storagedrawers:oak_full_drawers_1"), 2, s("minecraft:stone"));
        // A single long is far too short for the section's 4096 packed indices, which makes the
        // rewrite throw.
        chunk.m_128437_("sections", 10).m_128728_(0).m_128469_("block_states").m_128365_("data", new LongArrayTag(new long[1]));
        // Deep copy taken before the read, to compare against afterwards.
        CompoundTag before = chunk.m_6426_();
        read(server, chunk);
        assertEquals(before, chunk);
        // A compressed copy of the unchanged chunk is saved under lunchtimefixes/failed, named by
        // dimension and chunk x and z.
        assertEquals(before, NbtIo.readCompressed(world.resolve("lunchtimefixes/failed/minecraft_overworld_3_-5.nbt").toFile()));
    }

    @Test
    void pendingWorkWaitsForControllerAndDropsWhatFindsNoRoom() {
        ServerLevel level = server.overworld();
        // Chunk 2, 0 holds a storage link pointing at a controller at x 50, which falls in the
        // chunk 3, 0 that is not loaded yet, and a trader with a librarian villager and a book.
        read(server, chunk(2, 0, l(be("storagedrawers:controller_slave", 32, 0, "Controller", c("x", 50, "y", 64, "z", 0)),
                be("easy_villagers:trader", 40, 8, "Villager", MigrationJobsTest.villager("librarian", 2, 5), "Items", l(item("minecraft:book", 1)))),
            0, s("storagedrawers:controller_slave"), 8 + 16 * 8, s("easy_villagers:trader")));
        // Sets one block state on a 5 by 5 column, x 38 to 42, z 6 to 10 and y 64 to 199 (3400
        // positions). Only i = 12 is skipped, which is 40, 64, 8, the middle of the bottom layer.
        for (int i = 0; i < 25 * 136; i++) {
            if (i % 25 != 12 || i > 25) level.m_46597_(new BlockPos(38 + i % 5, 64 + i / 25, 6 + i / 5 % 5), Blocks.f_50087_.m_49966_());
        }
        // One tick runs the pending work for the chunk read above.
        server.tick();
        var link = (StorageLinkBlockEntity) level.m_7702_(at(32, 0));
        // The link stays unlinked while its controller's chunk is absent.
        assertNull(link.controller());
        // With no room left around it, the trader's villager comes out as a dropped spawn egg, the
        // first entity in the level.
        var dropped = (ItemEntity) level.entities().get(0);
        assertTrue(dropped.getItem().toString().contains("villager_spawn_egg {EntityTag:{VillagerData:{profession:\"minecraft:librarian\""));

        // Reading chunk 3, 0 with the controller in it lets the waiting link finish on the next
        // tick.
        read(server, chunk(3, 0, l(), 2, s("storagedrawers:controller")));
        server.tick();
        assertEquals(at(50, 0), link.controller());
    }
}
