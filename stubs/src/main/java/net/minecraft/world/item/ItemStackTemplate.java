/*
 * Stand-in for Minecraft's ItemStackTemplate (host program, not served): an item and count a
 * recipe makes stacks from; {"id": "minecraft:iron_ingot", "count": 2} in JSON.
 */
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;

public record ItemStackTemplate(Item item, int count) {
    public static final Codec<Item> ITEM_CODEC = Identifier.CODEC.comapFlatMap(id -> {
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item == null || item == Items.AIR ? DataResult.error(() -> "Unknown item: " + id) : DataResult.success(item);
    }, BuiltInRegistries.ITEM::getKey);

    public static final Codec<ItemStackTemplate> CODEC = RecordCodecBuilder.create(i -> i.group(
            ITEM_CODEC.fieldOf("id").forGetter(ItemStackTemplate::item),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStackTemplate::count)
    ).apply(i, (Item item, Integer count) -> new ItemStackTemplate(item, count)));

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackTemplate> STREAM_CODEC = StreamCodec.of((buf, template) -> {
        buf.writeUtf(BuiltInRegistries.ITEM.getKey(template.item).toString());
        buf.writeVarInt(template.count);
    }, buf -> new ItemStackTemplate(BuiltInRegistries.ITEM.getValue(Identifier.parse(buf.readUtf())), buf.readVarInt()));

    public ItemStackTemplate(ItemLike item) {
        this(item.asItem(), 1);
    }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        return new ItemStackTemplate(stack.getItem(), stack.getCount());
    }

    public ItemStack create() {
        return new ItemStack(item, count);
    }
}
