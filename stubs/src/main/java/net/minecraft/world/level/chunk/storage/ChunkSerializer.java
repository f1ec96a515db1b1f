// Stand-in for Minecraft's net.minecraft.world.level.chunk.storage.ChunkSerializer: reads a chunk tag into the level.
package net.minecraft.world.level.chunk.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ProtoChunk;

public final class ChunkSerializer {
    private ChunkSerializer() {
    }

    public static ProtoChunk read(ServerLevel level, PoiManager poi, ChunkPos pos, CompoundTag tag) {
        ListTag sections = tag.m_128437_("sections", 10);
        for (int s = 0; s < sections.size(); s++) {
            CompoundTag section = sections.m_128728_(s);
            ListTag palette = section.m_128469_("block_states").m_128437_("palette", 10);
            long[] data = section.m_128469_("block_states").m_128467_("data");
            int bits = palette.size() <= 1 ? 0 : Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
            int baseY = section.m_128445_("Y") << 4;
            if (bits > 0 && data.length != (4096 + 64 / bits - 1) / (64 / bits)) {
                System.err.println("Invalid length given for storage, got: " + data.length + ", section left empty");
                continue;
            }
            for (int i = 0; i < 4096; i++) {
                int index = bits == 0 ? 0 : (int) (data[i / (64 / bits)] >>> (i % (64 / bits)) * bits & (1L << bits) - 1);
                BlockState state = state(palette.m_128728_(index));
                // Non-air states go straight into the level here, while Minecraft fills the
                // returned ProtoChunk's own sections and leaves the level untouched.
                if (!state.m_60795_()) {
                    level.m_46597_(new BlockPos((pos.x() << 4) + (i & 15), baseY + (i >> 8), (pos.z() << 4) + (i >> 4 & 15)), state);
                }
            }
        }
        ListTag blockEntities = tag.m_128437_("block_entities", 10);
        for (int i = 0; i < blockEntities.size(); i++) {
            CompoundTag nbt = blockEntities.m_128728_(i);
            BlockPos at = new BlockPos(nbt.m_128451_("x"), nbt.m_128451_("y"), nbt.m_128451_("z"));
            // Block entities are built and added to the level at once, whereas Minecraft keeps
            // their tags in the proto chunk until it becomes a full chunk.
            BlockEntity be = BlockEntityType.create(nbt.m_128461_("id"), at, level.m_8055_(at));
            if (be != null) {
                be.load(nbt);
                level.setBlockEntity(be);
            }
        }
        level.markLoaded(pos);
        return new ProtoChunk(pos);
    }

    private static BlockState state(CompoundTag entry) {
        ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("Name"));
        BlockState state = BuiltInRegistries.f_256975_.m_7745_(id == null ? ResourceLocation.parse("air") : id).m_49966_();
        Map<String, String> properties = new HashMap<>();
        CompoundTag tag = entry.m_128469_("Properties");
        for (String key : tag.m_128431_()) properties.put(key, tag.m_128461_(key));
        // Properties are copied without checking them against the block, where Minecraft drops any
        // the block does not define.
        return properties.isEmpty() ? state : new BlockState(state.getBlock(), Map.copyOf(properties));
    }
}
