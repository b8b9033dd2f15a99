/*
 * Stand-in for the smithing mod's material settings (outside code, not served): how many units of
 * which material an item counts for when cast (an ingot is 9, a nugget 1).
 */
package net.stirdrem.overgeared.util;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class ConfigHelper {
    private static final Map<String, Map<String, Integer>> MATERIAL_VALUES = Map.of(
            "minecraft:iron_ingot", Map.of("iron", 9),
            "minecraft:iron_nugget", Map.of("iron", 1),
            "overgeared:heated_iron_ingot", Map.of("iron", 9),
            "minecraft:copper_ingot", Map.of("copper", 9),
            "overgeared:heated_copper_ingot", Map.of("copper", 9),
            "minecraft:gold_ingot", Map.of("gold", 9),
            "minecraft:gold_nugget", Map.of("gold", 1));

    private ConfigHelper() {
    }

    /** Material name to units per item; empty for an item that is no material. */
    public static Map<String, Integer> getMaterialValuesForItem(ItemStack stack) {
        return MATERIAL_VALUES.getOrDefault(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())), Map.of());
    }

    public static boolean isValidMaterial(ItemStack stack) {
        return !getMaterialValuesForItem(stack).isEmpty();
    }
}
