/*
 * Stand-in for Minecraft's Screen (host program, not served).
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected final Font font = new Font();
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called when the screen opens or the window resizes. */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
