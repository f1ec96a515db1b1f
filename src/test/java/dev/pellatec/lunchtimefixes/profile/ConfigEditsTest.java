/*
 * Checks how ConfigEdits.edit applies a flat object of dotted keys to JSON, TOML, key-value and
 * options.txt text. Each call returns the new text plus the keys it skipped, each with a reason.
 * It also checks that ConfigEdits.resolve accepts only paths that stay inside the game folder.
 */
package dev.pellatec.lunchtimefixes.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigEditsTest {
    private static JsonObject values(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    void nestsJsonKeysInTheFilesIndent() {
        // a.b replaces a nested value and x.y adds a new object at the end, using the file's
        // four-space indent. n.c is skipped because n holds a number.
        ConfigEdits.Edited edited = ConfigEdits.edit("config/mod.json", "{\n    \"a\": {\"b\": 1},\n    \"n\": 2\n}\n",
                values("{\"a.b\": 5, \"x.y\": true, \"n.c\": 1}"));
        assertEquals("{\n    \"a\": {\n        \"b\": 5\n    },\n    \"n\": 2,\n    \"x\": {\n        \"y\": true\n    }\n}\n",
                edited.text());
        assertEquals(List.of("n.c (part of the path isn't an object)"), edited.skipped());
        // A one-line file gets compact output with no newline added.
        assertEquals("{\"a\":1}", ConfigEdits.edit("one.json", "{\"a\": 0}", values("{\"a\": 1}")).text());
    }

    @Test
    void editsTomlLinesInTheirTables() {
        // The hash inside the quoted name is part of the value, not a comment.
        String toml = "# top\nfast = false\n\n# Client\n[client]\n\tfov = 70  # degrees\n\tname = \"a # b\"\n\tlist = [\n\t\t1,\n\t]\n";
        ConfigEdits.Edited edited = ConfigEdits.edit("config/mod-client.toml", toml,
                values("{\"client.fov\": 90, \"client.name\": \"c\", \"client.list\": [2], \"added\": 1, \"client.new\": 2, \"fast\": true}"));
        // added goes after the top-level keys, ahead of the comment that opens [client], and the
        // trailing comment on fov is kept.
        assertEquals("# top\nfast = true\n\nadded = 1\n# Client\n[client]\n\tfov = 90  # degrees\n\tname = \"c\"\n\tlist = [\n\t\t1,\n\t]\n",
                edited.text());
        assertEquals(List.of("client.list (the value spans several lines)", "client.new (not in the file, only top level keys get added)"),
                edited.skipped());
        // A new key on a file with no final newline is joined by one newline, and none is added
        // after it.
        assertEquals("a = 1\nb = \"x\"", ConfigEdits.edit("plain.toml", "a = 1", values("{\"b\": \"x\"}")).text());
    }

    @Test
    void setsKeyValueLinesAndKeepsLineEndings() {
        // The line starting with ! stays as a comment, the text after the old value is replaced,
        // and the new key is written with = and no spaces.
        assertEquals("# c\n!k=x\nk = 2\nnew=yes\n",
                ConfigEdits.edit("config/mod.properties", "# c\n!k=x\nk = 1 trailing\n", values("{\"k\": 2, \"new\": \"yes\"}")).text());
        // The CRLF endings carry over to the added key.
        assertEquals("version:3465\r\ngraphicsMode:0\r\nrenderDistance:6\r\n",
                ConfigEdits.edit("options.txt", "version:3465\r\ngraphicsMode:1\r\n", values("{\"graphicsMode\": 0, \"renderDistance\": 6}")).text());
        // A .cfg file is not a known format, so edit refuses it.
        assertThrows(IllegalArgumentException.class, () -> ConfigEdits.edit("config/mod.cfg", "", values("{}")));
    }

    @Test
    void refusesPathsOutsideTheGameFolder() {
        Path game = Path.of("/games/pack");
        assertEquals(Path.of("/games/pack/config/a.toml"), ConfigEdits.resolve(game, "config/../config/a.toml"));
        // ../pack2 shares the text prefix /games/pack but is a sibling folder, and . names the
        // game folder itself rather than a file in it.
        for (String file : List.of("../other/options.txt", "/etc/passwd", ".", "../pack2/options.txt")) {
            assertThrows(IllegalArgumentException.class, () -> ConfigEdits.resolve(game, file), file);
        }
    }
}
