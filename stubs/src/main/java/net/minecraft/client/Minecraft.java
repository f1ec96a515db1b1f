// Stand-in for Minecraft's net.minecraft.client.Minecraft: shows screens at a fixed size and prints each one shown.
package net.minecraft.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options f_91066_ = new Options();
    private final ReloadableResourceManager resourceManager = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
    @Nullable
    private Screen screen;
    private boolean running = true;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public ReloadableResourceManager getResourceManager() {
        return resourceManager;
    }

    @Nullable
    public Screen screen() {
        return screen;
    }

    public boolean running() {
        return running;
    }

    public void m_91152_(@Nullable Screen next) {
        screen = MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next)).getNewScreen();
        // A null screen stays null here, whereas Minecraft shows the title screen when no world is
        // loaded.
        if (screen == null) {
            System.out.println("(no screen)");
            return;
        }
        // Fixed 427×240 size, where Minecraft uses the window's scaled size.
        screen.init(this, 427, 240);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        screen.m_88315_(new GuiGraphics(), 0, 0, 0);
        System.out.print(screen);
    }

    public void press(String label) {
        AbstractWidget widget = screen == null ? null : screen.widgets().stream()
            .filter(w -> w.getMessage().getString().equals(label)).findFirst().orElse(null);
        if (widget == null) {
            throw new IllegalArgumentException("No button " + label + " on " + screen);
        }
        System.out.println("> press " + label);
        widget.press();
    }

    public void m_91395_() {
        running = false;
        System.out.println("The game stops");
    }
}
