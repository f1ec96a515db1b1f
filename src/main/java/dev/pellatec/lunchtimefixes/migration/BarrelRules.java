/*
 * Contract the barrel migration relies on for limited barrel sizes, stack limits and storing
 * contents under a UUID, plus the materials that build barrel ids.
 */
package dev.pellatec.lunchtimefixes.migration;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/// Rules of Sophisticated Storage's limited barrels, as used by the migration.
public interface BarrelRules {
    enum Material {
        WOOD(""), COPPER("copper_"), IRON("iron_"), GOLD("gold_"), DIAMOND("diamond_"), NETHERITE("netherite_");

        final String prefix;

        Material(String prefix) {
            this.prefix = prefix;
        }

        /**
         * COPPER with 4 slots gives sophisticatedstorage:limited_copper_barrel_4.
         */
        String barrel(int slots) {
            return "sophisticatedstorage:limited_" + prefix + "barrel_" + slots;
        }
    }

    int baseStacks(Material material, int slots);

    int upgradeSlots(Material material, int slots);

    int maxStackSize(CompoundTag upgrades);

    int maxStackUpgrades();

    void storeContents(UUID uuid, CompoundTag contents);
}
