/*
 * Stand-in for Minecraft's ItemStack (host program, not served): a count of one item with its data
 * components (damage among them).
 */
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** {"id": "minecraft:iron_ingot", "count": 2, "components": {"minecraft:damage": 3}}; never empty. */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::read, ItemStack::write);

    private final Item item;
    private int count;
    /**
     * Holds only the components set on this stack. In Minecraft, an item's default components
     * (damage 0 on damageable items among them) sit beneath each stack. Here a new stack has none,
     * so has(DataComponents.DAMAGE) is false until damage is set.
     */
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(Holder<Item> item) {
        this(item.value(), 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && BuiltInRegistries.ITEM.isInTag(item, tag);
    }

    /**
     * This stub reads the item's value. Minecraft reads the stack's max stack size component, so
     * there a stack can differ from its item.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public boolean isDamageableItem() {
        return !isEmpty() && item.getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    /**
     * Minecraft clamps this value to 0 through getMaxDamage; this stub returns the stored value as
     * it is.
     */
    public int getDamageValue() {
        Integer damage = get(DataComponents.DAMAGE);
        return damage == null ? 0 : damage;
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public <T> void set(DataComponentType<T> type, @Nullable T value) {
        if (value == null) {
            components.remove(type);
        } else {
            components.put(type, value);
        }
    }

    public void remove(DataComponentType<?> type) {
        components.remove(type);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    /** Same item, count and components. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    private static DataResult<ItemStack> read(JsonElement json) {
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("id")) {
            return DataResult.error(() -> "Not an item stack: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        return Identifier.CODEC.parse(object.get("id")).flatMap(id -> {
            Item item = BuiltInRegistries.ITEM.getValue(id);
            if (item == null || item == Items.AIR) {
                return DataResult.error(() -> "Unknown item: " + id);
            }
            // Any count is taken here, 0 included; Minecraft's codec only accepts 1 to 99.
            ItemStack stack = new ItemStack(item, object.has("count") ? object.get("count").getAsInt() : 1);
            JsonObject saved = object.has("components") ? object.getAsJsonObject("components") : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : saved.entrySet()) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(entry.getKey()));
                if (type == null) {
                    return DataResult.error(() -> "Unknown component: " + entry.getKey());
                }
                DataResult<?> value = type.codec().parse(entry.getValue());
                if (value.isError()) {
                    return DataResult.error(() -> value.message().orElseThrow());
                }
                stack.components.put(type, value.getOrThrow());
            }
            return DataResult.success(stack);
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static JsonElement write(ItemStack stack) {
        JsonObject json = new JsonObject();
        json.addProperty("id", Objects.requireNonNull(BuiltInRegistries.ITEM.getKey(stack.getItem())).toString());
        json.addProperty("count", stack.getCount());
        JsonObject saved = new JsonObject();
        stack.components.forEach((type, value) -> saved.add(
                BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), ((Codec) type.codec()).encodeStart(value)));
        json.add("components", saved);
        return json;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components.values());
    }
}
