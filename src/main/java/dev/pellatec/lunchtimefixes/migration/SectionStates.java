package dev.pellatec.lunchtimefixes.migration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;

/**
 * Reads and rewrites a chunk section's block state palette and packed state indices.
 */
final class SectionStates {
  private final List<CompoundTag> palette = new ArrayList<>();
  /**
   * One index per block of a 16³ section: 4096.
   */
  private final int[] indices = new int[16 * 16 * 16];

  SectionStates(CompoundTag blockStates) {
    // 10 is the compound tag type
    ListTag list = blockStates.m_128437_("palette", 10);

    for (int i = 0; i < list.size(); i++) {
      this.palette.add(list.m_128728_(i));
    }

    int bits = bits(this.palette.size());

    if (bits == 0) {
      // a single-entry palette has no data, that entry fills every position
      return;
    }

    long[] data = blockStates.m_128467_("data");
    // Indices never span two longs. For example, 5 bits fit 12 per long, with 4 bits unused, and
    // 4096 indices need 342 longs.
    int perLong = 64 / bits;
    long mask = (1L << bits) - 1;

    for (int i = 0; i < this.indices.length; i++) {
      this.indices[i] = (int) (data[i / perLong] >>> (i % perLong) * bits & mask);
    }
  }

  CompoundTag get(int index) {
    return this.palette.get(this.indices[index]);
  }

  void set(int index, CompoundTag state) {
    // Reuses an equal palette entry by tag content, so the palette grows only for new states.
    int at = this.palette.indexOf(state);

    if (at < 0) {
      at = this.palette.size();
      this.palette.add(state);
    }

    this.indices[index] = at;
  }

  /**
   * Writes a changed section back, the palette is rebuilt without the entries no block uses anymore.
   */
  void write(CompoundTag blockStates) {
    // Insertion order puts entries in first-use order. States no position uses are dropped.
    Map<CompoundTag, Integer> used = new LinkedHashMap<>();
    int[] remapped = new int[this.indices.length];

    for (int i = 0; i < this.indices.length; i++) {
      CompoundTag state = this.palette.get(this.indices[i]);
      Integer at = used.get(state);

      if (at == null) {
        at = used.size();
        used.put(state, at);
      }

      remapped[i] = at;
    }

    ListTag list = new ListTag();
    list.addAll(used.keySet());
    blockStates.m_128365_("palette", list);

    int bits = bits(used.size());

    if (bits == 0) {
      blockStates.m_128473_("data");

      return;
    }

    int perLong = 64 / bits;
    long[] data = new long[(this.indices.length + perLong - 1) / perLong];

    for (int i = 0; i < this.indices.length; i++) {
      data[i / perLong] |= (long) remapped[i] << (i % perLong) * bits;
    }

    blockStates.m_128365_("data", new LongArrayTag(data));
  }

  /**
   * Bits per packed index for a palette of the given size, at least 4 and none for a single entry.
   */
  private static int bits(int size) {
    if (size <= 1) {
      return 0;
    }

    // For example, sizes 2 to 16 give 4 bits, 17 gives 5 and 33 gives 6.
    return Math.max(4, 32 - Integer.numberOfLeadingZeros(size - 1));
  }
}
