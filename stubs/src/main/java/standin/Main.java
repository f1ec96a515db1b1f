// The stand-in host's start: loads the mods in the game folder, then runs a client (the title screen, then
// "press <label>" lines from standard input) or, with standin.dist=server, a server over <game folder>/world.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Loader.load();
        if (!Settings.client()) {
            Server.run(Settings.gameDir().resolve("world"));
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new TitleScreen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; minecraft.running() && (line = in.readLine()) != null; ) {
            if (line.startsWith("press ")) {
                minecraft.press(line.substring("press ".length()).strip());
            }
        }
    }
}
