/*
 * Stand-in for Fabric Loader's ModMetadata (host program, not served): what a fabric.mod.json says
 * about its mod.
 */
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();
}
