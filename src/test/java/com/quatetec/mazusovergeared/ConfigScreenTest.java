/*
 * Opens the mod's config screen the way the mods list does and checks its title and the first
 * entry's label, default value and two-line tooltip. It then turns the toggle off and saves,
 * expecting hotOutputs=false in the properties file under the temp game dir.
 */
package com.quatetec.mazusovergeared;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.gui.ModsScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: the config screen opened from the mods list. */
class ConfigScreenTest {
    @TempDir
    Path dir;

    @Test
    void modsListOpensToggleAndSavingWritesTheFile() throws Exception {
        // The game dir is set before the client instance is fetched, so the saved file ends up in
        // the temp dir checked at the end.
        System.setProperty("fabric.gameDir", dir.toString());
        Minecraft.getInstance();

        // Passes a null parent screen; the result must be a Cloth Config screen or the cast fails.
        ClothConfigScreen screen = (ClothConfigScreen) ModsScreen.openConfigScreen(MazusOvergeared.MOD_ID, null).orElseThrow();
        assertEquals("Furnace and Smithing Compat", screen.getTitle().getString());
        // The toggle is the first entry of the first category.
        BooleanListEntry toggle = (BooleanListEntry) screen.getCategories().get(0).getEntries().get(0);
        assertEquals("Hot outputs", toggle.getFieldName().getString());
        assertTrue(toggle.getValue());
        assertArrayEquals(new String[]{"Metal from the bloomery, Iron Furnace and Nether Forge comes out hot",
                        "when Overgeared has a heated version of it."},
                Arrays.stream(toggle.getTooltip().orElseThrow()).map(Component::getString).toArray());

        toggle.setValue(false);
        // saveAll writes the changed toggle out to the properties file.
        screen.saveAll();
        assertTrue(Files.readAllLines(dir.resolve("config/mazusfurnaces_overgeared_compat-server.properties"))
                .contains("hotOutputs=false"));
    }
}
