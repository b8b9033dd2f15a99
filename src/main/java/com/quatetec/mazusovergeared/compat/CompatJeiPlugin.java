/*
 * Registers charge furnace items as JEI catalysts for two Overgeared recipe categories. Casting is
 * shown on the bloomery, iron furnace and nether forge, and alloy smelting only on the iron
 * furnace. Each category's RecipeType is found by reading a static field of the category class by
 * reflection, so this class never refers to Overgeared's JEI types at compile time. A category
 * whose type cannot be found is skipped, and the other category still registers.
 */
package com.quatetec.mazusovergeared.compat;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusovergeared.MazusOvergeared;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Adds Overgeared recipe catalysts to the furnaces that can process those recipes.
 *
 * Overgeared's JEI recipe types are looked up by reflection; a category that cannot be found
 * simply gets no catalyst.
 */
@JeiPlugin
public class CompatJeiPlugin implements IModPlugin {
    /**
     * Identifies this plugin to JEI under the mod's own namespace.
     */
    @Override
    public Identifier getPluginUid() {
        return MazusOvergeared.id("jei");
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // The argument is the simple class name, which overgearedType() prefixes with the package.
        RecipeType<?> casting = overgearedType("CastingRecipeCategory");
        if (casting != null) {
            registration.addRecipeCatalysts(casting,
                    ChargeFurnaceType.BLOOMERY.item(),
                    ChargeFurnaceType.IRON_FURNACE.item(),
                    ChargeFurnaceType.NETHER_FORGE.item());
        }

        RecipeType<?> alloy = overgearedType("AlloySmeltingRecipeCategory");
        if (alloy != null) {
            registration.addRecipeCatalysts(alloy, ChargeFurnaceType.IRON_FURNACE.item());
        }
    }

    @Nullable
    private static RecipeType<?> overgearedType(String category) {
        // Loads the category class by name and returns the value of the first static field whose
        // declared type is RecipeType or a subtype. With several such fields, which one is
        // returned depends on the order of getDeclaredFields, and that order is not specified.
        try {
            Class<?> type = Class.forName("net.stirdrem.overgeared.compat.jei." + category);

            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        && RecipeType.class.isAssignableFrom(field.getType())) {
                    // The field may be private. Passing null to get works because only static
                    // fields reach this point.
                    field.setAccessible(true);
                    return (RecipeType<?>) field.get(null);
                }
            }

            // A null result means the class has no static RecipeType field. A missing class, a
            // failed access, or a LinkageError while loading the class also yields null, instead
            // of failing catalyst registration.
            return null;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }
}
