/*
 * Helpers for the migration tests. They build NBT compounds, lists, item and drawer tags, block
 * states and one-section chunks. They also start a server, read a chunk tag into its overworld and
 * capture standard error.
 */
package dev.pellatec.lunchtimefixes.migration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;

final class Host {
    /**
     * Takes alternating keys and values. A String becomes a StringTag, an Integer or Byte a
     * NumericTag with NBT type id 3 or 1, and anything else must already be a Tag. An odd number
     * of arguments throws.
     */
    static CompoundTag c(Object... kv) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            tag.m_128365_((String) kv[i], v instanceof String s ? StringTag.valueOf(s) : v instanceof Integer n ? new NumericTag((byte) 3, n)
                : v instanceof Byte b ? new NumericTag((byte) 1, b) : (Tag) v);
        }
        return tag;
    }

    static ListTag l(Tag... tags) {
        ListTag list = new ListTag();
        list.addAll(List.of(tags));
        return list;
    }

    static CompoundTag item(String id, int count) {
        return c("id", id, "Count", (byte) count);
    }

    static CompoundTag drawer(String id, int count) {
        // The drawer's own item always has count 1; the stored amount is the int Count beside it.
        return c("Item", item(id, 1), "Count", count);
    }

    static CompoundTag s(String name, String... facing) {
        // Only the first facing value is used; without one the state has no Properties.
        return facing.length == 0 ? c("Name", name) : c("Name", name, "Properties", c("facing", facing[0]));
    }

    static CompoundTag states(List<CompoundTag> palette, int[] indices) {
        CompoundTag states = c("palette", l(palette.toArray(Tag[]::new)));
        // Bits per entry are at least 4. A palette of 6 needs 3 bits for index 5, so 4 are used,
        // 16 entries fit a long and data holds 256 longs; no entry spans two longs.
        int bits = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
        long[] data = new long[(4096 + 64 / bits - 1) / (64 / bits)];
        for (int i = 0; i < 4096; i++) data[i / (64 / bits)] |= (long) indices[i] << i % (64 / bits) * bits;
        // A single-entry palette gets no data array, since every block is that entry.
        return palette.size() == 1 ? states : states.m_128391_(c("data", new LongArrayTag(data)));
    }

    /** One section at y 64..79; blocks: pairs of x + 16 * z (at y 64) and a state. */
    static CompoundTag chunk(int x, int z, ListTag blockEntities, Object... blocks) {
        // Air sits at index 0, so every position not listed stays air.
        List<CompoundTag> palette = new ArrayList<>(List.of(s("minecraft:air")));
        int[] indices = new int[4096];
        for (int i = 0; i < blocks.length; i += 2) {
            // Equal states share one palette entry, found through equals.
            if (!palette.contains(blocks[i + 1])) palette.add((CompoundTag) blocks[i + 1]);
            indices[(Integer) blocks[i]] = palette.indexOf(blocks[i + 1]);
        }
        // The lowest layer of the section has y index 0, so x + 16 * z addresses it directly.
        return c("xPos", x, "zPos", z, "sections", l(c("Y", (byte) 4, "block_states", states(palette, indices))), "block_entities", blockEntities);
    }

    static CompoundTag be(String id, int x, int z, Object... kv) {
        // y is always 64, the layer that chunk fills; the extra pairs are merged in through
        // m_128391_.
        return c("id", id, "x", x, "y", 64, "z", z).m_128391_(c(kv));
    }

    static BlockPos at(int x, int z) {
        return new BlockPos(x, 64, z);
    }

    static MinecraftServer start(Path world) {
        standin.Loader.load();
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        return server;
    }

    static void read(MinecraftServer server, CompoundTag chunk) {
        // The chunk position comes from the tag's own xPos and zPos.
        ChunkSerializer.read(server.overworld(), server.overworld().m_8904_(), new ChunkPos(chunk.m_128451_("xPos"), chunk.m_128451_("zPos")), chunk);
    }

    static String log(Runnable run) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            run.run();
        } finally {
            // Restored in finally so a failing run does not leave standard error redirected.
            System.setErr(err);
        }
        return out.toString();
    }
}
