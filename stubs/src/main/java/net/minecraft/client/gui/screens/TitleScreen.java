// Stand-in for Minecraft's net.minecraft.client.gui.screens.TitleScreen: options and quit.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_("Minecraft"));
    }

    @Override
    protected void m_7856_() {
        // Only Options and Quit here; Minecraft's title screen has more, including Singleplayer.
        m_142416_(Button.m_253074_(Component.m_237115_("menu.options"), b -> f_96541_.m_91152_(new OptionsScreen(this, f_96541_.f_91066_)))
            .m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 132, 98, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("menu.quit"), b -> f_96541_.m_91395_())
            .m_252987_(f_96543_ / 2 + 2, f_96544_ / 4 + 132, 98, 20).m_253136_());
    }
}
