// Stand-in for Minecraft's net.minecraft.client.gui.screens.ConfirmScreen: a message with yes and no buttons.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    protected final BooleanConsumer f_95649_;
    private final Component message;
    private final Component yesButton;
    private final Component noButton;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yesButton, Component noButton) {
        super(title);
        this.f_95649_ = callback;
        this.message = message;
        this.yesButton = yesButton;
        this.noButton = noButton;
    }

    @Override
    protected void m_7856_() {
        m_141972_(f_96544_ / 6 + 96);
    }

    protected void m_141972_(int y) {
        m_169253_(Button.m_253074_(yesButton, b -> f_95649_.accept(true)).m_252987_(f_96543_ / 2 - 155, y, 150, 20).m_253136_());
        m_169253_(Button.m_253074_(noButton, b -> f_95649_.accept(false)).m_252987_(f_96543_ / 2 + 5, y, 150, 20).m_253136_());
    }

    protected void m_169253_(Button button) {
        // Only adds the button here; Minecraft's addExitButton also keeps it in a list so the
        // buttons can be disabled for a delay.
        m_142416_(button);
    }

    @Override
    public String toString() {
        String text = super.toString();
        int line = text.indexOf('\n') + 1;
        return text.substring(0, line) + message.getString() + "\n" + text.substring(line);
    }
}
