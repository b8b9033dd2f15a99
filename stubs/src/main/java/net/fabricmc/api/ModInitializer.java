/*
 * Stand-in for Fabric Loader's ModInitializer (host program, not served): a "main" entrypoint, run
 * once when the game starts.
 */
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
