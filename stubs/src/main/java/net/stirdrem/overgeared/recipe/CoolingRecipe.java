/*
 * Stand-in for the smithing mod's cooling recipe (outside code, not served): a heated item cools
 * into its cold form. JSON: {"ingredient": "overgeared:heated_iron_ingot", "result": {"id": ...}}.
 */
package net.stirdrem.overgeared.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public class CoolingRecipe implements Recipe<SingleRecipeInput> {
    static final MapCodec<CoolingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("ingredient").forGetter(CoolingRecipe::getIngredient),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result)
    ).apply(i, CoolingRecipe::new));
    static final StreamCodec<RegistryFriendlyByteBuf, CoolingRecipe> STREAM_CODEC = StreamCodec.of((buf, r) -> {
        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, r.ingredient);
        ItemStackTemplate.STREAM_CODEC.encode(buf, r.result);
    }, buf -> new CoolingRecipe(Ingredient.CONTENTS_STREAM_CODEC.decode(buf), ItemStackTemplate.STREAM_CODEC.decode(buf)));

    private final Ingredient ingredient;
    private final ItemStackTemplate result;

    public CoolingRecipe(Ingredient ingredient, ItemStackTemplate result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.create();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        return result.create();
    }

    @Override
    public RecipeSerializer<CoolingRecipe> getSerializer() {
        return ModRecipeTypes.COOLING_SERIALIZER;
    }

    @Override
    public RecipeType<CoolingRecipe> getType() {
        return ModRecipeTypes.COOLING_RECIPE.get();
    }
}
