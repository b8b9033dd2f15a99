/*
 * A kiln recipe whose matching and output come from another cooking recipe, looked up by the
 * delegate id in the current recipe set on each call. matches asks that target using the given
 * level. assemble gets no level, so it finds the target through the running server's overworld. If
 * the id is missing or names a recipe that is not a cooking recipe, the recipe never matches and
 * assembles an empty stack. The nested Serializer defines the JSON codec and the network stream
 * codec. Both carry every KilnRecipe field plus the delegate id.
 */
package com.quatetec.mazusovergeared;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.kiln.KilnRecipe;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A kiln recipe that defers matching and assembly to the cooking recipe named by its delegate id. */
public class KilnDelegateRecipe extends KilnRecipe {

    /**
     * Used when the JSON leaves out cookingtime.
     */
    private static final int DEFAULT_COOKING_TIME = 300;

    /**
     * Id of the cooking recipe to defer to; it is only resolved when the recipe is used.
     */
    private final Identifier delegate;

    public KilnDelegateRecipe(
            Recipe.CommonInfo commonInfo,
            AbstractCookingRecipe.CookingBookInfo bookInfo,
            Ingredient ingredient,
            ItemStackTemplate result,
            float experience,
            int cookingTime,
            int minTemperature,
            float chance,
            Optional<String> kiln,
            Identifier delegate
    ) {
        super(commonInfo, bookInfo, ingredient, result, experience, cookingTime, minTemperature, chance, kiln);
        this.delegate = delegate;
    }

    public Identifier getDelegate() {
        return this.delegate;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // The lookup happens on every call, so a reload that changes or removes the target takes
        // effect without rebuilding this recipe.
        AbstractCookingRecipe target = target(level);
        return target != null && target.matches(input, level);
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        // Platform.server() is set when a server starts and cleared after it stops, so outside
        // that span this returns an empty stack.
        MinecraftServer server = Platform.server();
        AbstractCookingRecipe target = server == null ? null : target(server.overworld());
        return target == null ? ItemStack.EMPTY : target.assemble(input);
    }

    @Nullable
    private AbstractCookingRecipe target(Level level) {
        Optional<RecipeHolder<?>> holder = ModRecipes.byKey(level, ResourceKey.create(Registries.RECIPE, this.delegate));
        // A missing key, or a recipe that is not an AbstractCookingRecipe, yields null.
        return holder.isPresent() && holder.get().value() instanceof AbstractCookingRecipe recipe ? recipe : null;
    }

    @Override
    public RecipeSerializer<KilnRecipe> getSerializer() {
        // The registered serializer is typed for KilnDelegateRecipe, so it is cast through a
        // wildcard to fit the KilnRecipe return type.
        return (RecipeSerializer<KilnRecipe>) (RecipeSerializer<?>) MazusOvergeared.KILN_DELEGATE_SERIALIZER.get();
    }

    /**
     * Lets both codecs read the stored result template through a single getter.
     */
    private ItemStackTemplate resultTemplate() {
        return result();
    }

    public static class Serializer {
        /**
         * In JSON, ingredient, result and delegate are required. experience defaults to 0,
         * cookingtime to 300, min_temperature to 0 and chance to 1, and a chance outside 0 to 1 is
         * rejected. kiln may be omitted. The group order must match the constructor's argument
         * order.
         */
        private static final MapCodec<KilnDelegateRecipe> CODEC = RecordCodecBuilder.mapCodec((instance) -> instance.group(
                        Recipe.CommonInfo.MAP_CODEC.forGetter((recipe) -> recipe.commonInfo),
                        AbstractCookingRecipe.CookingBookInfo.MAP_CODEC.forGetter((recipe) -> recipe.bookInfo),
                        Ingredient.CODEC.fieldOf("ingredient").forGetter(SingleItemRecipe::input),
                        ItemStackTemplate.CODEC.fieldOf("result").forGetter(KilnDelegateRecipe::resultTemplate),
                        Codec.FLOAT.fieldOf("experience").orElse(0.0F).forGetter(AbstractCookingRecipe::experience),
                        Codec.INT.fieldOf("cookingtime").orElse(DEFAULT_COOKING_TIME).forGetter(AbstractCookingRecipe::cookingTime),
                        Codec.INT.fieldOf("min_temperature").orElse(0).forGetter(KilnRecipe::getMinTemperature),
                        Codec.floatRange(0.0F, 1.0F).fieldOf("chance").orElse(1.0F).forGetter(KilnRecipe::getChance),
                        Codec.STRING.optionalFieldOf("kiln").forGetter(KilnRecipe::getKiln),
                        Identifier.CODEC.fieldOf("delegate").forGetter(KilnDelegateRecipe::getDelegate)
                )
                .apply(instance, KilnDelegateRecipe::new));
        /**
         * The writer and the reader must handle the fields in the same order, so adding a field
         * means changing both lambdas and the constructor together. Integers are sent as varints.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, KilnDelegateRecipe> STREAM_CODEC = StreamCodec.of(
                (buf, recipe) -> {
                    Recipe.CommonInfo.STREAM_CODEC.encode(buf, recipe.commonInfo);
                    AbstractCookingRecipe.CookingBookInfo.STREAM_CODEC.encode(buf, recipe.bookInfo);
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, recipe.input());
                    ItemStackTemplate.STREAM_CODEC.encode(buf, recipe.resultTemplate());
                    buf.writeFloat(recipe.experience());
                    buf.writeVarInt(recipe.cookingTime());
                    buf.writeVarInt(recipe.getMinTemperature());
                    buf.writeFloat(recipe.getChance());
                    ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8).encode(buf, recipe.getKiln());
                    Identifier.STREAM_CODEC.encode(buf, recipe.delegate);
                },
                (buf) -> new KilnDelegateRecipe(
                        Recipe.CommonInfo.STREAM_CODEC.decode(buf),
                        AbstractCookingRecipe.CookingBookInfo.STREAM_CODEC.decode(buf),
                        Ingredient.CONTENTS_STREAM_CODEC.decode(buf),
                        ItemStackTemplate.STREAM_CODEC.decode(buf),
                        buf.readFloat(),
                        buf.readVarInt(),
                        buf.readVarInt(),
                        buf.readFloat(),
                        ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8).decode(buf),
                        Identifier.STREAM_CODEC.decode(buf)
                )
        );

        /**
         * Pairs the JSON codec with the stream codec; the result is what MazusOvergeared registers
         * under kiln_delegate.
         */
        public RecipeSerializer<KilnDelegateRecipe> toSerializer() {
            return new RecipeSerializer<>(CODEC, STREAM_CODEC);
        }
    }
}
