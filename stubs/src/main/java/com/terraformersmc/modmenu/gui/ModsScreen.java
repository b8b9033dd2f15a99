/*
 * Stand-in for Mod Menu's mods list (host program, not served): what its config button does, opening
 * a mod's config screen through the mod's "modmenu" entrypoint.
 */
package com.terraformersmc.modmenu.gui;

import java.util.Optional;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.gui.screens.Screen;

public final class ModsScreen {
    private ModsScreen() {
    }

    /** Empty when the mod has no "modmenu" entrypoint, or its factory gives no screen. */
    public static Optional<Screen> openConfigScreen(String modId, Screen parent) {
        for (EntrypointContainer<ModMenuApi> container
                : FabricLoader.getInstance().getEntrypointContainers("modmenu", ModMenuApi.class)) {
            if (container.getProvider().getMetadata().getId().equals(modId)) {
                ConfigScreenFactory<?> factory = container.getEntrypoint().getModConfigScreenFactory();
                return factory == null ? Optional.empty() : Optional.ofNullable(factory.create(parent));
            }
        }
        return Optional.empty();
    }
}
