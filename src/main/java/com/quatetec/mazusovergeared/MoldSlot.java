/*
 * A single-item slot bound to container index 0 that admits only items tagged as usable tool
 * casts.
 */
package com.quatetec.mazusovergeared;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The mold tower's single slot: accepts cast items by tag, one at a time.
 */
public class MoldSlot extends Slot {

	public static final int BELOW_BYPRODUCT = 24;
	public static final int TOWER_X = 57;
	public static final int TOWER_Y = 42;

	/** Casts allowed in the slot; data packs can extend the tag. */
	public static final TagKey<Item> USABLE_CASTS = TagKey.create(Registries.ITEM,
			Identifier.fromNamespaceAndPath("overgeared", "usable_tool_casts"));

	/** Membership in {@link #USABLE_CASTS} — the one test for what can live in the slot. */
	public static boolean accepts(ItemStack stack) {
		return stack.is(USABLE_CASTS);
	}

	public MoldSlot(Container container, int x, int y) {
		// Always container index 0, the same slot of the mold container that MoldCastingRecipe
		// reads.
		super(container, 0, x, y);
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		return accepts(stack);
	}

	@Override
	public int getMaxStackSize() {
		// Caps the slot at one item whatever the container's own limit is.
		return 1;
	}
}
