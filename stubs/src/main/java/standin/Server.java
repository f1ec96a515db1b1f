// The stand-in host's dedicated server run: loads a world's chunks and items through the game's own calls, ticks once and prints what is there.
package standin;

import java.io.IOException;
import java.nio.file.Path;

public final class Server {
    private Server() {
    }

    public static void run(Path world) throws IOException {
        throw new UnsupportedOperationException("not yet");
    }
}
