/*
 * Stand-in for Minecraft's HolderLookup (host program, not served). Every registry of the stand-in
 * is built in, so a provider only names that view.
 */
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        /** The built-in registries, all that a level or server sees in the stand-in. */
        Provider BUILT_IN = new Provider() {
        };
    }
}
