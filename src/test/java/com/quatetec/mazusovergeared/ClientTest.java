/*
 * Starts a server whose iron furnace has a plain charge recipe, a heated bridge, two heated
 * smelting sources, a casting and a recycling recipe, and joins the client to it. Screens are
 * built on a menu over a new container rather than a furnace in the level. Each frame's draw calls
 * are recorded and compared as text. SHOWN is the expected list for both the screen's pages and
 * JEI's charge list, so the two must agree in content and order. The last test loads
 * CompatJeiPlugin again in a class loader that cannot find the casting category, to see which
 * catalysts it still registers.
 */
package com.quatetec.mazusovergeared;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceMenu;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.client.ChargeFurnaceScreen;
import com.quatetec.mazusfurnaces.compat.jei.MazusJeiPlugin;
import com.quatetec.mazusovergeared.compat.CompatJeiPlugin;

import java.io.InputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.load.PluginLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.stirdrem.overgeared.compat.jei.AlloySmeltingRecipeCategory;
import net.stirdrem.overgeared.compat.jei.CastingRecipeCategory;
import net.stirdrem.overgeared.item.ModItems;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 12, 14 and 15 on a client joined to a server: the screen's pages and mold placeholder, and JEI. */
class ClientTest {
    /** What the iron furnace shows: the plain recipe with its heated result, then one page for the copper source. */
    static final List<String> SHOWN = List.of("test:bloom -> 1 overgeared:heated_iron_ingot",
            "mazusfurnaces_overgeared_compat:heated_bridge/test/copper_smelting -> 1 overgeared:heated_copper_ingot");

    @TempDir
    static Path dir;

    @BeforeAll
    static void join() {
        // A shared prefix ties each custom recipe to the iron furnace; the smelting and cooling
        // recipes carry no furnace field.
        String furnace = "\"furnace\": \"iron_furnace\", ";
        // The server is started and joined once for the class, before any screen is built.
        Minecraft.getInstance().join(TestHost.start(dir, Map.of(
                "bloom", "{\"type\": \"mazusfurnaces:charge\", " + furnace
                        + "\"ingredients\": [{\"ingredient\": \"minecraft:raw_iron\"}], \"result\": {\"id\": \"minecraft:iron_ingot\"}}",
                "cool_iron", """
                        {"type": "overgeared:cooling", "ingredient": "overgeared:heated_iron_ingot", "result": {"id": "minecraft:iron_ingot"}}""",
                "bridge", "{\"type\": \"mazusfurnaces_overgeared_compat:heated_bridge\", " + furnace + "\"default_temperature\": 1100}",
                "copper_smelting", """
                        {"type": "minecraft:smelting", "ingredient": "minecraft:raw_copper", "result": {"id": "overgeared:heated_copper_ingot"}}""",
                // raw iron is already the input of test:bloom: no page of its own
                "iron_smelting", """
                        {"type": "minecraft:smelting", "ingredient": "minecraft:raw_iron", "result": {"id": "overgeared:heated_iron_ingot"}}""",
                "casting", "{\"type\": \"mazusfurnaces_overgeared_compat:mold_casting\", " + furnace + "\"default_temperature\": 1100}",
                "recycling", "{\"type\": \"mazusfurnaces_overgeared_compat:recycling\", " + furnace
                        + "\"pieces\": [{\"ingredient\": \"minecraft:iron_sword\", \"units\": 18}],"
                        + " \"ingot\": {\"id\": \"minecraft:iron_ingot\"}, \"nugget\": {\"id\": \"minecraft:iron_nugget\"}}")));
    }

    /** An iron furnace screen opened in a 376x366 window, so its image starts at (100, 100). */
    static ChargeFurnaceScreen screen() {
        Inventory inventory = new Inventory();
        // The 12-slot container and 4 data values all start empty or zero, so the screen shows an
        // idle furnace with an empty mold slot.
        ChargeFurnaceMenu menu = new ChargeFurnaceMenu(ChargeFurnaceType.IRON_FURNACE, 1, inventory, new SimpleContainer(12),
                new SimpleContainerData(4));
        ChargeFurnaceScreen screen = new ChargeFurnaceScreen(menu, inventory, Component.literal("Iron Furnace"));
        screen.init(376, 366);
        return screen;
    }

    /** The calls one frame makes after the furnace's own temperature bar. */
    static List<String> draw(ChargeFurnaceScreen screen, int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, mouseX, mouseY, 0);
        // Calls are compared as strings of name and argument list, in draw order.
        return graphics.calls().stream().skip(1).map(call -> call.name() + " " + call.args()).toList();
    }

    @Test
    void pagesHideCastingRecyclingAndBridgesAndShowHeatedResultsAndSources() {
        // Pages are mapped to id and result and compared in order. Casting, recycling and the
        // bridge recipe itself add no page.
        assertEquals(SHOWN, screen().pages().stream().map(page -> page.id().identifier() + " -> " + page.result()).toList());
    }

    @Test
    void emptyMoldSlotDrawsADimmedClayCastAndATooltip() {
        ChargeFurnaceScreen screen = screen();
        // the mold slot sits under the byproduct slot (124, 53)
        List<String> hovered = List.of("fakeItem [1 overgeared:clay_tool_cast, 224, 177]",
                "fill [224, 177, 240, 193, " + 0x808B8B8B + "]", "tooltip [Mold slot: place a tool cast here, 230, 180]");
        // With the image at (100, 100), the placeholder sits at (224, 177), which is (124, 77)
        // inside the image. The fill covers the 16 by 16 square up to (240, 193), and the mouse at
        // (230, 180) lies inside it.
        assertEquals(hovered, draw(screen, 230, 180));
        // While an item is carried, the placeholder and dimming are still drawn but the tooltip is
        // not.
        screen.getMenu().setCarried(new ItemStack(Items.IRON_INGOT));
        assertEquals(hovered.subList(0, 2), draw(screen, 230, 180));
        screen.getMenu().setCarried(ItemStack.EMPTY);
        // With a real cast in the slot index that MoldMenu reports, the frame adds nothing after
        // the temperature bar.
        screen.getMenu().getSlot(((MoldMenu) screen.getMenu()).mazusovergeared$moldIndex()).set(new ItemStack(ModItems.CLAY_TOOL_CAST));
        assertEquals(List.of(), draw(screen, 230, 180));
    }

    @Test
    void jeiChargeListComesThroughAdjust() {
        // JEI's charge list for the iron furnace must match the screen's pages exactly.
        assertEquals(SHOWN, PluginLoader.load().recipes(MazusJeiPlugin.CHARGE_TYPES.get(ChargeFurnaceType.IRON_FURNACE)).stream()
                .map(holder -> holder.id().identifier() + " -> " + holder.value().result()).toList());
    }

    @Test
    void jeiCatalystsAndACategoryMissing() throws Exception {
        PluginLoader jei = PluginLoader.load();
        // Casting lists all three furnace items as catalysts; alloy smelting lists only the iron
        // furnace.
        assertEquals(List.of(ChargeFurnaceType.BLOOMERY.item(), ChargeFurnaceType.IRON_FURNACE.item(), ChargeFurnaceType.NETHER_FORGE.item()),
                jei.catalysts(CastingRecipeCategory.CASTING_TYPE));
        assertEquals(List.of(ChargeFurnaceType.IRON_FURNACE.item()), jei.catalysts(AlloySmeltingRecipeCategory.ALLOY_SMELTING_TYPE));

        // the plugin again, in a loader that has no casting category
        ClassLoader loader = new ClassLoader(CompatJeiPlugin.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.equals(CastingRecipeCategory.class.getName())) {
                    throw new ClassNotFoundException(name);
                }
                if (!name.equals(CompatJeiPlugin.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // Defining the class here, instead of delegating, makes this loader the one that
                // resolves the plugin's references.
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        // The cast to IModPlugin works because that interface comes from the parent loader.
        IModPlugin plugin = (IModPlugin) loader.loadClass(CompatJeiPlugin.class.getName()).getConstructor().newInstance();
        Map<RecipeType<?>, List<Object>> added = new HashMap<>();
        // Records each catalyst registration by recipe type; a type registered twice keeps its
        // last items.
        plugin.registerRecipeCatalysts((type, items) -> added.put(type, List.of(items)));
        // Only the alloy smelting entry remains, and the call completes without the casting
        // category.
        assertEquals(Map.of(AlloySmeltingRecipeCategory.ALLOY_SMELTING_TYPE, List.of(ChargeFurnaceType.IRON_FURNACE.item())), added);
    }
}
