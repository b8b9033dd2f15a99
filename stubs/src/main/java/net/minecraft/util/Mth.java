/*
 * Stand-in for Minecraft's Mth (host program, not served).
 */
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }
}
