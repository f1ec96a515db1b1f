// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a component with appended siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MutableComponent implements Component {
    private static Map<String, String> english;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(text);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            // Unlike Minecraft, whose translated text reads only %s and %n$s and shows the raw
            // pattern when it cannot format, String.format here throws on a pattern it cannot
            // format.
            out.append(String.format(lang().getOrDefault(key, key), shown));
        }
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    /**
     * The lookup is English only: a fixed map plus each en_us.json found for the namespaces from
     * standin.Settings.mods(). Minecraft loads the language that is selected.
     */
    private static synchronized Map<String, String> lang() {
        if (english == null) {
            english = new HashMap<>(Map.of("gui.done", "Done", "gui.cancel", "Cancel", "gui.acknowledge", "Acknowledge",
                "menu.options", "Options...", "menu.quit", "Quit Game"));
            try {
                for (String namespace : standin.Settings.mods()) {
                    Enumeration<URL> files = ClassLoader.getSystemResources("assets/" + namespace + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (Reader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                            json.keySet().forEach(k -> english.put(k, json.get(k).getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return english;
    }
}
