/*
 * Checks the graphics driver once per game start, when the first title screen is about to open,
 * and may swap that screen for a notice. showNotice reads the GL vendor, renderer and version
 * strings, lets Gpu.parse find the GPU and driver, and compares the driver version with the
 * configured minimum for its kind. When the driver is outdated or the GPU is integrated, a file in
 * the config directory stops the same renderer and GL version pair from being shown twice. It then
 * builds the message and opens a DriverNoticeScreen that leads on to the title screen. The switch
 * helpers map each Gpu.Kind to its configured minimum, translation keys and download page.
 */
package dev.pellatec.lunchtimefixes.client;

import com.mojang.blaze3d.platform.GlUtil;

import dev.pellatec.lunchtimefixes.Config;
import dev.pellatec.lunchtimefixes.LunchtimeFixes;
import dev.pellatec.lunchtimefixes.gpu.Gpu;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.Util;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * Checks the graphics driver once, when the title screen first opens, and shows a notice when the driver
 * is older than the configured minimum or the game runs on integrated graphics.
 */
@Mod.EventBusSubscriber(modid = "lunchtimefixes", value = Dist.CLIENT)
public final class DriverCheck {
    /** Only the first title screen gets checked. */
    private static boolean checked;

    private DriverCheck() {
    }

    @SubscribeEvent
    public static void showNotice(ScreenEvent.Opening event) {
        // checked is set before the config and OS checks, so returning to the title screen later
        // never reruns the check, even if it was turned off.
        if (checked || !(event.getNewScreen() instanceof TitleScreen)) {
            return;
        }
        checked = true;
        // macOS never gets a notice.
        if (!Config.DRIVER_CHECK.get() || Util.m_137581_() == Util.OS.OSX) {
            return;
        }

        String renderer = GlUtil.m_84820_();
        String glVersion = GlUtil.m_84821_();
        Gpu gpu = Gpu.parse(GlUtil.m_84818_(), renderer, glVersion);
        // An unrecognized GPU gives no notice, and since checked is already true it isn't retried.
        if (gpu == null) {
            return;
        }
        Gpu.Driver driver = gpu.driver();
        // With no parsed driver there is no version to compare, so only the integrated notice can
        // show.
        boolean outdated = driver != null && driver.olderThan(minimum(driver.kind()));
        boolean integrated = gpu.integrated() && Config.INTEGRATED_GPU_NOTICE.get();
        if (!outdated && !integrated) {
            return;
        }

        // The notice shows only once per renderer and driver version.
        Path seen = FMLPaths.CONFIGDIR.get().resolve("lunchtimefixes").resolve("driver_notice");
        // Any change in either string gives a new key, so a driver update shows the notice again
        // even if the renderer name stays the same.
        String key = renderer + " | " + glVersion;
        if (key.equals(read(seen))) {
            return;
        }
        // Written before the screen opens, so the key is stored even if showing fails; if the
        // write itself fails the notice shows again next start.
        write(seen, key);
        LunchtimeFixes.LOGGER.info("Showing the graphics notice for {} with OpenGL {}", renderer, glVersion);

        boolean windows = Util.m_137581_() == Util.OS.WINDOWS;
        MutableComponent message = Component.m_237110_("lunchtimefixes.driver.gpu", gpu.name());
        if (driver != null) {
            message.m_130946_("\n").m_7220_(Component.m_237110_("lunchtimefixes.driver.version",
                    Component.m_237110_(kindKey(driver.kind()), driver.version())));
        }
        if (outdated) {
            // outdated is only true when driver is non-null, so driver.kind() is safe here.
            message.m_130946_("\n\n").m_7220_(Component.m_237110_("lunchtimefixes.driver.outdated", minimum(driver.kind())))
                    .m_130946_(" ").m_7220_(Component.m_237115_(stepsKey(driver.kind(), windows)));
        }
        if (integrated) {
            message.m_130946_("\n\n").m_7220_(Component.m_237115_("lunchtimefixes.driver.integrated"))
                    .m_130946_(" ").m_7220_(Component.m_237115_(windows
                            ? "lunchtimefixes.driver.integrated.windows" : "lunchtimefixes.driver.integrated.linux"));
        }
        // The title screen that was opening becomes the next screen. A null download page, as for
        // any notice that isn't outdated, gives the single-button layout.
        event.setNewScreen(new DriverNoticeScreen(event.getNewScreen(), message,
                outdated ? downloadPage(driver.kind(), windows) : null));
    }

    private static String minimum(Gpu.Kind kind) {
        // A switch expression over the enum with no default must cover every Gpu.Kind, so adding a
        // kind fails to compile until each helper handles it.
        return switch (kind) {
            case NVIDIA -> Config.MIN_NVIDIA.get();
            case ADRENALIN -> Config.MIN_AMD.get();
            case INTEL -> Config.MIN_INTEL.get();
            case MESA -> Config.MIN_MESA.get();
        };
    }

    private static String kindKey(Gpu.Kind kind) {
        return switch (kind) {
            case NVIDIA -> "lunchtimefixes.driver.kind.nvidia";
            case ADRENALIN -> "lunchtimefixes.driver.kind.amd";
            case INTEL -> "lunchtimefixes.driver.kind.intel";
            case MESA -> "lunchtimefixes.driver.kind.mesa";
        };
    }

    private static String stepsKey(Gpu.Kind kind, boolean windows) {
        return switch (kind) {
            case NVIDIA -> windows ? "lunchtimefixes.driver.steps.nvidia.windows" : "lunchtimefixes.driver.steps.nvidia.linux";
            case ADRENALIN -> "lunchtimefixes.driver.steps.amd";
            case INTEL -> "lunchtimefixes.driver.steps.intel";
            case MESA -> "lunchtimefixes.driver.steps.mesa";
        };
    }

    /** No download page for Mesa or for NVIDIA on Linux. */
    @Nullable
    private static String downloadPage(Gpu.Kind kind, boolean windows) {
        return switch (kind) {
            case NVIDIA -> windows ? "https://www.nvidia.com/en-us/drivers/" : null;
            case ADRENALIN -> "https://www.amd.com/en/support/download/drivers.html";
            case INTEL -> "https://www.intel.com/content/www/us/en/support/detect.html";
            case MESA -> null;
        };
    }

    @Nullable
    private static String read(Path file) {
        try {
            return Files.exists(file) ? Files.readString(file).strip() : null;
        } catch (IOException e) {
            LunchtimeFixes.LOGGER.warn("Couldn't read {}", file, e);
            return null;
        }
    }

    private static void write(Path file, String text) {
        try {
            // Creates the lunchtimefixes folder on first use; failures are only logged.
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            LunchtimeFixes.LOGGER.warn("Couldn't save {}", file, e);
        }
    }
}
