/*
 * Client-only entry point that gives this mod a config screen. It registers NeoForge's generic
 * configuration screen so the in-game mods list can open it.
 */
package com.quatetec.mazusovergeared.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Dist.CLIENT keeps this class from loading on dedicated servers, which lack the GUI classes it
 * references.
 */
@Mod(value = "mazusfurnaces_overgeared_compat", dist = Dist.CLIENT)
public class MazusOvergearedClient {
    public MazusOvergearedClient(ModContainer container) {
        // The constructor reference fits the factory's (container, parent screen) signature, so a
        // new screen is built each time it is opened.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
