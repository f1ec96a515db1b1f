package dev.pellatec.lunchtimefixes.profile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.pellatec.lunchtimefixes.LunchtimeFixes;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps track of which profile is active, and applies a newly chosen one on the next launch.
 */
public final class Profiles {

    private static final String DIR = "config/lunchtimefixes";

    /** Profiles shipped in the jar and copied on first run. */
    private static final List<String> DEFAULTS = List.of("low", "balanced", "high", "shaders");

    @Nullable
    private static Boolean available;

    private Profiles() {
    }

    /**
     * True when at least one profile exists. Checked once, then remembered.
     */
    public static boolean available(Path gameDir) {
        if (available == null) {
            // A false result is remembered too, so profiles added later aren't seen until the next
            // launch.
            available = !list(gameDir).isEmpty();
        }
        return available;
    }

    public static List<Profile> list(Path gameDir) {
        Path dir = gameDir.resolve(DIR).resolve("profiles");
        if (!Files.isDirectory(dir)) {
            return List.of();
        }

        List<Profile> profiles = new ArrayList<>();
        // Only *.json files are read. If listing fails partway, the profiles read so far are
        // returned.
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path file : files) {
                try {
                    profiles.add(Profile.read(file));
                } catch (IOException | RuntimeException e) {
                    // One broken file shouldn't take the whole list down with it.
                    LunchtimeFixes.LOGGER.warn("Skipping performance profile {}: {}", file.getFileName(), e.toString());
                }
            }
        } catch (IOException e) {
            LunchtimeFixes.LOGGER.warn("Couldn't list performance profiles in {}", dir, e);
        }

        // Ties on order fall back to id, so the result doesn't depend on directory order.
        profiles.sort(Comparator.comparingInt(Profile::order).thenComparing(Profile::id));
        return profiles;
    }

    /** The id of the last applied profile, or null if none has been applied. */
    @Nullable
    public static String active(Path gameDir) {
        Path file = gameDir.resolve(DIR).resolve("active_profile");
        if (!Files.exists(file)) {
            return null;
        }
        try {
            // The contents are stripped so a trailing newline from a hand edit doesn't become part
            // of the id.
            return Files.readString(file).strip();
        } catch (IOException e) {
            LunchtimeFixes.LOGGER.warn("Couldn't read the active performance profile", e);
            return null;
        }
    }

    /** Selected now, applied on the next launch by {@link #applyPending}. */
    public static void select(Path gameDir, String id) throws IOException {
        Path dir = gameDir.resolve(DIR);
        Files.createDirectories(dir);
        // This overwrites any earlier choice, so only the latest one is applied.
        Files.writeString(dir.resolve("pending_profile"), id);
    }

    /**
     * Copies the shipped profiles into place when the profiles directory doesn't exist yet, and
     * never again after that. An existing directory is the whole check, even when it is empty.
     */
    public static void copyDefaults(Path gameDir) {
        Path dir = gameDir.resolve(DIR).resolve("profiles");
        if (Files.exists(dir)) {
            return;
        }

        try {
            // Once the directory exists, copying is never tried again. A default that fails here
            // stays missing, and so do the ones after it.
            Files.createDirectories(dir);
            for (String id : DEFAULTS) {
                try (InputStream in = Profiles.class.getResourceAsStream("/lunchtimefixes/profiles/" + id + ".json")) {
                    Files.copy(in, dir.resolve(id + ".json"));
                }
            }
        } catch (IOException | RuntimeException e) {
            LunchtimeFixes.LOGGER.warn("Couldn't copy the default performance profiles: {}", e.toString());
        }
    }

    /**
     * Applies the profile chosen with {@link #select}, if any, and records it as the active one.
     */
    public static void applyPending(Path gameDir) {
        Path dir = gameDir.resolve(DIR);
        Path pending = dir.resolve("pending_profile");
        if (!Files.exists(pending)) {
            return;
        }

        try {
            String id = Files.readString(pending).strip();
            // The pending file is deleted before applying, so a failing profile isn't retried on
            // every launch.
            Files.delete(pending);

            Profile profile = Profile.read(dir.resolve("profiles").resolve(id + ".json"));
            apply(gameDir, profile);
            // This is reached even when some files failed, since apply catches and logs each
            // file's error itself.
            write(dir.resolve("active_profile"), id);
        } catch (IOException | RuntimeException e) {
            LunchtimeFixes.LOGGER.warn("Couldn't apply the pending performance profile: {}", e.toString());
        }
    }

    private static void apply(Path gameDir, Profile profile) {
        List<String> missing = new ArrayList<>();

        for (Map.Entry<String, JsonElement> entry : profile.settings().entrySet()) {
            String file = entry.getKey();
            try {
                // A path outside the game folder throws here and is reported like any other failed
                // file.
                Path path = ConfigEdits.resolve(gameDir, file);
                if (!Files.isRegularFile(path)) {
                    // Usually a mod that isn't installed, or one that hasn't made its config yet.
                    missing.add(file);
                    continue;
                }

                // A settings entry that isn't an object throws and is reported for this file
                // alone.
                JsonObject values = entry.getValue().getAsJsonObject();
                String text = Files.readString(path);

                // Keep a byte order mark if the file had one.
                String bom = text.startsWith("\uFEFF") ? "\uFEFF" : "";
                // The mark is removed before editing so it can't break the JSON parse or a key
                // match on the first line.
                ConfigEdits.Edited edited = ConfigEdits.edit(file, text.substring(bom.length()), values);

                write(path, bom + edited.text());

                for (String skipped : edited.skipped()) {
                    LunchtimeFixes.LOGGER.warn("Profile {}: skipped {} in {}", profile.id(), skipped, file);
                }
                LunchtimeFixes.LOGGER.info("Profile {}: set {} values in {}",
                        profile.id(), values.size() - edited.skipped().size(), file);
            } catch (IOException | RuntimeException e) {
                LunchtimeFixes.LOGGER.warn("Profile {}: couldn't edit {}: {}", profile.id(), file, e.toString());
            }
        }

        if (!missing.isEmpty()) {
            LunchtimeFixes.LOGGER.info("Profile {}: skipped {} since those mods aren't installed or haven't made their config yet",
                    profile.id(), String.join(", ", missing));
        }
    }

    /** Written to a sibling then moved over, so a file is never left half-written by an interruption. */
    private static void write(Path path, String text) throws IOException {
        // The temp file sits beside the target, which keeps the move on one file system as
        // ATOMIC_MOVE needs. Where an atomic move isn't supported, the move throws and the target
        // keeps its old contents.
        Path temp = path.resolveSibling(path.getFileName() + ".tmp");
        Files.writeString(temp, text);
        Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

}
