/*
 * Stand-in for the furnace mod's charge furnace menu (outside code, not served): menu slots 0-8
 * the charge, 9 the output, 10 the byproduct, then the player's inventory as [invStart, invEnd).
 * A recipe book click places an ordinary recipe's ingredients, one set or as many as fit.
 */
package com.quatetec.mazusfurnaces.charge;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;

public class ChargeFurnaceMenu extends AbstractContainerMenu {
    private static final int CHARGE = 9;
    private final ChargeFurnaceType kind;
    private final ContainerData data;
    private final int invStart;
    private final int invEnd;
    @Nullable
    private Identifier lastPlacedRecipe;

    public ChargeFurnaceMenu(ChargeFurnaceType kind, int id, Inventory inventory, Container container, ContainerData data) {
        super(null, id);
        this.kind = kind;
        this.data = data;
        for (int i = 0; i < CHARGE; i++) {
            addSlot(new FurnaceSlot(container, i, 30 + i % 3 * 18, 17 + i / 3 * 18));
        }
        addSlot(new FurnaceSlot(container, 9, 124, 21));
        addSlot(new FurnaceSlot(container, 10, 124, 53));
        invStart = slots.size();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            addSlot(new Slot(inventory, i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        }
        invEnd = slots.size();
    }

    public ChargeFurnaceType kind() {
        return kind;
    }

    /** The furnace's temperature as last sent to the menu. */
    public int temperature() {
        return data.get(0);
    }

    /** Moves one set of the recipe's ingredients (or as many as fit) from the inventory into the charge. */
    public void placeRecipe(Player player, Identifier id, ChargeRecipe recipe, boolean all) {
        if (!id.equals(lastPlacedRecipe)) {
            for (int i = 0; i < CHARGE; i++) {
                Slot slot = slots.get(i);
                moveItemStackTo(slot.getItem(), invStart, invEnd, false);
                if (slot.getItem().isEmpty()) {
                    slot.set(ItemStack.EMPTY);
                }
            }
            lastPlacedRecipe = id;
        }
        for (int set = 0; set < (all ? 64 : 1) && hasSet(recipe); set++) {
            for (SizedIngredient need : recipe.ingredients()) {
                for (int n = 0; n < need.count(); n++) {
                    moveOne(need.ingredient());
                }
            }
        }
        broadcastChanges();
    }

    private boolean hasSet(ChargeRecipe recipe) {
        for (SizedIngredient need : recipe.ingredients()) {
            int have = 0;
            for (int i = invStart; i < invEnd; i++) {
                ItemStack stack = slots.get(i).getItem();
                have += need.ingredient().test(stack) ? stack.getCount() : 0;
            }
            if (have < need.count()) {
                return false;
            }
        }
        return true;
    }

    /** One matching item into a charge cell holding the same item with room, else into an empty cell. */
    private void moveOne(Ingredient ingredient) {
        for (int i = invStart; i < invEnd; i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ingredient.test(stack)) {
                continue;
            }
            ItemStack one = stack.copyWithCount(1);
            if (moveItemStackTo(one, 0, CHARGE, false)) {
                stack.shrink(1);
                slots.get(i).setChanged();
            }
            return;
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < invStart ? moveItemStackTo(stack, invStart, invEnd, true) : moveItemStackTo(stack, 0, CHARGE, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        }
        slot.onTake(player, stack);
        return original;
    }

    /** A furnace slot takes what the furnace allows there (nothing, for the outputs). */
    private static final class FurnaceSlot extends Slot {
        FurnaceSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return container.canPlaceItem(getContainerSlot(), stack);
        }
    }
}
