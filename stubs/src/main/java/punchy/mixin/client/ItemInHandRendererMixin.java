// Stand-in for Punchy's ItemInHandRendererMixin: its per-frame check for a resource pack item definition.
package punchy.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ItemInHandRendererMixin {
    private ItemInHandRendererMixin() {
    }

    public static boolean original$isResourcePackItemDefinition(ItemStack stack) {
        ResourceLocation item = BuiltInRegistries.f_257033_.m_7981_(stack.getItem());
        return !Minecraft.m_91087_().getResourceManager()
            .getResourceStack(ResourceLocation.fromNamespaceAndPath(item.m_135827_(), "items/" + item.m_135815_() + ".json")).isEmpty();
    }
}
