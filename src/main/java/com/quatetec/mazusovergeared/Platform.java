/*
 * Resolves Overgeared recipe types and items by path under the overgeared namespace, and holds the
 * running server. The server is null until setServer is called and again whenever it is passed
 * null.
 */
package com.quatetec.mazusovergeared;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.stirdrem.overgeared.recipe.CastingRecipe;
import net.stirdrem.overgeared.recipe.CoolingRecipe;

import org.jetbrains.annotations.Nullable;

/**
 * Lookups of Overgeared's registry entries, and the current server.
 */
public final class Platform {
	@Nullable
	private static MinecraftServer server;

	private Platform() {
	}

	/**
	 * Package-private, so only code in this package updates the reference.
	 */
	static void setServer(@Nullable MinecraftServer current) {
		server = current;
	}

	@Nullable
	public static MinecraftServer server() {
		return server;
	}

	public static RecipeType<CoolingRecipe> coolingType() {
		return recipeType("cooling");
	}

	public static RecipeType<CastingRecipe> castingType() {
		return recipeType("casting");
	}

	public static Item clayCast() {
		return item("clay_tool_cast");
	}

	public static Item netherCast() {
		return item("nether_tool_cast");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Recipe<?>> RecipeType<T> recipeType(String path) {
		return (RecipeType<T>) BuiltInRegistries.RECIPE_TYPE.getValue(
				Identifier.fromNamespaceAndPath("overgeared", path));
	}

	private static Item item(String path) {
		return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("overgeared", path));
	}
}
