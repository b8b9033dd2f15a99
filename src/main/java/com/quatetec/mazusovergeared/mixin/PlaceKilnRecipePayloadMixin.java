/*
 * Gives HeatedBridgeRecipe the first chance to handle each kiln recipe placement request on the
 * server.
 */
package com.quatetec.mazusovergeared.mixin;

import com.quatetec.mazusfurnaces.kiln.PlaceKilnRecipePayload;
import com.quatetec.mazusovergeared.HeatedBridgeRecipe;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A click on a bridged recipe's page is placed by HeatedBridgeRecipe; every other page
 *  goes on to the usual handler. */
@Mixin(value = PlaceKilnRecipePayload.class, remap = false)
public abstract class PlaceKilnRecipePayloadMixin {
    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private static void mazusovergeared$bridgeEntry(PlaceKilnRecipePayload payload, ServerPlayer player, CallbackInfo ci) {
        // place returning true means it handled the click, and the original handler is cancelled;
        // false lets it run unchanged.
        if (HeatedBridgeRecipe.place(player, payload.recipeId().identifier(), payload.all())) {
            ci.cancel();
        }
    }
}
