/*
 * Answers BarrelRules questions from Sophisticated Storage's server config and item registry, and
 * offers static helpers that act on placed storage and controller block entities. Both capacity
 * answers go through config, which picks one limited-barrel entry by material and slot count.
 * Contents writes are passed to the running server instead of being done on the caller's thread.
 * No state is kept, so one shared instance serves all callers.
 */
package dev.pellatec.lunchtimefixes.migration;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.p3pp3rf1y.sophisticatedcore.controller.ControllerBlockEntityBase;
import net.p3pp3rf1y.sophisticatedcore.controller.ILinkable;
import net.p3pp3rf1y.sophisticatedcore.upgrades.stack.StackUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.Config;
import net.p3pp3rf1y.sophisticatedstorage.block.ItemContentsStorage;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;

/** The Sophisticated Storage implementation of {@link BarrelRules}. */
final class SophisticatedBarrels implements BarrelRules {
    static final SophisticatedBarrels INSTANCE = new SophisticatedBarrels();

    @Override
    public int baseStacks(Material material, int slots) {
        // Read from the config value on every call; nothing is cached here.
        return config(material, slots).baseSlotLimitMultiplier.get();
    }

    @Override
    public int upgradeSlots(Material material, int slots) {
        // Upgrade slot count from the same config entry that baseStacks reads.
        return config(material, slots).upgradeSlotCount.get();
    }

    @Override
    public int maxStackUpgrades() {
        // Cap for the stack upgrade group on "limited_barrel" storage; material and slot count
        // play no part, so all limited barrels share this one value.
        return Config.SERVER.maxUpgradesPerStorage.getMaxUpgradesInGroupPerStorage(
                "limited_barrel", StackUpgradeItem.UPGRADE_GROUP);
    }

    @Override
    public int maxStackSize(CompoundTag item) {
        ResourceLocation id = ResourceLocation.m_135820_(item.m_128461_("id"));
        // When the id gives no location, 64 is assumed without a registry lookup; otherwise the
        // registered item's own maximum is returned.
        return id == null ? 64 : BuiltInRegistries.f_257033_.m_7745_(id).m_41459_();
    }

    /**
     * Callers may be on any thread; the server's executor moves the write onto the server thread,
     * where the contents are filed under uuid.
     */
    @Override
    public void storeContents(UUID uuid, CompoundTag contents) {
        // Stored from the server thread.
        ServerLifecycleHooks.getCurrentServer().execute(
                () -> ItemContentsStorage.get().setStorageContents(uuid, contents));
    }

    static void lock(BlockEntity be) {
        // The isLocked check keeps this idempotent, since toggleLock flips the state; non-storage
        // block entities are left alone.
        if (be instanceof StorageBlockEntity storage && !storage.isLocked()) {
            storage.toggleLock();
        }
    }

    static void connectController(BlockEntity be) {
        if (be instanceof ControllerBlockEntityBase controller) {
            controller.searchAndAddBoundables();
        }
    }

    /**
     * Reports false with nothing changed when be cannot link or no controller sits at that
     * position; otherwise it links and reports true.
     */
    static boolean link(ServerLevel level, BlockEntity be, BlockPos controller) {
        if (!(be instanceof ILinkable link)
                || !(level.m_7702_(controller) instanceof ControllerBlockEntityBase)) {
            return false;
        }
        link.linkToController(controller);
        return true;
    }

    /**
     * Slot counts 1 to 3 pick their own entries, and any other count, such as 0 or 7, falls to the
     * 4-slot entries. For example, IRON with 2 slots gives ironLimitedBarrel2, and IRON with 9
     * gives ironLimitedBarrel4.
     */
    private static Config.Server.LimitedBarrelConfig config(Material material, int slots) {
        Config.Server server = Config.SERVER;
        return switch (slots) {
            case 1 -> switch (material) {
                case WOOD -> server.limitedBarrel1;
                case COPPER -> server.copperLimitedBarrel1;
                case IRON -> server.ironLimitedBarrel1;
                case GOLD -> server.goldLimitedBarrel1;
                case DIAMOND -> server.diamondLimitedBarrel1;
                case NETHERITE -> server.netheriteLimitedBarrel1;
            };
            case 2 -> switch (material) {
                case WOOD -> server.limitedBarrel2;
                case COPPER -> server.copperLimitedBarrel2;
                case IRON -> server.ironLimitedBarrel2;
                case GOLD -> server.goldLimitedBarrel2;
                case DIAMOND -> server.diamondLimitedBarrel2;
                case NETHERITE -> server.netheriteLimitedBarrel2;
            };
            case 3 -> switch (material) {
                case WOOD -> server.limitedBarrel3;
                case COPPER -> server.copperLimitedBarrel3;
                case IRON -> server.ironLimitedBarrel3;
                case GOLD -> server.goldLimitedBarrel3;
                case DIAMOND -> server.diamondLimitedBarrel3;
                case NETHERITE -> server.netheriteLimitedBarrel3;
            };
            default -> switch (material) {
                case WOOD -> server.limitedBarrel4;
                case COPPER -> server.copperLimitedBarrel4;
                case IRON -> server.ironLimitedBarrel4;
                case GOLD -> server.goldLimitedBarrel4;
                case DIAMOND -> server.diamondLimitedBarrel4;
                case NETHERITE -> server.netheriteLimitedBarrel4;
            };
        };
    }
}
