/*
 * Stand-in for Minecraft's DataComponents (host program, not served): the vanilla components the
 * stand-in uses.
 */
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class DataComponents {
    public static final DataComponentType<Integer> DAMAGE = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            Identifier.withDefaultNamespace("damage"), new DataComponentType<>(Codec.intRange(0, Integer.MAX_VALUE)));

    private DataComponents() {
    }
}
