/*
 * Defines a furnace charge recipe made of ingredient groups, each needing a set number of separate
 * charge slots, together with its JSON and network codecs. The constructor passes one sized
 * ingredient per group to the base class and keeps the groups. assignment claims slots group by
 * group, chargeHasIngredients tests that it succeeds, and consume shrinks the claimed slots. The
 * network codec writes fields in a fixed order that fromNetwork reads back in the same order.
 */
package com.quatetec.mazusovergeared;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.charge.SizedIngredient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;

import org.jetbrains.annotations.Nullable;

/**
 * Charge recipe whose ingredients are slot-limited: one to nine groups, each
 * demanding a fixed number of charge slots of one ingredient - "2 redstone,
 * 4 leather, 2 diamond". Matching is order-independent and first fit: each
 * group claims the earliest matching slots not yet taken by a previous group.
 *
 * The base {@link ChargeRecipe} gets one sized ingredient per group, while this
 * class carries the slot demands and overrides matching and consumption.
 */
public class SlottedChargeRecipe extends ChargeRecipe {
    /** One ingredient group of a recipe. */
    public record Entry(Ingredient ingredient, int slots) {
        /**
         * JSON form of a group: an ingredient and a slot count limited to 1 through 9, the size of
         * the charge.
         */
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance ->
                instance.group(
                        Ingredient.CODEC.fieldOf("ingredient").forGetter(Entry::ingredient),
                        Codec.intRange(1, 9).fieldOf("slots").forGetter(Entry::slots)
                ).apply(instance, Entry::new)
        );
    }

    /**
     * Groups in declared order; assignment fills them in exactly this order.
     */
    private final List<Entry> entries;

    public SlottedChargeRecipe(ChargeFurnaceType kind, List<Entry> entries,
                               Optional<Ingredient> fuel, ItemStackTemplate result,
                               Optional<ItemStackTemplate> byproduct, float experience,
                               int cookingTime, int minTemperature) {
        // One SizedIngredient per group, sized by its slot count.
        super(kind, entries.stream()
                        .map(entry -> new SizedIngredient(entry.ingredient(), entry.slots()))
                        .toList(),
                fuel, result, byproduct, experience, cookingTime, minTemperature, true);
        // Unmodifiable copy, so later changes to the caller's list cannot alter the groups.
        this.entries = List.copyOf(entries);
    }

    public List<Entry> entries() {
        return entries;
    }

    /**
     * Matches the groups against the charge, first fit. Empty slots match
     * nothing; matched slots are claimed so each group gets its own. Groups
     * matched first are the ones written in the JSON earlier.
     *
     * @return for each group (same order), the charge slots it will consume, or
     *         null if any group cannot be fully satisfied.
     */
    @Nullable
    public List<int[]> assignment(List<ItemStack> charge) {
        // Slots claimed by earlier groups. A slot is never counted for two groups, even when both
        // ingredients accept its item.
        Set<Integer> taken = new HashSet<>();
        List<int[]> result = new ArrayList<>();

        for (Entry entry : entries) {
            int[] slots = new int[entry.slots()];
            int found = 0;
            // Scans slots in ascending order and stops once the group is full. A group of 2 with
            // matches at slots 1, 4 and 7 takes [1, 4].
            for (int slot = 0; slot < charge.size() && found < slots.length; slot++) {
                ItemStack stack = charge.get(slot);
                // A matching slot counts once whatever its stack size. A 2-slot redstone group
                // needs two slots holding redstone, not one stack of two.
                if (!taken.contains(slot) && !stack.isEmpty()
                        && entry.ingredient().test(stack)) {
                    slots[found++] = slot;
                    taken.add(slot);
                }
            }
            // There is no backtracking: a shortfall in any group fails the whole match. When group
            // ingredients overlap, the slots an earlier group claims decide whether later groups
            // can still be filled.
            if (found < slots.length) {
                return null;
            }
            result.add(slots);
        }
        return result;
    }

    @Override
    public boolean chargeHasIngredients(List<ItemStack> charge) {
        return assignment(charge) != null;
    }

    public void consume(List<ItemStack> charge) {
        // The assignment is computed again from the current charge; if it no longer matches,
        // nothing is consumed.
        List<int[]> assignment = assignment(charge);
        if (assignment != null) {
            for (int[] slots : assignment) {
                for (int slot : slots) {
                    // One item per claimed slot, however many the stack holds.
                    charge.get(slot).shrink(1);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public RecipeSerializer<ChargeRecipe> getSerializer() {
        // The double cast through a wildcard returns the subclass-typed serializer as the base
        // type's serializer.
        return (RecipeSerializer<ChargeRecipe>) (RecipeSerializer<?>) MazusOvergeared.SLOTTED_CHARGE_SERIALIZER.get();
    }

    /** Serializer registered as {@link MazusOvergeared#SLOTTED_CHARGE_SERIALIZER}. */
    public static class Serializer {
        public RecipeSerializer<SlottedChargeRecipe> toSerializer() {
            return new RecipeSerializer<>(codec(), streamCodec());
        }

        /**
         * Furnace names reuse ShapedChargeRecipe's id-based codec. The ingredients list must hold
         * one to nine groups, and the optional numeric fields default to 0, 200 and 0.
         */
        private static final MapCodec<SlottedChargeRecipe> CODEC =
                RecordCodecBuilder.mapCodec(instance ->
                        instance.group(
                                ShapedChargeRecipe.FURNACE_CODEC.fieldOf("furnace").forGetter(ChargeRecipe::kind),
                                Entry.CODEC.listOf(1, 9).fieldOf("ingredients").forGetter(SlottedChargeRecipe::entries),
                                Ingredient.CODEC.optionalFieldOf("fuel").forGetter(ChargeRecipe::fuel),
                                ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> Templates.of(r.result())),
                                ItemStackTemplate.CODEC.optionalFieldOf("byproduct").forGetter(r -> Templates.optional(r.byproduct())),
                                Codec.FLOAT.fieldOf("experience").orElse(0.0f).forGetter(ChargeRecipe::experience),
                                Codec.INT.fieldOf("cookingtime").orElse(200).forGetter(ChargeRecipe::cookingTime),
                                Codec.INT.fieldOf("min_temperature").orElse(0).forGetter(ChargeRecipe::minTemperature)
                        ).apply(instance, SlottedChargeRecipe::new)
                );

        public MapCodec<SlottedChargeRecipe> codec() {
            return CODEC;
        }

        private static final StreamCodec<RegistryFriendlyByteBuf, SlottedChargeRecipe> STREAM_CODEC =
                StreamCodec.of(Serializer::toNetwork, Serializer::fromNetwork);

        public StreamCodec<RegistryFriendlyByteBuf, SlottedChargeRecipe> streamCodec() {
            return STREAM_CODEC;
        }

        private static SlottedChargeRecipe fromNetwork(RegistryFriendlyByteBuf buf) {
            // Fields must be read in exactly the order toNetwork writes them, starting with the
            // enum constant name.
            ChargeFurnaceType kind = ChargeFurnaceType.valueOf(buf.readUtf().toUpperCase(Locale.ROOT));
            int count = buf.readVarInt();
            List<Entry> entries = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Java evaluates arguments left to right, so the ingredient is decoded before its
                // slot count, matching the write order.
                entries.add(new Entry(
                        Ingredient.CONTENTS_STREAM_CODEC.decode(buf),
                        buf.readVarInt()
                ));
            }
            Optional<Ingredient> fuel = Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs::optional).decode(buf);
            ItemStackTemplate result = ItemStackTemplate.STREAM_CODEC.decode(buf);
            Optional<ItemStackTemplate> byproduct =
                    ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC).decode(buf);
            float experience = buf.readFloat();
            int cookingTime = buf.readVarInt();
            int minTemperature = buf.readVarInt();
            // Rebuilt through the constructor, so the sized ingredients are derived again on the
            // receiving side.
            return new SlottedChargeRecipe(kind, entries, fuel, result, byproduct,
                    experience, cookingTime, minTemperature);
        }

        private static void toNetwork(RegistryFriendlyByteBuf buf, SlottedChargeRecipe recipe) {
            // Enum name here, unlike the id used in JSON.
            buf.writeUtf(recipe.kind().name());
            // The count prefix tells fromNetwork how many ingredient and slot pairs follow.
            buf.writeVarInt(recipe.entries.size());
            for (Entry entry : recipe.entries) {
                Ingredient.CONTENTS_STREAM_CODEC.encode(buf, entry.ingredient());
                buf.writeVarInt(entry.slots());
            }
            Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs::optional).encode(buf, recipe.fuel());
            ItemStackTemplate.STREAM_CODEC.encode(buf, Templates.of(recipe.result()));
            ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC).encode(buf, Templates.optional(recipe.byproduct()));
            buf.writeFloat(recipe.experience());
            buf.writeVarInt(recipe.cookingTime());
            buf.writeVarInt(recipe.minTemperature());
        }
    }
}
