/*
 * Stand-in for Minecraft's SmeltingRecipe (host program, not served).
 */
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Recipe.CommonInfo commonInfo, CookingBookInfo bookInfo, Ingredient input, ItemStackTemplate result,
                     float experience, int cookingTime) {
        super(commonInfo, bookInfo, input, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<? extends SmeltingRecipe> getSerializer() {
        return RecipeSerializer.SMELTING_RECIPE;
    }

    @Override
    public RecipeType<SmeltingRecipe> getType() {
        return RecipeType.SMELTING;
    }
}
