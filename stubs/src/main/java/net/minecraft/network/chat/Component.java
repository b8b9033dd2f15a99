/*
 * Stand-in for Minecraft's Component (host program, not served): a literal text or a translation
 * key, read through the lang files on the class path.
 */
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public final class Component {
    private final String key;
    private final String literal;

    private Component(String key, String literal) {
        this.key = key;
        this.literal = literal;
    }

    public static Component translatable(String key) {
        return new Component(key, null);
    }

    public static Component literal(String text) {
        return new Component(null, text);
    }

    public String getString() {
        return literal != null ? literal : Language.getInstance().getOrDefault(key);
    }

    @Override
    public String toString() {
        return getString();
    }
}
