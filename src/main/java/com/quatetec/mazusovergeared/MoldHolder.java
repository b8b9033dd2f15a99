/*
 * Gives recipe code the furnace's mold container and live charge list; recipes reach it by casting
 * the thread-local ticking furnace to this interface.
 */
package com.quatetec.mazusovergeared;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Implemented by the charge furnace block entity so the recipe hooks can reach its
 * mold and charge without naming the block entity type.
 */
public interface MoldHolder {

	/** The mold tower's container: slot 0 = the mold. */
	Container mazusovergeared$mold();

	/** The live charge slots. */
	List<ItemStack> mazusovergeared$charge();

	void mazusovergeared$keepOutputHot();
}
