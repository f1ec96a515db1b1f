/*
 * Builds two Forge config specs when the class loads: a common spec with the silk moth search
 * interval and the two world migration switches, and a client spec with the driver check settings
 * and the two Punchy switches. Each push opens a named table and the matching pop closes it, so
 * every key lands under its own section, and build is called only after the last pop. The four
 * driver minimums are plain strings checked by isVersion, so a value such as 470.42 passes while
 * 470.42b is rejected. Other classes read the values through get once the specs are registered.
 */
package dev.pellatec.lunchtimefixes;

import java.util.regex.Pattern;

import net.minecraftforge.common.ForgeConfigSpec;

public final class Config {
    /** A plain dotted version like {@code 525.60.13} or {@code 31.0.101.2111}. */
    private static final Pattern VERSION = Pattern.compile("\\d{1,9}(\\.\\d{1,9})*");

    public static final ForgeConfigSpec COMMON_SPEC;

    public static final ForgeConfigSpec.IntValue SILK_MOTH_SEARCH_INTERVAL;

    public static final ForgeConfigSpec.BooleanValue MIGRATE_STORAGE_DRAWERS;
    public static final ForgeConfigSpec.BooleanValue MIGRATE_EASY_VILLAGERS;

    public static final ForgeConfigSpec CLIENT_SPEC;

    public static final ForgeConfigSpec.BooleanValue DRIVER_CHECK;
    public static final ForgeConfigSpec.BooleanValue INTEGRATED_GPU_NOTICE;
    public static final ForgeConfigSpec.ConfigValue<String> MIN_NVIDIA;
    public static final ForgeConfigSpec.ConfigValue<String> MIN_AMD;
    public static final ForgeConfigSpec.ConfigValue<String> MIN_INTEL;
    public static final ForgeConfigSpec.ConfigValue<String> MIN_MESA;

    public static final ForgeConfigSpec.BooleanValue PUNCHY_MOVES_PART_LISTS;
    public static final ForgeConfigSpec.BooleanValue PUNCHY_ITEM_DEFINITIONS;

    static {
        ForgeConfigSpec.Builder common = new ForgeConfigSpec.Builder();

        // Everything defined until the matching pop is written under a faunify table; a missing
        // pop would nest the next section inside this one.
        common.push("faunify");
        SILK_MOTH_SEARCH_INTERVAL = common
                .comment("Ticks a silk moth reuses its last light search before searching again.",
                        "Faunify searches 29791 blocks every other tick, 1 turns the reuse off.")
                .defineInRange("silkMothLightSearchInterval", 20, 1, 200);
        common.pop();

        common.push("migration");
        MIGRATE_STORAGE_DRAWERS = common
                .comment("Turn Storage Drawers blocks and items into Sophisticated Storage limited barrels when a world loads without Storage Drawers.",
                        "Never runs while Storage Drawers is installed, and needs Sophisticated Storage.")
                .define("storageDrawers", true);
        MIGRATE_EASY_VILLAGERS = common
                .comment("Turn Easy Villagers blocks back into real villagers, and villager items into spawn eggs, when a world loads without Easy Villagers.",
                        "Never runs while Easy Villagers is installed.")
                .define("easyVillagers", true);
        common.pop();
        // Built only after every push has been popped, so the spec's table layout is final.
        COMMON_SPEC = common.build();

        ForgeConfigSpec.Builder client = new ForgeConfigSpec.Builder();

        client.push("driverCheck");
        DRIVER_CHECK = client
                .comment("Check the graphics driver at startup and show a notice when it's older than the versions below.",
                        "The notice shows once per driver version.")
                .define("enabled", true);
        INTEGRATED_GPU_NOTICE = client
                .comment("Also show a notice when the game runs on integrated graphics.")
                .define("integratedGpuNotice", true);
        MIN_NVIDIA = client
                .comment("Oldest NVIDIA driver that doesn't get a notice, on Windows and Linux.")
                .define("nvidia", "470.42", Config::isVersion);
        MIN_AMD = client
                .comment("Oldest AMD Software: Adrenalin Edition version that doesn't get a notice.")
                .define("amd", "22.6.1", Config::isVersion);
        MIN_INTEL = client
                .comment("Oldest Intel driver on Windows that doesn't get a notice, the full version from Device Manager.",
                        "Only the last two parts are compared since that's how Intel numbers its builds.")
                .define("intel", "31.0.101.2111", Config::isVersion);
        MIN_MESA = client
                .comment("Oldest Mesa version that doesn't get a notice. Mesa is the AMD and Intel driver on Linux.")
                .define("mesa", "22.0.0", Config::isVersion);
        client.pop();

        client.push("punchyMoves");
        PUNCHY_MOVES_PART_LISTS = client
                .comment("List model parts without building a stream for every part.",
                        "Punchy Moves asks for every part of every humanoid model each frame, which made a lot of garbage.")
                .define("lightModelPartLists", true);
        client.pop();

        client.push("punchy");
        PUNCHY_ITEM_DEFINITIONS = client
                .comment("Remember which items have an items/<item>.json in a resource pack until resources reload.",
                        "Punchy looks this up across every pack for the held item each frame.")
                .define("cacheItemDefinitionLookups", true);
        client.pop();
        CLIENT_SPEC = client.build();
    }

    private Config() {
    }

    /**
     * Takes Object because the validator gets the raw config value. An unquoted TOML number like
     * 470.42 is read as a number rather than a String, so it fails here.
     */
    private static boolean isVersion(Object value) {
        return value instanceof String s && VERSION.matcher(s).matches();
    }
}
