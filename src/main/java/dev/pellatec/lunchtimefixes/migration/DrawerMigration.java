/*
 * Rewrites one drawer-mod block's state and block-entity tag into replacement block data, and
 * builds barrel contents for item stacks through barrel(). contents() reads a drawer's slots,
 * plan() picks the first material in enum order with the fewest stack upgrades that holds them,
 * and wrapper() writes what fits. Anything left spills into at most MAX_EXTRA_BARRELS netherite
 * barrels kept by token through BarrelRules, and whatever remains after that is counted as lost.
 * Items that could not be installed, the lock flag, gifted upgrades and the lost count go into a
 * pending tag that convertBlock attaches as ForgeData. Controllers, trims and the framing table
 * take their own short paths.
 */
package dev.pellatec.lunchtimefixes.migration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.jetbrains.annotations.Nullable;

/**
 * Storage Drawers blocks to Sophisticated Storage Limited Barrels (and the
 * controller network to the controller and storage link). Stored counts
 * convert to a barrel plus installed stack upgrades; whatever cannot be
 * installed or held is carried in the ForgeData pending data.
 */
public final class DrawerMigration {

    private DrawerMigration() {}

    /**
     * Replacement block state plus the new block-entity tag, which is null when the block needs
     * none.
     */
    public record Converted(
        CompoundTag state,
        @Nullable CompoundTag blockEntity
    ) { }

    /**
     * Result of barrel(): the barrel block id, its storage wrapper, item tags that could not go
     * into it, the drawer lock flag, the number of tier-5 stack upgrades added beyond the drawer's
     * own, and the item count that fit nowhere.
     */
    public record Barrel(
        String block,
        CompoundTag wrapper,
        List<CompoundTag> overflow,
        boolean locked,
        int giftedUpgrades,
        long lost
    ) { }

    public static final String NAMESPACE = "storagedrawers:";
    public static final String EVERY_COMPAT = "everycomp:sd/";

    /**
     * True for ids in either namespace, including everycomp variants before normalize() maps them.
     */
    public static boolean owns(String id) {
        return id.startsWith(NAMESPACE) || id.startsWith(EVERY_COMPAT);
    }

    /** everycomp's wood-specific series collapses onto the standard ids. */
    static String normalize(String id) {
        // Keeps only the text after the last slash, so everycomp:sd/x/oak_full_drawers_1 becomes
        // storagedrawers:oak_full_drawers_1; other ids pass through unchanged.
        return id.startsWith(EVERY_COMPAT) ? NAMESPACE + id.substring(id.lastIndexOf('/') + 1) : id;
    }

    // ----- blocks -----

    public static Converted convertBlock(CompoundTag state, @Nullable CompoundTag blockEntity, BarrelRules rules) {
        String name = normalize(state.m_128461_("Name"));
        // A missing block entity is read as an empty tag, so the getters below return defaults and
        // need no null checks.
        CompoundTag be = blockEntity == null ? new CompoundTag() : blockEntity;

        if (name.endsWith("controller_slave") || name.endsWith("controller_io")) {
            // Both linking blocks become a storage link flagged in pending data; the controller
            // position is copied only when the old tag records an x coordinate.
            var link = pendingOnly("sophisticatedstorage:storage_link", "link");
            var controller = be.m_128469_("Controller");
            if (controller.m_128441_("x")) {
                Migration.pending(link).m_128385_("controller", new int[] {
                    controller.m_128451_("x"), controller.m_128451_("y"), controller.m_128451_("z") });
            }
            return new Converted(state("sophisticatedstorage:storage_link", null), link);
        }

        if (name.endsWith("controller")) {
            return new Converted(state("sophisticatedstorage:controller", null),
                pendingOnly("sophisticatedstorage:controller", "controller"));
        }

        // Trim must be handled before barrel(), which returns null for any id that is not a drawer
        // and would turn trim into air.
        var trim = TRIM.matcher(name);
        if (trim.matches()) {
            return new Converted(state("minecraft:" + wood(trim.group(1)) + "_planks", null), null);
        }

        if (name.equals(NAMESPACE + "framing_table")) {
            return framingTable(be);
        }

        var barrel = barrel(name, be, rules, 1);
        // No drawer layout matched the id, so the block is removed.
        if (barrel == null) {
            return new Converted(state("minecraft:air", null), null);
        }

        var out = new CompoundTag();
        out.m_128359_("id", "sophisticatedstorage:limited_barrel");
        out.m_128359_("woodType", woodOf(name));
        out.m_128365_("storageWrapper", barrel.wrapper());
        // The Qua flag becomes showCounts; when absent it reads as false.
        out.m_128379_("showCounts", be.m_128471_("Qua"));
        // CustomName is copied only when it is stored as a string tag (type 8).
        if (be.m_128425_("CustomName", 8)) out.m_128359_("displayName", be.m_128461_("CustomName"));
        var pending = pending(barrel, name);
        // ForgeData is written only when pending() recorded something.
        if (!pending.m_128456_()) out.m_128365_("ForgeData", Migration.pendingData(pending));
        // Keeps the old facing, if any; the barrel block id comes from the chosen material and
        // slot count.
        return new Converted(state(barrel.block(), facing(state)), out);
    }

    /**
     * Collects only the non-default parts of a barrel result. from is added only after something
     * else was recorded, so an empty result means nothing has to be carried, and callers then skip
     * attaching it.
     */
    static CompoundTag pending(Barrel barrel, String from) {
        var pending = new CompoundTag();
        if (barrel.locked()) pending.m_128379_("lock", true);
        if (!barrel.overflow().isEmpty()) pending.m_128365_("overflow", list(barrel.overflow()));
        if (barrel.giftedUpgrades() > 0) pending.m_128405_("gifted", barrel.giftedUpgrades());
        if (barrel.lost() > 0) pending.m_128356_("lost", barrel.lost());
        if (!pending.m_128456_()) pending.m_128359_("from", from);
        return pending;
    }

    /** Build for one drawer (dup multiplies counts before planning). */
    @Nullable
    public static Barrel barrel(String name, CompoundTag be, BarrelRules rules, int dup) {
        // The contents tags are new tags built by stored(), so scaling their counts in place
        // leaves the drawer tag untouched; with dup 3, a slot of 100 becomes 300.
        List<CompoundTag> contents = contents(name, be);
        if (contents == null) return null;
        int slots = contents.size();
        for (var slot : contents) {
            if (slot != null) slot.m_128356_("count", slot.m_128454_("count") * dup);
        }

        List<Integer> storageTiers = new ArrayList<>();
        List<String> otherUpgrades = new ArrayList<>();
        List<CompoundTag> overflow = new ArrayList<>();

        var upgrades = be.m_128437_("Upgrades", 10);
        for (int i = 0; i < upgrades.size(); i++) {
            var upgrade = upgrades.m_128728_(i);
            String upgradeId = upgrade.m_128461_("id");
            // Each upgrade entry is expanded into single copies, Count (at least 1) times dup, so
            // two copper upgrades with dup 3 give six tier-2 entries.
            for (int copy = 0, n = Math.max(1, upgrade.m_128445_("Count")) * dup; copy < n; copy++) {
                var tier = storageTier(upgradeId);
                String target = ItemMigration.target(upgradeId);
                if (tier != null) {
                    storageTiers.add(tier);
                } else if (target != null && ItemMigration.INSTALLABLE.contains(target)) {
                    otherUpgrades.add(target);
                } else {
                    // Ids with no target fall back to the generic upgrade base item.
                    overflow.add(item(target == null ? ItemMigration.UPGRADE_BASE : target, 1, null));
                }
            }
        }
        // Descending order lets plan() take the strongest upgrades as a prefix of the list.
        storageTiers.sort(Comparator.reverseOrder());

        var plan = plan(contents, storageTiers, slots, rules);
        // The plan's stack upgrades are placed first, so utility upgrades only take slots they
        // leave free.
        int upgradeSlots = rules.upgradeSlots(plan.material(), slots);

        List<String> builtUpgrades = new ArrayList<>();
        for (int tier : plan.stackTiers()) builtUpgrades.add(stackUpgrade(tier));
        for (String other : otherUpgrades) {
            if (builtUpgrades.size() < upgradeSlots) builtUpgrades.add(other);
            else overflow.add(item(other, 1, null));
        }
        int stackUpgrades = plan.stackTiers().size();
        // plan() used the first stackUpgrades - gifted entries of storageTiers, so this continues
        // with the drawer's unused storage upgrades; tiers [5,4,1] with two earned and none gifted
        // start at index 2. Each one is installed while upgrade slots and the stack-upgrade cap
        // allow, and is otherwise handed back as an item.
        for (int i = stackUpgrades - plan.gifted(); i < storageTiers.size(); i++) {
            if (builtUpgrades.size() < upgradeSlots && stackUpgrades < rules.maxStackUpgrades()) {
                builtUpgrades.add(stackUpgrade(storageTiers.get(i)));
                stackUpgrades++;
            } else {
                overflow.add(item(stackUpgrade(storageTiers.get(i)), 1, null));
            }
        }

        // wrapper() reduces these per-slot counts as it places items, so the main barrel and each
        // spill barrel draw from the same running totals.
        long[] remaining = new long[slots];
        for (int slot = 0; slot < slots; slot++) {
            remaining[slot] = contents.get(slot) == null ? 0 : contents.get(slot).m_128454_("count");
        }

        // What the built barrel keeps; the rest stays in remaining.
        var inBarrel = wrapper(contents, remaining, rules.baseStacks(plan.material(), slots) * plan.multiplier(),
            builtUpgrades, upgradeSlots, rules);

        // Spill up to MAX_EXTRA_BARRELS fully upgraded netherite barrels; what is still left counts as lost.
        int netheriteSlots = rules.upgradeSlots(BarrelRules.Material.NETHERITE, slots);
        var spill = new ArrayList<String>();
        long spillMultiplier = 1;
        // Spill barrels carry as many tier-5 upgrades as both the cap and the netherite upgrade
        // slots allow; with three of them the multiplier is 32 × 32 × 32 = 32768.
        while (spill.size() < Math.min(rules.maxStackUpgrades(), netheriteSlots)) {
            spill.add(stackUpgrade(5));
            spillMultiplier *= TIER_MULTIPLIERS[5];
        }
        long base = rules.baseStacks(BarrelRules.Material.NETHERITE, slots) * spillMultiplier;
        // Stops after MAX_EXTRA_BARRELS barrels or as soon as every slot is empty.
        for (int barrels = 0; barrels < MAX_EXTRA_BARRELS
                && Arrays.stream(remaining).anyMatch(count -> count > 0); barrels++) {
            var extra = new CompoundTag();
            extra.m_128365_("storageWrapper", wrapper(contents, remaining, base, spill, netheriteSlots, rules));
            // BarrelRules keeps the spill barrel's contents under a random token, and the overflow
            // item carries only that token and the wood type.
            UUID token = UUID.randomUUID();
            rules.storeContents(token, extra);
            var meta = new CompoundTag();
            meta.m_128359_("woodType", woodOf(name));
            meta.m_128362_("uuid", token);
            overflow.add(item(BarrelRules.Material.NETHERITE.barrel(slots), 1, meta));
        }

        // Lock is read as a byte, and any non-zero value locks. Whatever is still in remaining
        // after the spill barrels is reported as lost.
        return new Barrel(plan.material().barrel(slots), inBarrel, overflow,
            be.m_128445_("Lock") != 0, plan.gifted(), Arrays.stream(remaining).sum());
    }

    /** Fills a storage wrapper with as much of each remaining slot as fits, taking it out of remaining. */
    private static CompoundTag wrapper(List<CompoundTag> contents, long[] remaining, long base,
                                       List<String> upgrades, int upgradeSlots, BarrelRules rules) {
        var items = new ListTag();
        for (int slot = 0; slot < contents.size(); slot++) {
            // Empty or fully placed slots are skipped; slots with null contents always have zero
            // here, so they are never looked up.
            if (remaining[slot] <= 0) continue;
            var prototype = contents.get(slot).m_128469_("item");
            // The per-slot cap is base times the item's max stack size (at least 1), clipped to
            // Integer.MAX_VALUE so the int cast below holds; base 32 with a 64-stack item gives
            // 2048.
            long cap = Math.min(remaining[slot],
                Math.min(base * Math.max(1, rules.maxStackSize(prototype)), Integer.MAX_VALUE));
            remaining[slot] -= cap;
            // Each entry copies the stored item with Count 1 and puts the real amount in
            // realCount.
            var entry = prototype.m_6426_();
            entry.m_128344_("Count", (byte) 1);
            entry.m_128405_("Slot", slot);
            entry.m_128405_("realCount", (int) cap);
            items.add(entry);
        }

        var inventory = new CompoundTag();
        inventory.m_128365_("Items", items);
        // Size is the drawer's slot count, including empty slots.
        inventory.m_128405_("Size", contents.size());

        var upgradeItems = new ListTag();
        for (int i = 0; i < upgrades.size(); i++) {
            var upgrade = item(upgrades.get(i), 1, null);
            upgrade.m_128405_("Slot", i);
            upgradeItems.add(upgrade);
        }
        var upgradeInventory = new CompoundTag();
        upgradeInventory.m_128365_("Items", upgradeItems);
        // Size is the full upgrade slot count, which can exceed the number of installed upgrades.
        upgradeInventory.m_128405_("Size", upgradeSlots);

        var contentsTag = new CompoundTag();
        contentsTag.m_128365_("inventory", inventory);
        contentsTag.m_128365_("upgradeInventory", upgradeInventory);
        var wrapper = new CompoundTag();
        wrapper.m_128365_("contents", contentsTag);
        return wrapper;
    }

    /**
     * material and stackTiers describe the chosen barrel; multiplier is the product of those
     * tiers' multipliers, and gifted counts the tier-5 upgrades added beyond the drawer's own.
     */
    private record Plan(BarrelRules.Material material, List<Integer> stackTiers,
                        long multiplier, int gifted) {
    }

    /**
     * Picks the first material and number of stack upgrades whose capacity
     * holds every slot: first with the drawer's own storage upgrades only,
     * then topped up with gifted tier-5 upgrades. Falls back to the last
     * plan tried when nothing fits.
     */
    private static Plan plan(List<CompoundTag> contents, List<Integer> tiers, int slots, BarrelRules rules) {
        Plan fallback = null;
        // The gift pass runs only when no material fits with the drawer's own upgrades, because a
        // fit returns early.
        for (boolean gift : new boolean[]{false, true}) {
            for (var material : BarrelRules.Material.values()) {
                // reserved is how many stack upgrades this material can take, bounded by the
                // global cap.
                int reserved = Math.min(rules.maxStackUpgrades(), rules.upgradeSlots(material, slots));
                List<Integer> pick = new ArrayList<>(tiers.subList(0, Math.min(reserved, tiers.size())));
                int earned = pick.size();
                while (gift && pick.size() < reserved) pick.add(5);

                long multiplier = 1;
                // Tries 0, 1, … stack upgrades in turn and multiplies in one tier per step, so
                // tiers [5,3] give multipliers 1, 32, then 256.
                for (int stacks = 0; stacks <= pick.size(); stacks++) {
                    if (stacks > 0) multiplier *= TIER_MULTIPLIERS[pick.get(stacks - 1)];
                    // gifted counts only the padded tier-5 entries inside this prefix.
                    fallback = new Plan(material, List.copyOf(pick.subList(0, stacks)),
                        multiplier, Math.max(0, stacks - earned));
                    if (fits(contents, rules.baseStacks(material, slots) * multiplier, rules)) return fallback;
                }
            }
        }
        // When nothing fits, this is the last plan built: the last material in enum order with
        // every reserved slot filled, gifts included.
        return fallback;
    }

    /**
     * A slot fits when its count is at most ceiling times the item's max stack size (at least 1);
     * empty slots always fit.
     */
    private static boolean fits(List<CompoundTag> contents, long ceiling, BarrelRules rules) {
        for (var slot : contents) {
            if (slot != null && slot.m_128454_("count")
                    > ceiling * Math.max(1, rules.maxStackSize(slot.m_128469_("item")))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Slot contents as item plus count, null for an empty slot; null overall
     * when the block is not a drawer. Compacting drawers split their pooled
     * count over the slots, highest conversion rate first.
     */
    @Nullable
    static List<CompoundTag> contents(String name, CompoundTag be) {
        var standard = STANDARD.matcher(name);
        if (standard.matches()) {
            // The third group is the slot count (1, 2 or 4), so oak_half_drawers_2 gives two
            // slots.
            int slots = Integer.parseInt(standard.group(3));
            var out = new ArrayList<CompoundTag>();
            var slotTags = be.m_128437_("Drawers", 10);
            for (int slot = 0; slot < slots; slot++) {
                // Missing slot tags read as empty, so the list always has exactly one entry per
                // slot.
                var tag = slot < slotTags.size() ? slotTags.m_128728_(slot) : new CompoundTag();
                out.add(tag.m_128441_("Item") && tag.m_128451_("Count") > 0
                    ? stored(tag.m_128469_("Item"), tag.m_128451_("Count")) : null);
            }
            return out;
        }

        var compacting = COMPACTING.matcher(name);
        if (!compacting.matches()) return null;
        int slots = Integer.parseInt(compacting.group(1));
        var drawers = be.m_128469_("Drawers");
        // Compacting drawers hold a single pooled count; each slot's Conv is how much of that pool
        // one of its items uses.
        long pool = drawers.m_128451_("Count");
        var items = new CompoundTag[slots];
        int[] conv = new int[slots];
        var list = drawers.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            var entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot");
            // Entries with an out-of-range slot or a non-positive Conv are ignored, which leaves
            // that slot empty.
            if (slot >= 0 && slot < slots && entry.m_128451_("Conv") > 0) {
                items[slot] = entry.m_128469_("Item");
                conv[slot] = entry.m_128451_("Conv");
            }
        }

        // Highest-valued items first; counts derive from the pooled total.
        var order = new ArrayList<Integer>();
        var out = new ArrayList<CompoundTag>();
        for (int slot = 0; slot < slots; slot++) {
            order.add(slot);
            out.add(null);
        }
        // Sorting by Conv, descending, takes the largest units out of the pool first.
        order.sort((a, b) -> Integer.compare(conv[b], conv[a]));
        for (int slot : order) {
            if (items[slot] == null) continue;
            // A pool of 100 with Conv 81, 9 and 1 gives 1 of the top item (19 left), 2 of the
            // middle one (1 left) and 1 of the base item.
            long taken = pool / conv[slot];
            pool -= taken * conv[slot];
            if (taken > 0) out.set(slot, stored(items[slot], taken));
        }
        return out;
    }

    /**
     * Group 1 is the wood or material prefix and group 3 the slot count; the lookahead keeps
     * compacting ids out so they reach COMPACTING.
     */
    private static final Pattern STANDARD = Pattern.compile(
        "storagedrawers:(?!compacting|framed_compacting)(\\w+?)_(full|half)_drawers_([124])");
    private static final Pattern COMPACTING = Pattern.compile(
        "storagedrawers:(?:framed_)?compacting(?:_half)?_drawers_([23])");
    private static final Pattern TRIM = Pattern.compile("storagedrawers:(\\w+)_trim");

    private static final List<String> WOODS = List.of("oak", "spruce", "birch", "jungle",
        "acacia", "dark_oak", "crimson", "warped", "mangrove", "cherry", "bamboo");

    @Nullable
    static Integer storageTier(String id) {
        // Only ids of the form storagedrawers:<material>_storage_upgrade qualify; iron gives tier
        // 3, and unlisted materials give null.
        if (!id.startsWith(NAMESPACE) || !id.endsWith("_storage_upgrade")) return null;
        String material = id.substring(NAMESPACE.length(), id.length() - "_storage_upgrade".length());
        return STORAGE_TIERS.get(material);
    }

    private static final Map<String, Integer> STORAGE_TIERS = Map.ofEntries(
        Map.entry("obsidian", 1), Map.entry("copper", 2), Map.entry("iron", 3),
        Map.entry("gold", 4), Map.entry("emerald", 5), Map.entry("diamond", 5), Map.entry("netherite", 5));

    /** Capacity multiplier per stack upgrade tier. */
    private static final int[] TIER_MULTIPLIERS = {1, 2, 4, 8, 16, 32};

    /**
     * Upper bound on netherite spill barrels per drawer; items still left past it are counted as
     * lost.
     */
    private static final int MAX_EXTRA_BARRELS = 16;

    static String stackUpgrade(int tier) {
        return "sophisticatedstorage:stack_upgrade_tier_" + tier;
    }

    /** Slot count derived from the block id; 0 when not a drawer block. */
    static int slotsOf(String name) {
        var standard = STANDARD.matcher(name);
        if (standard.matches()) return Integer.parseInt(standard.group(3));
        var compacting = COMPACTING.matcher(name);
        return compacting.matches() ? Integer.parseInt(compacting.group(1)) : 0;
    }

    static String woodOf(String name) {
        var standard = STANDARD.matcher(name);
        // Compacting and unmatched ids default to oak, and wood() does the same for unlisted
        // woods.
        return standard.matches() ? wood(standard.group(1)) : "oak";
    }

    static String wood(String wood) {
        return WOODS.contains(wood) ? wood : "oak";
    }

    private static Converted framingTable(CompoundTag be) {
        var items = new ListTag();
        for (String table : List.of("Input", "Result")) {
            var item = be.m_128469_(table);
            // A table slot counts as empty when its id string is empty or missing.
            if (item.m_128461_("id").isEmpty()) continue;
            var copy = item.m_6426_();
            // Slots are numbered by list size, so a lone Result goes to slot 0.
            copy.m_128344_("Slot", (byte) items.size());
            items.add(copy);
        }
        if (items.isEmpty()) {
            // An empty table becomes a crafting table with no block entity.
            return new Converted(state("minecraft:crafting_table", null), null);
        }
        var chest = new CompoundTag();
        chest.m_128359_("id", "minecraft:chest");
        chest.m_128365_("Items", items);
        return new Converted(state("minecraft:chest", null), chest);
    }

    /**
     * Builds a block-entity tag holding only the id and a pending flag named by flag, for blocks
     * with no contents to carry.
     */
    private static CompoundTag pendingOnly(String id, String flag) {
        var be = new CompoundTag();
        be.m_128359_("id", id);
        var pending = new CompoundTag();
        pending.m_128379_(flag, true);
        be.m_128365_("ForgeData", Migration.pendingData(pending));
        return be;
    }

    // ----- shared tag plumbing -----

    static CompoundTag stored(CompoundTag item, long count) {
        var stored = new CompoundTag();
        // The item tag is copied, so later edits to the stored entry do not reach the source.
        stored.m_128365_("item", item.m_6426_());
        stored.m_128356_("count", count);
        return stored;
    }

    @Nullable
    static String facing(CompoundTag state) {
        String facing = state.m_128469_("Properties").m_128461_("facing");
        // An absent facing reads as an empty string and becomes null, and state() then omits
        // Properties.
        return facing.isEmpty() ? null : facing;
    }

    static CompoundTag state(String name, @Nullable String facing) {
        var tag = new CompoundTag();
        tag.m_128359_("Name", name);
        if (facing != null) {
            var properties = new CompoundTag();
            properties.m_128359_("facing", facing);
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    static CompoundTag item(String id, int count, @Nullable CompoundTag data) {
        var item = new CompoundTag();
        item.m_128359_("id", id);
        // Count is written as a byte tag.
        item.m_128344_("Count", (byte) count);
        if (data != null) item.m_128365_("tag", data);
        return item;
    }

    static ListTag list(List<CompoundTag> tags) {
        var list = new ListTag();
        list.addAll(tags);
        return list;
    }
}
