/*
 * Stand-in for Cloth Config's ClothConfigScreen (host program, not served): the screen that
 * ConfigBuilder.build() makes, holding its categories; saveAll() is what its save button does.
 */
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    /** savingRunnable may be null. */
    public ClothConfigScreen(Screen parent, Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
    }

    public Screen getParent() {
        return parent;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    /** Saves every entry, then runs the saving runnable. */
    public void saveAll() {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                entry.save();
            }
        }
        if (savingRunnable != null) {
            savingRunnable.run();
        }
    }
}
