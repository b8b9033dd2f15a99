/*
 * Replaces the JEI plugin's charge recipe list for a furnace kind with the list returned by
 * JeiRecipes.adjust.
 */
package com.quatetec.mazusovergeared.mixin;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusovergeared.JeiRecipes;

import java.util.List;

import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Routes the JEI plugin's charge recipe list for each furnace kind through JeiRecipes.adjust.
 *  If the plugin or the method is missing, this mixin does nothing. */
@Pseudo
@Mixin(targets = "com.quatetec.mazusfurnaces.compat.jei.MazusJeiPlugin", remap = false)
public abstract class MazusJeiPluginMixin {
    /**
     * With require = 0, a missing chargeRecipes method does not stop loading; the hook runs at
     * RETURN, so adjust receives the finished list.
     */
    @Inject(method = "chargeRecipes", at = @At("RETURN"), cancellable = true, require = 0)
    private static void mazusovergeared$compatRecipes(ChargeFurnaceType kind,
            CallbackInfoReturnable<List<RecipeHolder<ChargeRecipe>>> cir) {
        cir.setReturnValue(JeiRecipes.adjust(kind, cir.getReturnValue()));
    }
}
