/*
 * Adds two heated ingot items to the sand-mold metal lookup before the original Metal.of runs.
 */
package com.quatetec.mazusovergeared.mixin;

import com.quatetec.mazusfurnaces.mold.MoldRecipes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Heated iron and copper ingots count as the iron and copper metals for sand mold casting. */
@Mixin(value = MoldRecipes.Metal.class, remap = false)
public abstract class SandMoldMetalMixin {
    /**
     * Registry ids of the two items, matched by equality against the stack's item key.
     */
    private static final Identifier HEATED_IRON =
            Identifier.fromNamespaceAndPath("overgeared", "heated_iron_ingot");
    private static final Identifier HEATED_COPPER =
            Identifier.fromNamespaceAndPath("overgeared", "heated_copper_ingot");

    @Inject(method = "of", at = @At("HEAD"), cancellable = true)
    private static void mazusovergeared$heatedBars(ItemStack stack, CallbackInfoReturnable<MoldRecipes.Metal> cir) {
        // Empty stacks are left to the original lookup.
        if (stack.isEmpty()) {
            return;
        }
        // Items other than these two fall through to the original Metal.of, because the return
        // value is left unset.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (HEATED_IRON.equals(id)) {
            cir.setReturnValue(MoldRecipes.Metal.IRON);
        } else if (HEATED_COPPER.equals(id)) {
            cir.setReturnValue(MoldRecipes.Metal.COPPER);
        }
    }
}
