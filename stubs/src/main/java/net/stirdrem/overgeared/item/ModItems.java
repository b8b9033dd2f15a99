/*
 * Stand-in for the smithing mod's items (outside code, not served): the heated ingots and the tool
 * casts.
 */
package net.stirdrem.overgeared.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.stirdrem.overgeared.Overgeared;
import net.stirdrem.overgeared.item.custom.ToolCastItem;

public final class ModItems {
    public static final Item HEATED_IRON_INGOT = new Item(new Item.Properties());
    public static final Item HEATED_COPPER_INGOT = new Item(new Item.Properties());
    public static final Item CLAY_TOOL_CAST = new ToolCastItem(new Item.Properties().durability(10));
    public static final Item NETHER_TOOL_CAST = new ToolCastItem(new Item.Properties().durability(100));

    private ModItems() {
    }

    public static void register() {
        Registry.register(BuiltInRegistries.ITEM, Overgeared.id("heated_iron_ingot"), HEATED_IRON_INGOT);
        Registry.register(BuiltInRegistries.ITEM, Overgeared.id("heated_copper_ingot"), HEATED_COPPER_INGOT);
        Registry.register(BuiltInRegistries.ITEM, Overgeared.id("clay_tool_cast"), CLAY_TOOL_CAST);
        Registry.register(BuiltInRegistries.ITEM, Overgeared.id("nether_tool_cast"), NETHER_TOOL_CAST);
    }
}
