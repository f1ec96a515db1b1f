/*
 * Runs the PunchyMixinsTest checks with both client options set to false in the config file. The
 * stick lookup follows the deleted file, and the part list keeps the stock order but is not backed
 * by a sized list.
 */
package dev.pellatec.lunchtimefixes.compat.punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PunchyOptionsOffTest {
    @Test
    void optionsOffLeavePunchysLookupsAndStreams(@TempDir Path dir) throws Exception {
        Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("lunchtimefixes-client.toml"),
            "[punchyMoves]\nlightModelPartLists = false\n[punchy]\ncacheItemDefinitionLookups = false\n");
        PunchyMixinsTest.load(dir);
        assertEquals(List.of(true, false), PunchyMixinsTest.checkThenDelete(dir));
        PunchyMixinsTest.assertStockOrder(HumanoidModel.create(), false);
    }
}
