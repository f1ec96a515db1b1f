/*
 * Rewrites one chunk's NBT: each block state the predicate accepts is passed with its block entity
 * to a Converter, and the results replace that position's state and block entity. Sections are
 * decoded through SectionStates, edited and written back, and a changed chunk is marked to be lit
 * again.
 */
package dev.pellatec.lunchtimefixes.migration;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.jetbrains.annotations.Nullable;

/// Converts matching block states in one chunk's NBT, together with their block entities.
public final class ChunkMigration {
    private ChunkMigration() {
    }

    /// @return the number of states converted
    public static int convert(CompoundTag chunk, Predicate<String> migrates, Converter converter) {
        // Scanning palettes first lets chunks with nothing to migrate return 0 untouched.
        if (!hasAny(chunk.m_128437_("sections", 10), migrates)) {
            return 0;
        }

        ListTag sections = chunk.m_128437_("sections", 10).m_6426_();
        ListTag blockEntities = chunk.m_128437_("block_entities", 10);

        // Block entities by packed position
        Map<Long, CompoundTag> byPos = new HashMap<>();
        // Entries are keyed by position; a later duplicate replaces an earlier one.
        for (int i = 0; i < blockEntities.size(); i++) {
            CompoundTag be = blockEntities.m_128728_(i).m_6426_();
            byPos.put(key(be.m_128451_("x"), be.m_128451_("y"), be.m_128451_("z")), be);
        }

        // Shifting by 4 turns chunk coordinates into block coordinates, for example xPos 3 gives
        // 48.
        int baseX = chunk.m_128451_("xPos") << 4;
        int baseZ = chunk.m_128451_("zPos") << 4;

        int changed = 0;
        for (int s = 0; s < sections.size(); s++) {
            CompoundTag section = sections.m_128728_(s);
            if (!paletteHas(section, migrates)) {
                continue;
            }

            CompoundTag blockStates = section.m_128469_("block_states");
            SectionStates states = new SectionStates(blockStates);
            int baseY = section.m_128445_("Y") << 4;

            // Index order is y, then z, then x: index 291 is x offset 3, z offset 2, y offset 1.
            for (int i = 0; i < 16 * 16 * 16; i++) {
                CompoundTag state = states.get(i);
                if (!migrates.test(state.m_128461_("Name"))) {
                    continue;
                }

                int x = baseX + (i & 0xF);
                int y = baseY + (i >> 8);
                int z = baseZ + ((i >> 4) & 0xF);

                // The old block entity is removed from the map, so it is dropped unless the
                // converter returns one, which gets this block's position and goes back in.
                DrawerMigration.Converted converted = converter.convert(state, byPos.remove(key(x, y, z)));
                states.set(i, converted.state());

                if (converted.blockEntity() != null) {
                    CompoundTag be = converted.blockEntity();
                    be.m_128405_("x", x);
                    be.m_128405_("y", y);
                    be.m_128405_("z", z);
                    byPos.put(key(x, y, z), be);
                }
                changed++;
            }

            states.write(blockStates);
            // Stored light of a changed section is dropped
            section.m_128473_("BlockLight");
            section.m_128473_("SkyLight");
        }

        // The new list follows map order, not the original order.
        ListTag rebuilt = new ListTag();
        rebuilt.addAll(byPos.values());
        chunk.m_128365_("sections", sections);
        chunk.m_128365_("block_entities", rebuilt);

        // Makes the server light the chunk again
        chunk.m_128379_("isLightOn", false);
        return changed;
    }

    private static boolean hasAny(ListTag sections, Predicate<String> migrates) {
        for (int s = 0; s < sections.size(); s++) {
            if (paletteHas(sections.m_128728_(s), migrates)) {
                return true;
            }
        }
        return false;
    }

    private static boolean paletteHas(CompoundTag section, Predicate<String> migrates) {
        ListTag palette = section.m_128469_("block_states").m_128437_("palette", 10);
        for (int i = 0; i < palette.size(); i++) {
            if (migrates.test(palette.m_128728_(i).m_128461_("Name"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Packs x into bits 38 and up, z into bits 12 to 37 and y into the low 12 bits; ys 4096 apart
     * share a key.
     */
    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    /**
     * Called once per migrating state, with the block entity at its position or null.
     */
    public interface Converter {
        /// @return the new state and, if there is one, its block entity
        DrawerMigration.Converted convert(CompoundTag state, @Nullable CompoundTag blockEntity);
    }
}
