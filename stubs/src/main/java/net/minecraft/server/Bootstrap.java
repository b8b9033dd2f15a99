/*
 * Stand-in for Minecraft's Bootstrap (host program, not served): registers the vanilla content the
 * stand-in has, then runs the mods' main entrypoints once, as Fabric's hook in the game's start does.
 */
package net.minecraft.server;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        // Touching these classes registers their content.
        ItemStack.EMPTY.getCount();
        DataComponents.DAMAGE.codec();
        RecipeType.SMELTING.toString();
        RecipeSerializer.SMELTING_RECIPE.codec();
        FabricLoaderImpl.INSTANCE.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
    }
}
