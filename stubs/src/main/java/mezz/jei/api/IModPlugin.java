/*
 * Stand-in for JEI's IModPlugin (host program, not served): a mod's JEI plugin, found through the
 * "jei_mod_plugin" entrypoint and called by PluginLoader.
 */
package mezz.jei.api;

import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.Identifier;

public interface IModPlugin {
    Identifier getPluginUid();

    /** Empty: a plugin that adds no recipes. */
    default void registerRecipes(IRecipeRegistration registration) {
    }

    /** Empty: a plugin that adds no catalysts. */
    default void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
    }
}
