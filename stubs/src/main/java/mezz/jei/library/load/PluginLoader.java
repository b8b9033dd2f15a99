/*
 * Stand-in for JEI's plugin loading (host program, not served): calls every "jei_mod_plugin"
 * entrypoint, recipes first, then catalysts, and keeps what they registered by recipe type.
 */
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class PluginLoader implements IRecipeRegistration, IRecipeCatalystRegistration {
    private final Map<RecipeType<?>, List<Object>> recipes = new HashMap<>();
    private final Map<RecipeType<?>, List<Item>> catalysts = new HashMap<>();

    private PluginLoader() {
    }

    public static PluginLoader load() {
        PluginLoader loader = new PluginLoader();
        List<IModPlugin> plugins = FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin.class);
        // If a plugin throws here, the exception leaves load() and no later plugin runs; JEI
        // itself catches and logs a plugin's error and goes on with the rest.
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipes(loader);
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerRecipeCatalysts(loader);
        }
        return loader;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(list);
    }

    @Override
    public void addRecipeCatalysts(RecipeType<?> recipeType, ItemLike... items) {
        List<Item> list = catalysts.computeIfAbsent(recipeType, type -> new ArrayList<>());
        for (ItemLike item : items) {
            list.add(item.asItem());
        }
    }

    /** The recipes registered for the type, in order; unchecked, as addRecipes took only Ts. */
    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return (List<T>) Collections.unmodifiableList(new ArrayList<>(recipes.getOrDefault(type, List.of())));
    }

    public List<Item> catalysts(RecipeType<?> type) {
        return List.copyOf(catalysts.getOrDefault(type, List.of()));
    }
}
