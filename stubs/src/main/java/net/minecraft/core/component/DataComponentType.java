/*
 * Stand-in for Minecraft's DataComponentType (host program, not served): the type of one piece of
 * data an item stack carries; saved with its codec.
 */
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
    private final Codec<T> codec;

    public DataComponentType(Codec<T> codec) {
        this.codec = codec;
    }

    public Codec<T> codec() {
        return codec;
    }
}
