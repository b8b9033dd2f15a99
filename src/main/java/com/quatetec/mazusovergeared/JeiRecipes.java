/*
 * Builds the recipe list JEI shows for one charge furnace type. An ordinary recipe passes through
 * unchanged unless its result or byproduct has a hot counterpart. In that case a copy with the hot
 * stacks replaces it under the same id. Mold casting, recycling and bridge recipes are dropped,
 * and each bridge then becomes one synthetic single-ingredient recipe per source it reports.
 * Without a client level, the input list is returned as is.
 */
package com.quatetec.mazusovergeared;

import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.charge.SizedIngredient;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Adjusts charge furnace recipes for JEI: hot outputs, and one entry per heated bridge source. */
public final class JeiRecipes {

    private JeiRecipes() {
    }

    public static List<RecipeHolder<ChargeRecipe>> adjust(ChargeFurnaceType kind,
                                                          List<RecipeHolder<ChargeRecipe>> recipes) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no client level there is no recipe set to find hot items or bridges in.
        if (level == null) {
            return recipes;
        }

        List<RecipeHolder<ChargeRecipe>> out = new ArrayList<>();
        for (RecipeHolder<ChargeRecipe> holder : recipes) {
            ChargeRecipe recipe = holder.value();
            // Mold casting, recycling and bridge recipes are left out of the list.
            if (recipe instanceof MoldCastingRecipe || recipe instanceof RecyclingRecipe
                    || recipe instanceof HeatedBridgeRecipe) {
                continue;
            }
            ItemStack result = recipe.result();
            ItemStack hot = HotResults.heated(level, result);
            ItemStack coldByproduct = recipe.byproduct();
            ItemStack byproduct = HotResults.heated(level, coldByproduct);
            // A reference check is enough because HotResults.heated returns the very same stack
            // when it has nothing to swap.
            if (hot == result && byproduct == coldByproduct) {
                out.add(holder);
                continue;
            }
            // The copy keeps every field except the result and byproduct, so JEI still sees the
            // original id, inputs, timing and temperature.
            out.add(new RecipeHolder<>(holder.id(), new ChargeRecipe(recipe.kind(), recipe.ingredients(),
                    recipe.fuel(), Templates.of(hot), Templates.optional(byproduct),
                    recipe.experience(), recipe.cookingTime(), recipe.minTemperature(),
                    recipe.separateSlots())));
        }

        // One entry per bridge source, at the temperature the bridge needs for its result.
        for (RecipeHolder<ChargeRecipe> holder
                : ModRecipes.byType(level, kind.recipeType())) {
            if (!(holder.value() instanceof HeatedBridgeRecipe bridge)) {
                continue;
            }
            for (HeatedBridgeRecipe.Source source
                    : bridge.bookSources(ModRecipes.map(level), level.registryAccess())) {
                // Each source gets its own id from entryId, so entries do not collide. Each entry
                // has one of the source ingredient, no fuel and no byproduct, and the temperature
                // the bridge reports for the result item.
                out.add(new RecipeHolder<>(ResourceKey.create(
                        Registries.RECIPE,
                        HeatedBridgeRecipe.entryId(source)),
                        new ChargeRecipe(kind,
                                List.of(new SizedIngredient(
                                        source.ingredient(), 1)),
                                Optional.empty(), Templates.of(source.result()),
                                Optional.empty(), source.experience(), source.cookingTime(),
                                bridge.temperatureFor(source.result().getItem()))));
            }
        }
        return out;
    }
}
