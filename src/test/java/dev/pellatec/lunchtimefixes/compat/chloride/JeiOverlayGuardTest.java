/*
 * Checks JeiOverlayGuard from both sides. With the mod loaded, a Mixin error from the chloride
 * overlay mixin becomes a warning and the overlay class still works. A child JVM without this
 * mod's classes stops with exit code 1. Errors for other targets or other mixins are handed back
 * untouched.
 */
package dev.pellatec.lunchtimefixes.compat.chloride;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mezz.jei.gui.overlay.IngredientListOverlay;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.extensibility.IMixinErrorHandler.ErrorAction;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

import standin.Loader;

class JeiOverlayGuardTest {
    @Test
    void chloridesOverlayMixinIsLeftOffWithAWarning() throws Exception {
        Loader.load();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The warning goes to standard error, so it is captured here and the old stream is
        // restored in finally.
        System.setErr(new PrintStream(log, true));
        try {
            assertTrue(new IngredientListOverlay().isListDisplayed());
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Chloride's JEI overlay hook doesn't fit this JEI version, leaving it off."));

        // Without the mod, so without the guard, Mixin's error stops the game.
        String cp = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
            .filter(entry -> !entry.endsWith("classes")).collect(Collectors.joining(File.pathSeparator));
        // The child starts with the same -javaagent argument as this JVM; orElseThrow fails the
        // test if there is none.
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
            .filter(arg -> arg.startsWith("-javaagent:")).findFirst().orElseThrow();
        Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", agent, "-cp", cp,
            IngredientListOverlay.class.getName()).redirectErrorStream(true).start();
        String output = new String(game.getInputStream().readAllBytes());
        assertEquals(1, game.waitFor(), output);
        assertTrue(output.contains("Mixin failed on mezz/jei/gui/overlay/IngredientListOverlay, stopping"), output);
    }

    @Test
    void otherMixinErrorsKeepMixinsAction() {
        JeiOverlayGuard guard = new JeiOverlayGuard();
        for (String[] error : new String[][] {{"mezz.jei.gui.overlay.IngredientListOverlay", "other.Mixin"},
                {"mezz.jei.Other", "me.srrapero720.chloride.mixins.impl.jei_rei_emi.JeiOverlayMixin"}}) {
            IMixinInfo mixin = (IMixinInfo) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IMixinInfo.class},
                (proxy, method, args) -> error[1]);
            // A null comes back both for the overlay target with another mixin and for the
            // chloride mixin on another target, so both must match before the guard acts. The
            // proxy answers every IMixinInfo call with the mixin name.
            assertNull(guard.onApplyError(error[0], new Throwable(), mixin, ErrorAction.ERROR));
        }
    }
}
