/*
 * Stand-in for Minecraft's ValueInput (host program, not served): reads values saved as JSON.
 */
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.Optional;

public final class ValueInput {
    private final JsonObject json;

    public ValueInput(JsonObject json) {
        this.json = json;
    }

    /** The value under the key, empty when absent or unreadable. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        return json.has(key) ? codec.parse(json.get(key)).result() : Optional.empty();
    }
}
