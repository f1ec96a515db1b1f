/*
 * Reads one profile json file into a record, taking the id from the file name and every other
 * field from optional top-level keys.
 */
package dev.pellatec.lunchtimefixes.profile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * One performance profile, read from its json file.
 *
 * @param id the file name without .json
 * @param settings file paths relative to the game folder, each to an object of key and value
 */
public record Profile(String id, String name, String description, int order, JsonObject settings) {
    public static Profile read(Path file) throws IOException {
        // The whole file is parsed at once. A top level that is not a json object makes
        // getAsJsonObject throw, and a failed read surfaces as IOException.
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        String fileName = file.getFileName().toString();
        // Cuts the last five characters, the length of ".json", without checking what they are:
        // "balanced.json" gives "balanced".
        String id = fileName.substring(0, fileName.length() - ".json".length());
        // A missing name falls back to the id, and a missing description or order to empty and 0.
        return new Profile(id,
                json.has("name") ? json.get("name").getAsString() : id,
                json.has("description") ? json.get("description").getAsString() : "",
                json.has("order") ? json.get("order").getAsInt() : 0,
                json.has("settings") ? json.getAsJsonObject("settings") : new JsonObject());
    }
}
