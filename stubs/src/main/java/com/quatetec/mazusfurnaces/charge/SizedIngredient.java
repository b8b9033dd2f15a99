/*
 * Stand-in for the furnace mod's SizedIngredient (outside code, not served): an ingredient and how
 * many of it a recipe takes. JSON: {"ingredient": "minecraft:raw_iron", "count": 2}.
 */
package com.quatetec.mazusfurnaces.charge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.Ingredient;

public record SizedIngredient(Ingredient ingredient, int count) {
    public static final Codec<SizedIngredient> NESTED_CODEC = RecordCodecBuilder.create(i -> i.group(
            Ingredient.CODEC.fieldOf("ingredient").forGetter(SizedIngredient::ingredient),
            Codec.intRange(1, 576).optionalFieldOf("count", 1).forGetter(SizedIngredient::count)
    ).apply(i, SizedIngredient::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, SizedIngredient> STREAM_CODEC = StreamCodec.of((buf, sized) -> {
        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, sized.ingredient);
        buf.writeVarInt(sized.count);
    }, buf -> new SizedIngredient(Ingredient.CONTENTS_STREAM_CODEC.decode(buf), buf.readVarInt()));
}
