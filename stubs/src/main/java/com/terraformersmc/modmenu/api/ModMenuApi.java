/*
 * Stand-in for Mod Menu's ModMenuApi (host program, not served): the "modmenu" entrypoint of a mod
 * that has a config screen.
 */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
