package dev.pellatec.lunchtimefixes.migration;

import dev.pellatec.lunchtimefixes.LunchtimeFixes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Finishes the world-dependent work queued by the chunk rewrite.
 */
final class PendingWork {
  /**
   * A single chest's slot count.
   */
  private static final int CHEST_SLOTS = 27;

  private PendingWork() {
  }

  /**
   * Finishes a block's queued work and clears it from the save data, keeps a link queued while its controller's
   * chunk is not loaded.
   *
   * @param level the loaded world
   * @param be the block entity
   * @return true if the work is done
   */
  static boolean finish(ServerLevel level, BlockEntity be) {
    CompoundTag pending = be.getPersistentData().m_128469_(Migration.KEY);
    BlockPos pos = be.m_58899_();
    String from = pending.m_128461_("from");
    // 10 is the compound tag type
    List<ItemStack> overflow = stacks(pending.m_128437_("overflow", 10));
    boolean waitingForController = false;

    // The villagers list marks an Easy Villagers block. Everything else is a drawer turned barrel.
    if (pending.m_128441_("villagers")) {
      finishVillagerBlock(level, be, pos, from, pending, overflow);
    } else {
      if (pending.m_128471_("lock")) {
        SophisticatedBarrels.lock(be);
      }

      if (pending.m_128471_("controller")) {
        SophisticatedBarrels.connectController(be);
      }

      if (pending.m_128471_("link")) {
        waitingForController = waitsForController(level, be, pending.m_128465_("controller"));
      }

      if (pending.m_128451_("gifted") > 0) {
        LunchtimeFixes.LOGGER.info("{} at {} needed {} extra tier 5 stack upgrade(s) to hold everything", from, pos.m_123344_(), pending.m_128451_("gifted"));
      }

      if (pending.m_128454_("lost") > 0) {
        LunchtimeFixes.LOGGER.error("{} at {} held {} more items than its extra barrels can, those are gone", from, pos.m_123344_(),
            pending.m_128454_("lost"));
      }
    }

    // stash the leftovers in a chest next to the block, dropping them on top as a last case
    if (!overflow.isEmpty()) {
      stash(level, pos, overflow, from);
    }

    if (waitingForController) {
      // Only the link is kept, so a retry doesn't lock, stash the overflow or log the upgrades
      // again.
      CompoundTag wait = new CompoundTag();

      wait.m_128379_("link", true);
      wait.m_128385_("controller", pending.m_128465_("controller"));
      be.getPersistentData().m_128365_(Migration.KEY, wait);
    } else {
      be.getPersistentData().m_128473_(Migration.KEY);
    }

    be.m_6596_();

    return !waitingForController;
  }

  /**
   * Links a barrel to its storage controller, retried while the controller's chunk is not loaded.
   *
   * @param level the loaded world
   * @param be the barrel
   * @param controller the controller's position
   * @return true if the controller's chunk is not loaded and the link is retried later
   */
  private static boolean waitsForController(ServerLevel level, BlockEntity be, int[] controller) {
    // A position of any other length is given up with the warning instead of being retried.
    if (controller.length == 3) {
      BlockPos pos = new BlockPos(controller[0], controller[1], controller[2]);

      if (!level.m_46749_(pos)) {
        return true;
      }

      if (SophisticatedBarrels.link(level, be, pos)) {
        return false;
      }
    }

    LunchtimeFixes.LOGGER.warn("Storage link at {} found no controller, link it with a storage tool", be.m_58899_().m_123344_());

    return false;
  }

  /**
   * Places the workstation and spawns the villagers near the block, adding what finds no room to the overflow.
   */
  private static void finishVillagerBlock(
      ServerLevel level,
      BlockEntity be,
      BlockPos pos,
      String from,
      CompoundTag pending,
      List<ItemStack> overflow
  ) {
    // Empty means no contents and no overflow. Only then is the block's own spot reused for the
    // workstation, or the block removed.
    boolean empty = be instanceof Container container && container.m_7983_() && overflow.isEmpty();
    BlockPos jobSite = null;
    String workstation = pending.m_128461_("workstation");

    if (!workstation.isEmpty()) {
      Block block = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.parse(workstation));

      if (block != Blocks.f_50016_) {
        jobSite = empty ? pos : freeSpot(level, pos, false);

        if (jobSite == null) {
          // Without room, the workstation joins the overflow as an item.
          overflow.add(new ItemStack(block));
        } else {
          level.m_46597_(jobSite, block.m_49966_());
        }
      }
    } else if (empty) {
      // without a workstation, an empty block is removed
      level.m_7471_(pos, false);
    }

    ListTag villagers = pending.m_128437_("villagers", 10);

    for (int i = 0; i < villagers.size(); i++) {
      BlockPos spot = freeSpot(level, pos, true);

      if (spot == null) {
        // A walled-in villager goes into a spawn egg whose EntityTag holds its saved data.
        ItemStack egg = new ItemStack(Items.f_42601_);

        egg.m_41784_().m_128365_("EntityTag", villagers.m_128728_(i));
        overflow.add(egg);

        LunchtimeFixes.LOGGER.warn("{} at {} is walled in, its villager went into a spawn egg", from, pos.m_123344_());

        continue;
      }

      Villager villager = spawnVillager(level, villagers.m_128728_(i), spot);

      // Only the first villager whose profession accepts the workstation claims it. After that
      // jobSite is null.
      if (jobSite != null && claimJobSite(level, villager, jobSite)) {
        jobSite = null;
      } else if (keepsProfessionOnlyWithJobSite(villager)) {
        villager.m_35546_(1);

        LunchtimeFixes.LOGGER.info("{} at {} had a villager without a workstation, it got 1 xp to keep its profession", from, pos.m_123344_());
      }

      LunchtimeFixes.LOGGER.info("{} at {} gave back a {} villager at {}", from, pos.m_123344_(),
          BuiltInRegistries.f_256735_.m_7981_(villager.m_7141_().m_35571_()).m_135815_(), spot.m_123344_());
    }
  }

  private static Villager spawnVillager(ServerLevel level, CompoundTag data, BlockPos at) {
    Villager villager = EntityType.f_20492_.m_20615_(level);
    UUID uuid = villager.m_20148_();
    // Saved data is merged over a fresh villager's defaults, so keys it lacks keep their default
    // values.
    CompoundTag merged = villager.m_20240_(new CompoundTag());

    merged.m_128391_(data);
    villager.m_20258_(merged);
    // Restores the fresh UUID, so a UUID in the saved data is never reused.
    villager.m_20084_(uuid);
    // Centred on the block with a random yaw.
    villager.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360, 0);
    level.m_7967_(villager);

    return villager;
  }

  /**
   * Claims the workstation for the villager in the POI manager and its memory, if its profession uses it.
   *
   * @param level the world
   * @param villager the villager
   * @param site the workstation
   * @return true if the villager took the workstation
   */
  private static boolean claimJobSite(ServerLevel level, Villager villager, BlockPos site) {
    VillagerProfession profession = villager.m_7141_().m_35571_();

    // Returns false for VillagerProfession.f_35585_, or when the block at site is not a POI type
    // the profession accepts.
    if (profession == VillagerProfession.f_35585_
        || PoiTypes.m_218075_(level.m_8055_(site)).filter(profession.f_219628_()).isEmpty()) {
      return false;
    }

    level.m_8904_().m_217946_(profession.f_219628_(), (type, p) -> p.equals(site), site, 1);
    villager.m_6274_().m_21879_(MemoryModuleType.f_26360_, GlobalPos.m_122643_(level.m_46472_(), site));

    return true;
  }

  /**
   * Whether the villager is a professional of level 1 at most without experience, which loses its profession
   * without a workstation.
   *
   * @param villager the villager
   * @return true if the profession would be lost without a workstation
   */
  private static boolean keepsProfessionOnlyWithJobSite(Villager villager) {
    VillagerProfession profession = villager.m_7141_().m_35571_();

    return profession != VillagerProfession.f_35585_ && profession != VillagerProfession.f_35596_
        && villager.m_7141_().m_35576_() <= 1 && villager.m_7809_() == 0;
  }

  /**
   * Puts the leftovers in chests, dropping whatever no chest takes on top of the block.
   */
  private static void stash(ServerLevel level, BlockPos pos, List<ItemStack> items, String from) {
    // Copied so the caller's list is not emptied.
    List<ItemStack> left = new ArrayList<>(items);

    while (!left.isEmpty()) {
      // A placed chest no longer counts as free, so each round finds a new spot. The loop ends
      // when no spot is left or a chest doesn't take.
      BlockPos spot = freeSpot(level, pos, false);

      if (spot == null) {
        break;
      }

      level.m_46597_(spot, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.NORTH));

      if (!(level.m_7702_(spot) instanceof Container chest)) {
        LunchtimeFixes.LOGGER.warn("Couldn't place a chest at {} for {}, found {}", spot.m_123344_(), from, level.m_8055_(spot));

        break;
      }

      // Each chest takes up to 27 stacks, one per slot. For example, 30 stacks give one full chest
      // and 3 stacks in a second.
      for (int slot = 0; slot < CHEST_SLOTS && !left.isEmpty(); slot++) {
        chest.m_6836_(slot, left.remove(0));
      }

      LunchtimeFixes.LOGGER.info("{} at {} didn't fit, the rest is in a chest at {}", from, pos.m_123344_(), spot.m_123344_());
    }

    for (ItemStack stack : left) {
      // The rest is dropped 1.2 blocks above the block's centre.
      ItemEntity entity = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, stack);

      entity.m_149678_();
      level.m_7967_(entity);
    }

    if (!left.isEmpty()) {
      LunchtimeFixes.LOGGER.warn("{} at {} had no room around it, dropped {} stack(s) on top of it", from, pos.m_123344_(), left.size());
    }
  }

  @Nullable
  private static BlockPos freeSpot(ServerLevel level, BlockPos origin, boolean standing) {
    BlockPos near = nearSpot(level, origin, standing);

    if (near != null) {
      return near;
    }

    // nothing free nearby, look straight up for room
    for (BlockPos spot = origin.m_7494_(); spot.m_123342_() < Math.min(origin.m_123342_() + 128, level.m_151558_() - 1); spot = spot.m_7494_()) {
      if (free(level.m_8055_(spot)) && (!standing || free(level.m_8055_(spot.m_7494_())))) {
        return spot;
      }
    }

    return null;
  }

  /**
   * Walks out in square rings up to two blocks away, at the block's height first, then one block above.
   */
  @Nullable
  private static BlockPos nearSpot(ServerLevel level, BlockPos origin, boolean standing) {
    // The origin itself comes first, then ring 1 (8 spots) and ring 2 (16 spots), each at dy 0 and
    // then dy 1: at most 50 checks.
    for (int distance = 0; distance <= 2; distance++) {
      for (int dy = 0; dy <= 1; dy++) {
        for (int dx = -distance; dx <= distance; dx++) {
          for (int dz = -distance; dz <= distance; dz++) {
            if (Math.max(Math.abs(dx), Math.abs(dz)) != distance) {
              continue;
            }

            BlockPos spot = origin.m_7918_(dx, dy, dz);

            // Only loaded positions count, so the search never reaches into unloaded chunks.
            if (level.m_46749_(spot) && free(level.m_8055_(spot)) && (!standing || free(level.m_8055_(spot.m_7494_())))) {
              return spot;
            }
          }
        }
      }
    }

    return null;
  }

  private static boolean free(BlockState state) {
    return state.m_60795_() || state.m_247087_();
  }

  private static List<ItemStack> stacks(ListTag list) {
    List<ItemStack> stacks = new ArrayList<>();

    for (int i = 0; i < list.size(); i++) {
      ItemStack stack = ItemStack.m_41712_(list.m_128728_(i));

      // Empty stacks are dropped.
      if (!stack.m_41619_()) {
        stacks.add(stack);
      }
    }

    return stacks;
  }
}
