package dev.pellatec.lunchtimefixes.migration;

import dev.pellatec.lunchtimefixes.Config;
import dev.pellatec.lunchtimefixes.LunchtimeFixes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.MissingMappingsEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Migrates the Storage Drawers and Easy Villagers blocks and items of a save once those mods are gone.
 * <p>
 * The whole flow is: {@link #ignoreRemovedIds} lets the IDs load, {@link #readChunk} and {@link #readItem}
 * rewrite the NBT, {@link #loaded} queues block entities whose remaining work is finished on a level tick.
 */
@Mod.EventBusSubscriber(modid = "lunchtimefixes")
public final class Migration {
  /**
   * Key of the migration work nested in a block entity's Forge data.
   */
  public static final String KEY = "lunchtimefixes_migration";

  /**
   * Weak keys let a queued block entity be collected once nothing else holds it. The synchronized
   * wrapper guards single calls, and finishPending holds its lock while it moves entries out.
   */
  private static final Set<BlockEntity> PENDING = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
  private static final Set<String> WARNED = Collections.synchronizedSet(new HashSet<>());
  /**
   * Set only at server start and cleared at stop, so readChunk and readItem skip the mod and
   * config lookups on every call.
   */
  private static volatile boolean drawers;
  private static volatile boolean villagers;

  private Migration() {
  }

  /**
   * Wraps migration work as the Forge data of a block entity.
   *
   * @param pending the work
   * @return the Forge data holding it
   */
  static CompoundTag pendingData(CompoundTag pending) {
    CompoundTag data = new CompoundTag();
    data.m_128365_(KEY, pending);
    return data;
  }

  /**
   * Reads a block entity's unfinished migration work.
   *
   * @param nbt the block entity's NBT
   * @return the work, empty if there is none
   */
  static CompoundTag pending(CompoundTag nbt) {
    return nbt.m_128469_("ForgeData").m_128469_(KEY);
  }

  private static boolean migratesDrawers() {
    return !ModList.get().isLoaded("storagedrawers") && ModList.get().isLoaded("sophisticatedstorage")
        && Config.MIGRATE_STORAGE_DRAWERS.get();
  }

  private static boolean migratesVillagers() {
    return !ModList.get().isLoaded("easy_villagers") && Config.MIGRATE_EASY_VILLAGERS.get();
  }

  /**
   * Reads the configs once as the server starts.
   *
   * @param event the event before the world loads
   */
  @SubscribeEvent
  public static void enable(ServerAboutToStartEvent event) {
    drawers = migratesDrawers();
    villagers = migratesVillagers();

    // Here migratesDrawers is false, so no drawer IDs are ignored or rewritten.
    if (!ModList.get().isLoaded("storagedrawers") && !ModList.get().isLoaded("sophisticatedstorage")
        && Config.MIGRATE_STORAGE_DRAWERS.get()) {
      LunchtimeFixes.LOGGER.error("Storage Drawers can't be migrated without Sophisticated Storage, drawers in this world are lost when their chunks load");
    }
  }

  /**
   * Turns the migration off and drops the pending queue when the server stops.
   *
   * @param event the event after the world stopped
   */
  @SubscribeEvent
  public static void disable(ServerStoppedEvent event) {
    drawers = false;
    villagers = false;
    PENDING.clear();
  }

  /**
   * Tells Forge to ignore the migrated IDs instead of reporting them as missing entries.
   *
   * @param event the event about the registry
   */
  @SubscribeEvent
  public static void ignoreRemovedIds(MissingMappingsEvent event) {
    // Reads mods and config directly instead of the fields, which only enable sets.
    boolean drawers = migratesDrawers();
    boolean villagers = migratesVillagers();
    int ignored = 0;

    for (MissingMappingsEvent.Mapping<?> mapping : event.getAllMappings(event.getKey())) {
      String id = mapping.getKey().toString();

      // Only IDs whose migration is on are ignored. The rest are reported as missing as usual.
      if ((DrawerMigration.owns(id) && drawers) || (id.startsWith("easy_villagers:") && villagers)) {
        mapping.ignore();
        ignored++;
      }
    }

    if (ignored > 0) {
      LunchtimeFixes.LOGGER.info("{} Storage Drawers and Easy Villagers entries in {} are migrated by Lunchtime Fixes", ignored,
          event.getKey().m_135782_());
    }
  }

  /**
   * Rewrites the migrated blocks of a chunk, keeping a copy of the chunk when that fails.
   *
   * @param level the world the chunk loads into
   * @param chunk the chunk's NBT
   */
  public static void readChunk(ServerLevel level, CompoundTag chunk) {
    if (!drawers && !villagers) {
      return;
    }

    try {
      // migratesBlock only lets enabled IDs through, so a block the drawer side doesn't own must
      // be an easy_villagers one.
      int changed = ChunkMigration.convert(chunk, Migration::migratesBlock, (state, nbt) -> {
        String id = state.m_128461_("Name");

        return DrawerMigration.owns(id)
            ? DrawerMigration.convertBlock(state, nbt, SophisticatedBarrels.INSTANCE)
            : VillagerMigration.convertBlock(state, nbt, Migration::cropItem);
      });

      if (changed > 0) {
        LunchtimeFixes.LOGGER.info("Migrated {} Storage Drawers and Easy Villagers blocks in chunk [{}, {}] of {}", changed,
            chunk.m_128451_("xPos"), chunk.m_128451_("zPos"), level.m_46472_().m_135782_());
      }
    } catch (RuntimeException exception) {
      keepFailedChunk(level, chunk, exception);
    }
  }

  private static void keepFailedChunk(ServerLevel level, CompoundTag chunk, RuntimeException exception) {
    ResourceLocation dimension = level.m_46472_().m_135782_();
    // For example, dimension minecraft:overworld with chunk x 3, z -5 gives
    // minecraft_overworld_3_-5.nbt. Replacing '/' keeps nested dimension paths to a single file
    // name.
    String file = dimension.m_135827_() + "_" + dimension.m_135815_().replace('/', '_')
        + "_" + chunk.m_128451_("xPos") + "_" + chunk.m_128451_("zPos") + ".nbt";
    Path copy = level.m_7654_().m_129843_(LevelResource.f_78182_).resolve("lunchtimefixes").resolve("failed").resolve(file);

    LunchtimeFixes.LOGGER.error("Couldn't migrate chunk [{}, {}] of {}, it loads unchanged and a copy is in {}",
        chunk.m_128451_("xPos"), chunk.m_128451_("zPos"), dimension, copy, exception);

    try {
      Files.createDirectories(copy.getParent());
      NbtIo.m_128944_(chunk, copy.toFile());
    } catch (IOException saveException) {
      LunchtimeFixes.LOGGER.error("Couldn't save the copy of chunk [{}, {}]", chunk.m_128451_("xPos"), chunk.m_128451_("zPos"), saveException);
    }
  }

  private static boolean migratesBlock(String id) {
    return (drawers && DrawerMigration.owns(id)) || (villagers && id.startsWith("easy_villagers:"));
  }

  @Nullable
  private static String cropItem(String block) {
    Item item = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.parse(block)).m_5456_();

    // Returns null when the block maps to Items.f_41852_.
    return item == Items.f_41852_ ? null : BuiltInRegistries.f_257033_.m_7981_(item).toString();
  }

  /**
   * Rewrites a Storage Drawers or Easy Villagers item in place, leaving it as it was when that fails.
   *
   * @param item the item's NBT, rewritten in place
   */
  public static void readItem(CompoundTag item) {
    if (!drawers && !villagers) {
      return;
    }

    String id = item.m_128461_("id");

    // Same rule as migratesBlock: the mod must be gone and its migration turned on.
    if (!(drawers && DrawerMigration.owns(id)) && !(villagers && id.startsWith("easy_villagers:"))) {
      return;
    }

    try {
      // Works on a copy, so a false result or a throw leaves the item's NBT as it was.
      CompoundTag converted = item.m_6426_();

      if (!ItemMigration.convert(converted, SophisticatedBarrels.INSTANCE)) {
        // WARNED is never cleared, so each id warns once for as long as the process runs.
        if (WARNED.add(id)) {
          LunchtimeFixes.LOGGER.warn("{} has no replacement and disappears", id);
        }

        return;
      }

      // Copies the keys first, so removing them doesn't change the set being iterated. Clearing
      // before merging leaves exactly the converted contents in the same tag the caller holds.
      for (String key : List.copyOf(item.m_128431_())) {
        item.m_128473_(key);
      }

      item.m_128391_(converted);
    } catch (RuntimeException exception) {
      LunchtimeFixes.LOGGER.error("Couldn't migrate {}, it loads as it was: {}", id, item, exception);
    }
  }

  /**
   * Queues a block entity whose work needs the loaded world.
   *
   * @param be the block entity
   */
  public static void loaded(BlockEntity be) {
    PENDING.add(be);
  }

  /**
   * Finishes queued work at the end of a server level tick.
   *
   * @param event the event after a world tick
   */
  @SubscribeEvent
  public static void finishPending(TickEvent.LevelTickEvent event) {
    // Only the END phase of server levels does the work.
    if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) || PENDING.isEmpty()) {
      return;
    }

    List<BlockEntity> ready = new ArrayList<>();

    // Entries are moved to ready under the lock and finished outside it, so finish can re-add to
    // PENDING without touching the set mid-iteration.
    synchronized (PENDING) {
      PENDING.removeIf(next -> {
        if (next.m_58901_()) {
          return true;
        }

        // Entries of another level, or no longer the entity at their position, stay queued for a
        // later tick.
        if (next.m_58904_() == level && level.m_7702_(next.m_58899_()) == next) {
          ready.add(next);

          return true;
        }

        return false;
      });
    }

    for (BlockEntity be : ready) {
      try {
        // False means a link is waiting for its controller. It is retried on a later tick.
        if (!PendingWork.finish(level, be)) {
          PENDING.add(be);
        }
      } catch (RuntimeException exception) {
        LunchtimeFixes.LOGGER.error("Couldn't finish migrating the block at {}, trying again when its chunk loads next",
            be.m_58899_().m_123344_(), exception);
      }
    }
  }
}
