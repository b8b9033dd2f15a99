/*
 * Drives recipe-book clicks and shift-clicks against a charge furnace menu. All tests share one
 * server, started once for the class, whose datapack holds shaped, slotted, bridge, smelting and
 * plain charge recipes. Each test calls open to place a new furnace and give a fresh player a menu
 * on it, then click sends a placement payload through its handler as the client would. charge
 * renders the nine charge cells and held totals an item over the player's 36 inventory slots, so
 * each assert reads both the whole layout and what went back to the player.
 */
package com.quatetec.mazusovergeared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceBlockEntity;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceMenu;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.kiln.PlaceKilnRecipePayload;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.stirdrem.overgeared.item.ModItems;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 12 and 14 on the server: recipe-book placement in the charge furnace menu, and its mold slot. */
class MenuTest {
    @TempDir
    static Path dir;
    /**
     * Shared by every test; the three fields below are replaced on each call to open.
     */
    static MinecraftServer server;

    ServerPlayer player;
    ChargeFurnaceBlockEntity furnace;
    ChargeFurnaceMenu menu;

    @BeforeAll
    static void start() {
        // Prefix for the compat recipe types, joined before the serializer name in the one-line
        // JSON texts below.
        String compat = "\"type\": \"mazusfurnaces_overgeared_compat:";
        // Recipes land as test:<key>. shaped needs an L of three iron ingots, gold_row needs three
        // gold in a row, ten_cells needs 5 + 5 cells, and copper_smelting is an ordinary smelting
        // recipe reached through the bridge id in the bridge test.
        server = TestHost.start(dir, Map.of(
                "shaped", "{" + compat + "shaped_charge\", \"furnace\": \"iron_furnace\", \"pattern\": [\"II\", \" I\"],"
                        + " \"key\": {\"I\": \"minecraft:iron_ingot\"}, \"fuel\": \"minecraft:coal\", \"result\": {\"id\": \"minecraft:iron_pickaxe\"}}",
                "gold_row", "{" + compat + "shaped_charge\", \"furnace\": \"iron_furnace\", \"pattern\": [\"GGG\"],"
                        + " \"key\": {\"G\": \"minecraft:gold_ingot\"}, \"fuel\": \"minecraft:coal\", \"result\": {\"id\": \"minecraft:iron_sword\"}}",
                "slotted", """
                        {"type": "mazusfurnaces_overgeared_compat:slotted_charge", "furnace": "iron_furnace",
                         "ingredients": [{"ingredient": "minecraft:redstone", "slots": 2}, {"ingredient": "minecraft:copper_ingot", "slots": 1}],
                         "result": {"id": "minecraft:gold_ingot"}}""",
                "ten_cells", """
                        {"type": "mazusfurnaces_overgeared_compat:slotted_charge", "furnace": "iron_furnace",
                         "ingredients": [{"ingredient": "minecraft:redstone", "slots": 5}, {"ingredient": "minecraft:copper_ingot", "slots": 5}],
                         "result": {"id": "minecraft:gold_ingot"}}""",
                "bridge", "{" + compat + "heated_bridge\", \"furnace\": \"iron_furnace\", \"default_temperature\": 1000}",
                "copper_smelting", """
                        {"type": "minecraft:smelting", "ingredient": "minecraft:raw_copper", "result": {"id": "overgeared:heated_copper_ingot"}}""",
                "plain", """
                        {"type": "mazusfurnaces:charge", "furnace": "iron_furnace",
                         "ingredients": [{"ingredient": "minecraft:raw_iron", "count": 2}], "result": {"id": "minecraft:iron_ingot"}}"""));
    }

    /** A furnace in the level and its menu open for a player holding these stacks from inventory slot 0 on. */
    void open(ChargeFurnaceType kind, ItemStack... inventory) {
        // A new block entity on each call, so cells placed by an earlier test never carry over.
        furnace = TestHost.furnace(server, kind);
        // A fresh player each time, so inventory counts start from only the stacks given.
        player = new ServerPlayer(server.overworld());
        for (int i = 0; i < inventory.length; i++) {
            player.getInventory().setItem(i, inventory[i]);
        }
        // The furnace itself is the menu's container, so whatever the menu places shows up in
        // furnace.getItem.
        menu = new ChargeFurnaceMenu(kind, 1, player.getInventory(), furnace, new SimpleContainerData(4));
        // The handler receives only the player, so the menu under test must be the player's open
        // one.
        player.containerMenu = menu;
    }

    /** A recipe book click as the client sends it. */
    void click(String id, boolean all) {
        // false asks for one set and true for as many sets as the inventory allows, as the shaped
        // test shows with 1 and then 10 items per cell.
        PlaceKilnRecipePayload.handle(new PlaceKilnRecipePayload(ResourceKey.create(Registries.RECIPE, Identifier.parse(id)), all), player);
    }

    /** The nine charge cells, "-" for an empty one. */
    String charge() {
        List<String> cells = new ArrayList<>();
        // Cells read row by row as a 3x3 grid: pattern ["II", " I"] gives ingot, ingot, then cell
        // 2 empty, the row gap at cell 3 and an ingot at cell 4.
        for (int i = 0; i < 9; i++) {
            ItemStack stack = furnace.getItem(i);
            cells.add(stack.isEmpty() ? "-" : stack.getCount() + " " + stack.getItem());
        }
        return String.join(", ", cells);
    }

    int held(Item item) {
        int count = 0;
        // Only inventory slots 0 to 35 are counted, so after a place-all only the leftover shows,
        // not what sits in the furnace.
        for (int i = 0; i < 36; i++) {
            count += player.getInventory().getItem(i).is(item) ? player.getInventory().getItem(i).getCount() : 0;
        }
        return count;
    }

    @Test
    void shapedClickLaysTheWrittenLayoutWithFuelInAGap() {
        // 31 ingots make ten sets of three, with one ingot left over.
        open(ChargeFurnaceType.IRON_FURNACE, new ItemStack(Items.IRON_INGOT, 31), new ItemStack(Items.COAL, 5),
                new ItemStack(Items.GOLD_INGOT, 2));
        // One set: the pattern's rows fill cells 0, 1 and 4, and the coal goes into cell 3, the
        // space in the second row.
        click("test:shaped", false);
        assertEquals("1 minecraft:iron_ingot, 1 minecraft:iron_ingot, -, 1 minecraft:coal, 1 minecraft:iron_ingot, -, -, -, -", charge());
        // all: ten sets from 31 ingots; 1600 burn ticks / 200 cooking ticks = 8 items a coal, so 2 coal for 10
        click("test:shaped", true);
        assertEquals("10 minecraft:iron_ingot, 10 minecraft:iron_ingot, -, 2 minecraft:coal, 10 minecraft:iron_ingot, -, -, -, -", charge());
        assertEquals(1, held(Items.IRON_INGOT));
        // another recipe empties the charge first; two gold ingots are too few for a row of three
        click("test:gold_row", true);
        assertEquals("-, -, -, -, -, -, -, -, -", charge());
        // Clearing the charge gives back every item, so the totals are again the starting 31, 5
        // and 2.
        assertEquals(List.of(31, 5, 2), List.of(held(Items.IRON_INGOT), held(Items.COAL), held(Items.GOLD_INGOT)));
    }

    @Test
    void slottedClickGivesEachGroupItsCellsAndReusesMatches() {
        // 10 redstone at 2 cells a set and 6 copper at 1 cell a set allow at most 5 sets.
        open(ChargeFurnaceType.IRON_FURNACE, new ItemStack(Items.REDSTONE, 10), new ItemStack(Items.COPPER_INGOT, 6));
        click("test:slotted", false);
        // Groups take cells in their listed order: two redstone cells, then one copper cell.
        assertEquals("1 minecraft:redstone, 1 minecraft:redstone, 1 minecraft:copper_ingot, -, -, -, -, -, -", charge());
        // The second click keeps the item already in each cell and tops each cell up to 5, the
        // redstone limit of 10 / 2.
        click("test:slotted", true);
        assertEquals("5 minecraft:redstone, 5 minecraft:redstone, 5 minecraft:copper_ingot, -, -, -, -, -, -", charge());
        // five copper cells after five redstone cells do not fit in nine: nothing is placed
        click("test:ten_cells", true);
        assertEquals("-, -, -, -, -, -, -, -, -", charge());
        // The refused placement still cleared the earlier 5-5-5 charge, so every item is back with
        // the player.
        assertEquals(List.of(10, 6), List.of(held(Items.REDSTONE), held(Items.COPPER_INGOT)));
    }

    @Test
    void bridgePageClickPlacesItsSourceAndOtherIdsGoToTheFurnaceMod() {
        open(ChargeFurnaceType.IRON_FURNACE, new ItemStack(Items.RAW_COPPER, 3), new ItemStack(Items.RAW_IRON, 4));
        // The bridge id is its serializer path followed by the smelting recipe's namespace and
        // path; placing it lays that recipe's raw copper in cell 0.
        click("mazusfurnaces_overgeared_compat:heated_bridge/test/copper_smelting", false);
        assertEquals("1 minecraft:raw_copper, -, -, -, -, -, -, -, -", charge());
        // A plain charge recipe id is placed as well, replacing the copper, which returns to the
        // player (3 held).
        click("test:plain", false);
        assertEquals("2 minecraft:raw_iron, -, -, -, -, -, -, -, -", charge());
        assertEquals(3, held(Items.RAW_COPPER));
    }

    @Test
    void moldSlotTakesOneCastAndShiftClicksIt() {
        open(ChargeFurnaceType.IRON_FURNACE, new ItemStack(ModItems.CLAY_TOOL_CAST), new ItemStack(Items.IRON_INGOT, 5));
        // The casts fail the test if the menu or the furnace lacks the mold interfaces.
        int mold = ((MoldMenu) menu).mazusovergeared$moldIndex();
        Slot slot = menu.getSlot(mold);
        // Menu index, x and y position, and a stack limit of one for the iron furnace's mold slot.
        assertEquals(List.of(47, 124, 77, 1), List.of(mold, slot.x, slot.y, slot.getMaxStackSize()));
        // The slot reads and writes the furnace's own mold container, so the two always agree.
        assertSame(((MoldHolder) furnace).mazusovergeared$mold(), slot.container);
        assertFalse(slot.mayPlace(new ItemStack(Items.IRON_INGOT)));

        // Menu slot 11 holds the cast from inventory slot 0; shift-clicking it fills the mold,
        // which the furnace reports at its item index 11.
        menu.quickMoveStack(player, 11);
        assertTrue(furnace.getItem(11).is(ModItems.CLAY_TOOL_CAST));
        // Ingots shift-clicked from menu slot 12 skip the mold, which refuses them, and go to
        // charge cell 0.
        menu.quickMoveStack(player, 12);
        assertEquals("5 minecraft:iron_ingot, -, -, -, -, -, -, -, -", charge());
        // Shift-clicking the mold returns the cast to the player, where it lands in inventory slot
        // 35.
        menu.quickMoveStack(player, mold);
        assertTrue(furnace.getItem(11).isEmpty());
        assertTrue(player.getInventory().getItem(35).is(ModItems.CLAY_TOOL_CAST));

        // A bloomery menu puts the mold slot at a different position, 57, 42.
        open(ChargeFurnaceType.BLOOMERY);
        slot = menu.getSlot(((MoldMenu) menu).mazusovergeared$moldIndex());
        assertEquals(List.of(57, 42), List.of(slot.x, slot.y));
    }
}
