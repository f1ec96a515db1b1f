package dev.pellatec.lunchtimefixes.compat.chloride;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mezz.jei.gui.overlay.IngredientListOverlay;

import org.junit.jupiter.api.Test;

import standin.Loader;

class JeiOverlayGuardTest {
    @Test
    void chloridesOverlayMixinIsLeftOffWithAWarning() throws Exception {
        Loader.load();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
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
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
            .filter(arg -> arg.startsWith("-javaagent:")).findFirst().orElseThrow();
        Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", agent, "-cp", cp,
            IngredientListOverlay.class.getName()).redirectErrorStream(true).start();
        String output = new String(game.getInputStream().readAllBytes());
        assertEquals(1, game.waitFor(), output);
        assertTrue(output.contains("Mixin failed on mezz/jei/gui/overlay/IngredientListOverlay, stopping"), output);
    }
}
