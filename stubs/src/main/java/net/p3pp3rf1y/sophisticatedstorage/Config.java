// Stand-in for Sophisticated Storage's server config: the limited barrels' stack multipliers and upgrade slots.
package net.p3pp3rf1y.sophisticatedstorage;

import java.util.Map;
import java.util.function.Supplier;

public final class Config {
    public static final Server SERVER = new Server();

    private Config() {
    }

    public static final class Server {
        /**
         * Only the limited barrel's stack upgrade limit is set, while Sophisticated Storage reads
         * these limits from its server config.
         */
        public final MaxUpgradesPerStorage maxUpgradesPerStorage = new MaxUpgradesPerStorage(Map.of("limited_barrel", Map.of("stack_upgrades", 3)));
        public final LimitedBarrelConfig limitedBarrel1 = new LimitedBarrelConfig(32, 1);
        public final LimitedBarrelConfig limitedBarrel2 = new LimitedBarrelConfig(16, 1);
        public final LimitedBarrelConfig limitedBarrel3 = new LimitedBarrelConfig(10, 1);
        public final LimitedBarrelConfig limitedBarrel4 = new LimitedBarrelConfig(8, 1);
        public final LimitedBarrelConfig copperLimitedBarrel1 = new LimitedBarrelConfig(48, 1);
        public final LimitedBarrelConfig copperLimitedBarrel2 = new LimitedBarrelConfig(24, 1);
        public final LimitedBarrelConfig copperLimitedBarrel3 = new LimitedBarrelConfig(15, 1);
        public final LimitedBarrelConfig copperLimitedBarrel4 = new LimitedBarrelConfig(12, 1);
        public final LimitedBarrelConfig ironLimitedBarrel1 = new LimitedBarrelConfig(64, 2);
        public final LimitedBarrelConfig ironLimitedBarrel2 = new LimitedBarrelConfig(32, 2);
        public final LimitedBarrelConfig ironLimitedBarrel3 = new LimitedBarrelConfig(20, 2);
        public final LimitedBarrelConfig ironLimitedBarrel4 = new LimitedBarrelConfig(16, 2);
        public final LimitedBarrelConfig goldLimitedBarrel1 = new LimitedBarrelConfig(96, 3);
        public final LimitedBarrelConfig goldLimitedBarrel2 = new LimitedBarrelConfig(48, 3);
        public final LimitedBarrelConfig goldLimitedBarrel3 = new LimitedBarrelConfig(30, 3);
        public final LimitedBarrelConfig goldLimitedBarrel4 = new LimitedBarrelConfig(24, 3);
        public final LimitedBarrelConfig diamondLimitedBarrel1 = new LimitedBarrelConfig(128, 4);
        public final LimitedBarrelConfig diamondLimitedBarrel2 = new LimitedBarrelConfig(64, 4);
        public final LimitedBarrelConfig diamondLimitedBarrel3 = new LimitedBarrelConfig(40, 4);
        public final LimitedBarrelConfig diamondLimitedBarrel4 = new LimitedBarrelConfig(32, 4);
        public final LimitedBarrelConfig netheriteLimitedBarrel1 = new LimitedBarrelConfig(160, 5);
        public final LimitedBarrelConfig netheriteLimitedBarrel2 = new LimitedBarrelConfig(80, 5);
        public final LimitedBarrelConfig netheriteLimitedBarrel3 = new LimitedBarrelConfig(50, 5);
        public final LimitedBarrelConfig netheriteLimitedBarrel4 = new LimitedBarrelConfig(40, 5);

        public static final class LimitedBarrelConfig {
            public final Supplier<Integer> baseSlotLimitMultiplier;
            public final Supplier<Integer> upgradeSlotCount;

            /**
             * Both values are fixed here, while Sophisticated Storage reads them from server
             * config values that can change when the config loads.
             */
            LimitedBarrelConfig(int baseSlotLimitMultiplier, int upgradeSlotCount) {
                this.baseSlotLimitMultiplier = () -> baseSlotLimitMultiplier;
                this.upgradeSlotCount = () -> upgradeSlotCount;
            }
        }

        public record MaxUpgradesPerStorage(Map<String, Map<String, Integer>> limits) {
            public int getMaxUpgradesInGroupPerStorage(String storageType, String group) {
                return limits.getOrDefault(storageType, Map.of()).getOrDefault(group, Integer.MAX_VALUE);
            }
        }
    }
}
