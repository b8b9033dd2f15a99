/*
 * Client-only entry point that gives this mod a config screen. It hands Mod Menu the Cloth Config
 * screen so the in-game mods list can open it.
 */
package com.quatetec.mazusovergeared.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Only Mod Menu, a client mod, loads this "modmenu" entrypoint, which keeps this class from loading
 * on dedicated servers, which lack the GUI classes it references.
 */
public class MazusOvergearedClient implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The method reference fits the factory's (parent screen) signature, so a new screen is
        // built each time it is opened.
        return ClothConfigScreen::build;
    }
}
