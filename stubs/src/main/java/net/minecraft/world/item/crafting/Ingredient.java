/*
 * Stand-in for Minecraft's Ingredient (host program, not served): accepts the items it lists, or
 * the items of a tag. JSON: "minecraft:iron_ingot", "#overgeared:heated_metals" or a list of ids.
 */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    private static final Codec<Ingredient> SINGLE = Codec.STRING.comapFlatMap(Ingredient::read, Ingredient::write);

    public static final Codec<Ingredient> CODEC = Codec.of(json -> {
        if (json == null || !json.isJsonArray()) {
            return SINGLE.parse(json);
        }
        return ItemStackTemplate.ITEM_CODEC.listOf(1, Integer.MAX_VALUE).parse(json).map(Ingredient::new);
    }, ingredient -> {
        if (ingredient.tag != null || ingredient.items.size() == 1) {
            return new JsonPrimitive(write(ingredient));
        }
        JsonArray array = new JsonArray();
        ingredient.items.forEach(item -> array.add(BuiltInRegistries.ITEM.getKey(item).toString()));
        return array;
    });

    /**
     * Ids travel as strings, a tag as one "#"-prefixed string, whereas Minecraft's stream codec
     * sends the holder set by numeric registry id or tag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, ingredient) -> ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).encode(buf,
                    ingredient.tag != null ? List.of(write(ingredient))
                            : ingredient.items.stream().map(item -> BuiltInRegistries.ITEM.getKey(item).toString()).toList()),
            buf -> {
                List<String> ids = ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).decode(buf);
                return ids.size() == 1 ? read(ids.get(0)).getOrThrow()
                        : new Ingredient(ids.stream().map(id -> BuiltInRegistries.ITEM.getValue(Identifier.parse(id))).toList());
            });

    private final List<Item> items;
    @Nullable
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items) {
        this.items = List.copyOf(items);
        this.tag = null;
    }

    private Ingredient(TagKey<Item> tag) {
        this.items = List.of();
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList());
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(tag);
    }

    private static DataResult<Ingredient> read(String text) {
        boolean isTag = text.startsWith("#");
        return Identifier.read(isTag ? text.substring(1) : text).flatMap(id -> isTag
                ? DataResult.success(new Ingredient(TagKey.create(Registries.ITEM, id)))
                : ItemStackTemplate.ITEM_CODEC.parse(new JsonPrimitive(id.toString())).map(item -> new Ingredient(List.of(item))));
    }

    private static String write(Ingredient ingredient) {
        return ingredient.tag != null ? "#" + ingredient.tag.location() : BuiltInRegistries.ITEM.getKey(ingredient.items.get(0)).toString();
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && (tag != null ? stack.is(tag) : items.contains(stack.getItem()));
    }

    /** The accepted items; a tag's as loaded now. */
    public Stream<Holder<Item>> items() {
        // These are direct holders, while Minecraft's Ingredient yields the registry's reference
        // holders, so lookups by key or tag on them behave differently.
        return (tag != null ? BuiltInRegistries.ITEM.getTag(tag) : items).stream().map(Holder::direct);
    }

    @Override
    public String toString() {
        return tag != null ? "#" + tag.location() : items.toString();
    }
}
