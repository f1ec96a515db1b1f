/*
 * Client-only event subscriber that runs after any screen finishes its init. When that screen is
 * the Options screen and Profiles.available reports profiles in the game directory, it adds a 150
 * by 20 button at 5,5 that opens ProfileScreen, passing the Options screen along so Done can
 * return to it.
 */
package dev.pellatec.lunchtimefixes.client;

import dev.pellatec.lunchtimefixes.profile.Profiles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Adds the performance profile button to the Options screen, when there are profiles to pick from.
 */
@Mod.EventBusSubscriber(modid = "lunchtimefixes", value = Dist.CLIENT)
public final class ProfileButton {
    /**
     * Holds only static handlers and is never instantiated.
     */
    private ProfileButton() {
    }

    @SubscribeEvent
    public static void addButton(ScreenEvent.Init.Post event) {
        // Both conditions must hold. With no profiles in the game directory the Options screen
        // stays unchanged, which NoticeAndProfilesOffTest expects.
        if (event.getScreen() instanceof OptionsScreen options && Profiles.available(FMLPaths.GAMEDIR.get())) {
            Minecraft minecraft = Minecraft.m_91087_();
            event.addListener(Button.m_253074_(Component.m_237115_("lunchtimefixes.profile.button"),
                    b -> minecraft.m_91152_(new ProfileScreen(options, minecraft.f_91066_))).m_252987_(5, 5, 150, 20).m_253136_());
        }
    }
}
