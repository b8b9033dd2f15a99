/*
 * Finds the lowest temperature a charge furnace type needs to make a given item, and remembers the
 * answer per furnace type and item. temperatureOf compares the level's recipe set with the one the
 * cache was built for. If they differ it clears the cache, so reloaded recipes are picked up
 * lazily. compute takes the highest minimum temperature among the ordinary and bridge recipes that
 * make the item. Only when that is zero does it fall back to casting recipes, priced through the
 * mold casting recipe's material table. A result of 0 means no recipe was found.
 */
package com.quatetec.mazusovergeared;

import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.stirdrem.overgeared.recipe.CastingRecipe;
import net.stirdrem.overgeared.recipe.ModRecipeTypes;

/** The minimum temperature at which each furnace type makes an item, cached per recipe set. */
public final class HeatedOutputs {

    public static final float KEEP_HOT_FRACTION = 0.5F;

    /**
     * Per furnace type, a map from item to temperature; it holds only for the recipe set in
     * cachedFor, which is compared by reference.
     */
    private static final Map<ChargeFurnaceType, Map<Item, Integer>> CACHE = new EnumMap<>(ChargeFurnaceType.class);
    private static ModRecipes.Recipes cachedFor;

    private HeatedOutputs() {
    }

    /**
     * Synchronized because the reference check, the clear and the nested computeIfAbsent calls all
     * change shared maps. A result of 0 is cached as well, so an item that nothing makes is not
     * scanned again.
     */
    public static synchronized int temperatureOf(Level level, ChargeFurnaceType kind, ItemStack stack) {
        ModRecipes.Recipes recipes = ModRecipes.map(level);
        if (recipes != cachedFor) {
            CACHE.clear();
            cachedFor = recipes;
        }
        return CACHE.computeIfAbsent(kind, k -> new HashMap<>())
                .computeIfAbsent(stack.getItem(), item -> compute(level, recipes, kind, item));
    }

    private static int compute(Level level, ModRecipes.Recipes recipes, ChargeFurnaceType kind, Item item) {
        // Keeps the maximum across matching recipes: two recipes making the item at 800 and 1200
        // give 1200.
        int best = 0;
        // The mold casting recipe is set aside; its temperatures only count for cast items
        // when no other recipe of this furnace type makes the item.
        MoldCastingRecipe casting = null;
        for (RecipeHolder<ChargeRecipe> holder : recipes.byType(kind.recipeType())) {
            ChargeRecipe recipe = holder.value();
            if (recipe instanceof MoldCastingRecipe mold) {
                casting = mold;
                continue;
            }
            // A bridge reports the temperature it needs for the item, or 0 if it doesn't make it.
            if (recipe instanceof HeatedBridgeRecipe bridge) {
                best = Math.max(best, bridge.temperatureIfMakes(item));
                continue;
            }
            if (recipe.result().is(item) || HotResults.heated(level, recipe.result()).is(item)) {
                best = Math.max(best, recipe.minTemperature());
            }
        }
        // Each required material is lowercased and looked up in the mold's temperature map, with
        // defaultTemperature when it is absent. For example, "Iron" against {iron: 1500} gives
        // 1500. When several casting recipes or materials apply, the highest value wins. Only the
        // last mold casting recipe seen in the loop is used.
        if (best == 0 && casting != null) {
            for (RecipeHolder<CastingRecipe> holder
                    : recipes.byType(ModRecipeTypes.CASTING.get())) {
                CastingRecipe recipe = holder.value();
                if (recipe.getResultItem(level.registryAccess()).is(item)) {
                    for (String material : recipe.getRequiredMaterials().keySet()) {
                        best = Math.max(best, casting.temperatures()
                                .getOrDefault(material.toLowerCase(Locale.ROOT),
                                        casting.defaultTemperature()));
                    }
                }
            }
        }
        return best;
    }
}
