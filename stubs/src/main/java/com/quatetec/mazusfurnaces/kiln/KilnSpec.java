/*
 * Stand-in for the furnace mod's KilnSpec (outside code, not served): how hot a furnace can get,
 * how fast its temperature moves per tick, and which fuel it burns.
 */
package com.quatetec.mazusfurnaces.kiln;

import net.minecraft.world.item.ItemStack;

public record KilnSpec(int maxTemperature, float heatRate) {
    public boolean acceptsFuel(ItemStack stack) {
        return KilnFuel.of(stack).burnTime() > 0;
    }
}
