/*
 * Stand-in for Minecraft's Font (host program, not served): nothing is drawn, so a font is only
 * handed on to the draw calls that would use it.
 */
package net.minecraft.client.gui;

public class Font {
}
