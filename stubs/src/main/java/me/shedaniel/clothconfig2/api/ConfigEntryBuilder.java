/*
 * Stand-in for Cloth Config's ConfigEntryBuilder (host program, not served): starts the builders of
 * config entries.
 */
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextDescriptionBuilder;
import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {
    ConfigEntryBuilder() {
    }

    public BooleanToggleBuilder startBooleanToggle(Component fieldName, boolean value) {
        return new BooleanToggleBuilder(fieldName, value);
    }

    public TextDescriptionBuilder startTextDescription(Component text) {
        return new TextDescriptionBuilder(text);
    }
}
