/*
 * Stand-in for the smithing mod's recipe types and serializers (outside code, not served):
 * overgeared:cooling, overgeared:casting and overgeared:cast_smelting.
 */
package net.stirdrem.overgeared.recipe;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.stirdrem.overgeared.Overgeared;

/**
 * Builds the cooling and casting recipe types plus cooling, casting and cast-smelting serializers;
 * the suppliers return the fixed types, and register() adds all five to the built-in registries.
 */
public final class ModRecipeTypes {
    private static final RecipeType<CoolingRecipe> COOLING_TYPE = RecipeType.simple(Overgeared.id("cooling"));
    private static final RecipeType<CastingRecipe> CASTING_TYPE = RecipeType.simple(Overgeared.id("casting"));

    public static final Supplier<RecipeType<CoolingRecipe>> COOLING_RECIPE = () -> COOLING_TYPE;
    public static final Supplier<RecipeType<CastingRecipe>> CASTING = () -> CASTING_TYPE;

    static final RecipeSerializer<CoolingRecipe> COOLING_SERIALIZER = new RecipeSerializer<>(CoolingRecipe.CODEC, CoolingRecipe.STREAM_CODEC);
    static final RecipeSerializer<CastingRecipe> CASTING_SERIALIZER = new RecipeSerializer<>(CastingRecipe.CODEC, CastingRecipe.STREAM_CODEC);
    static final RecipeSerializer<CastSmeltingRecipe> CAST_SMELTING_SERIALIZER =
            new RecipeSerializer<>(CastSmeltingRecipe.CODEC, CastSmeltingRecipe.STREAM_CODEC);

    private ModRecipeTypes() {
    }

    public static void register() {
        Registry.register(BuiltInRegistries.RECIPE_TYPE, Overgeared.id("cooling"), COOLING_TYPE);
        Registry.register(BuiltInRegistries.RECIPE_TYPE, Overgeared.id("casting"), CASTING_TYPE);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Overgeared.id("cooling"), COOLING_SERIALIZER);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Overgeared.id("casting"), CASTING_SERIALIZER);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Overgeared.id("cast_smelting"), CAST_SMELTING_SERIALIZER);
    }
}
