// Stand-in for Minecraft's com.mojang.blaze3d.platform.GlUtil: the GL strings, from standin.gl.*.
package com.mojang.blaze3d.platform;

import standin.Settings;

public final class GlUtil {
    private GlUtil() {
    }

    public static String m_84818_() {
        // Minecraft queries OpenGL; this stub reads a setting.
        return Settings.get("gl.vendor", "NVIDIA Corporation");
    }

    public static String m_84820_() {
        return Settings.get("gl.renderer", "NVIDIA GeForce RTX 3060/PCIe/SSE2");
    }

    public static String m_84821_() {
        return Settings.get("gl.version", "4.6.0 NVIDIA 560.94");
    }
}
