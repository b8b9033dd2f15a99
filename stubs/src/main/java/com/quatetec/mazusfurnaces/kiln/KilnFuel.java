/*
 * Stand-in for the furnace mod's KilnFuel (outside code, not served): how long a fuel item burns
 * and how hot it can make a furnace.
 */
package com.quatetec.mazusfurnaces.kiln;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record KilnFuel(int burnTime, int maxTemperature) {
    public static final KilnFuel NONE = new KilnFuel(0, 0);
    private static final Map<Item, KilnFuel> FUELS = Map.of(
            Items.COAL, new KilnFuel(1600, 1400),
            Items.CHARCOAL, new KilnFuel(1600, 1200));

    public static KilnFuel of(ItemStack stack) {
        return FUELS.getOrDefault(stack.getItem(), NONE);
    }
}
