/*
 * Maps item ids from the drawer and villager mods to replacement ids and rewrites item stacks in
 * place. target() normalizes the id and passes it to drawerTarget() or villagerTarget(); convert()
 * takes that target and rebuilds the item's tag. Villagers keep their entity data. Drawer items
 * that carry contents go through DrawerMigration.barrel(), and the built wrapper is stored under a
 * random UUID through BarrelRules, with only the UUID kept on the stack.
 */
package dev.pellatec.lunchtimefixes.migration;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * Item id mapping from Storage Drawers and Easy Villagers to their
 * replacements. Returns null for items outside these mods.
 */
public final class ItemMigration {

    private ItemMigration() {}

    @Nullable
    public static String target(String original) {
        String id = DrawerMigration.normalize(original);
        if (id.startsWith(DrawerMigration.NAMESPACE)) return drawerTarget(id);
        if (id.startsWith("easy_villagers:")) return villagerTarget(id);
        return null;
    }

    /** Rewrite the stack in place; false for items outside our mods. */
    public static boolean convert(CompoundTag item, BarrelRules rules) {
        String id = DrawerMigration.normalize(item.m_128461_("id"));
        String target = target(id);
        // Items outside both mods are left untouched and report false.
        if (target == null) return false;

        var tag = item.m_128469_("tag");
        // result collects the new tag; only display and the keys set below are kept, and
        // everything else in the old tag is dropped.
        var result = new CompoundTag();
        if (id.equals(VILLAGER_ITEM)) {
            // The villager becomes a spawn egg carrying its entity data.
            result.m_128365_("EntityTag", VillagerMigration.entityData(tag));
        } else if (target.startsWith("sophisticatedstorage:limited_barrel_")) {
            // Detached drawers have no slot count in their id, so they are read as a one-slot oak
            // drawer for layout and wood type.
            String lookup = id.startsWith(DrawerMigration.NAMESPACE + "detached_drawer")
                ? DrawerMigration.NAMESPACE + "oak_full_drawers_1" : id;
            result.m_128359_("woodType", DrawerMigration.woodOf(lookup));
            var drawer = drawerData(id, tag);
            // Stack size is passed as dup, so three stacked drawers put three times each slot's
            // count into the one built barrel.
            int count = Math.max(1, item.m_128445_("Count"));
            var drawerBarrel = drawer == null ? null
                : DrawerMigration.barrel(lookup, drawer, rules, count);
            if (drawerBarrel != null) {
                // The block id from the plan replaces the slot-count-only target and selects the
                // barrel material.
                target = drawerBarrel.block();
                var uuid = UUID.randomUUID();
                var contents = new CompoundTag();
                contents.m_128365_("storageWrapper", drawerBarrel.wrapper());
                // The contents of all copies go into one barrel; the other
                // copies become empty wood barrels in the overflow.
                if (count > 1) {
                    var wood = new CompoundTag();
                    wood.m_128359_("woodType", result.m_128461_("woodType"));
                    drawerBarrel.overflow().add(DrawerMigration.item(
                        BarrelRules.Material.WOOD.barrel(DrawerMigration.slotsOf(lookup)), count - 1, wood));
                    // Count drops to 1 because the other copies now travel as the wood barrels
                    // added to overflow.
                    item.m_128344_("Count", (byte) 1);
                }
                // Pending data is stored with the contents rather than on the item, so it travels
                // with the UUID.
                var leftover = DrawerMigration.pending(drawerBarrel, id);
                if (!leftover.m_128456_()) contents.m_128365_("ForgeData", Migration.pendingData(leftover));
                rules.storeContents(uuid, contents);
                result.m_128362_("uuid", uuid);
            }
        }
        // Only a compound display tag (type 10) is carried over, which keeps a custom name.
        if (tag.m_128425_("display", 10)) result.m_128365_("display", tag.m_128469_("display"));

        item.m_128359_("id", target);
        // An empty result removes the tag entirely rather than leaving an empty compound.
        if (result.m_128456_()) item.m_128473_("tag"); else item.m_128365_("tag", result);
        return true;
    }

    @Nullable
    private static CompoundTag drawerData(String id, CompoundTag tag) {
        // A stack that carries block-entity data under tile uses it as is.
        if (tag.m_128425_("tile", 10)) return tag.m_128469_("tile");

        // detached_drawer_full stacks: fold the carried item and count
        // into a one-slot "drawer" layout.
        if (id.equals(DrawerMigration.NAMESPACE + "detached_drawer_full")
                && tag.m_128425_("Item", 10) && tag.m_128451_("Count") > 0) {
            var slot = new CompoundTag();
            slot.m_128365_("Item", tag.m_128469_("Item"));
            slot.m_128405_("Count", tag.m_128451_("Count"));
            var drawer = new CompoundTag();
            drawer.m_128365_("Drawers", DrawerMigration.list(List.of(slot)));
            return drawer;
        }
        // Any other stack gives no drawer layout, so convert only renames the item and sets its
        // wood type.
        return null;
    }

    public static final String VILLAGER_ITEM = "easy_villagers:villager";

    @Nullable
    private static String villagerTarget(String id) {
        // Ids not listed map to null, and target() passes that null on.
        return switch (id.substring("easy_villagers:".length())) {
            case "villager" -> "minecraft:villager_spawn_egg";
            case "trader", "farmer", "breeder", "converter", "iron_farm", "incubator" ->
                "minecraft:iron_ingot";
            case "auto_trader" -> "minecraft:netherite_ingot";
            default -> null;
        };
    }

    @Nullable
    private static String drawerTarget(String id) {
        String name = id.substring(DrawerMigration.NAMESPACE.length());

        // Drawer blocks are matched first so they get the slot-count barrel id; ids without a
        // layout fall through.
        int slots = DrawerMigration.slotsOf(id);
        if (slots > 0) return "sophisticatedstorage:limited_barrel_" + slots;

        var storage = DrawerMigration.storageTier(id);
        if (storage != null) return DrawerMigration.stackUpgrade(storage);

        if (name.startsWith("detached_drawer")) return "sophisticatedstorage:limited_barrel_1";
        if (name.endsWith("controller_slave") || name.endsWith("controller_io")) {
            return "sophisticatedstorage:storage_link";
        }
        if (name.endsWith("controller")) return "sophisticatedstorage:controller";
        if (name.endsWith("_trim")) {
            return "minecraft:" + DrawerMigration.wood(name.substring(0, name.length() - "_trim".length())) + "_planks";
        }
        if (name.equals("framing_table")) return "minecraft:crafting_table";
        if (name.equals("tape")) return "sophisticatedstorage:packing_tape";
        // Any name containing key becomes the storage tool, and so does the drawer puller.
        if (name.contains("key") || name.equals("drawer_puller")) {
            return "sophisticatedstorage:storage_tool";
        }

        if (name.equals("void_upgrade")) return "sophisticatedstorage:void_upgrade";
        if (name.startsWith("magnet_upgrade")) {
            // A _3 suffix picks the advanced variant, so magnet_upgrade_2 gives the plain magnet
            // upgrade.
            return name.endsWith("_3")
                ? "sophisticatedstorage:advanced_magnet_upgrade" : "sophisticatedstorage:magnet_upgrade";
        }
        if (name.startsWith("pull_upgrade") || name.startsWith("push_upgrade")
                || name.equals("hopper_upgrade")) {
            return name.endsWith("_3")
                ? "sophisticatedstorage:advanced_hopper_upgrade" : "sophisticatedstorage:hopper_upgrade";
        }
        // Every other upgrade id ends here; storage upgrades were already matched by storageTier
        // above.
        if (name.contains("upgrade")) {
            return "sophisticatedstorage:upgrade_base";
        }
        return null;
    }

    /**
     * barrel() uses this id for upgrades that have no target.
     */
    static final String UPGRADE_BASE = "sophisticatedstorage:upgrade_base";

    /** Utility upgrades that can be installed in a barrel's upgrade slots. */
    static final Set<String> INSTALLABLE = Set.of(
        "sophisticatedstorage:void_upgrade",
        "sophisticatedstorage:magnet_upgrade", "sophisticatedstorage:advanced_magnet_upgrade",
        "sophisticatedstorage:hopper_upgrade", "sophisticatedstorage:advanced_hopper_upgrade");
}
