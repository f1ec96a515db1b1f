package dev.pellatec.lunchtimefixes;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.client.model.geom.ModelPart;

import org.junit.jupiter.api.Test;

class MixinPluginTest {
    @Test
    void appliesPunchyMovesMixinOnlyWithPunchyMoves() {
        MixinPlugin plugin = new MixinPlugin();
        String mixin = "dev.pellatec.lunchtimefixes.mixin.punchymoves.ModelPartMixin";
        assertTrue(plugin.shouldApplyMixin("net.minecraft.client.model.geom.ModelPart", mixin));
        assertTrue(Arrays.stream(ModelPart.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("lunchtimefixes$")));
        System.setProperty("standin.mods", "minecraft,forge,lunchtimefixes");
        try {
            assertFalse(plugin.shouldApplyMixin("net.minecraft.client.model.geom.ModelPart", mixin));
        } finally {
            System.clearProperty("standin.mods");
        }
    }
}
