/*
 * Writes config files holding bad values into a temp game folder and loads through standin.Loader.
 * It then checks that each bad value reads back as its default while the valid ones stay. It also
 * checks that both files are rewritten with comments, corrected values and the sections that were
 * missing.
 */
package dev.pellatec.lunchtimefixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

class ConfigTest {
    @Test
    void writesDefaultsAndPutsBadValuesBack(@TempDir Path game) throws Exception {
        Path config = Files.createDirectories(game.resolve("config"));
        Files.writeString(config.resolve("lunchtimefixes-common.toml"), "[faunify]\nsilkMothLightSearchInterval = 500\n");
        Files.writeString(config.resolve("lunchtimefixes-client.toml"),
                "[driverCheck]\nnvidia = 470\namd = \"latest\"\nmesa = \"23.1\"\n[punchy]\ncacheItemDefinitionLookups = \"yes\"\n");
        // Set before Loader.load so the config folder is looked up inside the temp directory.
        System.setProperty("standin.gameDir", game.toString());
        Loader.load();

        // 500 is out of range and reads back as 20. The unquoted 470 for nvidia, "latest" for amd
        // and "yes" for the boolean are all replaced, while "23.1" is kept as written.
        assertEquals(20, Config.SILK_MOTH_SEARCH_INTERVAL.get());
        assertEquals("470.42", Config.MIN_NVIDIA.get());
        assertEquals("22.6.1", Config.MIN_AMD.get());
        assertEquals("23.1", Config.MIN_MESA.get());
        assertEquals(true, Config.PUNCHY_ITEM_DEFINITIONS.get());
        // The common file was written without a [migration] section, so finding storageDrawers =
        // true there shows that missing entries are written back.
        String common = Files.readString(config.resolve("lunchtimefixes-common.toml"));
        assertTrue(common.contains("#Ticks a silk moth reuses its last light search before searching again.")
                && common.contains("silkMothLightSearchInterval = 20") && common.contains("[migration]")
                && common.contains("storageDrawers = true"), common);
        String client = Files.readString(config.resolve("lunchtimefixes-client.toml"));
        assertTrue(client.contains("nvidia = \"470.42\"") && client.contains("intel = \"31.0.101.2111\"")
                && client.contains("#Also show a notice when the game runs on integrated graphics."), client);
    }
}
