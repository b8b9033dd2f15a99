/*
 * Maps cold items to their hot counterparts by reading cooling recipes in reverse. Each cooling
 * recipe's result is the cold item, and the first item its ingredient accepts is the hot one. The
 * map is built once per recipe set and stored against that set, so a new set gets a fresh map.
 * heated swaps in the hot item and keeps the count.
 */
package com.quatetec.mazusovergeared;

import com.quatetec.mazusfurnaces.ModRecipes;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.stirdrem.overgeared.heateditem.HeatedItem;
import net.stirdrem.overgeared.recipe.CoolingRecipe;
import net.stirdrem.overgeared.recipe.ModRecipeTypes;

/** Hot counterparts of cold outputs, discovered from Overgeared's own cooling recipes. */
public final class HotResults {

    /** Upper bound for {@link #spacesFor}. */
    public static final int SPACES = 4;

    /**
     * Weak keys let an old recipe set's map go away once nothing else holds that set.
     */
    private static final Map<ModRecipes.Recipes, Map<Item, Item>> CACHE = new WeakHashMap<>();

    private HotResults() {
    }

    public static boolean isHot(ItemStack stack) {
        // Counts both Overgeared's heated marker and the bridge recipe's own heated check.
        return !stack.isEmpty() && (HeatedItem.isHeated(stack) || HeatedBridgeRecipe.isHeated(stack));
    }

    /**
     * The hot counterpart of a cold output with the same count, or the stack itself when it is
     * empty or already hot, hot outputs are off, or no cooling recipe produces it.
     */
    public static ItemStack heated(Level level, ItemStack stack) {
        // These cases return the same instance. JeiRecipes relies on this, comparing by reference
        // to tell that nothing changed.
        if (stack.isEmpty() || level == null || !CompatConfig.hotOutputs() || isHot(stack)) {
            return stack;
        }
        Item hot = hotVersions(ModRecipes.map(level)).get(stack.getItem());
        return hot == null ? stack : new ItemStack(hot, stack.getCount());
    }

    private static synchronized Map<Item, Item> hotVersions(ModRecipes.Recipes recipes) {
        return CACHE.computeIfAbsent(recipes, r -> {
            Map<Item, Item> map = new HashMap<>();
            for (RecipeHolder<CoolingRecipe> holder
                    : r.byType(ModRecipeTypes.COOLING_RECIPE.get())) {
                ItemStack cold = holder.value().getResultItem(null);
                Optional<Holder<Item>> hot = holder.value().getIngredient().items().findFirst();
                if (!cold.isEmpty() && hot.isPresent()) {
                    // When two cooling recipes produce the same cold item, the first one iterated
                    // keeps its hot item.
                    map.putIfAbsent(cold.getItem(), hot.get().value());
                }
            }
            return map;
        });
    }

    /** The count clamped to between 1 and {@link #SPACES}. */
    public static int spacesFor(int count) {
        // For example, 0 and negatives give 1, 3 gives 3, and 9 gives 4.
        return Math.min(Math.max(1, count), SPACES);
    }
}
