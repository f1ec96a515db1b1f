/*
 * Checks that with driverCheck.enabled set to false no notice appears, even for a driver the check
 * would flag. It also checks that the Options screen of a game folder without profiles offers no
 * profile button.
 */
package dev.pellatec.lunchtimefixes.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

class NoticeAndProfilesOffTest {
    @Test
    void showsNeitherWithTheCheckOffAndNoProfiles(@TempDir Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/lunchtimefixes-client.toml"), "[driverCheck]\nenabled = false\n");
        System.setProperty("standin.gameDir", gameDir.toString());
        System.setProperty("standin.os", "windows");
        // 460.89 brings the notice when the check is on, as DriverNoticeTest shows.
        System.setProperty("standin.gl.version", "4.6.0 NVIDIA 460.89");
        Loader.load();
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new TitleScreen());
        assertInstanceOf(TitleScreen.class, minecraft.screen());
        minecraft.press("Options...");
        // Only Done is listed, so ProfileButton added nothing.
        assertEquals("== Options ==\n  [Done] at 113,208 200x20\n", minecraft.screen().toString());
    }
}
