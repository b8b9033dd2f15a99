/*
 * Stand-in for the smithing mod's heated items (outside code, not served): a stack is heated when
 * it carries the heated component.
 */
package net.stirdrem.overgeared.heateditem;

import net.minecraft.world.item.ItemStack;
import net.stirdrem.overgeared.components.ModComponents;

public final class HeatedItem {
    private HeatedItem() {
    }

    public static boolean isHeated(ItemStack stack) {
        return Boolean.TRUE.equals(stack.get(ModComponents.HEATED_COMPONENT.get()));
    }
}
