/*
 * Defines a charge recipe that matches like the base ChargeRecipe but declines any charge that a
 * shaped or slotted recipe of the same furnace kind would also take, so those recipes win. On
 * every match it scans the overworld's recipes of the kind's recipe type through the running
 * server. The nested Serializer reads the recipe from data, using defaults for experience, cooking
 * time and minimum temperature. It also encodes and decodes the recipe over the network in a fixed
 * field order.
 */
package com.quatetec.mazusovergeared;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.charge.SizedIngredient;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * A plain {@link ChargeRecipe} that stands down whenever a {@link ShapedChargeRecipe} or
 * {@link SlottedChargeRecipe} of the same furnace kind also matches the charge.
 */
public class FallbackChargeRecipe extends ChargeRecipe {
    public FallbackChargeRecipe(ChargeFurnaceType kind, List<SizedIngredient> ingredients, Optional<Ingredient> fuel,
                                ItemStackTemplate result, Optional<ItemStackTemplate> byproduct, float experience,
                                int cookingTime, int minTemperature) {
        super(kind, ingredients, fuel, result, byproduct, experience, cookingTime, minTemperature);
    }

    @Override
    public boolean chargeHasIngredients(List<ItemStack> charge) {
        // Matches like the plain recipe, unless a shaped or slotted recipe claims the same charge.
        if (!super.chargeHasIngredients(charge) || shapedRecipeMatches(charge)) {
            return false;
        }
        return true;
    }

    /** Whether a shaped or slotted recipe of this furnace kind matches the charge; false without a server. */
    private boolean shapedRecipeMatches(List<ItemStack> charge) {
        // When Platform.server() returns null, no override is checked and the base rules alone
        // decide.
        MinecraftServer server = Platform.server();
        if (server == null) {
            return false;
        }
        // Only the overworld's recipe map is consulted. The first shaped or slotted holder that
        // accepts the charge ends the scan.
        for (RecipeHolder<ChargeRecipe> holder : ModRecipes.byType(server.overworld(), kind().recipeType())) {
            if (holder.value() instanceof ShapedChargeRecipe shaped && shaped.chargeHasIngredients(charge)) {
                return true;
            }
            if (holder.value() instanceof SlottedChargeRecipe slotted && slotted.chargeHasIngredients(charge)) {
                return true;
            }
        }
        return false;
    }

    public RecipeSerializer<ChargeRecipe> getSerializer() {
        // The cast through the raw type lets the serializer registered for FallbackChargeRecipe be
        // returned as the ChargeRecipe serializer the parent declares.
        return (RecipeSerializer<ChargeRecipe>) (RecipeSerializer) MazusOvergeared.FALLBACK_CHARGE_SERIALIZER.get();
    }

    public static class Serializer {
        public RecipeSerializer<FallbackChargeRecipe> toSerializer() {
            return new RecipeSerializer<>(this.codec(), this.streamCodec());
        }

        /**
         * The ingredients list must hold 1 to 9 entries. If omitted, experience, cookingtime and
         * min_temperature default to 0.0, 200 and 0. For encoding, result and byproduct stacks are
         * turned back into templates through Templates.
         */
        private static final MapCodec<FallbackChargeRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                ShapedChargeRecipe.FURNACE_CODEC.fieldOf("furnace").forGetter(ChargeRecipe::kind),
                SizedIngredient.NESTED_CODEC.listOf(1, 9).fieldOf("ingredients").forGetter(ChargeRecipe::ingredients),
                Ingredient.CODEC.optionalFieldOf("fuel").forGetter(ChargeRecipe::fuel),
                ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> Templates.of(r.result())),
                ItemStackTemplate.CODEC.optionalFieldOf("byproduct").forGetter(r -> Templates.optional(r.byproduct())),
                Codec.FLOAT.fieldOf("experience").orElse(0.0F).forGetter(ChargeRecipe::experience),
                Codec.INT.fieldOf("cookingtime").orElse(200).forGetter(ChargeRecipe::cookingTime),
                Codec.INT.fieldOf("min_temperature").orElse(0).forGetter(ChargeRecipe::minTemperature)
        ).apply(instance, FallbackChargeRecipe::new));

        public MapCodec<FallbackChargeRecipe> codec() {
            return CODEC;
        }

        private static final StreamCodec<RegistryFriendlyByteBuf, FallbackChargeRecipe> STREAM_CODEC = StreamCodec.of(Serializer::toNetwork, Serializer::fromNetwork);

        public StreamCodec<RegistryFriendlyByteBuf, FallbackChargeRecipe> streamCodec() {
            return STREAM_CODEC;
        }

        private static FallbackChargeRecipe fromNetwork(RegistryFriendlyByteBuf buf) {
            // The kind is sent as its enum name and upper-cased before valueOf, so a name with no
            // matching constant throws and fails the decode.
            ChargeFurnaceType kind = ChargeFurnaceType.valueOf(buf.readUtf().toUpperCase(Locale.ROOT));
            // Fields must be read in the order toNetwork writes them: kind, ingredients, optional
            // fuel, result, optional byproduct, experience, cooking time, then minimum
            // temperature.
            List<SizedIngredient> ingredients = SizedIngredient.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf);
            Optional<Ingredient> fuel = Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs::optional).decode(buf);
            ItemStackTemplate result = ItemStackTemplate.STREAM_CODEC.decode(buf);
            Optional<ItemStackTemplate> byproduct = ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC).decode(buf);
            float experience = buf.readFloat();
            int cookingTime = buf.readVarInt();
            int minTemperature = buf.readVarInt();
            return new FallbackChargeRecipe(kind, ingredients, fuel, result, byproduct, experience, cookingTime, minTemperature);
        }

        private static void toNetwork(RegistryFriendlyByteBuf buf, FallbackChargeRecipe recipe) {
            // name() is written unchanged. fromNetwork upper-cases it again, which leaves constant
            // names as they are.
            buf.writeUtf(recipe.kind().name());
            SizedIngredient.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, recipe.ingredients());
            Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs::optional).encode(buf, recipe.fuel());
            ItemStackTemplate.STREAM_CODEC.encode(buf, Templates.of(recipe.result()));
            ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC).encode(buf, Templates.optional(recipe.byproduct()));
            buf.writeFloat(recipe.experience());
            buf.writeVarInt(recipe.cookingTime());
            buf.writeVarInt(recipe.minTemperature());
        }
    }
}
