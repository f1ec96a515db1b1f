package dev.pellatec.lunchtimefixes.migration;

import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.jetbrains.annotations.Nullable;

/**
 * Converts Easy Villagers blocks into chests holding their items, keeping the villagers, any
 * overflow items and the workstation as pending migration data.
 */
public final class VillagerMigration {
    public static final String NAMESPACE = "easy_villagers:";

    private static final List<String> VILLAGERS = List.of("Villager", "Villager1", "Villager2");
    private static final List<String> INVENTORIES =
            List.of("InputInventory", "OutputInventory", "FoodInventory");

    /** Slots in a single chest. */
    private static final int CHEST_SLOTS = 27;

    private VillagerMigration() {}

    /**
     * @param cropItem translates the planter's crop (a block id) into the seed it grows from,
     *     or returns {@code null} when there is none.
     */
    public static DrawerMigration.Converted convertBlock(
            CompoundTag state, @Nullable CompoundTag blockEntity, Function<String, String> cropItem) {
        // A missing block entity is read as an empty tag, which gives an empty chest that still
        // carries the pending data.
        CompoundTag be = blockEntity == null ? new CompoundTag() : blockEntity;
        ListTag villagers = new ListTag();
        for (String key : VILLAGERS) {
            CompoundTag stored = be.m_128469_(key);
            // Only entries whose id is exactly easy_villagers:villager are kept. Empty or other
            // slots are skipped.
            if (stored.m_128461_("id").equals(NAMESPACE + "villager")) {
                villagers.add(entityData(stored.m_128469_("tag")));
            }
        }

        ListTag items = new ListTag();
        for (String key : INVENTORIES) {
            addItems(items, be.m_128469_(key).m_128437_("Items", 10));
        }
        // The top-level Items come after the three named inventories. This order decides which
        // items land in the chest and which overflow.
        addItems(items, be.m_128437_("Items", 10));

        // Give the player the seed of the planted crop.
        String crop = be.m_128469_("Crop").m_128461_("Name");
        if (!crop.isEmpty()) {
            String seed = cropItem.apply(crop);
            if (seed != null) {
                items.add(DrawerMigration.item(seed, 1, null));
            }
        }

        CompoundTag chest = new CompoundTag();
        chest.m_128359_("id", "minecraft:chest");
        ListTag inside = new ListTag();
        ListTag overflow = new ListTag();
        // The first 27 items fill slots 0 to 26 in order and the rest overflow. For example, 30
        // items give a full chest and 3 overflow. Since i is below 27 here, the byte cast cannot
        // wrap.
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i);
            if (i < CHEST_SLOTS) {
                item.m_128344_("Slot", (byte) i);
                inside.add(item);
            } else {
                overflow.add(item);
            }
        }
        chest.m_128365_("Items", inside);

        CompoundTag pending = new CompoundTag();
        pending.m_128359_("from", state.m_128461_("Name"));
        pending.m_128365_("villagers", villagers);
        // The overflow and workstation keys are written only when they have content.
        if (!overflow.isEmpty()) {
            pending.m_128365_("overflow", overflow);
        }
        String workstation = be.m_128461_("Workstation");
        if (!workstation.isEmpty()) {
            pending.m_128359_("workstation", workstation);
        }
        chest.m_128365_("ForgeData", Migration.pendingData(pending));

        // The block becomes a chest facing the same way.
        return new DrawerMigration.Converted(
                DrawerMigration.state("minecraft:chest", DrawerMigration.facing(state)), chest);
    }

    /**
     * Reads a captured villager's entity data from its item tag, carrying the item's display
     * name onto the entity when it has no custom name of its own.
     */
    public static CompoundTag entityData(CompoundTag itemTag) {
        CompoundTag villager = itemTag.m_128469_("villager").m_6426_();
        String name = itemTag.m_128469_("display").m_128461_("Name");
        // An existing CustomName on the villager wins over the item's display name.
        if (!name.isEmpty() && !villager.m_128441_("CustomName")) {
            villager.m_128359_("CustomName", name);
        }
        return villager;
    }

    /**
     * Skips entries with an empty id, minecraft:air or a Count of zero or less. Slot is dropped
     * because the chest assigns its own slots.
     */
    private static void addItems(ListTag into, ListTag items) {
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i).m_6426_();
            if (item.m_128461_("id").isEmpty()
                    || item.m_128461_("id").equals("minecraft:air")
                    || item.m_128445_("Count") <= 0) {
                continue;
            }
            item.m_128473_("Slot");
            into.add(item);
        }
    }
}
