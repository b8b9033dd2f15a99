/*
 * Stand-in for Cloth Config's BooleanListEntry (host program, not served): a toggle whose current
 * value starts at the given value; save() hands the current value to the save consumer.
 */
package me.shedaniel.clothconfig2.gui.entries;

import java.util.Optional;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
    private boolean value;
    private final boolean defaultValue;
    private final Component[] tooltip;

    /** tooltip and saveConsumer may be null. */
    public BooleanListEntry(Component fieldName, boolean value, boolean defaultValue, Component[] tooltip,
                            Consumer<Boolean> saveConsumer) {
        super(fieldName, saveConsumer);
        this.value = value;
        this.defaultValue = defaultValue;
        this.tooltip = tooltip;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    /** What clicking the toggle does. */
    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    public Optional<Component[]> getTooltip() {
        return Optional.ofNullable(tooltip).map(Component[]::clone);
    }
}
