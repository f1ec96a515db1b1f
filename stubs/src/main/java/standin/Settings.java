// The stand-in host's run settings, read from system properties with their defaults.
package standin;

import java.nio.file.Path;
import java.util.Set;

public final class Settings {
    private static final String MODS = "minecraft,forge,lunchtimefixes,faunify,punchy,punchy_moves,sophisticatedstorage,sophisticatedcore,chloride,jei";

    private Settings() {
    }

    public static Path gameDir() {
        return Path.of(System.getProperty("standin.gameDir", ".")).toAbsolutePath().normalize();
    }

    public static boolean client() {
        return !System.getProperty("standin.dist", "client").equals("server");
    }

    public static Set<String> mods() {
        return Set.of(System.getProperty("standin.mods", MODS).split(","));
    }

    public static String get(String name, String fallback) {
        return System.getProperty("standin." + name, fallback);
    }
}
