// The stand-in host's start: loads the mods in the game folder and opens the title screen, as the game does.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        Loader.load();
        Minecraft.m_91087_().m_91152_(new TitleScreen());
    }
}
