/*
 * Takes over recipe-book placement in the charge furnace menu for slotted and shaped charge
 * recipes, and adds a mold slot. Both placement paths first call
 * mazusovergeared$clearIfOtherRecipe, then build a nine-cell layout of ingredients. They then fill
 * it in batches through mazusovergeared$canPlaceBatch and mazusovergeared$moveOne. Those move
 * single items from the player inventory range [invStart, invEnd) into charge cells 0–8. Shaped
 * recipes then add fuel to a cell picked by mazusovergeared$fuelSlot. The constructor hook appends
 * the mold slot and records its index, which the shift-click hook and the screen read back through
 * MoldMenu.
 */
package com.quatetec.mazusovergeared.mixin;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceMenu;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.kiln.KilnFuel;
import com.quatetec.mazusovergeared.MoldHolder;
import com.quatetec.mazusovergeared.MoldMenu;
import com.quatetec.mazusovergeared.MoldSlot;
import com.quatetec.mazusovergeared.ShapedChargeRecipe;
import com.quatetec.mazusovergeared.SlottedChargeRecipe;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Places shaped and slotted charges from a recipe-book click, and adds a mold slot to the
 *  charge furnace menu that shift-click can fill and empty. */
@Mixin(value = ChargeFurnaceMenu.class, remap = false)
public abstract class ChargeFurnaceMenuMixin extends AbstractContainerMenu implements MoldMenu {
    /**
     * Start of the player inventory slot range; every loop treats it as inclusive and invEnd as
     * exclusive.
     */
    @Shadow @Final private int invStart;
    @Shadow @Final private int invEnd;
    /**
     * Its burnFactor scales how much fuel a full placement adds.
     */
    @Shadow @Final private ChargeFurnaceType kind;
    /**
     * Null before the first click, so that click always clears the charge, since id.equals(null)
     * is false.
     */
    @Shadow @Nullable private Identifier lastPlacedRecipe;

    /**
     * Stays -1 until the constructor hook adds the mold slot; the shift-click hook does nothing
     * while it is negative.
     */
    @Unique private int mazusovergeared$moldIndex = -1;

    protected ChargeFurnaceMenuMixin(MenuType<?> type, int id) {
        super(type, id);
    }

    /**
     * Any recipe that is neither slotted nor shaped is left to the original placeRecipe, because
     * ci is not cancelled for it.
     */
    @Inject(method = "placeRecipe", at = @At("HEAD"), cancellable = true)
    private void mazusovergeared$placeShaped(Player player, Identifier id, ChargeRecipe recipe, boolean all, CallbackInfo ci) {
        // Slotted recipes choose their cells from what the charge already holds.
        if (recipe instanceof SlottedChargeRecipe slotted) {
            ci.cancel();
            // Runs before the layout is chosen, so a different recipe starts from cells already
            // emptied into the inventory.
            mazusovergeared$clearIfOtherRecipe(id);
            mazusovergeared$placeSlotted(slotted, all);
            broadcastChanges();
            return;
        }
        if (!(recipe instanceof ShapedChargeRecipe shaped)) {
            return;
        }
        ci.cancel();
        mazusovergeared$clearIfOtherRecipe(id);

        Ingredient[] layout = shaped.layout();
        // Each batch adds one item to every non-null layout cell, so "all" adds up to 64 per cell;
        // the loop stops early once the inventory runs short or a cell is full or holds something
        // else.
        int max = all ? 64 : 1;
        int filled = 0;
        while (filled < max && mazusovergeared$canPlaceBatch(layout)) {
            for (int i = 0; i < layout.length; i++) {
                if (layout[i] != null) {
                    mazusovergeared$moveOne(layout[i], i);
                }
            }
            filled++;
        }

        // the fuel rides beside the layout: when placing all, enough to burn through the
        // smallest placed stack, else one. The recipe's gap cells are tried first.
        if (filled > 0 && shaped.fuel().isPresent()) {
            Ingredient fuel = shaped.fuel().get();
            int target = 1;
            ItemStack fuelSample = mazusovergeared$findInInventory(fuel);
            // Without a matching fuel stack in the inventory, the target stays at one.
            KilnFuel kilnFuel = fuelSample.isEmpty() ? null : KilnFuel.of(fuelSample);
            if (all && kilnFuel != null) {
                int fillSmallest = Integer.MAX_VALUE;
                for (int i = 0; i < layout.length; i++) {
                    if (layout[i] != null) {
                        fillSmallest = Math.min(fillSmallest, slots.get(i).getItem().getCount());
                    }
                }
                // perFuel is how many items one fuel item cooks. Example: burnTime 1600,
                // burnFactor 1, cookingTime 200 gives 8; with a smallest cell of 20, target is
                // ceil(20 / 8) = 3. Clamping perFuel to at least 1 keeps target at most
                // fillSmallest.
                float perFuel = kilnFuel.burnTime() * kind.burnFactor()
                        / Math.max(1, shaped.cookingTime());
                target = Math.max(1, Mth.ceil(fillSmallest / Math.max(1F, perFuel)));
            }
            // Fuel already anywhere in the charge counts toward the target, so a repeat click only
            // tops it up.
            int fuelAmount = target - mazusovergeared$countInCharge(fuel);
            int fuelSlot = mazusovergeared$fuelSlot(shaped, fuel);
            // The cell is picked once, so the loop stops when the target is met, no cell fits, or
            // that cell fills or the inventory runs out.
            while (fuelAmount > 0 && fuelSlot >= 0 && mazusovergeared$moveOne(fuel, fuelSlot)) {
                fuelAmount--;
            }
        }
        broadcastChanges();
    }

    /** A recipe other than the last placed one first moves the charge back into the inventory. */
    @Unique
    private void mazusovergeared$clearIfOtherRecipe(Identifier id) {
        // Charge cells are menu slots 0–8.
        if (!id.equals(lastPlacedRecipe)) {
            for (int i = 0; i < 9; i++) {
                Slot slot = slots.get(i);
                ItemStack stack = slot.getItem();
                if (!stack.isEmpty()) {
                    // moveItemStackTo shrinks the stack in place; whatever the inventory cannot
                    // take stays in the cell.
                    moveItemStackTo(stack, invStart, invEnd, false);
                    if (stack.isEmpty()) {
                        slot.set(ItemStack.EMPTY);
                    }
                    slot.setChanged();
                }
            }
        }
        // Recorded even when nothing was cleared, so repeat clicks on the same recipe add to the
        // charge.
        lastPlacedRecipe = id;
    }

    /** Gives each entry its cells, preferring ones that already hold a match, then empty ones;
     *  places nothing if an entry finds too few cells. Earlier entries and cells win. */
    @Unique
    private void mazusovergeared$placeSlotted(SlottedChargeRecipe recipe, boolean all) {
        Ingredient[] layout = new Ingredient[9];
        for (SlottedChargeRecipe.Entry entry : recipe.entries()) {
            int needed = entry.slots();
            for (int i = 0; i < layout.length && needed > 0; i++) {
                ItemStack current = slots.get(i).getItem();
                // First pass claims cells that already hold a match, so items left from an earlier
                // click are reused. Example: an entry needing 2 cells, with cell 0 matching and
                // cells 1–8 empty, gets cells 0 and 1.
                if (layout[i] == null && !current.isEmpty() && entry.ingredient().test(current)) {
                    layout[i] = entry.ingredient();
                    needed--;
                }
            }
            for (int i = 0; i < layout.length && needed > 0; i++) {
                // Second pass only takes empty cells; a cell holding some other item is never
                // claimed.
                if (layout[i] == null && slots.get(i).getItem().isEmpty()) {
                    layout[i] = entry.ingredient();
                    needed--;
                }
            }
            if (needed > 0) {
                // Nothing has been moved yet at this point, so giving up leaves the charge as it
                // was.
                return;
            }
        }
        int max = all ? 64 : 1;
        int filled = 0;
        while (filled < max && mazusovergeared$canPlaceBatch(layout)) {
            for (int i = 0; i < layout.length; i++) {
                if (layout[i] != null) {
                    mazusovergeared$moveOne(layout[i], i);
                }
            }
            filled++;
        }
    }

    @Unique
    private boolean mazusovergeared$canPlaceBatch(Ingredient[] layout) {
        for (int i = 0; i < layout.length; i++) {
            Ingredient ingredient = layout[i];
            if (ingredient == null) {
                continue;
            }
            // Counts cells sharing this exact Ingredient instance (==), so an ingredient laid out
            // in three cells needs three matching items in the inventory for one batch.
            int occurs = 0;
            for (Ingredient other : layout) {
                if (other == ingredient) {
                    occurs++;
                }
            }
            if (mazusovergeared$countInInventory(ingredient) < occurs) {
                return false;
            }
            ItemStack current = slots.get(i).getItem();
            // A cell must be empty, or hold a match that still has room below its max stack size.
            if (!current.isEmpty()
                    && (!ingredient.test(current) || current.getCount() >= current.getMaxStackSize())) {
                return false;
            }
        }
        return true;
    }

    /** Where the fuel rides: the recipe's gap cells first, then any free or fuel-holding cell
     *  outside the layout; -1 if none. */
    @Unique
    private int mazusovergeared$fuelSlot(ShapedChargeRecipe shaped, Ingredient fuel) {
        Ingredient[] layout = shaped.layout();
        for (int gap : shaped.gaps()) {
            ItemStack current = slots.get(gap).getItem();
            if (current.isEmpty() || fuel.test(current)) {
                return gap;
            }
        }
        // Falls back to the first cell left null in the layout that is empty or already holds the
        // fuel.
        for (int i = 0; i < 9; i++) {
            ItemStack current = slots.get(i).getItem();
            if (layout[i] == null && (current.isEmpty() || fuel.test(current))) {
                return i;
            }
        }
        return -1;
    }

    @Unique
    private boolean mazusovergeared$moveOne(Ingredient ingredient, int target) {
        Slot to = slots.get(target);
        ItemStack existing = to.getItem();
        // Takes from the first inventory stack that matches and fits the target cell, in slot
        // order; returns false if none does.
        for (int i = invStart; i < invEnd; i++) {
            Slot slot = slots.get(i);
            ItemStack stack = slot.getItem();
            if (stack.isEmpty() || !ingredient.test(stack)) {
                continue;
            }
            if (existing.isEmpty()) {
                // split(1) takes one item off the source stack and puts it into the empty cell as
                // a new one-item stack.
                to.set(stack.split(1));
            } else if (ItemStack.isSameItemSameComponents(existing, stack)
                    && existing.getCount() < existing.getMaxStackSize()) {
                stack.shrink(1);
                existing.grow(1);
                to.setChanged();
            } else {
                continue;
            }
            slot.setChanged();
            return true;
        }
        return false;
    }

    @Unique
    private int mazusovergeared$countInInventory(Ingredient ingredient) {
        int total = 0;
        for (int i = invStart; i < invEnd; i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!stack.isEmpty() && ingredient.test(stack)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    @Unique
    private int mazusovergeared$countInCharge(Ingredient ingredient) {
        int total = 0;
        for (int i = 0; i < 9; i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!stack.isEmpty() && ingredient.test(stack)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    @Unique
    private ItemStack mazusovergeared$findInInventory(Ingredient ingredient) {
        // Returns the inventory's own stack, not a copy; it is only read, to look up the fuel's
        // burn data.
        for (int i = invStart; i < invEnd; i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!stack.isEmpty() && ingredient.test(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    // === Mold slot ===

    @Override
    public int mazusovergeared$moldIndex() {
        return mazusovergeared$moldIndex;
    }

    /**
     * Runs at the end of the constructor, after all the original slots exist, so the mold slot is
     * appended last.
     */
    @Inject(method = "<init>(Lcom/quatetec/mazusfurnaces/charge/ChargeFurnaceType;ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/Container;Lnet/minecraft/world/inventory/ContainerData;)V", at = @At("TAIL"))
    private void mazusovergeared$addMoldSlot(ChargeFurnaceType kind, int id, Inventory playerInventory, Container furnaceContainer, ContainerData data, CallbackInfo ci) {
        // Uses the furnace's own mold container when it implements MoldHolder; otherwise a fresh
        // one-slot container.
        Container mold = furnaceContainer instanceof MoldHolder holder
                ? holder.mazusovergeared$mold() : new SimpleContainer(1);
        // Slot 10 is read as the byproduct slot to position the kiln's mold slot beneath it.
        Slot byproduct = slots.get(10);
        // Kiln: under the byproduct. Tower: a fixed spot in the middle.
        addSlot(kind.isTower()
                ? new MoldSlot(mold, MoldSlot.TOWER_X, MoldSlot.TOWER_Y)
                : new MoldSlot(mold, byproduct.x, byproduct.y + MoldSlot.BELOW_BYPRODUCT));
        // Appended last, so its index is the final one in the slot list.
        mazusovergeared$moldIndex = slots.size() - 1;
    }

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void mazusovergeared$quickMoveMold(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        if (mazusovergeared$moldIndex < 0) {
            return;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return;
        }
        ItemStack stack = slot.getItem();
        boolean moldSlot = index == mazusovergeared$moldIndex;
        boolean inventorySlot = index >= invStart && index < invEnd;
        // Only the mold slot, and inventory stacks that MoldSlot.accepts, are handled here; every
        // other shift-click goes to the original quickMoveStack.
        if (!moldSlot && !(inventorySlot && MoldSlot.accepts(stack))) {
            return;
        }
        ItemStack original = stack.copy();
        // The mold empties into the inventory, filling from its end (reverse = true), while
        // inventory stacks go only into the mold slot.
        if (!(moldSlot
                ? moveItemStackTo(stack, invStart, invEnd, true)
                : moveItemStackTo(stack, mazusovergeared$moldIndex, mazusovergeared$moldIndex + 1, false))) {
            // When nothing moved, the callback is not resolved, so the original quickMoveStack
            // still runs.
            return;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        // Setting the return value cancels the original handler and returns the stack as it was
        // before the move.
        cir.setReturnValue(original);
    }
}
