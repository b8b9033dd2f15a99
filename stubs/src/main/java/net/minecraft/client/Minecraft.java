/*
 * Stand-in for Minecraft's client (host program, not served; no window, no renderer). Joining a
 * running server gives it a level whose recipes came through the network codecs.
 */
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class Minecraft {
    private static Minecraft instance;
    @Nullable
    public ClientLevel level;

    private Minecraft() {
        Bootstrap.bootStrap();
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Connects to the (integrated) server: the client level receives the server's recipes. */
    public void join(MinecraftServer server) {
        level = new ClientLevel(server.getRecipeManager().throughNetwork());
    }
}
