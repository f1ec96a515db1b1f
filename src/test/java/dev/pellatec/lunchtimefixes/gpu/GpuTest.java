/*
 * Pins down Gpu.parse on GL vendor, renderer and version strings. It covers vendor detection, name
 * trimming, integrated detection, driver extraction per Gpu.Kind and numeric comparison in
 * Driver.olderThan. parse gives null for a renderer it does not recognize, and driver() gives null
 * for a version it rejects.
 */
package dev.pellatec.lunchtimefixes.gpu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GpuTest {
    @Test
    void readsVendorAndCutsTheName() {
        // The name is cut at the first slash, and the driver version is taken from the end of the
        // GL version string.
        assertEquals(new Gpu(Gpu.Vendor.NVIDIA, "NVIDIA GeForce GTX 1060", false, new Gpu.Driver(Gpu.Kind.NVIDIA, "460.89")),
                Gpu.parse("NVIDIA Corporation", "NVIDIA GeForce GTX 1060/PCIe/SSE2", "4.6.0 NVIDIA 460.89"));
        assertEquals(Gpu.Vendor.AMD, Gpu.parse("ATI Technologies Inc.", "Radeon RX 580", "").vendor());
        assertEquals(Gpu.Vendor.AMD, Gpu.parse("X.Org", "AMD Radeon RX 6600 (navi23, LLVM 15.0.7, DRM 3.49)", "").vendor());
        // A parenthesized suffix is cut from the name as well.
        assertEquals("AMD Radeon RX 6600", Gpu.parse("X.Org", "AMD Radeon RX 6600 (navi23, LLVM 15.0.7)", "").name());
        assertEquals(Gpu.Vendor.INTEL, Gpu.parse("Intel", "Intel(R) UHD Graphics 620", "").vendor());
        // A name that starts with a slash is kept whole instead of becoming empty.
        assertEquals("/odd", Gpu.parse("Intel", "/odd", "").name());
        // A software renderer and an unsupported vendor both give null.
        assertNull(Gpu.parse("X.Org", "llvmpipe (LLVM 15.0.7, 256 bits)", ""));
        assertNull(Gpu.parse("Apple", "Apple M1", ""));
    }

    @Test
    void tellsIntegratedGraphics() {
        // Radeon Graphics, 780M and Vega names count as integrated, while RX marks a discrete card
        // even with an M. Iris Xe is integrated; Arc and DG2 are not.
        assertTrue(Gpu.parse("ATI Technologies Inc.", "AMD Radeon(TM) Graphics", "").integrated());
        assertTrue(Gpu.parse("ATI Technologies Inc.", "AMD Radeon 780M", "").integrated());
        assertTrue(Gpu.parse("ATI Technologies Inc.", "Radeon Vega 8 Graphics", "").integrated());
        assertFalse(Gpu.parse("ATI Technologies Inc.", "AMD Radeon RX 7800M", "").integrated());
        assertTrue(Gpu.parse("Intel", "Intel(R) Iris(R) Xe Graphics", "").integrated());
        assertFalse(Gpu.parse("Intel", "Intel(R) Arc(TM) A770 Graphics", "").integrated());
        assertFalse(Gpu.parse("Intel", "Mesa Intel(R) Graphics (DG2)", "").integrated());
    }

    @Test
    void readsEachDriverPatternAndRejectsTheRest() {
        // 391.35 is rejected and 392.00 accepted; these two mark the edge parse enforces for
        // Gpu.Kind.NVIDIA.
        assertNull(Gpu.parse("NVIDIA Corporation", "GTX 970", "4.6.0 NVIDIA 391.35").driver());
        assertEquals(new Gpu.Driver(Gpu.Kind.NVIDIA, "392.00"), Gpu.parse("NVIDIA Corporation", "GTX 970", "4.6.0 NVIDIA 392.00").driver());
        // 24.03.1.240215 becomes 24.3.1: the second part loses its leading zero and the fourth
        // part is dropped.
        assertEquals(new Gpu.Driver(Gpu.Kind.ADRENALIN, "24.3.1"),
                Gpu.parse("ATI Technologies Inc.", "RX 580", "4.6.0 Compatibility Profile Context 24.03.1.240215").driver());
        assertEquals(new Gpu.Driver(Gpu.Kind.ADRENALIN, "22.5.1"),
                Gpu.parse("ATI Technologies Inc.", "RX 580", "3.2.0 Core Profile Forward-Compatible Context 22.5.1.220520").driver());
        // A second part of 13 and a first part of 9 are both rejected.
        assertNull(Gpu.parse("ATI Technologies Inc.", "RX 580", "4.6.0 Compatibility Profile Context 24.13.1").driver());
        assertNull(Gpu.parse("ATI Technologies Inc.", "RX 580", "4.6.0 Compatibility Profile Context 9.3.1").driver());
        // A Gpu.Kind.INTEL build number is kept whole, while one starting with 27 is rejected.
        assertEquals(new Gpu.Driver(Gpu.Kind.INTEL, "31.0.101.2111"),
                Gpu.parse("Intel", "UHD 620", "4.6.0 - Build 31.0.101.2111").driver());
        assertNull(Gpu.parse("Intel", "UHD 620", "4.5.0 - Build 27.20.99.9999").driver());
        // The -devel suffix is dropped, a two-part version stays two-part, and a non-numeric
        // version is rejected.
        assertEquals(new Gpu.Driver(Gpu.Kind.MESA, "21.0.3"),
                Gpu.parse("Intel", "Mesa Intel(R) UHD Graphics 620", "4.6 (Core Profile) Mesa 21.0.3-devel").driver());
        assertEquals(new Gpu.Driver(Gpu.Kind.MESA, "23.1"), Gpu.parse("X.Org", "AMD Radeon RX 6600", "4.6 Mesa 23.1").driver());
        assertNull(Gpu.parse("Intel", "UHD", "4.6 Mesa git").driver());
        // A Mesa string with the vendor used for Gpu.Kind.NVIDIA gives no driver, so the pattern
        // must fit the vendor.
        assertNull(Gpu.parse("NVIDIA Corporation", "GTX 970", "4.6 Mesa 23.1").driver());
    }

    @Test
    void comparesVersionsNumerically() {
        // Parts are compared as numbers: 9 is below 28, though "9" sorts after "28" as text.
        assertTrue(new Gpu.Driver(Gpu.Kind.ADRENALIN, "9.1").olderThan("28.0"));
        // 1.2 counts as older than 1.2.0, so a missing part ranks below a zero.
        assertTrue(new Gpu.Driver(Gpu.Kind.MESA, "1.2").olderThan("1.2.0"));
        assertFalse(new Gpu.Driver(Gpu.Kind.NVIDIA, "470.42").olderThan("470.42"));
        // 525 beats 470 on the first part, and the extra third part does not matter.
        assertFalse(new Gpu.Driver(Gpu.Kind.NVIDIA, "525.60.13").olderThan("470.42"));
        assertTrue(new Gpu.Driver(Gpu.Kind.INTEL, "31.0.101.2110").olderThan("31.0.101.2111"));
        // 30 against 31 decides at once, whatever the later parts hold.
        assertFalse(new Gpu.Driver(Gpu.Kind.INTEL, "30.0.101.5590").olderThan("31.0.101.2111"));
    }
}
