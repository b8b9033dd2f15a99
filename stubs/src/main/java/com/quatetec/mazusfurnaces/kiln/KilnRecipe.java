/*
 * Stand-in for the furnace mod's KilnRecipe (outside code, not served): a cooking recipe of the
 * kiln, with the temperature it needs, the chance it succeeds and the kiln it is limited to.
 */
package com.quatetec.mazusfurnaces.kiln;

import com.quatetec.mazusfurnaces.ModRecipes;

import java.util.Optional;

import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

public abstract class KilnRecipe extends AbstractCookingRecipe {
    private final int minTemperature;
    private final float chance;
    private final Optional<String> kiln;

    public KilnRecipe(Recipe.CommonInfo commonInfo, AbstractCookingRecipe.CookingBookInfo bookInfo, Ingredient ingredient,
                      ItemStackTemplate result, float experience, int cookingTime, int minTemperature, float chance,
                      Optional<String> kiln) {
        super(commonInfo, bookInfo, ingredient, result, experience, cookingTime);
        this.minTemperature = minTemperature;
        this.chance = chance;
        this.kiln = kiln;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public float getChance() {
        return chance;
    }

    public Optional<String> getKiln() {
        return kiln;
    }

    @Override
    public RecipeType<KilnRecipe> getType() {
        return ModRecipes.KILN;
    }
}
