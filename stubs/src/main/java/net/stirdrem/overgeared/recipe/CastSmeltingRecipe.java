/*
 * Stand-in for the smithing mod's cast smelting (outside code, not served): a tool cast filled with
 * the required materials is smelted; what comes out is the same cast, heated, still holding its
 * output. JSON: {"ingredient": "#overgeared:usable_tool_casts", "materials": {"iron": 27},
 * "cookingtime": 200, "experience": 0.7}.
 */
package net.stirdrem.overgeared.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.stirdrem.overgeared.components.CastData;
import net.stirdrem.overgeared.components.ModComponents;

public class CastSmeltingRecipe extends SmeltingRecipe {
    /** The cast itself comes out, so the recipe has no fixed result. */
    private static final ItemStackTemplate NO_FIXED_RESULT = new ItemStackTemplate(Items.AIR, 0);

    static final MapCodec<CastSmeltingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("ingredient").forGetter(CastSmeltingRecipe::input),
            CastingRecipe.MATERIALS.fieldOf("materials").forGetter(CastSmeltingRecipe::getRequiredMaterials),
            Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(CastSmeltingRecipe::cookingTime),
            Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(CastSmeltingRecipe::experience)
    ).apply(i, CastSmeltingRecipe::new));
    static final StreamCodec<RegistryFriendlyByteBuf, CastSmeltingRecipe> STREAM_CODEC = StreamCodec.of((buf, r) -> {
        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, r.input());
        CastingRecipe.MATERIALS_STREAM.encode(buf, new HashMap<>(r.materials));
        buf.writeVarInt(r.cookingTime());
        buf.writeFloat(r.experience());
    }, buf -> new CastSmeltingRecipe(Ingredient.CONTENTS_STREAM_CODEC.decode(buf),
            CastingRecipe.MATERIALS_STREAM.decode(buf),
            buf.readVarInt(), buf.readFloat()));

    private final Map<String, Integer> materials;

    public CastSmeltingRecipe(Ingredient cast, Map<String, Integer> materials, int cookingTime, float experience) {
        super(new Recipe.CommonInfo(true), new AbstractCookingRecipe.CookingBookInfo("misc", ""), cast, NO_FIXED_RESULT,
                experience, cookingTime);
        this.materials = Map.copyOf(materials);
    }

    public Map<String, Integer> getRequiredMaterials() {
        return materials;
    }

    /** A cast that holds an output and at least the required amount of each material. */
    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        CastData data = input.item().get(ModComponents.CAST_DATA.get());
        return super.matches(input, level) && data != null && data.hasOutput()
                && materials.entrySet().stream().allMatch(need -> data.materials().getOrDefault(need.getKey(), 0) >= need.getValue());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        ItemStack cast = input.item().copyWithCount(1);
        cast.set(ModComponents.HEATED_COMPONENT.get(), true);
        return cast;
    }

    @Override
    public RecipeSerializer<CastSmeltingRecipe> getSerializer() {
        return ModRecipeTypes.CAST_SMELTING_SERIALIZER;
    }
}
