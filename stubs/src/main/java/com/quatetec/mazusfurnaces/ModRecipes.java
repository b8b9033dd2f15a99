/*
 * Stand-in for the furnace mod's ModRecipes (outside code, not served): its recipe type and
 * serializer, and the recipes of a level grouped by type. Each data load gives a new set.
 */
package com.quatetec.mazusfurnaces;

import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.kiln.KilnRecipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class ModRecipes {
    public static final RecipeType<KilnRecipe> KILN = RecipeType.simple(MazusFurnaces.id("kiln"));
    public static final RecipeSerializer<ChargeRecipe> CHARGE = new RecipeSerializer<>(ChargeRecipe.CODEC, ChargeRecipe.STREAM_CODEC);

    private static final Map<RecipeManager, Recipes> SETS = new WeakHashMap<>();

    private ModRecipes() {
    }

    /** The level's recipe set: the same object until the recipes are loaded again. */
    public static synchronized Recipes map(Level level) {
        return SETS.computeIfAbsent(level.recipeAccess(), Recipes::new);
    }

    public static <T extends Recipe<?>> Collection<RecipeHolder<T>> byType(Level level, RecipeType<T> type) {
        return map(level).byType(type);
    }

    public static Optional<RecipeHolder<?>> byKey(Level level, ResourceKey<Recipe<?>> key) {
        return map(level).byKey(key);
    }

    public static final class Recipes {
        private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new HashMap<>();
        private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new HashMap<>();

        private Recipes(RecipeManager manager) {
            for (RecipeHolder<?> holder : manager.getRecipes()) {
                byKey.put(holder.id(), holder);
                byType.computeIfAbsent(holder.value().getType(), type -> new ArrayList<>()).add(holder);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T extends Recipe<?>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
            return (Collection) Collections.unmodifiableList(byType.getOrDefault(type, List.of()));
        }

        public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
            return Optional.ofNullable(byKey.get(key));
        }
    }
}
