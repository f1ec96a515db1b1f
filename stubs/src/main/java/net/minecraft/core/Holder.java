// Stand-in for Minecraft's net.minecraft.core.Holder: a registered value.
package net.minecraft.core;

public record Holder<T>(T value) {
}
