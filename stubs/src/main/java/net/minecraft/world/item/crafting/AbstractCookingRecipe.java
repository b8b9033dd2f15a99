/*
 * Stand-in for Minecraft's AbstractCookingRecipe (host program, not served): smelting-like recipes
 * with experience and a cooking time, and the codecs they share.
 */
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStackTemplate;

public abstract class AbstractCookingRecipe extends SingleItemRecipe {
    protected final CookingBookInfo bookInfo;
    private final float experience;
    private final int cookingTime;

    public AbstractCookingRecipe(Recipe.CommonInfo commonInfo, CookingBookInfo bookInfo, Ingredient input,
                                 ItemStackTemplate result, float experience, int cookingTime) {
        super(commonInfo, input, result);
        this.bookInfo = bookInfo;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    public float experience() {
        return experience;
    }

    public int cookingTime() {
        return cookingTime;
    }

    /** The recipe book's category and group. */
    public record CookingBookInfo(String category, String group) {
        /**
         * Any category string is accepted here; Minecraft reads it into its CookingBookCategory
         * enum, defaulting to misc and rejecting unknown names.
         */
        public static final MapCodec<CookingBookInfo> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("category", "misc").forGetter(CookingBookInfo::category),
                Codec.STRING.optionalFieldOf("group", "").forGetter(CookingBookInfo::group)
        ).apply(i, CookingBookInfo::new));
        public static final StreamCodec<RegistryFriendlyByteBuf, CookingBookInfo> STREAM_CODEC = StreamCodec.of(
                (buf, info) -> buf.writeUtf(info.category).writeUtf(info.group),
                buf -> new CookingBookInfo(buf.readUtf(), buf.readUtf()));
    }

    public interface Factory<T extends AbstractCookingRecipe> {
        T create(Recipe.CommonInfo commonInfo, CookingBookInfo bookInfo, Ingredient input, ItemStackTemplate result,
                 float experience, int cookingTime);
    }

    /** Codecs of a plain cooking recipe: ingredient, result, experience and cookingtime. */
    public static <T extends AbstractCookingRecipe> RecipeSerializer<T> serializer(Factory<T> factory, int defaultCookingTime) {
        MapCodec<T> codec = RecordCodecBuilder.mapCodec(i -> i.group(
                Recipe.CommonInfo.MAP_CODEC.forGetter((T recipe) -> recipe.commonInfo),
                CookingBookInfo.MAP_CODEC.forGetter((T recipe) -> recipe.bookInfo),
                Ingredient.CODEC.fieldOf("ingredient").forGetter((T recipe) -> recipe.input()),
                ItemStackTemplate.CODEC.fieldOf("result").forGetter((T recipe) -> recipe.result()),
                Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter((T recipe) -> recipe.experience()),
                Codec.INT.optionalFieldOf("cookingtime", defaultCookingTime).forGetter((T recipe) -> recipe.cookingTime())
        ).apply(i, factory::create));
        StreamCodec<RegistryFriendlyByteBuf, T> streamCodec = StreamCodec.of((buf, recipe) -> {
            Recipe.CommonInfo.STREAM_CODEC.encode(buf, recipe.commonInfo);
            CookingBookInfo.STREAM_CODEC.encode(buf, recipe.bookInfo);
            Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.input());
            ItemStackTemplate.STREAM_CODEC.encode(buf, recipe.result());
            buf.writeFloat(recipe.experience());
            buf.writeVarInt(recipe.cookingTime());
        }, buf -> factory.create(Recipe.CommonInfo.STREAM_CODEC.decode(buf), CookingBookInfo.STREAM_CODEC.decode(buf),
                Ingredient.CONTENTS_STREAM_CODEC.decode(buf), ItemStackTemplate.STREAM_CODEC.decode(buf),
                buf.readFloat(), buf.readVarInt()));
        return new RecipeSerializer<>(codec, streamCodec);
    }
}
