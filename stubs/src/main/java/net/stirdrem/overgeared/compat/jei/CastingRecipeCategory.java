/*
 * Stand-in for the smithing mod's JEI casting category (outside code, not served): its recipe type.
 */
package net.stirdrem.overgeared.compat.jei;

import mezz.jei.api.recipe.RecipeType;
import net.stirdrem.overgeared.recipe.CastingRecipe;

public final class CastingRecipeCategory {
    public static final RecipeType<CastingRecipe> CASTING_TYPE = RecipeType.create("overgeared", "casting", CastingRecipe.class);

    private CastingRecipeCategory() {
    }
}
