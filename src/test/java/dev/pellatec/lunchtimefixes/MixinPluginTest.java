/*
 * Asks MixinPlugin.shouldApplyMixin about four mixins, first with the default mod list and then
 * with a list lacking some mods, to show that each mod-specific mixin applies only when its mod is
 * loaded.
 */
package dev.pellatec.lunchtimefixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

import org.junit.jupiter.api.Test;

class MixinPluginTest {
    private static final List<String> MIXINS = List.of("faunify.LightAttractionGoalMixin", "punchymoves.ModelPartMixin",
            "punchy.ReloadableResourceManagerMixin", "migration.ItemStackMixin");

    private static List<Boolean> applied(MixinPlugin plugin) {
        return MIXINS.stream().map(m -> plugin.shouldApplyMixin("target", "dev.pellatec.lunchtimefixes.mixin." + m)).toList();
    }

    @Test
    void appliesModMixinsOnlyWithTheirMod() {
        MixinPlugin plugin = new MixinPlugin();
        assertEquals(List.of(true, true, true, true), applied(plugin));
        // A lunchtimefixes$ method on ModelPart shows the mixin was actually woven into the class,
        // not only approved.
        assertTrue(Arrays.stream(ModelPart.class.getDeclaredMethods()).anyMatch(m -> m.getName().startsWith("lunchtimefixes$")));
        System.setProperty("standin.mods", "minecraft,forge,lunchtimefixes,punchy");
        try {
            // The list has punchy but neither faunify nor punchymoves, so only the last two mixins
            // stay on, the migration one included.
            assertEquals(List.of(false, false, true, true), applied(plugin));
        } finally {
            // Cleared in finally so later tests see the default mod list again.
            System.clearProperty("standin.mods");
        }
    }
}
