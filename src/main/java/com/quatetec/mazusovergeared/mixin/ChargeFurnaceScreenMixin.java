/*
 * Client-side additions to the charge furnace screen. When the mold slot is empty, it draws a
 * dimmed clay cast there and shows a tooltip on hover, using the index published by the menu
 * through MoldMenu. After the screen loads its recipe pages, casting, recycling and bridge recipes
 * are filtered out. mazusovergeared$addBridgeEntries then rebuilds the list with heated results
 * and adds one page per bridge source.
 */
package com.quatetec.mazusovergeared.mixin;

import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceMenu;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;
import com.quatetec.mazusfurnaces.client.ChargeFurnaceScreen;
import com.quatetec.mazusfurnaces.client.TabbedKilnScreen;
import com.quatetec.mazusovergeared.HeatedBridgeRecipe;
import com.quatetec.mazusovergeared.HotResults;
import com.quatetec.mazusovergeared.MoldCastingRecipe;
import com.quatetec.mazusovergeared.MoldMenu;
import com.quatetec.mazusovergeared.RecyclingRecipe;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Mold slot placeholder and tooltip; the recipe pages hide casting, recycling and bridge
 *  recipes, show heated results, and get one page per bridge source. */
@Mixin(value = ChargeFurnaceScreen.class, remap = false)
public abstract class ChargeFurnaceScreenMixin extends TabbedKilnScreen<ChargeFurnaceMenu> {
    protected ChargeFurnaceScreenMixin(ChargeFurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * True only when the mold slot was added (index 0 or more) and holds nothing.
     */
    private boolean mazusovergeared$moldEmpty() {
        int index = ((MoldMenu) menu).mazusovergeared$moldIndex();
        return index >= 0 && !menu.getSlot(index).hasItem();
    }

    private Slot mazusovergeared$moldSlot() {
        return menu.getSlot(((MoldMenu) menu).mazusovergeared$moldIndex());
    }

    @Inject(method = "renderProgress", at = @At("RETURN"))
    private void mazusovergeared$renderMoldSlot(GuiGraphicsExtractor graphics, int leftPos, int topPos, CallbackInfo ci) {
        if (!mazusovergeared$moldEmpty()) {
            return;
        }
        int x = leftPos + mazusovergeared$moldSlot().x;
        int y = topPos + mazusovergeared$moldSlot().y;
        // fakeItem draws the cast as a picture only; the slot itself stays empty.
        graphics.fakeItem(new ItemStack(MoldCastingRecipe.clayCast()), x, y);
        graphics.fill(x, y, x + 16, y + 16, 0x808B8B8B); // dims the placeholder cast
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void mazusovergeared$moldTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Shown only over the empty 16×16 slot while the cursor holds nothing, so it never covers
        // a real item's tooltip.
        if (mazusovergeared$moldEmpty()
                && isHovering(mazusovergeared$moldSlot().x, mazusovergeared$moldSlot().y, 16, 16, mouseX, mouseY)
                && menu.getCarried().isEmpty()) {
            graphics.setTooltipForNextFrame(
                    font,
                    Component.translatable("gui.mazusfurnaces_overgeared_compat.mold_slot"),
                    mouseX,
                    mouseY);
        }
    }

    @Inject(method = "loadRecipes", at = @At("RETURN"), cancellable = true)
    private void mazusovergeared$hideCasting(Level level, CallbackInfoReturnable<List<TabbedKilnScreen.RecipeEntry>> cir) {
        cir.setReturnValue(cir.getReturnValue().stream()
                .filter(entry -> ModRecipes.byKey(level, entry.id())
                        .map(holder -> !(holder.value() instanceof MoldCastingRecipe)
                                && !(holder.value() instanceof RecyclingRecipe)
                                // bridge recipes get their own pages below
                                && !(holder.value() instanceof HeatedBridgeRecipe))
                        .orElse(true))
                .toList());
        // Runs after filtering, so the bridge recipes just removed come back only as their
        // per-source pages.
        mazusovergeared$addBridgeEntries(level, cir);
    }

    /** Heated results and the bridged recipes' own pages. Entries are built by reflection;
     *  any failure leaves the page list untouched. */
    private void mazusovergeared$addBridgeEntries(Level level, CallbackInfoReturnable<List<TabbedKilnScreen.RecipeEntry>> cir) {
        // Without a level, the list stays filtered with no heated results or bridge pages.
        if (level == null) {
            return;
        }
        List<TabbedKilnScreen.RecipeEntry> out = new ArrayList<>();
        try {
            // Uses the first declared RecipeEntry constructor, with arguments in the order passed
            // below; setAccessible allows calling it whatever its access modifier.
            Constructor<?> make = TabbedKilnScreen.RecipeEntry.class.getDeclaredConstructors()[0];
            make.setAccessible(true);
            // results and byproducts both show heated
            for (TabbedKilnScreen.RecipeEntry entry : cir.getReturnValue()) {
                ItemStack result = HotResults.heated(level, entry.result());
                ItemStack byproduct = HotResults.heated(level, entry.byproduct());
                // Relies on HotResults.heated returning the same instance when nothing changes; an
                // entry is rebuilt only when its result or byproduct came back as a different
                // stack.
                out.add(result == entry.result() && byproduct == entry.byproduct() ? entry
                        : (TabbedKilnScreen.RecipeEntry) make.newInstance(entry.id(), entry.group(),
                                entry.minTemperature(), entry.cookingTime(), entry.inputs(),
                                entry.counts(), entry.fuel(), result, byproduct, entry.chance()));
            }
            // Only recipes of the type that belongs to this menu's furnace kind are searched for
            // bridge recipes.
            for (RecipeHolder<ChargeRecipe> holder
                    : ModRecipes.byType(level, menu.kind().recipeType())) {
                if (holder.value() instanceof HeatedBridgeRecipe bridge) {
                    // one page per bridge source
                    for (HeatedBridgeRecipe.Source source : bridge.bookSources(
                            ModRecipes.map(level), level.registryAccess())) {
                        // Each page gets an id from HeatedBridgeRecipe.entryId, an empty group,
                        // the temperature for its result item, one input of count 1, no fuel, no
                        // byproduct and a chance of 1.
                        out.add((TabbedKilnScreen.RecipeEntry) make.newInstance(
                                ResourceKey.create(
                                        Registries.RECIPE,
                                        HeatedBridgeRecipe.entryId(source)),
                                "",
                                bridge.temperatureFor(source.result().getItem()),
                                source.cookingTime(),
                                List.of(source.ingredient()),
                                List.of(1),
                                Optional.empty(),
                                source.result(),
                                ItemStack.EMPTY,
                                1F));
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Returning here skips setReturnValue, so the filtered list from the caller stays in
            // place.
            return;
        }
        // The new list holds every filtered entry, heated where needed, followed by the bridge
        // pages.
        cir.setReturnValue(out);
    }
}
