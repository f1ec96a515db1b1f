// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType: block entities made by id.
package net.minecraft.world.level.block.entity;

import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;
import net.p3pp3rf1y.sophisticatedstorage.block.ControllerBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.LimitedBarrelBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageLinkBlockEntity;

import org.jetbrains.annotations.Nullable;

public final class BlockEntityType {
    private static final Map<String, BiFunction<BlockPos, BlockState, BlockEntity>> TYPES = Map.of(
        "minecraft:chest", ChestBlockEntity::new,
        "sophisticatedstorage:limited_barrel", LimitedBarrelBlockEntity::new,
        "sophisticatedstorage:controller", ControllerBlockEntity::new,
        "sophisticatedstorage:storage_link", StorageLinkBlockEntity::new);

    private BlockEntityType() {
    }

    @Nullable
    public static BlockEntity create(String id, BlockPos pos, BlockState state) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        var factory = TYPES.get(id);
        // Gives null for any id outside these four or whose namespace is not in standin.mods,
        // where Minecraft looks the type up in its registry.
        return location == null || factory == null || !ModList.get().isLoaded(location.m_135827_()) ? null : factory.apply(pos, state);
    }
}
