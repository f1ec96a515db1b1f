// Stand-in for Minecraft's net.minecraft.server.packs.resources.ReloadInstance: a finished reload.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.nio.file.Path;

public record ReloadInstance(List<Path> packs) {
}
