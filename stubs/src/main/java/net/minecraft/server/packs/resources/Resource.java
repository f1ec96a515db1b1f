// Stand-in for Minecraft's net.minecraft.server.packs.resources.Resource: a file of one pack.
package net.minecraft.server.packs.resources;

import java.nio.file.Path;

public record Resource(String sourcePackId, Path file) {
}
