/*
 * Checks profile handling in a temporary game folder. select records a chosen profile, and its
 * edits are written either by MixinPlugin.onLoad on the next launch or by applyPending. It also
 * checks that copyDefaults copies the bundled profiles only once, and that list orders them by
 * their order field and then by id while skipping files that do not parse.
 */
package dev.pellatec.lunchtimefixes.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.pellatec.lunchtimefixes.MixinPlugin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfilesTest {
    @Test
    void appliesTheChosenProfileOnTheNextLaunch(@TempDir Path gameDir) throws Exception {
        // lang has no setting in the low profile and must survive unchanged.
        Files.writeString(gameDir.resolve("options.txt"), "version:3465\nrenderDistance:12\nlang:en_us\n");
        Profiles.select(gameDir, "low");
        System.setProperty("standin.gameDir", gameDir.toString());
        // Loading the mixin plugin is what applies the chosen profile here.
        new MixinPlugin().onLoad("dev.pellatec.lunchtimefixes.mixin");
        // renderDistance changes in place, and the keys that were absent follow in the profile's
        // order.
        assertEquals("""
                version:3465
                renderDistance:6
                lang:en_us
                simulationDistance:5
                graphicsMode:0
                ao:false
                particles:2
                renderClouds:"false"
                biomeBlendRadius:0
                entityDistanceScaling:0.5
                mipmapLevels:0
                """, Files.readString(gameDir.resolve("options.txt")));
        // Once applied, low is reported as the active profile.
        assertEquals("low", Profiles.active(gameDir));

        Files.writeString(gameDir.resolve("options.txt"), "renderDistance:12\n");
        // A second launch with no new select leaves the file alone, so a chosen profile is applied
        // only once.
        new MixinPlugin().onLoad("dev.pellatec.lunchtimefixes.mixin");
        assertEquals("renderDistance:12\n", Files.readString(gameDir.resolve("options.txt")));
    }

    @Test
    void copiesTheDefaultsOnceAndListsByOrderThenId(@TempDir Path gameDir) throws Exception {
        Profiles.copyDefaults(gameDir);
        assertEquals(List.of("low", "balanced", "high", "shaders"), ids(gameDir));
        Path dir = gameDir.resolve("config/lunchtimefixes/profiles");
        // Deleting high.json and calling copyDefaults again does not bring it back.
        Files.delete(dir.resolve("high.json"));
        Files.writeString(dir.resolve("a.json"), "{\"order\": 1}");
        Files.writeString(dir.resolve("broken.json"), "{\"order\": ");
        Profiles.copyDefaults(gameDir);
        // a, with order 1, sorts between low and balanced, and broken.json is left out.
        assertEquals(List.of("low", "a", "balanced", "shaders"), ids(gameDir));
    }

    private static List<String> ids(Path gameDir) {
        return Profiles.list(gameDir).stream().map(Profile::id).toList();
    }

    @Test
    void editsOnlyFilesInsideTheGameFolderThatExist(@TempDir Path dir) throws Exception {
        Path gameDir = dir.resolve("game");
        Path profiles = Files.createDirectories(gameDir.resolve("config/lunchtimefixes/profiles"));
        Files.writeString(profiles.resolve("odd.json"), """
                {"settings": {"../outside.properties": {"a": 2}, "config/missing.toml": {"b": 3},
                              "options.txt": {"renderDistance": 4}}}""");
        Files.writeString(dir.resolve("outside.properties"), "a=1\n");
        Files.writeString(gameDir.resolve("options.txt"), "renderDistance:12\n");
        Profiles.select(gameDir, "odd");
        Profiles.applyPending(gameDir);
        // The file outside the game folder keeps its value.
        assertEquals("a=1\n", Files.readString(dir.resolve("outside.properties")));
        // The missing file is not created.
        assertFalse(Files.exists(gameDir.resolve("config/missing.toml")));
        assertEquals("renderDistance:4\n", Files.readString(gameDir.resolve("options.txt")));
        // The skipped entries do not stop the profile from becoming active.
        assertEquals("odd", Profiles.active(gameDir));
    }
}
