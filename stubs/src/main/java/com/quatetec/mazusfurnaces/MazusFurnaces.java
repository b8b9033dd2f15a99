/*
 * Stand-in for the furnace mod's entry point (outside code, not served): registers its furnace
 * items, recipe types and the plain charge recipe serializer, as the mod does at start.
 */
package com.quatetec.mazusfurnaces;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class MazusFurnaces implements ModInitializer {
    public static final String MOD_ID = "mazusfurnaces";

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        for (ChargeFurnaceType kind : ChargeFurnaceType.values()) {
            Registry.register(BuiltInRegistries.ITEM, id(kind.id()), kind.item());
            Registry.register(BuiltInRegistries.RECIPE_TYPE, id(kind.id()), kind.recipeType());
        }
        Registry.register(BuiltInRegistries.RECIPE_TYPE, id("kiln"), ModRecipes.KILN);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id("charge"), ModRecipes.CHARGE);
    }
}
