/*
 * Walks the profile picker from the Options screen. The current profile is marked, and cancelling
 * the confirmation returns to an identical picker. Confirming another profile writes its id to
 * pending_profile and stops the game.
 */
package dev.pellatec.lunchtimefixes.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.pellatec.lunchtimefixes.MixinPlugin;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

class ProfileScreenTest {
    @Test
    void picksAProfileFromTheOptions(@TempDir Path gameDir) throws Exception {
        System.setProperty("standin.gameDir", gameDir.toString());
        // onLoad runs with the empty temp game folder set. It must leave config/lunchtimefixes and
        // the four listed profiles in place, since the next line writes there without creating
        // directories and the test writes no profile files.
        new MixinPlugin().onLoad("dev.pellatec.lunchtimefixes.mixin");
        // Written with a trailing newline, yet Balanced is still marked current in the picker
        // below.
        Files.writeString(gameDir.resolve("config/lunchtimefixes/active_profile"), "balanced\n");
        Loader.load();
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new TitleScreen());
        minecraft.press("Options...");
        minecraft.press("Performance Profiles...");
        String picker = minecraft.screen().toString();
        assertTrue(picker.matches("""
                == Performance Profiles ==
                  \\[Low] at .* tooltip: For older computers .*
                  \\[Balanced \\(current\\)] at .* tooltip: For most computers: .*
                  \\[High] at .* tooltip: For fast graphics cards: .*
                  \\[Shaders] at .* tooltip: For playing with a shader pack: .*
                  \\[Done] .*
                """), picker);

        minecraft.press("High");
        assertEquals("Switch to the High profile?", minecraft.screen().getTitle().getString());
        minecraft.press("Cancel");
        assertEquals(picker, minecraft.screen().toString());
        minecraft.press("Done");
        assertInstanceOf(OptionsScreen.class, minecraft.screen());

        minecraft.press("Performance Profiles...");
        minecraft.press("High");
        assertInstanceOf(ConfirmScreen.class, minecraft.screen());
        minecraft.press("Close the game");
        // The id is written, not the display name, and with no newline.
        assertEquals("high", Files.readString(gameDir.resolve("config/lunchtimefixes/pending_profile")));
        // Confirming ends the game instead of returning to a screen.
        assertFalse(minecraft.running());
    }
}
