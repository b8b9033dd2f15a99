/*
 * Stand-in for Minecraft's ValueOutput (host program, not served): saved values, kept as JSON.
 */
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public final class ValueOutput {
    private final JsonObject json = new JsonObject();

    public <T> void store(String key, Codec<T> codec, T value) {
        json.add(key, codec.encodeStart(value));
    }

    public JsonObject json() {
        return json;
    }
}
