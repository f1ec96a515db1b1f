package dev.pellatec.lunchtimefixes.mixin.punchymoves;

import dev.pellatec.lunchtimefixes.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ModelPart.class)
public abstract class ModelPartMixin {

    @Shadow
    @Final
    private Map<String, ModelPart> f_104213_;

    // When enabled, the part tree is collected into a list up front and streamed from that
    // instead of the stock lazily built Stream.
    @Inject(method = "getAllParts", at = @At("HEAD"), cancellable = true)
    private void lunchtimefixes$listParts(CallbackInfoReturnable<Stream<ModelPart>> cir) {
        // Until the client config is loaded, and whenever the option is off, the stock stream is
        // returned unchanged.
        if (!Config.CLIENT_SPEC.isLoaded() || !Config.PUNCHY_MOVES_PART_LISTS.get()) {
            return;
        }

        List<ModelPart> parts = new ArrayList<>();
        lunchtimefixes$collect((ModelPart) (Object) this, parts);
        // Parts come parent first, depth first, with children in the iteration order of their map.
        cir.setReturnValue(parts.stream());
    }

    // Plain ModelParts are walked recursively; subclasses keep their own getAllParts, whose
    // parts are added in order.
    @Unique
    private static void lunchtimefixes$collect(ModelPart part, List<ModelPart> parts) {
        parts.add(part);
        // The cast reaches the child map shadowed on any part, not only on this one.
        for (ModelPart child : ((ModelPartMixin) (Object) part).f_104213_.values()) {
            if (child.getClass() == ModelPart.class) {
                lunchtimefixes$collect(child, parts);
            } else {
                child.m_171331_().forEachOrdered(parts::add);
            }
        }
    }
}
