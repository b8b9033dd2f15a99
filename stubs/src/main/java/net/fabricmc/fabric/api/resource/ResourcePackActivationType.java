/*
 * Stand-in for Fabric API's ResourcePackActivationType (host program, not served): whether a mod's
 * built-in pack is on by default, or always on.
 */
package net.fabricmc.fabric.api.resource;

public enum ResourcePackActivationType {
    NORMAL,
    DEFAULT_ENABLED,
    ALWAYS_ENABLED;

    public boolean isEnabledByDefault() {
        return this != NORMAL;
    }
}
