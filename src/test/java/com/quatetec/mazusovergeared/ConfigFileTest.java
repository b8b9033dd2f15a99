/*
 * Points fabric.gameDir at a temp dir and reads the hot outputs setting, so the missing file is
 * created with its default. It then overwrites the file and checks that neither the setting nor
 * the file changes. Both checks hold only if nothing in this JVM has read the config earlier.
 */
package com.quatetec.mazusovergeared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: the config file is created when absent and read once. */
class ConfigFileTest {
    @TempDir
    Path dir;

    @Test
    void absentFileIsCreatedWithHotOutputsOnAndReadOnce() throws Exception {
        System.setProperty("fabric.gameDir", dir.toString());
        Path file = dir.resolve("config/mazusfurnaces_overgeared_compat-server.properties");

        assertTrue(CompatConfig.hotOutputs());
        assertTrue(Files.readAllLines(file).contains("hotOutputs=true"));

        Files.writeString(file, "hotOutputs=false\n");
        // Still true: the value read the first time is kept, and the file is not rewritten.
        assertTrue(CompatConfig.hotOutputs());
        assertEquals("hotOutputs=false\n", Files.readString(file));
    }
}
