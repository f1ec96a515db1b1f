// Stand-in for Minecraft's net.minecraft.client.gui.screens.OptionsScreen: Done goes back.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.m_237113_("Options"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void m_7856_() {
        // Only Done is added here; Minecraft also lays out its option buttons.
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> f_96541_.m_91152_(lastScreen))
            .m_252987_(f_96543_ / 2 - 100, f_96544_ / 6 + 168, 200, 20).m_253136_());
    }
}
