/*
 * Shows the graphics notice as a ConfirmScreen whose callback ignores its answer and always opens
 * the next screen. Acknowledging calls that callback, while Download opens the page and leaves the
 * notice open.
 */
package dev.pellatec.lunchtimefixes.client;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * The graphics notice: a download button beside the acknowledge button, or only the acknowledge button
 * when there's no download page.
 */
public class DriverNoticeScreen extends ConfirmScreen {
    private static final Component TITLE = Component.m_237115_("lunchtimefixes.driver.title");
    private static final Component DOWNLOAD = Component.m_237115_("lunchtimefixes.driver.download");

    @Nullable
    private final String url;

    public DriverNoticeScreen(Screen next, Component message, @Nullable String url) {
        // The boolean is ignored, so every way of answering leads to next.
        super(ignored -> Minecraft.m_91087_().m_91152_(next), TITLE, message, DOWNLOAD, CommonComponents.f_263736_);
        this.url = url;
    }

    @Override
    protected void m_141972_(int y) {
        if (url == null) {
            // One centered 200-wide button, x from center-100 to center+100.
            m_169253_(Button.m_253074_(CommonComponents.f_263736_, b -> this.f_95649_.accept(false))
                    .m_252987_(this.f_96543_ / 2 - 100, y, 200, 20).m_253136_());
            return;
        }
        // Two 150-wide buttons with a 10-pixel gap: Download spans center-155 to center-5,
        // acknowledge center+5 to center+155.
        m_169253_(Button.m_253074_(DOWNLOAD, b -> Util.m_137581_().m_137646_(url))
                .m_252987_(this.f_96543_ / 2 - 155, y, 150, 20).m_253136_());
        m_169253_(Button.m_253074_(CommonComponents.f_263736_, b -> this.f_95649_.accept(false))
                .m_252987_(this.f_96543_ / 2 + 5, y, 150, 20).m_253136_());
    }
}
