/*
 * Stand-in for Minecraft's RecipeManager (host program, not served): the recipes of one data load,
 * in load order. A recipe that does not decode is logged with its id and reason, and skipped.
 */
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();
    private final Map<Identifier, String> errors = new LinkedHashMap<>();

    private RecipeManager() {
    }

    /** Decodes each recipe JSON through the serializer its "type" names. */
    public static RecipeManager load(Map<Identifier, JsonElement> data) {
        RecipeManager manager = new RecipeManager();
        data.forEach((id, json) -> {
            DataResult<? extends Recipe<?>> recipe;
            try {
                recipe = decode(json);
            } catch (RuntimeException e) {
                recipe = DataResult.error(() -> String.valueOf(e));
            }
            if (recipe.isError()) {
                String reason = recipe.message().orElseThrow();
                manager.errors.put(id, reason);
                System.err.println("Couldn't parse data file '" + id + "': " + reason);
            } else {
                ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, id);
                manager.recipes.put(key, new RecipeHolder<>(key, recipe.getOrThrow()));
            }
        });
        return manager;
    }

    private static DataResult<? extends Recipe<?>> decode(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("type")) {
            return DataResult.error(() -> "No recipe type in " + json);
        }
        JsonObject object = json.getAsJsonObject();
        return Identifier.CODEC.parse(object.get("type")).flatMap(type -> {
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
            return serializer == null ? DataResult.error(() -> "Unknown recipe serializer " + type)
                    : serializer.codec().decode(object);
        });
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(recipes.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.get(key));
    }

    /** The recipes refused by the last load, with their reasons. */
    public Map<Identifier, String> errors() {
        return Collections.unmodifiableMap(errors);
    }

    /**
     * What a client receives: each recipe written with its serializer's stream codec and read back,
     * as the network would carry it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RecipeManager throughNetwork() {
        // Every recipe is written and read back here, unlike Minecraft, whose server does not send
        // clients the full recipe list but only recipe property sets and the stonecutter recipes.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        buf.writeVarInt(recipes.size());
        for (RecipeHolder<?> holder : recipes.values()) {
            RecipeSerializer serializer = holder.value().getSerializer();
            buf.writeUtf(BuiltInRegistries.RECIPE_SERIALIZER.getKey(serializer).toString());
            buf.writeUtf(holder.id().identifier().toString());
            serializer.streamCodec().encode(buf, holder.value());
        }
        RecipeManager client = new RecipeManager();
        for (int i = buf.readVarInt(); i > 0; i--) {
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(buf.readUtf()));
            ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, Identifier.parse(buf.readUtf()));
            client.recipes.put(key, new RecipeHolder<>(key, serializer.streamCodec().decode(buf)));
        }
        buf.release();
        return client;
    }
}
