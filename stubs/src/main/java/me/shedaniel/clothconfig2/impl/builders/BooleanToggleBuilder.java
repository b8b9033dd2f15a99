/*
 * Stand-in for Cloth Config's BooleanToggleBuilder (host program, not served): builds a boolean
 * toggle entry. The default value is the starting value until set.
 */
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import net.minecraft.network.chat.Component;

public final class BooleanToggleBuilder {
    private final Component fieldName;
    private final boolean value;
    private boolean defaultValue;
    private Component[] tooltip;
    private Consumer<Boolean> saveConsumer;

    public BooleanToggleBuilder(Component fieldName, boolean value) {
        this.fieldName = fieldName;
        this.value = value;
        // Unlike Cloth Config, whose builders have no default until setDefaultValue is called,
        // this stub copies the starting value into the default.
        this.defaultValue = value;
    }

    public BooleanToggleBuilder setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public BooleanToggleBuilder setTooltip(Component... lines) {
        this.tooltip = lines.clone();
        return this;
    }

    public BooleanToggleBuilder setSaveConsumer(Consumer<Boolean> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public BooleanListEntry build() {
        return new BooleanListEntry(fieldName, value, defaultValue, tooltip, saveConsumer);
    }
}
