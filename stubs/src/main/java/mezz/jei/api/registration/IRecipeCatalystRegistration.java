/*
 * Stand-in for JEI's IRecipeCatalystRegistration (host program, not served): items shown as the
 * places where a recipe category's recipes are made.
 */
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalysts(RecipeType<?> recipeType, ItemLike... catalysts);
}
