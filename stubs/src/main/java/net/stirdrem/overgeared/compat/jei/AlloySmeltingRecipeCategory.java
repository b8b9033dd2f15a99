/*
 * Stand-in for the smithing mod's JEI alloy smelting category (outside code, not served): its
 * recipe type. Alloy recipes themselves are not part of the stand-in.
 */
package net.stirdrem.overgeared.compat.jei;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.crafting.Recipe;

public final class AlloySmeltingRecipeCategory {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final RecipeType<Recipe<?>> ALLOY_SMELTING_TYPE = RecipeType.create("overgeared", "alloy_smelting", (Class) Recipe.class);

    private AlloySmeltingRecipeCategory() {
    }
}
