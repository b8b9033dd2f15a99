/*
 * Stand-in for JEI's IRecipeRegistration (host program, not served): the recipes shown in a recipe
 * category.
 */
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
