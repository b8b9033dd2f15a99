/*
 * Stand-in for Minecraft's ClientLevel (host program, not served): the client's copy of a level.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RecipeManager recipes;

    public ClientLevel(RecipeManager recipes) {
        this.recipes = recipes;
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    @Override
    public RecipeManager recipeAccess() {
        return recipes;
    }
}
