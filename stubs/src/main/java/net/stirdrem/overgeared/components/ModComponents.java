/*
 * Stand-in for the smithing mod's item data components (outside code, not served): a cast's data,
 * whether an item is heated, and the game time a heated item started cooling.
 */
package net.stirdrem.overgeared.components;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.stirdrem.overgeared.Overgeared;

public final class ModComponents {
    private static final DataComponentType<CastData> CAST_DATA_TYPE = new DataComponentType<>(CastData.CODEC);
    private static final DataComponentType<Boolean> HEATED_TYPE = new DataComponentType<>(Codec.BOOL);
    private static final DataComponentType<Long> HEATED_TIME_TYPE = new DataComponentType<>(Codec.LONG);

    public static final Supplier<DataComponentType<CastData>> CAST_DATA = () -> CAST_DATA_TYPE;
    public static final Supplier<DataComponentType<Boolean>> HEATED_COMPONENT = () -> HEATED_TYPE;
    public static final Supplier<DataComponentType<Long>> HEATED_TIME = () -> HEATED_TIME_TYPE;

    private ModComponents() {
    }

    public static void register() {
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Overgeared.id("cast_data"), CAST_DATA_TYPE);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Overgeared.id("heated"), HEATED_TYPE);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Overgeared.id("heated_time"), HEATED_TIME_TYPE);
    }
}
