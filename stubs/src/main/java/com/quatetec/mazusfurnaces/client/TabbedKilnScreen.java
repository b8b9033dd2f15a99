/*
 * Stand-in for the furnace mod's kiln screen base (outside code, not served): a container screen
 * with one recipe page per recipe entry, loaded from the client level when the screen opens.
 */
package com.quatetec.mazusfurnaces.client;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.jetbrains.annotations.Nullable;

public abstract class TabbedKilnScreen<M extends AbstractContainerMenu> extends AbstractContainerScreen<M> {
    private List<RecipeEntry> pages = List.of();

    protected TabbedKilnScreen(M menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** One recipe page: what goes in, at what temperature and for how long, and what comes out. */
    public record RecipeEntry(ResourceKey<Recipe<?>> id, String group, int minTemperature, int cookingTime,
                              List<Ingredient> inputs, List<Integer> counts, Optional<Ingredient> fuel,
                              ItemStack result, ItemStack byproduct, float chance) {}

    protected abstract List<RecipeEntry> loadRecipes(@Nullable Level level);

    @Override
    public void init(int width, int height) {
        super.init(width, height);
        pages = loadRecipes(Minecraft.getInstance().level);
    }

    public List<RecipeEntry> pages() {
        return pages;
    }
}
