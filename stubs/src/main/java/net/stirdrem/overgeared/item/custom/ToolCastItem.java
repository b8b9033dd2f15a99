/*
 * Stand-in for the smithing mod's tool cast (outside code, not served): a mold that molten metal is
 * cast into; it wears with each cast.
 */
package net.stirdrem.overgeared.item.custom;

import net.minecraft.world.item.Item;

public class ToolCastItem extends Item {
    public ToolCastItem(Properties properties) {
        super(properties);
    }
}
