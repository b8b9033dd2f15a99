/*
 * Stand-in for the smithing mod's entry point (outside code, not served): registers its items,
 * item data components, recipe types and recipe serializers, as the mod does at start.
 */
package net.stirdrem.overgeared;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;
import net.stirdrem.overgeared.components.ModComponents;
import net.stirdrem.overgeared.item.ModItems;
import net.stirdrem.overgeared.recipe.ModRecipeTypes;

public class Overgeared implements ModInitializer {
    public static final String MOD_ID = "overgeared";

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        ModItems.register();
        ModComponents.register();
        ModRecipeTypes.register();
    }
}
