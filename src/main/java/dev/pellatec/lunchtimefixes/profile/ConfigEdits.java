package dev.pellatec.lunchtimefixes.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies one profile's values to one file already on disk.
 *
 * For .toml, .properties and options.txt files only the lines holding the requested keys are
 * changed, so comments, blank lines and the rest of the file stay as they were. A value that
 * can't be set is reported as skipped.
 */
final class ConfigEdits {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /**
     * This captures the indent of the first indented line. For example, "{\n    \"a\": 1}" gives
     * four spaces.
     */
    private static final Pattern JSON_INDENT = Pattern.compile("\n([ \t]+)\\S");

    /**
     * This matches [name] and [[name]] headers, optionally followed by a comment. The name can't
     * hold brackets, commas or equals signs.
     */
    private static final Pattern TOML_TABLE = Pattern.compile(
            "^\\[\\[?([^\\[\\],=]+)\\]\\]?\\s*(#.*)?$");

    /** File name of Minecraft's own options file. */
    static final String OPTIONS_FILE = "options.txt";

    /**
     * @param text the edited file
     * @param skipped keys that couldn't be expressed in this file, for the log
     */
    record Edited(String text, List<String> skipped) {}

    private ConfigEdits() {
    }

    /**
     * Resolves a profile's file name to a path inside the game folder. Absolute paths and paths
     * leading outside the game folder are refused.
     */
    static Path resolve(Path gameDir, String file) {
        Path root = gameDir.toAbsolutePath().normalize();
        Path resolved = root.resolve(file).normalize();
        // Path.startsWith compares whole name elements, so a sibling folder whose name merely
        // begins with the game folder's name is still refused. The game folder itself, as in ".",
        // is refused too.
        if (Path.of(file).isAbsolute() || !resolved.startsWith(root) || resolved.equals(root)) {
            throw new IllegalArgumentException(file + " is outside the game folder");
        }
        return resolved;
    }

    static Edited edit(String file, String text, JsonObject values) {
        String name = Path.of(file).getFileName().toString();
        // The format is chosen by file name alone, case-sensitively. options.txt is checked before
        // the extensions, so it is handled in any folder.
        if (name.equals(OPTIONS_FILE)) {
            return options(text, values);
        }
        if (name.endsWith(".json")) {
            return json(text, values);
        }
        if (name.endsWith(".toml")) {
            return toml(text, values);
        }
        if (name.endsWith(".properties")) {
            return properties(text, values);
        }
        throw new IllegalArgumentException("can't edit " + file
                + ", only .json, .toml, .properties and " + OPTIONS_FILE + " are supported");
    }

    /** json configs are nested - {@code a.b.c} sets {@code c} inside {@code a.b}. */
    static Edited json(String text, JsonObject values) {
        // A file whose top level isn't an object throws, and the caller reports that for this
        // file.
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        List<String> skipped = new ArrayList<>();

        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            // Keys are split on every dot, so a member whose own name holds a dot can't be
            // reached.
            String[] path = entry.getKey().split("\\.");
            JsonObject parent = root;

            for (int i = 0; i < path.length - 1 && parent != null; i++) {
                JsonElement next = parent.get(path[i]);
                if (next == null) {
                    next = new JsonObject();
                    // A missing object along the way is created, so a.b.c works even when a
                    // doesn't exist yet.
                    parent.add(path[i], next);
                }
                parent = next.isJsonObject() ? next.getAsJsonObject() : null;
            }

            if (parent == null) {
                skipped.add(entry.getKey() + " (part of the path isn't an object)");
                continue;
            }
            // An existing member is replaced in place, while a new one goes at the end of its
            // object.
            parent.add(path[path.length - 1], entry.getValue());
        }

        // The indent is taken from what the file itself uses.
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.setIndent(jsonIndent(text));
        GSON.toJson(root, writer);
        String result = out.toString();
        // The whole file is rewritten, so its layout comes from Gson apart from the indent and the
        // trailing newline.
        return new Edited(text.endsWith("\n") ? result + "\n" : result, skipped);
    }

    private static String jsonIndent(String text) {
        Matcher m = JSON_INDENT.matcher(text);
        if (m.find()) {
            return m.group(1);
        }
        // A file that is all on one line has no indentation to imitate.
        return text.strip().contains("\n") ? "  " : "";
    }

    /**
     * toml mixes flat keys and tables, and an existing key can sit under a table - so the right
     * line is whichever table is current when we reach it. A key we don't have goes at the top
     * level, and is refused if it was asked for inside a table.
     */
    static Edited toml(String text, JsonObject values) {
        List<String> lines = lines(text);
        List<String> skipped = new ArrayList<>();

        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            String key = entry.getKey();
            // The value is written as a JSON literal, so a string keeps its quotes: fast becomes
            // "fast", and true stays true.
            String value = entry.getValue().toString();
            String table = "";
            int firstTable = -1;
            boolean set = false;

            // Every entry rescans the current lines, so lines inserted for earlier keys are
            // accounted for. Every matching line is replaced, duplicates included.
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).strip();

                Matcher t = TOML_TABLE.matcher(line);
                if (t.matches()) {
                    // For example, "[ client ]" gives client. The table name is not unquoted.
                    table = t.group(1).strip();
                    if (firstTable < 0) {
                        firstTable = i;
                    }
                    continue;
                }

                int eq = line.indexOf('=');
                // Commented-out assignments are ignored.
                if (eq < 0 || line.startsWith("#")) {
                    continue;
                }
                String name = unquote(line.substring(0, eq).strip());
                // Under [client], the line fov = 70 matches the key client.fov. Before any table,
                // the bare name is the key.
                if (key.equals(table.isEmpty() ? name : table + "." + name)) {
                    set = true;
                    String replaced = replaceTomlValue(lines.get(i), value);
                    if (replaced == null) {
                        skipped.add(key + " (the value spans several lines)");
                    } else {
                        lines.set(i, replaced);
                    }
                }
            }

            if (set) {
                continue;
            }
            // A dotted key would belong to a table, and only top level keys are ever inserted.
            if (key.contains(".")) {
                skipped.add(key + " (not in the file, only top level keys get added)");
                continue;
            }

            if (firstTable < 0) {
                append(lines, key + " = " + value);
            } else {
                // Land at the top level before the first table, without splitting that table's
                // header from the comment lines above it.
                int at = firstTable;
                // For example, with "a = 1", "# Client", "[client]", the new key goes between "a =
                // 1" and the comment.
                while (at > 0 && lines.get(at - 1).strip().startsWith("#")) {
                    at--;
                }
                lines.add(at, key + " = " + value);
            }
        }

        return new Edited(join(text, lines), skipped);
    }

    private static String unquote(String name) {
        if (name.length() > 1
                && ((name.startsWith("\"") && name.endsWith("\""))
                || (name.startsWith("'") && name.endsWith("'")))) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    /**
     * Replaces the value on a single line, keeping any trailing comment. Returns null when the
     * value is an unclosed string, array or table, since that value spans several lines.
     */
    private static String replaceTomlValue(String line, String value) {
        // Everything before the value's first character and after its last one is kept. For
        // example, "size = 16  # blocks" with 32 gives "size = 32  # blocks".
        int start = line.indexOf('=') + 1;
        while (start < line.length() && Character.isWhitespace(line.charAt(start))) {
            start++;
        }

        char quote = 0;
        int depth = 0;
        int end = start;
        for (int i = start; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quote != 0) {
                // A basic string closes on an unescaped quote, a literal string on any.
                if (c == '\\' && quote == '"') {
                    // This skips the escaped character, so \" doesn't close the string.
                    i++;
                } else if (c == quote) {
                    quote = 0;
                }
                // Math.min covers an escape that was the line's last character.
                end = Math.min(i + 1, line.length());
                continue;
            }
            if (c == '#') {
                break;
            }
            if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                depth--;
            }
            if (!Character.isWhitespace(c)) {
                end = i + 1;
            }
        }

        // A quote still open or an unclosed bracket means the value continues past this line.
        if (quote != 0 || depth > 0) {
            return null;
        }
        return line.substring(0, start) + value + line.substring(end);
    }

    /** {@code key=value} lines. */
    static Edited properties(String text, JsonObject values) {
        return keyValues(text, values, '=');
    }

    static Edited options(String text, JsonObject values) {
        return keyValues(text, values, ':');
    }

    private static Edited keyValues(String text, JsonObject values, char separator) {
        List<String> lines = lines(text);

        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            // A string is written unquoted, every other type as JSON writes it.
            JsonElement element = entry.getValue();
            // For example, "fancy" gives fancy, and 12 gives 12.
            String value = element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                    ? element.getAsString() : element.toString();

            boolean set = false;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                int eq = line.indexOf(separator);
                // Lines starting with # or ! are comments in .properties files.
                if (eq < 0 || line.stripLeading().startsWith("#") || line.stripLeading().startsWith("!")) {
                    continue;
                }
                if (line.substring(0, eq).strip().equals(entry.getKey())) {
                    // Only the value changes; the key, separator and spaces after it stay.
                    int valueStart = eq + 1;
                    // Only spaces are kept, so a tab after the separator is overwritten along with
                    // the value.
                    while (valueStart < line.length() && line.charAt(valueStart) == ' ') {
                        valueStart++;
                    }
                    // Anything after the value on that line is dropped with it. Every line with
                    // the key is set.
                    lines.set(i, line.substring(0, valueStart) + value);
                    set = true;
                }
            }
            if (!set) {
                // The key is written without spaces, e.g. renderDistance:12 in options.txt.
                append(lines, entry.getKey() + separator + value);
            }
        }

        // Nothing is ever skipped here, because a missing key is always appended.
        return new Edited(join(text, lines), List.of());
    }

    private static List<String> lines(String text) {
        // The -1 limit keeps trailing empty strings, e.g. "a\nb\n" gives [a, b, ""]. The list is
        // therefore never empty, which append relies on.
        return new ArrayList<>(Arrays.asList(text.split("\r?\n", -1)));
    }

    private static String join(String original, List<String> lines) {
        // A single CRLF anywhere makes every line end in CRLF.
        return String.join(original.contains("\r\n") ? "\r\n" : "\n", lines);
    }

    private static void append(List<String> lines, String line) {
        // A trailing newline leaves an empty final element - land before it, so the file still
        // ends with a newline.
        if (lines.get(lines.size() - 1).isEmpty()) {
            lines.add(lines.size() - 1, line);
        } else {
            lines.add(line);
        }
    }

}
