// Stand-in for Forge's net.minecraftforge.registries.MissingMappingsEvent: the ids of a registry that no loaded mod has.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;
    private final List<Mapping<?>> mappings = new ArrayList<>();

    public MissingMappingsEvent(ResourceKey<? extends Registry<?>> key, List<ResourceLocation> ids) {
        this.key = key;
        for (ResourceLocation id : ids) mappings.add(new Mapping<>(id));
    }

    public ResourceKey<? extends Registry<?>> getKey() {
        return key;
    }

    public List<Mapping<?>> getAllMappings(ResourceKey<? extends Registry<?>> registry) {
        return registry.equals(key) ? mappings : List.of();
    }

    public static class Mapping<T> {
        private final ResourceLocation key;
        private boolean ignored;

        Mapping(ResourceLocation key) {
            this.key = key;
        }

        public ResourceLocation getKey() {
            return key;
        }

        /**
         * Ignoring is the only action here, while Forge's mappings can also be remapped, warned
         * about or failed.
         */
        public void ignore() {
            ignored = true;
        }

        public boolean ignored() {
            return ignored;
        }
    }
}
