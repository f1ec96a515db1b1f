// Stand-in for Minecraft's net.minecraft.Util: the platform, from standin.os.
package net.minecraft;

import java.util.Locale;

import standin.Settings;

public final class Util {
    private Util() {
    }

    public static OS m_137581_() {
        return OS.valueOf(Settings.get("os", "linux").toUpperCase(Locale.ROOT));
    }

    public enum OS {
        LINUX, WINDOWS, OSX;

        public void m_137646_(String uri) {
            // Only prints; Minecraft would launch the URI.
            System.out.println("Opening " + uri);
        }
    }
}
