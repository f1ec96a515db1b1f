package dev.pellatec.lunchtimefixes.gpu;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/// A GPU parsed from the GL vendor, renderer and version strings.
public record Gpu(Gpu.Vendor vendor, String name, boolean integrated, @Nullable Gpu.Driver driver) {
    /// `NVIDIA 596.24`
    private static final Pattern NVIDIA = Pattern.compile("NVIDIA (\\d{1,9}(?:\\.\\d{1,9})+)");

    private static final int LAST_LEGACY_NVIDIA = 391;

    /// Only the numeric Mesa release is captured, not any suffix after it.
    private static final Pattern MESA = Pattern.compile("Mesa (\\d{1,9}\\.\\d{1,9}(?:\\.\\d{1,9})?)");

    /// Year, month and build; the year needs two digits.
    private static final Pattern ADRENALIN = Pattern.compile("Context (\\d{2})\\.(\\d{1,2})\\.(\\d{1,9})");

    /// The whole build number, with its third part captured on its own.
    private static final Pattern INTEL_BUILD = Pattern.compile("Build (\\d{1,9}\\.\\d{1,9}\\.(\\d{1,9})\\.\\d{1,9})");

    /// Renderer names of Intel's discrete cards; anything else from Intel counts as integrated.
    private static final Pattern INTEL_DISCRETE = Pattern.compile(
        "(?i)arc\\(tm\\) (pro )?[ab]\\d|xe max|data center|\\((dg1|dg2|bmg)");

    /**
     * Integrated AMD names: a bare "Radeon Graphics", a three-digit M model such as "Radeon 780M",
     * or "Vega N Graphics".
     */
    private static final Pattern AMD_INTEGRATED = Pattern.compile("Radeon(\\(TM\\))? (Graphics|\\d{3}M\\b)|Vega \\d+ Graphics");

    /// @return null when the vendor is not NVIDIA, AMD or Intel
    public static @Nullable Gpu parse(String vendorString, String renderer, String version) {
        // Only the vendor string is lowercased; renderer checks stay case-sensitive.
        Vendor vendor = vendor(vendorString.toLowerCase(Locale.ROOT), renderer);
        if (vendor == null) return null;

        return new Gpu(vendor, name(renderer), integrated(vendor, renderer), driver(vendor, version));
    }

    private static @Nullable Vendor vendor(String vendor, String renderer) {
        if (vendor.contains("nvidia")) return Vendor.NVIDIA;
        // NVIDIA is tested first, so a vendor string naming both NVIDIA and AMD counts as NVIDIA.
        if (vendor.contains("ati technologies") || vendor.contains("amd") || vendor.contains("advanced micro devices")) return Vendor.AMD;
        if (vendor.contains("intel")) return Vendor.INTEL;
        // With an X.Org vendor string, only the renderer tells whether the card is AMD.
        if (vendor.contains("x.org") && (renderer.contains("AMD") || renderer.contains("Radeon"))) return Vendor.AMD;
        return null;
    }

    /// The renderer string cut before any `/` or ` (`.
    private static String name(String renderer) {
        int end = renderer.length();
        for (String cut : new String[] {"/", " ("}) {
            int at = renderer.indexOf(cut);
            // A cut at index 0 is ignored so a leading separator cannot empty the name; "Foo
            // X/PCIe/SSE2" becomes "Foo X".
            if (at > 0) end = Math.min(end, at);
        }
        return renderer.substring(0, end).strip();
    }

    private static boolean integrated(Vendor vendor, String renderer) {
        return switch (vendor) {
            case NVIDIA -> false;
            case AMD -> AMD_INTEGRATED.matcher(renderer).find();
            case INTEL -> !INTEL_DISCRETE.matcher(renderer).find();
        };
    }

    private static @Nullable Driver driver(Vendor vendor, String version) {
        // Mesa drivers are recognized from the version string, except on NVIDIA
        if (vendor != Vendor.NVIDIA && version.contains("Mesa")) {
            Matcher mesa = MESA.matcher(version);
            return mesa.find() ? new Driver(Kind.MESA, mesa.group(1)) : null;
        }
        return switch (vendor) {
            // Drivers up to the last legacy branch are ignored
            case NVIDIA -> {
                Matcher nvidia = NVIDIA.matcher(version);
                // Only the major part is checked: "596.24" gives 596 and is kept, while "391.35"
                // is dropped. At most 9 digits keeps parseInt within int range.
                yield nvidia.find() && Integer.parseInt(nvidia.group(1).split("\\.")[0]) > LAST_LEGACY_NVIDIA
                    ? new Driver(Kind.NVIDIA, nvidia.group(1)) : null;
            }
            case AMD -> {
                Matcher amd = ADRENALIN.matcher(version);
                if (!amd.find()) yield null;
                int month = Integer.parseInt(amd.group(2));
                // An out-of-range month rejects the whole version. The month is re-printed as a
                // number, so "24.03.1" becomes "24.3.1".
                yield month < 1 || month > 12 ? null
                    : new Driver(Kind.ADRENALIN, amd.group(1) + "." + month + "." + amd.group(3));
            }
            case INTEL -> {
                Matcher intel = INTEL_BUILD.matcher(version);
                // Only builds whose third part is at least 100 are read as a driver version.
                yield intel.find() && Integer.parseInt(intel.group(2)) >= 100 ? new Driver(Kind.INTEL, intel.group(1)) : null;
            }
        };
    }

    public enum Vendor { NVIDIA, AMD, INTEL }

    public enum Kind { NVIDIA, ADRENALIN, INTEL, MESA }

    /// @param version the version as the card reports it. Compared numerically: lexicographically, `9.x` is newer than `28.x`.
    public record Driver(Kind kind, String version) {
        /**
         * Versions are compared part by part as ints, and a shorter prefix counts as older. For
         * example, "9.1" is older than "28.0", and "1.2" is older than "1.2.0".
         */
        public boolean olderThan(String minimum) {
            int[] version = parts(this.version);
            int[] min = parts(minimum);
            // For example, "31.0.101.5590" is compared as [101, 5590].
            if (kind == Kind.INTEL) {
                // Intel builds compare on their last two parts only.
                version = Arrays.copyOfRange(version, Math.max(0, version.length - 2), version.length);
                min = Arrays.copyOfRange(min, Math.max(0, min.length - 2), min.length);
            }
            return Arrays.compare(version, min) < 0;
        }

        private static int[] parts(String version) {
            // Any part that is not a plain integer throws NumberFormatException. Versions built by
            // parse are digits only, but minimum is not checked.
            return Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray();
        }
    }
}
