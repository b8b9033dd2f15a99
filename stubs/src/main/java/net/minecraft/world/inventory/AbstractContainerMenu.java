/*
 * Stand-in for Minecraft's AbstractContainerMenu (host program, not served): the slots of an open
 * menu, moving stacks between them, and what the client was last sent.
 */
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    /** The stacks as last broadcast to the client. */
    private final NonNullList<ItemStack> remoteSlots = NonNullList.create();
    private ItemStack carried = ItemStack.EMPTY;

    /** The type and id only matter to a real client connection. */
    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Sends every slot that changed since the last call (here: records it as sent). */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (!ItemStack.matches(current, remoteSlots.get(i))) {
                remoteSlots.set(i, current.copy());
            }
        }
    }

    /** Merges into matching stacks of [start, end) first, then into the first empty slot that takes it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int room = Math.min(max - target.getCount(), stack.getCount());
                    if (room > 0) {
                        stack.shrink(room);
                        target.grow(room);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
