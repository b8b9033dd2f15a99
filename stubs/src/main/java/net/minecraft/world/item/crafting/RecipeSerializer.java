/*
 * Stand-in for Minecraft's RecipeSerializer (host program, not served): a recipe's JSON codec and
 * network codec, registered under the id recipe JSON names in "type".
 */
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    public static final RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE =
            register("smelting", AbstractCookingRecipe.serializer(SmeltingRecipe::new, 200));
    public static final RecipeSerializer<BlastingRecipe> BLASTING_RECIPE =
            register("blasting", AbstractCookingRecipe.serializer(BlastingRecipe::new, 100));

    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, RecipeSerializer<T> serializer) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace(name), serializer);
    }
}
