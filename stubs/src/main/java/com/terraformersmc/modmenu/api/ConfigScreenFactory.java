/*
 * Stand-in for Mod Menu's ConfigScreenFactory (host program, not served): makes a mod's config
 * screen on top of the mods list.
 */
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
