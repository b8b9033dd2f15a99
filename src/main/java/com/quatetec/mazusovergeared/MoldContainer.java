/*
 * The furnace's one-slot mold container. It is bound to its furnace, so a change to the mold marks
 * the furnace changed and gets it saved.
 */
package com.quatetec.mazusovergeared;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceBlockEntity;

import net.minecraft.world.SimpleContainer;

/** Slot 0 holds the mold of the furnace it was made for. */
public class MoldContainer extends SimpleContainer {

	private final ChargeFurnaceBlockEntity furnace;

	public MoldContainer(ChargeFurnaceBlockEntity furnace) {
		super(1);
		this.furnace = furnace;
	}

	@Override
	public void setChanged() {
		super.setChanged();
		furnace.setChanged();
	}
}
