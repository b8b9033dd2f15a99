/*
 * Extends the charge furnace block entity with an extra mold slot, heated outputs, output cooling,
 * and recipe and fuel selection that respects molds and shaped charges. The mold is stored in its
 * own MoldContainer but is exposed through the furnace's container API at index
 * kind.containerSize(), which the size, item access, placement and face hooks all route. Slots 0
 * to 8 are the charge, which also supplies fuel; slot 9 is the output and slot 10 the byproduct.
 * Each server tick clears per-tick recipe markers on entry and exit, and every 10 game ticks the
 * output's heat state is updated.
 */
package com.quatetec.mazusovergeared.mixin;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceBlockEntity;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.kiln.KilnFuel;
import com.quatetec.mazusfurnaces.kiln.KilnSpec;
import com.quatetec.mazusovergeared.HeatedBridgeRecipe;
import com.quatetec.mazusovergeared.HeatedOutputs;
import com.quatetec.mazusovergeared.HotResults;
import com.quatetec.mazusovergeared.MoldCastingRecipe;
import com.quatetec.mazusovergeared.MoldContainer;
import com.quatetec.mazusovergeared.MoldHolder;
import com.quatetec.mazusovergeared.MoldSlot;
import com.quatetec.mazusovergeared.RecyclingRecipe;
import com.quatetec.mazusovergeared.ShapedChargeRecipe;
import com.quatetec.mazusovergeared.SlottedChargeRecipe;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.stirdrem.overgeared.components.ModComponents;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adds a mold slot, hot outputs and shape-preserving fuel choice to charge furnaces. */
@Mixin(value = ChargeFurnaceBlockEntity.class, remap = false)
public abstract class ChargeFurnaceBlockEntityMixin extends BaseContainerBlockEntity implements MoldHolder {

    /**
     * Gives MoldHolder callers direct access to the mold container.
     */
    @Override
    public Container mazusovergeared$mold() {
        return mazusovergeared$moldSlot;
    }

    @Override
    public List<ItemStack> mazusovergeared$charge() {
        return charge();
    }

    /**
     * Key under which the mold is written beside the furnace's own saved data.
     */
    @Unique
    private static final String MOLD_TAG = "MazusOvergearedMold";

    @Shadow @Final private ChargeFurnaceType kind;

    @Shadow private Item burning;

    @Shadow private float temperature;

    /**
     * Indices used below: 0 to 8 form the charge, 9 is the output and 10 the byproduct.
     */
    @Shadow private NonNullList<ItemStack> items;

    @Shadow public abstract boolean isLit();

    @Shadow public abstract KilnSpec spec();

    /**
     * The bodies of these shadow methods never run, because calls bind to the target class's
     * methods of the same signature.
     */
    @Shadow private List<ItemStack> charge() { throw new AssertionError(); }

    @Shadow private boolean outputsFit(ChargeRecipe recipe) { throw new AssertionError(); }

    @Shadow private List<ItemStack> recipeCharge() { throw new AssertionError(); }

    @Shadow private static boolean fits(ItemStack slot, ItemStack add) { throw new AssertionError(); }

    @Shadow private int fullLoad(ChargeRecipe recipe) { throw new AssertionError(); }

    @Shadow private boolean clogged() { throw new AssertionError(); }

    @Shadow private boolean hasPieceToHeat() { throw new AssertionError(); }

    /** Shows the previewed outputs in their heated form. */
    @Inject(method = "previewOutputs", at = @At("RETURN"), cancellable = true)
    private void mazusovergeared$hotPreview(
            CallbackInfoReturnable<ChargeRecipe.Outputs> cir
    ) {
        // A null preview means there is nothing to show, so there is nothing to heat.
        ChargeRecipe.Outputs outputs = cir.getReturnValue();
        if (outputs == null) {
            return;
        }

        ItemStack result = HotResults.heated(level, outputs.result());
        ItemStack byproduct = HotResults.heated(level, outputs.byproduct());
        // A new Outputs is built only when heated() returned a different instance for either
        // stack. Otherwise the original value is kept.
        if (result != outputs.result() || byproduct != outputs.byproduct()) {
            cir.setReturnValue(new ChargeRecipe.Outputs(result, byproduct));
        }
    }

    /** A hot result fits the output slot by item and count alone, ignoring its components. */
    @Inject(method = "outputsFit", at = @At("HEAD"), cancellable = true)
    private void mazusovergeared$hotOutputsFit(
            ChargeRecipe recipe, CallbackInfoReturnable<Boolean> cir
    ) {
        // The preview is computed from the recipe's charge. When the heated result is not hot, the
        // hook returns without a value and the furnace's own outputsFit decides.
        ChargeRecipe.Outputs preview = recipe.preview(recipeCharge());
        ItemStack result = HotResults.heated(level, preview.result());
        if (!HotResults.isHot(result)) {
            return;
        }

        ItemStack byproduct = HotResults.heated(level, preview.byproduct());
        // Clamped to at least one batch. For example, a result of 2 with fullLoad 3 needs room for
        // 6, and fullLoad 0 still checks 2.
        int batches = Math.max(1, fullLoad(recipe));
        // The result uses the component-blind check, while the byproduct keeps the normal fits().
        // A clogged furnace never fits.
        cir.setReturnValue(
                mazusovergeared$fitsHot(items.get(9), mazusovergeared$times(result, batches))
                        && fits(items.get(10), mazusovergeared$times(byproduct, batches))
                        && !clogged()
        );
    }

    @Unique
    private static boolean mazusovergeared$fitsHot(ItemStack slot, ItemStack add) {
        // && binds tighter than ||, so an empty slot or an empty addition always fits. Otherwise
        // the items must match and the counts must stay within the slot's stack limit; for
        // example, 60 + 6 against 64 fails.
        return slot.isEmpty()
                || add.isEmpty()
                || slot.is(add.getItem())
                && slot.getCount() + add.getCount() <= slot.getMaxStackSize();
    }

    @Unique
    private static ItemStack mazusovergeared$times(ItemStack stack, int batches) {
        // An empty stack is returned as is. Otherwise a copy with the multiplied count is made,
        // and the original stack is left unchanged.
        return stack.isEmpty() ? stack : stack.copyWithCount(stack.getCount() * batches);
    }

    /** Anything merged into the outputs is heated first. */
    @ModifyVariable(method = "merge", at = @At("HEAD"), argsOnly = true)
    private ItemStack mazusovergeared$hotMerge(ItemStack add) {
        // Replaces merge's stack argument before the method body sees it, so every merge path
        // inserts the heated form.
        return HotResults.heated(level, add);
    }

    /**
     * Only present so the class compiles against BaseContainerBlockEntity. Mixin does not merge
     * this constructor into the target.
     */
    protected ChargeFurnaceBlockEntityMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * The field initializer runs in each furnace's construction, so every furnace gets its own
     * mold container bound to itself.
     */
    @Unique
    private final MoldContainer mazusovergeared$moldSlot =
            new MoldContainer((ChargeFurnaceBlockEntity) (Object) this);

    @Unique
    private int mazusovergeared$moldIndex() {
        // The mold sits one past the furnace's own slots. For example, with a container size of 11
        // the mold is slot 11 and the reported size is 12.
        return kind.containerSize();
    }

    @Inject(method = "getContainerSize", at = @At("HEAD"), cancellable = true)
    private void mazusovergeared$sizeWithMold(CallbackInfoReturnable<Integer> cir) {
        // Always cancels, so the reported size includes the mold slot for every furnace kind.
        cir.setReturnValue(mazusovergeared$moldIndex() + 1);
    }

    /**
     * The mold index maps to slot 0 of the mold container. Every other index keeps the inherited
     * behaviour, and the same split holds for setItem and both remove methods.
     */
    @Override
    public ItemStack getItem(int slot) {
        return slot == mazusovergeared$moldIndex()
                ? mazusovergeared$moldSlot.getItem(0)
                : super.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot == mazusovergeared$moldIndex()) {
            mazusovergeared$moldSlot.setItem(0, stack);
        } else {
            super.setItem(slot, stack);
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return slot == mazusovergeared$moldIndex()
                ? mazusovergeared$moldSlot.removeItem(0, amount)
                : super.removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return slot == mazusovergeared$moldIndex()
                ? mazusovergeared$moldSlot.removeItemNoUpdate(0)
                : super.removeItemNoUpdate(slot);
    }

    @Inject(method = "canPlaceItem", at = @At("HEAD"), cancellable = true)
    private void mazusovergeared$moldPlacement(
            int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir
    ) {
        // The mold slot takes only a mold, and only while empty, so it holds at most one. Charge
        // slots 0 to 8 refuse molds. Every other slot falls through to the original check.
        if (slot == mazusovergeared$moldIndex()) {
            cir.setReturnValue(MoldSlot.accepts(stack) && mazusovergeared$moldSlot.isEmpty());
        } else if (slot < 9 && MoldSlot.accepts(stack)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "canPlaceItemThroughFace", at = @At("HEAD"), cancellable = true)
    private void mazusovergeared$moldThroughFace(
            int slot, ItemStack stack, Direction side, CallbackInfoReturnable<Boolean> cir
    ) {
        // Automation follows the same one-mold rule at the mold index. Other slots keep their
        // original face rules.
        if (slot == mazusovergeared$moldIndex()) {
            cir.setReturnValue(MoldSlot.accepts(stack) && mazusovergeared$moldSlot.isEmpty());
        }
    }

    @Inject(method = "getSlotsForFace", at = @At("RETURN"), cancellable = true)
    private void mazusovergeared$moldFace(Direction side, CallbackInfoReturnable<int[]> cir) {
        // Every face except DOWN also lists the mold index, so molds can be inserted from the top
        // and sides. The copy leaves the original array untouched.
        if (side != Direction.DOWN) {
            int[] slots = cir.getReturnValue();
            int[] withMold = Arrays.copyOf(slots, slots.length + 1);
            withMold[slots.length] = mazusovergeared$moldIndex();
            cir.setReturnValue(withMold);
        }
    }

    @Inject(method = "serverTick", at = @At("HEAD"))
    private static void mazusovergeared$enterTick(
            Level level, BlockPos pos, BlockState state,
            ChargeFurnaceBlockEntity furnace, CallbackInfo ci
    ) {
        // Publishes the furnace being ticked for the recipe code and clears the completion
        // markers. Clearing on entry also covers a tick that ended by exception, where the RETURN
        // hook below does not run.
        MoldCastingRecipe.TICKING.set(furnace);
        MoldCastingRecipe.DONE.remove();
        RecyclingRecipe.DONE.remove();
        HeatedBridgeRecipe.DONE.remove();
    }

    @Inject(method = "serverTick", at = @At("RETURN"))
    private static void mazusovergeared$leaveTick(
            Level level, BlockPos pos, BlockState state,
            ChargeFurnaceBlockEntity furnace, CallbackInfo ci
    ) {
        // Cleared again on return so no furnace or marker carries over into code running outside
        // this tick.
        MoldCastingRecipe.TICKING.remove();
        MoldCastingRecipe.DONE.remove();
        RecyclingRecipe.DONE.remove();
        HeatedBridgeRecipe.DONE.remove();
        // Runs every 10 game ticks. The pattern match only provides a MoldHolder-typed view of the
        // furnace.
        if (level.getGameTime() % 10 == 0
                && furnace instanceof MoldHolder holder) {
            holder.mazusovergeared$keepOutputHot();
        }
    }

    /**
     * Lets a hot output start cooling once the furnace drops below half of its working
     * temperature, and stops the cooling again while the furnace is hot enough.
     */
    @Override
    public void mazusovergeared$keepOutputHot() {
        // Only the output slot is managed. A missing level or a stack that is not hot leaves it as
        // is.
        ItemStack output = items.get(9);
        if (level == null || !HotResults.isHot(output)) {
            return;
        }

        int reference = HeatedOutputs.temperatureOf(
                level, kind, output
        );
        // A reference of zero or less gives no threshold, so the output is left alone.
        if (reference <= 0) {
            return;
        }

        // For example, with a reference of 1000 the output counts as hot from 500 degrees. While
        // hot, HEATED_TIME is removed. Once below, the current game time is stamped once, and an
        // existing stamp is kept. setChanged runs only when the stack actually changed.
        boolean hot = temperature >= reference * HeatedOutputs.KEEP_HOT_FRACTION;
        if (hot && output.has(ModComponents.HEATED_TIME.get())) {
            output.remove(ModComponents.HEATED_TIME.get());
            setChanged();
        } else if (!hot && !output.has(ModComponents.HEATED_TIME.get())) {
            output.set(ModComponents.HEATED_TIME.get(), level.getGameTime());
            setChanged();
        }
    }

    /** With a mold inserted, shaped recipes and then mold casting take priority. */
    @Inject(method = "currentRecipe", at = @At("HEAD"), cancellable = true)
    private void mazusovergeared$castingFirst(
            List<RecipeHolder<ChargeRecipe>> recipes,
            CallbackInfoReturnable<ChargeRecipe> cir
    ) {
        // Without lit fuel or a mold, the original recipe choice runs untouched.
        if (!isLit() || mazusovergeared$moldSlot.isEmpty()) {
            return;
        }

        // The first shaped recipe in list order that accepts the burning fuel and finds a
        // placement in the charge wins before any casting recipe.
        for (RecipeHolder<ChargeRecipe> holder : recipes) {
            if (holder.value() instanceof ShapedChargeRecipe shaped
                    && shaped.acceptsBurning(burning)
                    && shaped.placement(charge()) != null) {
                cir.setReturnValue(shaped);
                return;
            }
        }

        // Next, the first casting recipe in list order that accepts the fuel and finds its
        // ingredients in the charge is chosen. If none qualify, the original selection runs.
        for (RecipeHolder<ChargeRecipe> holder : recipes) {
            if (holder.value() instanceof MoldCastingRecipe casting
                    && casting.acceptsBurning(burning)
                    && casting.chargeHasIngredients(charge())) {
                cir.setReturnValue(casting);
                return;
            }
        }
    }

    @Inject(method = "findFuelFor", at = @At("HEAD"), cancellable = true)
    private void mazusovergeared$keepShapes(
            List<RecipeHolder<ChargeRecipe>> recipes,
            CallbackInfoReturnable<Integer> cir
    ) {
        // Gathers every charge cell that a shaped placement or a slotted assignment would use,
        // across all recipes, so fuel is never drawn from them.
        Set<Integer> shapeCells = new HashSet<>();
        // When casting is ready the loop runs over no recipes, leaving shapeCells empty, but the
        // method still takes over fuel choice below.
        boolean casting = mazusovergeared$castingReady(recipes);
        // While casting is ready the shape layout does not matter.
        for (RecipeHolder<ChargeRecipe> holder : casting ? List.<RecipeHolder<ChargeRecipe>>of() : recipes) {
            int[] cells = holder.value() instanceof ShapedChargeRecipe recipe
                    ? recipe.placement(charge()) : null;
            if (cells != null) {
                for (int cell : cells) {
                    shapeCells.add(cell);
                }
            }

            List<int[]> assigned = holder.value() instanceof SlottedChargeRecipe slotted
                    ? slotted.assignment(charge()) : null;
            if (assigned != null) {
                for (int[] slots : assigned) {
                    for (int cell : slots) {
                        shapeCells.add(cell);
                    }
                }
            }
        }

        // With no shape cells and no ready casting, the furnace's own fuel search runs.
        if (shapeCells.isEmpty() && !casting) {
            return;
        }

        KilnSpec spec = spec();
        // Slot 8 is preferred when it is not part of the shape and its fuel is usable.
        int preferred = 8;
        // Slot 8 is taken whenever it is outside the shape and its fuel is usable, even if another
        // slot holds hotter fuel.
        if (!shapeCells.contains(preferred)
                && mazusovergeared$usableFuel(preferred, spec, recipes)) {
            cir.setReturnValue(preferred);
            return;
        }

        // Otherwise take the hottest usable fuel outside the shape.
        int bestSlot = -1;
        int bestTemperature = -1;
        // Scans charge slots 0 to 8, skipping shape cells and unaccepted fuel. A strict comparison
        // keeps the earlier slot on equal temperatures. If no slot qualifies, -1 is returned as
        // the result.
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = items.get(slot);
            if (shapeCells.contains(slot) || !spec.acceptsFuel(stack)) {
                continue;
            }

            // The temperature is compared first, so the costlier usableFuel check runs only for a
            // slot that would improve the best choice.
            int temperature = KilnFuel.of(stack).maxTemperature();
            if (temperature > bestTemperature && mazusovergeared$usableFuel(slot, spec, recipes)) {
                bestSlot = slot;
                bestTemperature = temperature;
            }
        }

        cir.setReturnValue(bestSlot);
    }

    /** Whether a mold is inserted and the charge holds the ingredients of a casting recipe. */
    @Unique
    private boolean mazusovergeared$castingReady(List<RecipeHolder<ChargeRecipe>> recipes) {
        // Without a mold nothing can be cast. Otherwise any casting recipe whose ingredients are
        // in the charge counts, regardless of the burning fuel.
        if (mazusovergeared$moldSlot.isEmpty()) {
            return false;
        }
        for (RecipeHolder<ChargeRecipe> holder : recipes) {
            if (holder.value() instanceof MoldCastingRecipe casting
                    && casting.chargeHasIngredients(charge())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether burning one item from the slot would heat a piece or run a recipe whose outputs fit,
     * checked with that item taken out of the charge for the moment.
     */
    @Unique
    private boolean mazusovergeared$usableFuel(
            int slot, KilnSpec spec, List<RecipeHolder<ChargeRecipe>> recipes
    ) {
        ItemStack stack = items.get(slot);
        if (!spec.acceptsFuel(stack)) {
            return false;
        }
        // One item is taken out for the checks so the charge is judged without the fuel. For
        // example, a slot of 3 coal is checked as 2.
        ItemStack single = stack.copyWithCount(1);
        stack.shrink(1);
        // Having a piece to heat is enough on its own, even when no recipe would run.
        boolean usable = hasPieceToHeat();
        for (RecipeHolder<ChargeRecipe> holder : recipes) {
            ChargeRecipe recipe = holder.value();
            // A recipe counts only if it accepts this fuel item, finds its ingredients in the
            // reduced charge, and its outputs fit.
            if (recipe.acceptsBurning(single.getItem())
                    && recipe.chargeHasIngredients(charge())
                    && outputsFit(recipe)) {
                usable = true;
                break;
            }
        }
        // Restores the removed item. If the stack still reads as empty afterwards, the saved
        // single copy is put back into the slot so the item is not lost.
        stack.grow(1);
        if (stack.isEmpty()) {
            items.set(slot, single);
        }
        return usable;
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void mazusovergeared$saveMold(ValueOutput tag, CallbackInfo ci) {
        // Nothing is written when there is no mold.
        ItemStack mold = mazusovergeared$moldSlot.getItem(0);
        if (!mold.isEmpty()) {
            tag.store(MOLD_TAG, ItemStack.CODEC, mold);
        }
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void mazusovergeared$loadMold(ValueInput tag, CallbackInfo ci) {
        // A missing tag yields EMPTY, so a reload clears any mold left from before. The value is
        // written straight into the container's list instead of going through setItem.
        ItemStack mold = tag.read(MOLD_TAG, ItemStack.CODEC).orElse(ItemStack.EMPTY);
        mazusovergeared$moldSlot.getItems().set(0, mold);
    }
}
