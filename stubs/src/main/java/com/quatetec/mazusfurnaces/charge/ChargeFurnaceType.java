/*
 * Stand-in for the furnace mod's ChargeFurnaceType (outside code, not served): the kinds of charge
 * furnace, each with its item, its recipe type and its heating spec. Recipe JSON names them by id.
 */
package com.quatetec.mazusfurnaces.charge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.quatetec.mazusfurnaces.MazusFurnaces;
import com.quatetec.mazusfurnaces.kiln.KilnSpec;

import java.util.Arrays;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;

public enum ChargeFurnaceType {
    BLOOMERY("bloomery", true, 0.5F, new KilnSpec(1300, 10)),
    IRON_FURNACE("iron_furnace", false, 1.0F, new KilnSpec(1600, 10)),
    NETHER_FORGE("nether_forge", false, 2.0F, new KilnSpec(2000, 20));

    public static final Codec<ChargeFurnaceType> CODEC = Codec.STRING.comapFlatMap(id -> Arrays.stream(values())
            .filter(type -> type.id.equals(id)).findFirst().map(DataResult::success)
            .orElseGet(() -> DataResult.error(() -> "Unknown charge furnace: " + id)), ChargeFurnaceType::id);

    private final String id;
    private final boolean tower;
    private final float burnFactor;
    private final KilnSpec spec;
    private final Item item = new Item(new Item.Properties());
    private final RecipeType<ChargeRecipe> recipeType;

    ChargeFurnaceType(String id, boolean tower, float burnFactor, KilnSpec spec) {
        this.id = id;
        this.tower = tower;
        this.burnFactor = burnFactor;
        this.spec = spec;
        this.recipeType = RecipeType.simple(MazusFurnaces.id(id));
    }

    public String id() {
        return id;
    }

    /** Slots 0-8 the charge, 9 the output, 10 the byproduct. */
    public int containerSize() {
        return 11;
    }

    public RecipeType<ChargeRecipe> recipeType() {
        return recipeType;
    }

    public Item item() {
        return item;
    }

    /** A tower furnace lays its menu out around a central column. */
    public boolean isTower() {
        return tower;
    }

    /** How long a fuel item lasts in this furnace, as a share of its burn time. */
    public float burnFactor() {
        return burnFactor;
    }

    public KilnSpec spec() {
        return spec;
    }
}
