/*
 * Stand-in for the furnace mod's recipe book click packet (outside code, not served): the server
 * places the clicked recipe in the player's open charge furnace menu.
 */
package com.quatetec.mazusfurnaces.kiln;

import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceMenu;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.Recipe;

public record PlaceKilnRecipePayload(ResourceKey<Recipe<?>> recipeId, boolean all) {
    public static void handle(PlaceKilnRecipePayload payload, ServerPlayer player) {
        if (player.containerMenu instanceof ChargeFurnaceMenu menu) {
            ModRecipes.byKey(player.level(), payload.recipeId()).ifPresent(holder -> {
                if (holder.value() instanceof ChargeRecipe recipe && recipe.kind() == menu.kind()) {
                    menu.placeRecipe(player, payload.recipeId().identifier(), recipe, payload.all());
                }
            });
        }
    }
}
