/*
 * Stand-in for Minecraft's Font (host program, not served): nothing is drawn, so a font only gives
 * its line height.
 */
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
}
