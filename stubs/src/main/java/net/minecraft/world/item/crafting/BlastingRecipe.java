/*
 * Stand-in for Minecraft's BlastingRecipe (host program, not served).
 */
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(Recipe.CommonInfo commonInfo, CookingBookInfo bookInfo, Ingredient input, ItemStackTemplate result,
                     float experience, int cookingTime) {
        super(commonInfo, bookInfo, input, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<? extends BlastingRecipe> getSerializer() {
        return RecipeSerializer.BLASTING_RECIPE;
    }

    @Override
    public RecipeType<BlastingRecipe> getType() {
        return RecipeType.BLASTING;
    }
}
