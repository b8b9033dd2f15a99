/*
 * Stand-in for the furnace mod's JEI plugin (outside code, not served): one JEI recipe type per
 * charge furnace kind, listing the client level's charge recipes of that kind.
 */
package com.quatetec.mazusfurnaces.compat.jei;

import com.quatetec.mazusfurnaces.MazusFurnaces;
import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeHolder;

@JeiPlugin
public class MazusJeiPlugin implements IModPlugin {
    public static final Map<ChargeFurnaceType, RecipeType<RecipeHolder<ChargeRecipe>>> CHARGE_TYPES = new EnumMap<>(ChargeFurnaceType.class);

    static {
        for (ChargeFurnaceType kind : ChargeFurnaceType.values()) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            RecipeType<RecipeHolder<ChargeRecipe>> type = RecipeType.create(MazusFurnaces.MOD_ID, kind.id(), (Class) RecipeHolder.class);
            CHARGE_TYPES.put(kind, type);
        }
    }

    @Override
    public Identifier getPluginUid() {
        return MazusFurnaces.id("jei");
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        CHARGE_TYPES.forEach((kind, type) -> registration.addRecipes(type, chargeRecipes(kind)));
    }

    /** The client level's charge recipes of one furnace kind. */
    public static List<RecipeHolder<ChargeRecipe>> chargeRecipes(ChargeFurnaceType kind) {
        ClientLevel level = Minecraft.getInstance().level;
        return level == null ? List.of() : List.copyOf(ModRecipes.byType(level, kind.recipeType()));
    }
}
