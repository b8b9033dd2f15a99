/*
 * Stand-in for Minecraft's Item (host program, not served): a registered item type with its stack
 * size and durability.
 */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {
        /**
         * Fixed at 64 here; Minecraft's Properties can change it with stacksTo, which this stub
         * lacks.
         */
        private final int maxStackSize = 64;
        private int maxDamage;

        public Properties durability(int damage) {
            this.maxDamage = damage;
            return this;
        }
    }
}
