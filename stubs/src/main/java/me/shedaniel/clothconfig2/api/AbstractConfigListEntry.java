/*
 * Stand-in for Cloth Config's AbstractConfigListEntry (host program, not served): one row of a
 * config screen, with a name, a value and an optional consumer that save() hands the value to.
 */
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final Consumer<T> saveConsumer;

    /** saveConsumer may be null: then save() does nothing. */
    protected AbstractConfigListEntry(Component fieldName, Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.saveConsumer = saveConsumer;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public abstract T getValue();

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(getValue());
        }
    }
}
