/*
 * Decides at mixin load time whether each mixin in this config is applied. onLoad registers
 * JeiOverlayGuard as a Mixin error handler and, on the client only, copies the default profiles
 * into the game directory and then applies any pending profile. shouldApplyMixin routes on the
 * package segment in the mixin's class name: faunify, punchymoves and punchy mixins need their
 * mod's file in the loading mod list and the exact target members, found by reading the target's
 * bytecode as a ClassNode. Any other mixin is always applied. The remaining hooks do nothing or
 * return null so Mixin keeps its own defaults.
 */
package dev.pellatec.lunchtimefixes;

import dev.pellatec.lunchtimefixes.compat.chloride.JeiOverlayGuard;
import dev.pellatec.lunchtimefixes.profile.Profiles;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * Skips mixins whose target mod isn't loaded or no longer has the members they rely on.
 */
public final class MixinPlugin implements IMixinConfigPlugin {
    private static final String MOTH_GOAL = "com.pepper.faunify.entity.SilkMothEntity$LightAttractionGoal";

    private static final String PUNCHY_MOVES_ROOT = "punchymoves.client.render.PlayerModelRoot";

    private static final String PUNCHY_HAND_RENDERER = "punchy.mixin.client.ItemInHandRendererMixin";

    @Override
    public void onLoad(String mixinPackage) {
        Mixins.registerErrorHandlerClass(JeiOverlayGuard.class.getName());
        if (FMLEnvironment.dist.isClient()) {
            Profiles.copyDefaults(FMLPaths.GAMEDIR.get());
            // Defaults are copied before the pending profile is applied, so the default files are
            // already in place when that step runs.
            Profiles.applyPending(FMLPaths.GAMEDIR.get());
        }
    }

    @Override
    public String getRefMapperConfig() {
        // Null leaves the refmap named in the mixin JSON in use.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Matched on the dotted segment, so ".punchy." never matches a class in the
        // ".punchymoves." package.
        if (mixinClassName.contains(".faunify.")) {
            return loaded("faunify") && hasMothGoalMembers();
        }
        if (mixinClassName.contains(".punchymoves.")) {
            return loaded("punchy_moves") && hasMethod(PUNCHY_MOVES_ROOT, "allParts",
                    "(Lnet/minecraft/client/model/HumanoidModel;)Ljava/util/List;",
                    "This Punchy Moves version changed how it lists model parts, skipping the model part fix");
        }
        if (mixinClassName.contains(".punchy.")) {
            return loaded("punchy") && hasMethod(PUNCHY_HAND_RENDERER, "original$isResourcePackItemDefinition",
                    "(Lnet/minecraft/world/item/ItemStack;)Z",
                    "This Punchy version changed its resource pack item check, skipping the item definition fix");
        }
        // Mixins outside the three guarded packages are always applied.
        return true;
    }

    private static boolean loaded(String modId) {
        // Uses the loading mod list because mods aren't constructed yet at this point; an absent
        // mod file gives null.
        return LoadingModList.get().getModFileById(modId) != null;
    }

    /**
     * Called once per mixin in the faunify package, so each such mixin repeats the lookup and, on
     * failure, the warning.
     */
    private static boolean hasMothGoalMembers() {
        boolean found = false;
        try {
            // The bytecode provider reads the class file without loading the class. A missing
            // class throws, leaving found false.
            ClassNode node = MixinService.getService().getBytecodeProvider().getClassNode(MOTH_GOAL);
            // Both must hold: the method with the exact descriptor and the moth field of type
            // SilkMothEntity; either one missing skips the mixin.
            found = node.methods.stream().anyMatch(m -> m.name.equals("findHighestPriorityLightSource")
                            && m.desc.equals("()Lnet/minecraft/core/BlockPos;"))
                    && node.fields.stream().anyMatch(f -> f.name.equals("moth")
                            && f.desc.equals("Lcom/pepper/faunify/entity/SilkMothEntity;"));
        } catch (ClassNotFoundException | IOException ignored) {
        }
        if (!found) {
            LunchtimeFixes.LOGGER.warn("This Faunify version changed the silk moth light search, skipping the silk moth fix");
        }
        return found;
    }

    /**
     * Same bytecode check as hasMothGoalMembers but for a single method, with the warning passed
     * in so each caller logs its own message.
     */
    private static boolean hasMethod(String className, String name, String desc, String warning) {
        boolean found = false;
        try {
            ClassNode node = MixinService.getService().getBytecodeProvider().getClassNode(className);
            found = node.methods.stream().anyMatch(m -> m.name.equals(name) && m.desc.equals(desc));
        } catch (ClassNotFoundException | IOException ignored) {
        }
        if (!found) {
            LunchtimeFixes.LOGGER.warn(warning);
        }
        return found;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null means only the mixins listed in the JSON config are used.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
