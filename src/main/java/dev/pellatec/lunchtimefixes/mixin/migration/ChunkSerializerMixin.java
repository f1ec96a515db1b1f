/*
 * Hooks the head of chunk reading so Migration.readChunk can rewrite the raw chunk tag before
 * vanilla parses it into a ProtoChunk.
 */
package dev.pellatec.lunchtimefixes.mixin.migration;

import dev.pellatec.lunchtimefixes.migration.Migration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Migrates removed blocks in the chunk data before the chunk is read from it.
 */
@Mixin(ChunkSerializer.class)
public abstract class ChunkSerializerMixin {
    @Inject(method = "read", at = @At("HEAD"))
    private static void lunchtimefixes$migrateRemovedBlocks(
            ServerLevel level,
            PoiManager poiManager,
            ChunkPos pos,
            CompoundTag tag,
            CallbackInfoReturnable<ProtoChunk> cir) {
        // The return value is ignored and the read is not cancelled, so migration acts only
        // through changes made to tag itself. The normal read then sees the rewritten data.
        Migration.readChunk(level, tag);
    }
}
