/*
 * Stand-in for Fabric API's record of built-in mod packs (host program, not served): the packs that
 * ResourceManagerHelper registered, in order. The server stand-in reads root/data of the enabled ones.
 */
package net.fabricmc.fabric.impl.resource.loader;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.minecraft.resources.Identifier;

public final class BuiltinPacks {
    private static final List<Pack> PACKS = new CopyOnWriteArrayList<>();

    public record Pack(Identifier id, Path root, ResourcePackActivationType activation) {
    }

    private BuiltinPacks() {
    }

    public static void add(Pack pack) {
        PACKS.add(pack);
    }

    /** Read-only, in registration order. */
    public static List<Pack> all() {
        return Collections.unmodifiableList(PACKS);
    }
}
