// Stand-in for Minecraft's net.minecraft.core.Registry: ids to values, with a fallback for unknown ids.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    private final Function<ResourceLocation, T> missing;

    public Registry(Function<ResourceLocation, T> missing) {
        this.missing = missing;
    }

    public T register(ResourceLocation id, T value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public T m_7745_(ResourceLocation id) {
        T value = byId.get(id);
        if (value != null) return value;
        // Unlike Minecraft, where lookups never add entries, an unknown id is resolved and
        // registered here.
        value = missing.apply(id);
        if (!ids.containsKey(value)) register(id, value);
        return value;
    }

    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }
}
