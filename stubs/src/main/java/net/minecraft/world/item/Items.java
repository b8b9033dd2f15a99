/*
 * Stand-in for Minecraft's Items (host program, not served): the vanilla items the mod, its tests
 * and its example use.
 */
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only these vanilla items are registered, with default properties except durability; Minecraft's
 * Items registers every vanilla item, giving tools and weapons components like attack damage.
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item BARRIER = register("barrier", new Item.Properties());
    public static final Item COAL = register("coal", new Item.Properties());
    public static final Item CHARCOAL = register("charcoal", new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item IRON_NUGGET = register("iron_nugget", new Item.Properties());
    public static final Item RAW_COPPER = register("raw_copper", new Item.Properties());
    public static final Item COPPER_INGOT = register("copper_ingot", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item GOLD_NUGGET = register("gold_nugget", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item IRON_SWORD = register("iron_sword", new Item.Properties().durability(250));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().durability(250));
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new Item.Properties().durability(32));

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item(properties));
    }
}
