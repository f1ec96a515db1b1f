// The stand-in host's mod loader: finds the mods by META-INF/mods.toml, constructs each @Mod class, registers its event subscribers and loads its configs.
package standin;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Loader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static boolean loaded;

    private Loader() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                loadMod(tomls.nextElement());
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Couldn't load the mods", e);
        }
    }

    private static void loadMod(URL toml) throws IOException, URISyntaxException, ReflectiveOperationException {
        String url = toml.toString();
        FileSystem jar = null;
        Path root;
        if (url.startsWith("jar:")) {
            jar = FileSystems.newFileSystem(Path.of(new URL(url.substring(4, url.indexOf("!/"))).toURI()));
            root = jar.getPath("/");
        } else {
            root = Path.of(toml.toURI()).getParent().getParent();
        }
        List<ClassNode> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(f -> f.toString().endsWith(".class")).forEach(f -> classes.add(read(f)));
        } finally {
            if (jar != null) jar.close();
        }
        for (ClassNode node : classes) {
            AnnotationNode mod = annotation(node, MOD);
            if (mod != null) {
                ModLoadingContext.get().setActiveMod((String) mod.values.get(1));
                Class.forName(node.name.replace('/', '.')).getDeclaredConstructor().newInstance();
            }
        }
        String dist = Settings.client() ? "CLIENT" : "DEDICATED_SERVER";
        for (ClassNode node : classes) {
            AnnotationNode subscriber = annotation(node, SUBSCRIBER);
            if (subscriber != null && dists(subscriber).contains(dist)) {
                // Registers on the Forge bus whatever the annotation's bus value is, where FML
                // puts bus = MOD subscribers on the mod's own event bus.
                MinecraftForge.EVENT_BUS.register(Class.forName(node.name.replace('/', '.')));
            }
        }
        for (ModLoadingContext.Registered config : ModLoadingContext.get().configs()) {
            if (!config.spec().isLoaded()) {
                loadConfig(config);
            }
        }
    }

    private static ClassNode read(Path file) {
        try (InputStream in = Files.newInputStream(file)) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            return node;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static AnnotationNode annotation(ClassNode node, String desc) {
        if (node.visibleAnnotations == null) return null;
        return node.visibleAnnotations.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    private static List<String> dists(AnnotationNode subscriber) {
        List<String> dists = new ArrayList<>();
        for (int i = 0; subscriber.values != null && i < subscriber.values.size(); i += 2) {
            if (subscriber.values.get(i).equals("value")) {
                for (Object value : (List<?>) subscriber.values.get(i + 1)) dists.add(((String[]) value)[1]);
            }
        }
        return dists.isEmpty() ? List.of("CLIENT", "DEDICATED_SERVER") : dists;
    }

    private static void loadConfig(ModLoadingContext.Registered registered) throws IOException {
        // Every config type, SERVER included, goes in the config folder, where Forge keeps SERVER
        // configs in the world's serverconfig folder.
        Path file = FMLPaths.CONFIGDIR.get().resolve(registered.modId() + "-" + registered.type().name().toLowerCase(Locale.ROOT) + ".toml");
        Files.createDirectories(file.getParent());
        boolean existed = Files.exists(file);
        CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build();
        config.load();
        if (registered.spec().correct(config) || !existed) {
            config.save();
        }
        registered.spec().setConfig(config);
    }
}
