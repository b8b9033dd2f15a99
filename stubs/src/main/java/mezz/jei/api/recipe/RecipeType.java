/*
 * Stand-in for JEI's RecipeType (host program, not served): the id of a recipe category and the
 * class of its recipes.
 */
package mezz.jei.api.recipe;

import net.minecraft.resources.Identifier;

public record RecipeType<T>(Identifier uid, Class<? extends T> recipeClass) {
    public static <T> RecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(Identifier.fromNamespaceAndPath(namespace, path), recipeClass);
    }
}
