/*
 * Stand-in for Minecraft's dedicated server start (host program, not served): boots the mods,
 * starts a server on the world folder given as the argument, prints the recipes it loaded (id and
 * serializer type) and those it refused (id and reason), then stops.
 */
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
        server.start();
        for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            System.out.println("loaded  " + holder.id().identifier() + " (" + BuiltInRegistries.RECIPE_SERIALIZER.getKey(holder.value().getSerializer()) + ")");
        }
        server.getRecipeManager().errors().forEach((id, reason) -> System.out.println("refused " + id + ": " + reason));
        server.stop();
    }
}
