/*
 * Stand-in for Cloth Config's TextListEntry (host program, not served): a read-only text; its value
 * is the text and it has nothing to save.
 */
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

public class TextListEntry extends AbstractConfigListEntry<Component> {
    private final Component text;

    public TextListEntry(Component text) {
        super(text, null);
        this.text = text;
    }

    @Override
    public Component getValue() {
        return text;
    }
}
