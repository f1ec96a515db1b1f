// Stand-in for Minecraft's net.minecraft.client.gui.components.ContainerObjectSelectionList: rows that hold widgets.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractSelectionList<E> {
    protected ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        super(minecraft, width, height, y0, y1, itemHeight);
    }

    @Override
    protected void renderEntry(E entry, GuiGraphics graphics, int index, int top, int left, int width, int height,
                               int mouseX, int mouseY, float partialTick) {
        // Hovering is always false here, whereas Minecraft passes whether the mouse is over this
        // entry.
        entry.m_6311_(graphics, index, top, left, width, height, mouseX, mouseY, false, partialTick);
    }

    public abstract static class Entry<E extends Entry<E>> {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovering, float partialTick);

        public abstract List<? extends GuiEventListener> m_6702_();

        public abstract List<? extends NarratableEntry> m_142437_();
    }
}
