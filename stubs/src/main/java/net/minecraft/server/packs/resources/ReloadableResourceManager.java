// Stand-in for Minecraft's net.minecraft.server.packs.resources.ReloadableResourceManager: resources of pack folders.
package net.minecraft.server.packs.resources;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public class ReloadableResourceManager implements AutoCloseable {
    private final PackType f_203817_;
    private List<Path> packs = List.of();

    public ReloadableResourceManager(PackType type) {
        this.f_203817_ = type;
    }

    public List<Resource> getResourceStack(ResourceLocation location) {
        List<Resource> found = new ArrayList<>();
        for (Path pack : packs) {
            Path file = pack.resolve(f_203817_.getDirectory()).resolve(location.m_135827_()).resolve(location.m_135815_());
            if (Files.isRegularFile(file)) found.add(new Resource(pack.getFileName().toString(), file));
        }
        return found;
    }

    public ReloadInstance createReload(List<Path> packs) {
        // Swaps the pack list at once and runs no reload listeners, while Minecraft reloads
        // through its listeners asynchronously.
        this.packs = List.copyOf(packs);
        return new ReloadInstance(this.packs);
    }

    @Override
    public void close() {
        packs = List.of();
    }
}
