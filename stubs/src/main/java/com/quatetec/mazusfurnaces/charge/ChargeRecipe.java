/*
 * Stand-in for the furnace mod's ChargeRecipe (outside code, not served): what a charge furnace
 * makes from the items of its 3x3 charge, with an optional fuel it must burn, at a minimum
 * temperature. Plain matching: each ingredient's count is found in the charge (or, with separate
 * slots, in that many slots of their own).
 */
package com.quatetec.mazusfurnaces.charge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.quatetec.mazusfurnaces.ModRecipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ChargeRecipe implements Recipe<RecipeInput> {
    public static final MapCodec<ChargeRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ChargeFurnaceType.CODEC.fieldOf("furnace").forGetter(ChargeRecipe::kind),
            SizedIngredient.NESTED_CODEC.listOf(1, 9).fieldOf("ingredients").forGetter(ChargeRecipe::ingredients),
            Ingredient.CODEC.optionalFieldOf("fuel").forGetter(ChargeRecipe::fuel),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result),
            ItemStackTemplate.CODEC.optionalFieldOf("byproduct").forGetter(r -> r.byproduct),
            Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(ChargeRecipe::experience),
            Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(ChargeRecipe::cookingTime),
            Codec.INT.optionalFieldOf("min_temperature", 0).forGetter(ChargeRecipe::minTemperature),
            Codec.BOOL.optionalFieldOf("separate_slots", false).forGetter(ChargeRecipe::separateSlots)
    ).apply(i, (ChargeFurnaceType kind, List<SizedIngredient> ingredients, Optional<Ingredient> fuel, ItemStackTemplate result,
            Optional<ItemStackTemplate> byproduct, Float experience, Integer time, Integer minTemperature, Boolean separate) ->
            new ChargeRecipe(kind, ingredients, fuel, result, byproduct, experience, time, minTemperature, separate)));

    public static final StreamCodec<RegistryFriendlyByteBuf, ChargeRecipe> STREAM_CODEC = StreamCodec.of((buf, r) -> {
        buf.writeUtf(r.kind.name());
        SizedIngredient.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, r.ingredients);
        Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs::optional).encode(buf, r.fuel);
        ItemStackTemplate.STREAM_CODEC.encode(buf, r.result);
        ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC).encode(buf, r.byproduct);
        buf.writeFloat(r.experience);
        buf.writeVarInt(r.cookingTime);
        buf.writeVarInt(r.minTemperature);
        buf.writeBoolean(r.separateSlots);
    }, buf -> new ChargeRecipe(ChargeFurnaceType.valueOf(buf.readUtf()),
            SizedIngredient.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
            Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs::optional).decode(buf),
            ItemStackTemplate.STREAM_CODEC.decode(buf), ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC).decode(buf),
            buf.readFloat(), buf.readVarInt(), buf.readVarInt(), buf.readBoolean()));

    private final ChargeFurnaceType kind;
    private final List<SizedIngredient> ingredients;
    private final Optional<Ingredient> fuel;
    private final ItemStackTemplate result;
    private final Optional<ItemStackTemplate> byproduct;
    private final float experience;
    private final int cookingTime;
    private final int minTemperature;
    private final boolean separateSlots;

    public ChargeRecipe(ChargeFurnaceType kind, List<SizedIngredient> ingredients, Optional<Ingredient> fuel,
                        ItemStackTemplate result, Optional<ItemStackTemplate> byproduct, float experience,
                        int cookingTime, int minTemperature, boolean separateSlots) {
        this.kind = kind;
        this.ingredients = List.copyOf(ingredients);
        this.fuel = fuel;
        this.result = result;
        this.byproduct = byproduct;
        this.experience = experience;
        this.cookingTime = cookingTime;
        this.minTemperature = minTemperature;
        this.separateSlots = separateSlots;
    }

    public ChargeRecipe(ChargeFurnaceType kind, List<SizedIngredient> ingredients, Optional<Ingredient> fuel,
                        ItemStackTemplate result, Optional<ItemStackTemplate> byproduct, float experience,
                        int cookingTime, int minTemperature) {
        this(kind, ingredients, fuel, result, byproduct, experience, cookingTime, minTemperature, false);
    }

    /** The result and byproduct a cook would give. */
    public record Outputs(ItemStack result, ItemStack byproduct) {}

    public ChargeFurnaceType kind() {
        return kind;
    }

    public List<SizedIngredient> ingredients() {
        return ingredients;
    }

    public Optional<Ingredient> fuel() {
        return fuel;
    }

    public ItemStack result() {
        return result.create();
    }

    public ItemStack byproduct() {
        return byproduct.map(ItemStackTemplate::create).orElse(ItemStack.EMPTY);
    }

    public float experience() {
        return experience;
    }

    public int cookingTime() {
        return cookingTime;
    }

    public int minTemperature() {
        return minTemperature;
    }

    public boolean separateSlots() {
        return separateSlots;
    }

    /** How many items each charge slot gives to one cook, or null when an ingredient falls short. */
    @Nullable
    private int[] claim(List<ItemStack> charge) {
        int[] left = charge.stream().mapToInt(ItemStack::getCount).toArray();
        int[] take = new int[charge.size()];
        for (SizedIngredient need : ingredients) {
            int missing = need.count();
            for (int slot = 0; slot < charge.size() && missing > 0; slot++) {
                if (left[slot] > 0 && need.ingredient().test(charge.get(slot))) {
                    int n = separateSlots ? 1 : Math.min(missing, left[slot]);
                    take[slot] += n;
                    left[slot] = separateSlots ? 0 : left[slot] - n;
                    missing -= n;
                }
            }
            if (missing > 0) {
                return null;
            }
        }
        return take;
    }

    public boolean chargeHasIngredients(List<ItemStack> charge) {
        return claim(charge) != null;
    }

    public void consume(List<ItemStack> charge) {
        int[] take = claim(charge);
        for (int slot = 0; take != null && slot < take.length; slot++) {
            charge.get(slot).shrink(take[slot]);
        }
    }

    /** Whether the recipe runs on the fuel burning now: any fuel when it names none. */
    public boolean acceptsBurning(@Nullable Item burning) {
        return fuel.map(f -> burning != null && f.test(new ItemStack(burning))).orElse(true);
    }

    public Outputs preview(List<ItemStack> charge) {
        return new Outputs(result(), byproduct());
    }

    public boolean isIngredient(ItemStack stack) {
        return ingredients.stream().anyMatch(need -> need.ingredient().test(stack));
    }

    @Override
    public boolean matches(RecipeInput input, Level level) {
        List<ItemStack> charge = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            charge.add(input.getItem(i));
        }
        return chargeHasIngredients(charge);
    }

    @Override
    public ItemStack assemble(RecipeInput input) {
        return result();
    }

    @Override
    public RecipeSerializer<ChargeRecipe> getSerializer() {
        return ModRecipes.CHARGE;
    }

    @Override
    public RecipeType<ChargeRecipe> getType() {
        return kind.recipeType();
    }
}
