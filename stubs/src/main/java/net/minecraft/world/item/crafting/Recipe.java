/*
 * Stand-in for Minecraft's Recipe (host program, not served).
 */
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Only matching, assembling, serializer and type are declared here; Minecraft's Recipe also
 * declares placement info and a recipe book category.
 */
public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input);

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    RecipeType<? extends Recipe<T>> getType();

    /** What every recipe JSON may carry: whether unlocking it is announced. */
    record CommonInfo(boolean showNotification) {
        public static final MapCodec<CommonInfo> MAP_CODEC = Codec.BOOL.optionalFieldOf("show_notification", true)
                .xmap(CommonInfo::new, CommonInfo::showNotification);
        public static final StreamCodec<ByteBuf, CommonInfo> STREAM_CODEC = ByteBufCodecs.BOOL.map(CommonInfo::new, CommonInfo::showNotification);
    }
}
