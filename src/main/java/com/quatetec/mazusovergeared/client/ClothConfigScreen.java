/*
 * Builds the Cloth Config settings screen with one category holding a boolean toggle for hot
 * outputs. The toggle starts from CompatConfig's current value and writes changes back through
 * CompatConfig's setter. The saving runnable then persists the config. When the screen is not
 * editable, the category shows a read-only description instead of the toggle.
 */
package com.quatetec.mazusovergeared.client;

import com.quatetec.mazusovergeared.CompatConfig;

import java.util.Arrays;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The optional Cloth Config settings screen.
 */
public final class ClothConfigScreen {

    private static final String KEY = "mazusfurnaces_overgeared_compat.configuration.";

    private ClothConfigScreen() {}

    /**
     * Returns a screen whose back navigation goes to parent. The title translation key is also
     * used as the category name.
     */
    public static Screen build(Screen parent) {
        boolean editable = true;

        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable(KEY + "title"))
                .setSavingRunnable(() -> {
                    // Writes the config to storage only in the editable case, because only then is
                    // there a toggle whose save consumer can have changed a value.
                    if (editable) {
                        CompatConfig.save();
                    }
                });

        ConfigEntryBuilder entries = builder.entryBuilder();
        ConfigCategory general =
                builder.getOrCreateCategory(Component.translatable(KEY + "title"));

        // In the locked case, the translation's line breaks become spaces so the description reads
        // as one paragraph. The toggle's tooltip instead keeps one line per break through lines().
        if (editable) {
            general.addEntry(entries.startBooleanToggle(
                            Component.translatable(KEY + "hotOutputs"), CompatConfig.hotOutputs())
                    .setDefaultValue(true)
                    .setTooltip(lines(KEY + "hotOutputs.tooltip"))
                    .setSaveConsumer(CompatConfig::setHotOutputs)
                    .build());
        } else {
            // Explain why there is nothing to change.
            general.addEntry(entries.startTextDescription(
                            Component.literal(Component.translatable(KEY + "locked").getString()
                                    .replace('\n', ' ')))
                    .build());
        }

        return builder.build();
    }

    /** Splits a possibly multi-line translation into one literal component per line. */
    private static Component[] lines(String key) {
        // Splitting on "\n" yields one component per line. For example, "Hot items\nstay hot"
        // becomes two tooltip lines, and a translation without breaks becomes a single line.
        return Arrays.stream(Component.translatable(key).getString().split("\n"))
                .map(Component::literal)
                .toArray(Component[]::new);
    }
}
