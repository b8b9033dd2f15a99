/*
 * Writes hotOutputs=false into the config file before any server starts, then reuses
 * ChargeFurnaceTest's recipes and helpers to show that the bloomery's hot_iron recipe previews and
 * cooks a plain iron ingot.
 */
package com.quatetec.mazusovergeared;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceBlockEntity;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11 with hotOutputs=false in the config file: its own JVM, since the file is read once. */
class HotOutputsOffTest {
    @TempDir
    Path dir;

    @Test
    void hotOutputsFalseKeepsFurnaceOutputsCold() throws IOException {
        // A fresh temp dir has no config folder, so it is created before the file is written.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/mazusfurnaces_overgeared_compat-server.properties"), "hotOutputs=false\n");
        // ChargeFurnaceTest's helpers read its static server field, so this test assigns that
        // field its own server.
        ChargeFurnaceTest.server = TestHost.start(dir, ChargeFurnaceTest.RECIPES);
        ChargeFurnaceBlockEntity furnace = ChargeFurnaceTest.furnace(ChargeFurnaceType.BLOOMERY, 0, Items.RAW_IRON, 1, 8, Items.COAL, 1);
        assertTrue(furnace.previewOutputs().result().is(Items.IRON_INGOT));
        assertTrue(ChargeFurnaceTest.cook(furnace).is(Items.IRON_INGOT));
    }
}
