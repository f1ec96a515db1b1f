/*
 * Drives the driver notice through the title screen. Each case sets the OS and GL strings as
 * system properties, clears DriverCheck's checked flag, opens a TitleScreen and inspects what ends
 * up shown. A DriverNoticeScreen takes the title screen's place for an outdated driver or
 * integrated graphics, and its toString gives the text and the buttons with their bounds.
 */
package dev.pellatec.lunchtimefixes.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

class DriverNoticeTest {
    private static final String GTX = "NVIDIA GeForce GTX 1060/PCIe/SSE2";
    private static final String UHD = "Mesa Intel(R) UHD Graphics 620 (KBL GT2)";

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void load() {
        System.setProperty("standin.gameDir", gameDir.toString());
        Loader.load();
    }

    /** Opens the title screen as the first one of a launch, with the GPU given; gives the screen shown. */
    private static Screen titleScreen(String os, String vendor, String renderer, String version) throws Exception {
        System.setProperty("standin.os", os);
        System.setProperty("standin.gl.vendor", vendor);
        System.setProperty("standin.gl.renderer", renderer);
        System.setProperty("standin.gl.version", version);
        // Reset through reflection before every opening, so the once-per-renderer-and-driver limit
        // checked below comes from something other than this flag.
        Field checked = DriverCheck.class.getDeclaredField("checked");
        checked.setAccessible(true);
        checked.set(null, false);
        Minecraft.m_91087_().m_91152_(new TitleScreen());
        return Minecraft.m_91087_().screen();
    }

    @Test
    void showsTheNoticeForAnOutdatedDriver() throws Exception {
        // 460.89 is below the 470.42 named in the notice. The card name is the renderer cut at its
        // first slash.
        String notice = titleScreen("windows", "NVIDIA Corporation", GTX, "4.6.0 NVIDIA 460.89").toString();
        assertTrue(notice.startsWith("""
                == Graphics driver notice ==
                Graphics card: NVIDIA GeForce GTX 1060
                Driver: NVIDIA 460.89

                This driver is older than 470.42, which fixes crashes and slowdowns in this modpack. \
                Install the latest driver from NVIDIA's site or the NVIDIA app, then restart the game.
                  [Download driver] at 58,136 150x20
                  [Acknowledge] at 218,136 150x20"""), notice);
        // Acknowledging returns to the title screen that the notice replaced.
        Minecraft.m_91087_().press("Acknowledge");
        assertInstanceOf(TitleScreen.class, Minecraft.m_91087_().screen());
    }

    @Test
    void showsTheNoticeOncePerRendererAndDriver() throws Exception {
        String version = "4.6.0 NVIDIA 465.89";
        // With the same renderer and version, the notice shows the first time and the title screen
        // the second time. Changing only the renderer, or only the driver version, brings the
        // notice back.
        assertInstanceOf(DriverNoticeScreen.class, titleScreen("windows", "NVIDIA Corporation", GTX, version));
        assertInstanceOf(TitleScreen.class, titleScreen("windows", "NVIDIA Corporation", GTX, version));
        assertInstanceOf(DriverNoticeScreen.class, titleScreen("windows", "NVIDIA Corporation", "NVIDIA GeForce GTX 1070", version));
        assertInstanceOf(DriverNoticeScreen.class, titleScreen("windows", "NVIDIA Corporation", GTX, "4.6.0 NVIDIA 466.11"));
    }

    @Test
    void tellsWhatIsWrongAndOffersADownloadOnlyWhereThereIsAPage() throws Exception {
        // 31.0.101.4502 is not older than the minimum, so only the integrated-graphics text
        // appears. It has a single centered Acknowledge button 200 wide instead of two buttons 150
        // wide.
        String integrated = titleScreen("windows", "Intel", "Intel(R) UHD Graphics 620", "4.6.0 - Build 31.0.101.4502").toString();
        assertTrue(integrated.contains("Driver: Intel 31.0.101.4502\n\nThe game is running on integrated graphics")
                && integrated.contains("Settings > System > Display > Graphics.\n  [Acknowledge] at 113,136 200x20\n"), integrated);
        assertFalse(integrated.contains("older than") || integrated.contains("Download"), integrated);

        // On linux the Mesa version comes from the GL version string. 21.0.3 is below 22.0.0 and
        // the card is integrated, so both messages show, and Mesa gets no download button.
        String both = titleScreen("linux", "Intel", UHD, "4.6 (Core Profile) Mesa 21.0.3").toString();
        assertTrue(both.contains("Driver: Mesa 21.0.3\n\nThis driver is older than 22.0.0")
                && both.contains("Update Mesa through your distribution's package manager")
                && both.contains("integrated graphics") && both.contains("prime-run"), both);
        assertFalse(both.contains("Download"), both);
    }

    @Test
    void showsNothingForAnUnknownGpuOrOnMacOs() throws Exception {
        // This vendor and renderer match no known GPU, so even an old Mesa version brings no
        // notice.
        assertInstanceOf(TitleScreen.class, titleScreen("windows", "VMware, Inc.", "SVGA3D; build: RELEASE", "4.1 (Core Profile) Mesa 21.0.3"));
        // Mesa 21.0.2 differs from the linux case, so a remembered renderer and driver pair cannot
        // explain the missing notice; the OS alone rules it out.
        assertInstanceOf(TitleScreen.class, titleScreen("osx", "Intel", UHD, "4.6 (Core Profile) Mesa 21.0.2"));
    }
}
