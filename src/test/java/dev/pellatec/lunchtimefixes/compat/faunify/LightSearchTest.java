/*
 * Checks the silk moth light search. A moth reuses its last findLight result until the configured
 * 20 ticks pass. A reused light must still be within 15 blocks on each axis and must still
 * attract. nothingInRange looks only at nearby sections inside the level height.
 */
package dev.pellatec.lunchtimefixes.compat.faunify;

import static org.junit.jupiter.api.Assertions.*;

import com.pepper.faunify.entity.SilkMothEntity;
import com.pepper.faunify.entity.SilkMothEntity.LightAttractionGoal;

import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Loader;

class LightSearchTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets a fresh level.
     */
    final Level level = new Level(Level.OVERWORLD);

    @BeforeAll
    static void load() throws Exception {
        System.setProperty("standin.gameDir", Files.createTempDirectory("game").toString());
        Loader.load();
    }

    BlockPos put(int x, int y, int z, String block) {
        BlockPos pos = new BlockPos(x, y, z);
        level.m_46597_(pos, BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.parse(block)).m_49966_());
        return pos;
    }

    @Test
    void mothReusesItsSearchForTheInterval() {
        SilkMothEntity moth = new SilkMothEntity(level);
        moth.m_7678_(0.5, 64, 0.5, 0, 0);
        BlockPos torch = put(10, 64, 0, "torch");
        // searches is static and shared by all moths, so the test counts from this baseline.
        int searches = LightAttractionGoal.searches;
        assertEquals(torch, moth.findLight());
        BlockPos glowstone = put(0, 66, 0, "glowstone");
        level.setGameTime(19);
        // At tick 19 the closer glowstone is ignored and the torch from tick 0 is reused; at tick
        // 20 a new search finds the glowstone.
        assertEquals(torch, moth.findLight());
        level.setGameTime(20);
        assertEquals(glowstone, moth.findLight());
        assertEquals(searches + 2, LightAttractionGoal.searches);

        moth.m_7678_(100.5, 64, 0.5, 0, 0);
        // After the move the remembered glowstone is 100 blocks away. This null, and the next one
        // after a torch is placed within reach, add no searches, so only the call at tick 40
        // counts as the third.
        assertNull(moth.findLight());
        BlockPos near = put(105, 64, 0, "torch");
        assertNull(moth.findLight());
        level.setGameTime(40);
        assertEquals(near, moth.findLight());
        assertEquals(searches + 3, LightAttractionGoal.searches);
    }

    @Test
    void reusesOnlyWhileTheLightIsInRangeAndAttracts() {
        LightSearch search = new LightSearch();
        BlockPos moth = put(0, 64, 0, "torch");
        search.remember(level, moth);
        for (int axis = 0; axis < 3; axis++) {
            int[] d = new int[3];
            d[axis] = 15;
            // An offset of 15 on any single axis keeps the light reusable; -16 does not.
            assertTrue(search.reusable(level, moth.m_7918_(d[0], d[1], d[2])));
            d[axis] = -16;
            assertFalse(search.reusable(level, moth.m_7918_(d[0], d[1], d[2])));
        }
        put(0, 64, 0, "soul_torch");
        // A soul torch or a redstone torch at the remembered spot ends the reuse.
        assertFalse(search.reusable(level, moth));
        put(0, 64, 0, "redstone_torch");
        assertFalse(search.reusable(level, moth));
    }

    @Test
    void nothingInRangeChecksSectionsWithinTheLevel() {
        put(0, 48, 0, "lantern");
        // The lantern at y 48 is 15 below y 63 and counts, but not from (0, 64, 32). Positions at
        // y -64 and y 319 give true without failing.
        assertFalse(LightSearch.nothingInRange(level, new BlockPos(0, 63, 0)));
        assertTrue(LightSearch.nothingInRange(level, new BlockPos(0, 64, 32)));
        assertTrue(LightSearch.nothingInRange(level, new BlockPos(0, -64, 0)));
        assertTrue(LightSearch.nothingInRange(level, new BlockPos(0, 319, 0)));
    }
}
