/*
 * Stand-in for the furnace mod's sand mold recipes (outside code, not served): the metal a stack
 * pours as.
 */
package com.quatetec.mazusfurnaces.mold;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public final class MoldRecipes {
    private MoldRecipes() {
    }

    public enum Metal {
        IRON, COPPER, GOLD;

        /** The metal of an ingot, null for anything else. */
        @Nullable
        public static Metal of(ItemStack stack) {
            return stack.is(Items.IRON_INGOT) ? IRON : stack.is(Items.COPPER_INGOT) ? COPPER : stack.is(Items.GOLD_INGOT) ? GOLD : null;
        }
    }
}
