/*
 * Stand-in for Fabric API's ResourceManagerHelper (host program, not served): registers a mod's
 * built-in pack, the folder resourcepacks/<path> inside the mod.
 */
package net.fabricmc.fabric.api.resource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.fabric.impl.resource.loader.BuiltinPacks;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.resources.Identifier;

public interface ResourceManagerHelper {
    /** False, and nothing recorded, when the mod has no such folder. */
    static boolean registerBuiltinResourcePack(Identifier id, ModContainer container, ResourcePackActivationType activationType) {
        Optional<Path> root = container.findPath("resourcepacks/" + id.getPath()).filter(Files::isDirectory);
        if (root.isEmpty()) {
            return false;
        }
        BuiltinPacks.add(new BuiltinPacks.Pack(id, root.get(), activationType));
        return true;
    }
}
