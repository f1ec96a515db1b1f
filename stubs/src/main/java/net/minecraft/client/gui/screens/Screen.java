// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: its title and widgets, printed as a player would see them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component getTitle() {
        return f_96539_;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        // A new Font per init here; Minecraft takes the client's font instead.
        f_96547_ = new Font();
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        renderables.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws no background here, unlike Minecraft, which darkens or fills the screen behind
     * widgets.
     */
    public void m_280273_(GuiGraphics graphics) {
    }

    protected <T extends GuiEventListener> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        return m_7787_(widget);
    }

    public void addEventWidget(GuiEventListener listener) {
        if (listener instanceof AbstractWidget widget) renderables.add(widget);
        m_7787_(listener);
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public List<AbstractWidget> widgets() {
        List<AbstractWidget> widgets = new ArrayList<>();
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget) {
                widgets.add(widget);
            } else if (child instanceof AbstractSelectionList<?> list) {
                for (Object entry : list.children()) {
                    for (GuiEventListener inner : ((ContainerObjectSelectionList.Entry<?>) entry).m_6702_()) {
                        if (inner instanceof AbstractWidget widget) widgets.add(widget);
                    }
                }
            }
        }
        return widgets;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("== " + f_96539_.getString() + " ==\n");
        widgets().forEach(w -> out.append("  ").append(w).append('\n'));
        return out.toString();
    }
}
