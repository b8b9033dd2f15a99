/*
 * Stand-in for Fabric Loader's ModContainer (host program, not served): one mod found on the class
 * path, its metadata and its files.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();

    /** The folder or jar root holding the mod's fabric.mod.json. */
    List<Path> getRootPaths();

    /** The file or folder at that path under the mod's root, if it exists. */
    Optional<Path> findPath(String file);
}
