/*
 * Stand-in for Minecraft's Holder (host program, not served): a reference to a registered value.
 */
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
