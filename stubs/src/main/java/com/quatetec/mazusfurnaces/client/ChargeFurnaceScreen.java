/*
 * Stand-in for the furnace mod's charge furnace screen (outside code, not served): its recipe pages
 * are the charge recipes of the menu's furnace kind; drawing it draws the temperature bar.
 */
package com.quatetec.mazusfurnaces.client;

import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceMenu;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.charge.SizedIngredient;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Lists the client level's charge recipes for the menu's furnace kind as recipe pages, with an
 * empty group and chance 1.0, and none without a level; rendering draws only a temperature bar,
 * full at 2000 degrees.
 */
public class ChargeFurnaceScreen extends TabbedKilnScreen<ChargeFurnaceMenu> {
    public ChargeFurnaceScreen(ChargeFurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected List<RecipeEntry> loadRecipes(@Nullable Level level) {
        if (level == null) {
            return List.of();
        }
        return ModRecipes.byType(level, menu.kind().recipeType()).stream().map(ChargeFurnaceScreen::entry).toList();
    }

    private static RecipeEntry entry(RecipeHolder<ChargeRecipe> holder) {
        ChargeRecipe recipe = holder.value();
        return new RecipeEntry(holder.id(), "", recipe.minTemperature(), recipe.cookingTime(),
                recipe.ingredients().stream().map(SizedIngredient::ingredient).toList(),
                recipe.ingredients().stream().map(SizedIngredient::count).toList(),
                recipe.fuel(), recipe.result(), recipe.byproduct(), 1.0F);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        renderProgress(graphics, leftPos, topPos);
    }

    /** The temperature bar, 2000 degrees to its full 52 pixels. */
    protected void renderProgress(GuiGraphicsExtractor graphics, int leftPos, int topPos) {
        int height = Math.min(52, menu.temperature() * 52 / 2000);
        graphics.fill(leftPos + 8, topPos + 69 - height, leftPos + 12, topPos + 69, 0xFFE0461E);
    }
}
