/*
 * Tests two client patches. Item definition lookups are cached until a resource reload or until
 * the resource manager closes. A humanoid model's part list keeps the stock order while coming
 * from a sized list. PunchyOptionsOffTest reuses these helpers with both options off.
 */
package dev.pellatec.lunchtimefixes.compat.punchy;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Spliterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import punchy.mixin.client.ItemInHandRendererMixin;
import punchymoves.client.render.PlayerModelRoot;
import standin.Loader;

class PunchyMixinsTest {
    @TempDir
    Path dir;

    /**
     * Points the game folder at dir before loading, so the config read is whatever the caller put
     * there.
     */
    static void load(Path dir) {
        System.setProperty("standin.gameDir", dir.toString());
        Loader.load();
    }

    static boolean stickDefined() {
        return ItemInHandRendererMixin.original$isResourcePackItemDefinition(
            new ItemStack(BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse("stick"))));
    }

    // Punchy's check on a pack holding the stick's definition, then again once the file is gone.
    static List<Boolean> checkThenDelete(Path dir) throws Exception {
        Path file = Files.createDirectories(dir.resolve("pack/assets/minecraft/items")).resolve("stick.json");
        Files.writeString(file, "{}");
        // The first path does not exist; only pack holds the definition.
        Minecraft.m_91087_().getResourceManager().createReload(List.of(dir.resolve("none"), dir.resolve("pack")));
        boolean first = stickDefined();
        Files.delete(file);
        // With caching the second lookup still says true after the file is deleted; without
        // caching it follows the file.
        return List.of(first, stickDefined());
    }

    static void assertStockOrder(HumanoidModel model, boolean fromList) {
        ModelPart root = model.root;
        List<ModelPart> expected = List.of(root, root.m_171324_("head"), root.m_171324_("head").m_171324_("hat"), root.m_171324_("body"),
            root.m_171324_("right_arm"), root.m_171324_("left_arm"), root.m_171324_("right_leg"), root.m_171324_("left_leg"));
        assertEquals(expected, PlayerModelRoot.allParts(model));
        // A SIZED spliterator from m_171331_ marks the list-backed parts, and the expected order
        // is the same either way.
        assertEquals(fromList, root.m_171331_().spliterator().hasCharacteristics(Spliterator.SIZED));
    }

    @Test
    void itemDefinitionsAreCachedUntilReloadOrClose() throws Exception {
        load(dir);
        assertEquals(List.of(true, true), checkThenDelete(dir));
        // Reloading with the file gone drops the cached answer.
        Minecraft.m_91087_().getResourceManager().createReload(List.of(dir.resolve("pack")));
        assertFalse(stickDefined());
        assertEquals(List.of(true, true), checkThenDelete(dir));
        // Closing the manager clears the cache as well.
        Minecraft.m_91087_().getResourceManager().close();
        assertFalse(stickDefined());
    }

    @Test
    void partListsKeepTheStockOrder() {
        load(dir);
        assertStockOrder(HumanoidModel.create(), true);
    }
}
