/*
 * Stand-in for the furnace mod's charge furnace (outside code, not served), written from what the
 * compat mod's mixin and recipes expect of it. Slots 0-8 are the charge, which also holds the fuel;
 * 9 is the output and 10 the byproduct. Each server tick the fuel burns down and the temperature
 * moves toward the burning fuel's maximum (or falls); unlit, it lights one fuel item from the slot
 * findFuelFor picks; the first recipe of its kind that takes the burning fuel, finds its
 * ingredients and whose outputs fit cooks once hot enough, and after its cooking time is consumed
 * and its outputs merged.
 */
package com.quatetec.mazusfurnaces.charge;

import com.mojang.serialization.Codec;
import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.kiln.KilnFuel;
import com.quatetec.mazusfurnaces.kiln.KilnSpec;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class ChargeFurnaceBlockEntity extends BaseContainerBlockEntity {
    public static final BlockEntityType<ChargeFurnaceBlockEntity> TYPE = new BlockEntityType<>(ChargeFurnaceBlockEntity::serverTick);
    private static final float AMBIENT = 20.0F;
    private static final int OUTPUT = 9;
    private static final int BYPRODUCT = 10;

    private final ChargeFurnaceType kind;
    private NonNullList<ItemStack> items;
    @Nullable
    private Item burning;
    private int burnLeft;
    private float temperature = AMBIENT;
    private int progress;
    private float experience;
    @Nullable
    private ChargeRecipe cooking;

    public ChargeFurnaceBlockEntity(ChargeFurnaceType kind, BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
        this.kind = kind;
        this.items = NonNullList.withSize(kind.containerSize(), ItemStack.EMPTY);
    }

    public ChargeFurnaceType kind() {
        return kind;
    }

    public boolean isLit() {
        return burnLeft > 0;
    }

    public KilnSpec spec() {
        return kind.spec();
    }

    public float temperature() {
        return temperature;
    }

    /** Experience earned by the cooks so far. */
    public float experience() {
        return experience;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    public int getContainerSize() {
        return kind.containerSize();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot < OUTPUT;
    }

    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return side != Direction.DOWN && canPlaceItem(slot, stack);
    }

    /** Down takes the outputs out; every other face feeds the charge. */
    public int[] getSlotsForFace(Direction side) {
        return side == Direction.DOWN ? new int[]{OUTPUT, BYPRODUCT} : IntStream.range(0, OUTPUT).toArray();
    }

    /** The live charge slots. */
    private List<ItemStack> charge() {
        return items.subList(0, OUTPUT);
    }

    /** A copy of the charge, for checks that must not touch it. */
    private List<ItemStack> recipeCharge() {
        return charge().stream().map(ItemStack::copy).toList();
    }

    private static boolean fits(ItemStack slot, ItemStack add) {
        return slot.isEmpty() || add.isEmpty()
                || ItemStack.isSameItemSameComponents(slot, add) && slot.getCount() + add.getCount() <= slot.getMaxStackSize();
    }

    /** How many cooks of the recipe the charge holds. */
    private int fullLoad(ChargeRecipe recipe) {
        int loads = recipe.ingredients().isEmpty() ? 0 : Integer.MAX_VALUE;
        for (SizedIngredient need : recipe.ingredients()) {
            int have = charge().stream().filter(need.ingredient()).mapToInt(ItemStack::getCount).sum();
            loads = Math.min(loads, have / need.count());
        }
        return loads;
    }

    /** A full byproduct slot clogs the furnace. */
    private boolean clogged() {
        ItemStack byproduct = items.get(BYPRODUCT);
        return !byproduct.isEmpty() && byproduct.getCount() >= byproduct.getMaxStackSize();
    }

    /** A damageable piece in the charge is worth heating even when no recipe runs. */
    private boolean hasPieceToHeat() {
        return charge().stream().anyMatch(ItemStack::isDamageableItem);
    }

    /** The outputs of a full load must fit in the output and byproduct slots. */
    private boolean outputsFit(ChargeRecipe recipe) {
        ChargeRecipe.Outputs preview = recipe.preview(recipeCharge());
        int batches = Math.max(1, fullLoad(recipe));
        return fits(items.get(OUTPUT), preview.result().copyWithCount(preview.result().getCount() * batches))
                && fits(items.get(BYPRODUCT), preview.byproduct().copyWithCount(preview.byproduct().getCount() * batches))
                && !clogged();
    }

    /** What the furnace would make now, for its screen; null when nothing would cook. */
    @Nullable
    public ChargeRecipe.Outputs previewOutputs() {
        ChargeRecipe recipe = level == null ? null : currentRecipe(List.copyOf(ModRecipes.byType(level, kind.recipeType())));
        return recipe == null ? null : recipe.preview(recipeCharge());
    }

    private void merge(int slot, ItemStack add) {
        if (add.isEmpty()) {
            return;
        }
        ItemStack current = items.get(slot);
        if (current.isEmpty()) {
            items.set(slot, add.copy());
        } else {
            current.grow(add.getCount());
        }
    }

    /** Whether the recipe would cook on this fuel: it takes the fuel, finds its ingredients and its outputs fit. */
    private boolean runs(ChargeRecipe recipe, @Nullable Item fuel) {
        return recipe.acceptsBurning(fuel) && recipe.chargeHasIngredients(charge()) && outputsFit(recipe);
    }

    @Nullable
    private ChargeRecipe currentRecipe(List<RecipeHolder<ChargeRecipe>> recipes) {
        for (RecipeHolder<ChargeRecipe> holder : recipes) {
            if (runs(holder.value(), burning)) {
                return holder.value();
            }
        }
        return null;
    }

    /** The first charge slot with fuel that, once one item is lit, heats a piece or runs a recipe; -1 if none. */
    private int findFuelFor(List<RecipeHolder<ChargeRecipe>> recipes) {
        for (int slot = 0; slot < OUTPUT; slot++) {
            ItemStack stack = items.get(slot);
            if (!spec().acceptsFuel(stack)) {
                continue;
            }
            Item fuel = stack.getItem();
            stack.shrink(1);
            boolean usable = hasPieceToHeat() || recipes.stream().anyMatch(holder -> runs(holder.value(), fuel));
            stack.grow(1);
            if (usable) {
                return slot;
            }
        }
        return -1;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ChargeFurnaceBlockEntity furnace) {
        List<RecipeHolder<ChargeRecipe>> recipes = List.copyOf(ModRecipes.byType(level, furnace.kind.recipeType()));
        if (furnace.isLit()) {
            furnace.burnLeft--;
        }
        if (!furnace.isLit()) {
            furnace.burning = null;
            int slot = furnace.findFuelFor(recipes);
            if (slot >= 0) {
                ItemStack fuel = furnace.items.get(slot);
                furnace.burning = fuel.getItem();
                furnace.burnLeft = Math.max(1, (int) (KilnFuel.of(fuel).burnTime() * furnace.kind.burnFactor()));
                fuel.shrink(1);
                furnace.setChanged();
            }
        }
        float target = furnace.isLit()
                ? Math.min(KilnFuel.of(new ItemStack(furnace.burning)).maxTemperature(), furnace.spec().maxTemperature()) : AMBIENT;
        float step = Math.min(Math.abs(target - furnace.temperature), furnace.spec().heatRate());
        furnace.temperature += Math.signum(target - furnace.temperature) * step;

        ChargeRecipe recipe = furnace.isLit() ? furnace.currentRecipe(recipes) : null;
        if (recipe != furnace.cooking) {
            furnace.cooking = recipe;
            furnace.progress = 0;
        }
        if (recipe != null && furnace.temperature >= recipe.minTemperature() && ++furnace.progress >= recipe.cookingTime()) {
            recipe.consume(furnace.charge());
            furnace.merge(OUTPUT, recipe.result());
            furnace.merge(BYPRODUCT, recipe.byproduct());
            furnace.experience += recipe.experience();
            furnace.progress = 0;
            furnace.setChanged();
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty()) {
                output.store("Slot" + slot, ItemStack.CODEC, items.get(slot));
            }
        }
        if (burning != null) {
            output.store("Burning", ItemStackTemplate.ITEM_CODEC, burning);
        }
        output.store("BurnTime", Codec.INT, burnLeft);
        output.store("Temperature", Codec.FLOAT, temperature);
        output.store("Progress", Codec.INT, progress);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        items = NonNullList.withSize(kind.containerSize(), ItemStack.EMPTY);
        for (int slot = 0; slot < items.size(); slot++) {
            items.set(slot, input.read("Slot" + slot, ItemStack.CODEC).orElse(ItemStack.EMPTY));
        }
        burning = input.read("Burning", ItemStackTemplate.ITEM_CODEC).orElse(null);
        burnLeft = input.read("BurnTime", Codec.INT).orElse(0);
        temperature = input.read("Temperature", Codec.FLOAT).orElse(AMBIENT);
        progress = input.read("Progress", Codec.INT).orElse(0);
    }
}
