/*
 * Stand-in for Minecraft's Level (host program, not served): a world on the server or the client,
 * with its recipes and its game time.
 */
package net.minecraft.world.level;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.crafting.RecipeManager;

public abstract class Level {
    protected long gameTime;

    public abstract boolean isClientSide();

    /** The recipes this side knows: the server's loaded ones, or what the client received. */
    public abstract RecipeManager recipeAccess();

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.BUILT_IN;
    }

    public long getGameTime() {
        return gameTime;
    }
}
