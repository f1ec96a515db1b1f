// Stand-in for Minecraft's net.minecraft.client.gui.components.AbstractSelectionList: rows of entries between y0 and y1.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class AbstractSelectionList<E> implements GuiEventListener {
    protected boolean f_93394_ = true;
    protected final int width;
    protected final int y0;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();

    /**
     * Ignores minecraft, height and y1, so rows are never clipped at the bottom, unlike
     * Minecraft's list.
     */
    protected AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.width = width;
        this.y0 = y0;
        this.itemHeight = itemHeight;
    }

    public List<E> children() {
        return entries;
    }

    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int m_5759_() {
        return 220;
    }

    protected int m_5756_() {
        return width / 2 + 124;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < entries.size(); i++) {
            // No scroll offset is subtracted here, unlike Minecraft.
            renderEntry(entries.get(i), graphics, i, y0 + 4 + i * itemHeight, width / 2 - m_5759_() / 2, m_5759_(), itemHeight - 4,
                mouseX, mouseY, partialTick);
        }
    }

    protected abstract void renderEntry(E entry, GuiGraphics graphics, int index, int top, int left, int width, int height,
                                        int mouseX, int mouseY, float partialTick);
}
