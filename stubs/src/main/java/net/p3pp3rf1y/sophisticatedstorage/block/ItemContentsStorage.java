// Stand-in for Sophisticated Storage's ItemContentsStorage: storage contents kept by UUID for storage items.
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public final class ItemContentsStorage {
    /**
     * One map for the whole process that is never saved, unlike Sophisticated Storage, which keeps
     * these contents as world saved data.
     */
    private static final ItemContentsStorage INSTANCE = new ItemContentsStorage();

    private final Map<UUID, CompoundTag> contents = new LinkedHashMap<>();

    public static ItemContentsStorage get() {
        return INSTANCE;
    }

    public void setStorageContents(UUID uuid, CompoundTag tag) {
        contents.put(uuid, tag);
    }

    public CompoundTag getOrCreateStorageContents(UUID uuid) {
        return contents.computeIfAbsent(uuid, u -> new CompoundTag());
    }

    public Map<UUID, CompoundTag> contents() {
        return contents;
    }
}
