/*
 * Stand-in for the smithing mod's casting recipe (outside code, not served): a tool cast filled with
 * enough of each material gives the output. Input slot 0 is the material stack, slot 1 the cast.
 * JSON: {"cast": "#overgeared:usable_tool_casts", "materials": {"iron": 27}, "result": {...},
 * "cookingtime": 200, "experience": 0.7}.
 */
package net.stirdrem.overgeared.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.stirdrem.overgeared.util.ConfigHelper;

public class CastingRecipe implements Recipe<RecipeInput> {
    static final Codec<Map<String, Integer>> MATERIALS = Codec.unboundedMap(Codec.STRING, Codec.intRange(1, Integer.MAX_VALUE));
    static final StreamCodec<ByteBuf, HashMap<String, Integer>> MATERIALS_STREAM =
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT);
    static final MapCodec<CastingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("cast").forGetter(r -> r.cast),
            MATERIALS.fieldOf("materials").forGetter(CastingRecipe::getRequiredMaterials),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result),
            Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(CastingRecipe::getCookingTime),
            Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(CastingRecipe::getExperience)
    ).apply(i, CastingRecipe::new));
    static final StreamCodec<RegistryFriendlyByteBuf, CastingRecipe> STREAM_CODEC = StreamCodec.of((buf, r) -> {
        Ingredient.CONTENTS_STREAM_CODEC.encode(buf, r.cast);
        MATERIALS_STREAM.encode(buf, new HashMap<>(r.materials));
        ItemStackTemplate.STREAM_CODEC.encode(buf, r.result);
        buf.writeVarInt(r.cookingTime);
        buf.writeFloat(r.experience);
    }, buf -> new CastingRecipe(Ingredient.CONTENTS_STREAM_CODEC.decode(buf),
            MATERIALS_STREAM.decode(buf),
            ItemStackTemplate.STREAM_CODEC.decode(buf), buf.readVarInt(), buf.readFloat()));

    private final Ingredient cast;
    private final Map<String, Integer> materials;
    private final ItemStackTemplate result;
    private final int cookingTime;
    private final float experience;

    public CastingRecipe(Ingredient cast, Map<String, Integer> materials, ItemStackTemplate result, int cookingTime, float experience) {
        this.cast = cast;
        this.materials = Map.copyOf(materials);
        this.result = result;
        this.cookingTime = cookingTime;
        this.experience = experience;
    }

    public Map<String, Integer> getRequiredMaterials() {
        return materials;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    public float getExperience() {
        return experience;
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result.create();
    }

    /** The cast fits and the material stack holds enough units of every required material. */
    @Override
    public boolean matches(RecipeInput input, Level level) {
        ItemStack material = input.getItem(0);
        Map<String, Integer> units = ConfigHelper.getMaterialValuesForItem(material);
        return cast.test(input.getItem(1)) && materials.entrySet().stream().allMatch(need ->
                units.getOrDefault(need.getKey().toLowerCase(Locale.ROOT), 0) * material.getCount() >= need.getValue());
    }

    @Override
    public ItemStack assemble(RecipeInput input) {
        return result.create();
    }

    @Override
    public RecipeSerializer<CastingRecipe> getSerializer() {
        return ModRecipeTypes.CASTING_SERIALIZER;
    }

    @Override
    public RecipeType<CastingRecipe> getType() {
        return ModRecipeTypes.CASTING.get();
    }
}
