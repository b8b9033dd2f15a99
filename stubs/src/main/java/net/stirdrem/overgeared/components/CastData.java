/*
 * Stand-in for the smithing mod's cast data (outside code, not served): the metal poured into a
 * tool cast, by material and amount, and the tool it will give.
 */
package net.stirdrem.overgeared.components;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public record CastData(Map<String, Integer> materials, ItemStack output) {
    public static final Codec<CastData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("materials", Map.of()).forGetter(CastData::materials),
            ItemStack.CODEC.optionalFieldOf("output")
                    .xmap(output -> output.orElse(ItemStack.EMPTY), (ItemStack output) -> Optional.of(output).filter(o -> !o.isEmpty()))
                    .forGetter(CastData::output)
    ).apply(i, CastData::new));

    public boolean hasOutput() {
        return !output.isEmpty();
    }

    /** The same cast, emptied. */
    public CastData cleared() {
        return new CastData(Map.of(), ItemStack.EMPTY);
    }
}
