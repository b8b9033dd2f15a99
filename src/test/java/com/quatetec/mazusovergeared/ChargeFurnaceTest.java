/*
 * Starts one server for the whole class, with the recipes parsed from DATA plus one smelting
 * recipe written into a datapack. Each test then builds furnaces of a chosen kind in that server's
 * level, fills their slots, and ticks the shared server until something reaches slot 9 or a set
 * number of ticks passes. Slots 0-8 form the three-wide grid the tests fill, 9 and 10 are outputs,
 * and the mold slot comes last. Afterwards the tests read slot counts, mold wear and temperature.
 * HotOutputsOffTest reuses RECIPES, the server field and these helpers with a server of its own.
 */
package com.quatetec.mazusovergeared;

import static com.quatetec.mazusfurnaces.charge.ChargeFurnaceType.BLOOMERY;
import static com.quatetec.mazusfurnaces.charge.ChargeFurnaceType.IRON_FURNACE;
import static com.quatetec.mazusfurnaces.charge.ChargeFurnaceType.NETHER_FORGE;
import static net.minecraft.world.item.Items.COAL;
import static net.minecraft.world.item.Items.COPPER_INGOT;
import static net.minecraft.world.item.Items.GOLDEN_PICKAXE;
import static net.minecraft.world.item.Items.GOLD_INGOT;
import static net.minecraft.world.item.Items.GOLD_NUGGET;
import static net.minecraft.world.item.Items.IRON_INGOT;
import static net.minecraft.world.item.Items.IRON_NUGGET;
import static net.minecraft.world.item.Items.IRON_PICKAXE;
import static net.minecraft.world.item.Items.RAW_COPPER;
import static net.minecraft.world.item.Items.RAW_IRON;
import static net.minecraft.world.item.Items.REDSTONE;
import static net.stirdrem.overgeared.item.ModItems.CLAY_TOOL_CAST;
import static net.stirdrem.overgeared.item.ModItems.HEATED_COPPER_INGOT;
import static net.stirdrem.overgeared.item.ModItems.HEATED_IRON_INGOT;
import static net.stirdrem.overgeared.item.ModItems.NETHER_TOOL_CAST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceBlockEntity;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;
import com.quatetec.mazusfurnaces.mold.MoldRecipes.Metal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.stirdrem.overgeared.components.CastData;
import net.stirdrem.overgeared.components.ModComponents;
import net.stirdrem.overgeared.heateditem.HeatedItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 5-13 and 16: real charge furnaces in the server's level, filled and ticked, the mod's mixins
 * applied by the agent. Each furnace kind has its own recipes below; within a kind the furnace
 * tries them in id order.
 */
class ChargeFurnaceTest {
    /** Recipe id (test:<id>), a line break, its JSON; entries apart by a blank line. */
    private static final String DATA = """
            cool_iron
            {"type": "overgeared:cooling", "ingredient": "overgeared:heated_iron_ingot", "result": {"id": "minecraft:iron_ingot"}}

            cast_pickaxe
            {"type": "overgeared:casting", "cast": "#overgeared:usable_tool_casts", "materials": {"iron": 27},
             "result": {"id": "minecraft:iron_pickaxe"}, "cookingtime": 10}

            cast_smelting
            {"type": "overgeared:cast_smelting", "ingredient": "#overgeared:usable_tool_casts", "materials": {"iron": 27}, "cookingtime": 10}

            smelt_raw_iron
            {"type": "minecraft:smelting", "ingredient": "minecraft:raw_iron", "result": {"id": "overgeared:heated_iron_ingot"}, "cookingtime": 10}

            mold_iron
            {"type": "mazusfurnaces_overgeared_compat:mold_casting", "furnace": "iron_furnace", "temperatures": {"iron": 1200}, "default_temperature": 1000}

            recycle
            {"type": "mazusfurnaces_overgeared_compat:recycling", "furnace": "iron_furnace", "pieces": [{"ingredient": "minecraft:golden_pickaxe", "units": 27}],
             "ingot": {"id": "minecraft:gold_ingot"}, "nugget": {"id": "minecraft:gold_nugget"}, "cookingtime": 10}

            shaped_fixed
            {"type": "mazusfurnaces_overgeared_compat:shaped_charge", "furnace": "iron_furnace", "pattern": ["NR", "N "], "any_orientation": false,
             "key": {"N": "minecraft:iron_nugget", "R": "minecraft:raw_iron"}, "result": {"id": "minecraft:copper_ingot"}, "cookingtime": 10}

            shaped_l
            {"type": "mazusfurnaces_overgeared_compat:shaped_charge", "furnace": "iron_furnace", "pattern": ["IC", "I "],
             "key": {"I": "minecraft:iron_ingot", "C": "minecraft:copper_ingot"}, "result": {"id": "minecraft:gold_ingot"}, "cookingtime": 10}

            slotted_redstone
            {"type": "mazusfurnaces_overgeared_compat:slotted_charge", "furnace": "iron_furnace", "ingredients": [
             {"ingredient": "minecraft:redstone", "slots": 2}, {"ingredient": ["minecraft:gold_nugget", "minecraft:redstone"], "slots": 1}],
             "result": {"id": "minecraft:gold_ingot"}, "cookingtime": 10}

            bridge
            {"type": "mazusfurnaces_overgeared_compat:heated_bridge", "furnace": "nether_forge", "temperatures": {"iron": 1300, "copper": 900},
             "default_temperature": 100}

            forge_a_plain
            {"type": "mazusfurnaces:charge", "furnace": "nether_forge", "ingredients": [{"ingredient": "minecraft:iron_ingot"}],
             "result": {"id": "minecraft:gold_nugget"}, "cookingtime": 10}

            forge_b_mold
            {"type": "mazusfurnaces_overgeared_compat:mold_casting", "furnace": "nether_forge", "temperatures": {"iron": 1200}, "default_temperature": 1000}

            forge_c_shaped
            {"type": "mazusfurnaces_overgeared_compat:shaped_charge", "furnace": "nether_forge", "pattern": ["II"],
             "key": {"I": "minecraft:iron_ingot"}, "result": {"id": "minecraft:gold_ingot"}, "cookingtime": 10}

            fallback_copper
            {"type": "mazusfurnaces_overgeared_compat:fallback_charge", "furnace": "bloomery", "ingredients": [{"ingredient": "minecraft:raw_copper", "count": 2}],
             "result": {"id": "minecraft:copper_ingot"}, "cookingtime": 10}

            hot_iron
            {"type": "mazusfurnaces:charge", "furnace": "bloomery", "ingredients": [{"ingredient": "minecraft:raw_iron"}],
             "result": {"id": "minecraft:iron_ingot"}, "min_temperature": 1000, "cookingtime": 10}

            shaped_coal
            {"type": "mazusfurnaces_overgeared_compat:shaped_charge", "furnace": "bloomery", "pattern": ["CG"],
             "key": {"C": "minecraft:coal", "G": "minecraft:gold_ingot"}, "result": {"id": "minecraft:iron_nugget"}, "cookingtime": 10}

            shaped_copper
            {"type": "mazusfurnaces_overgeared_compat:shaped_charge", "furnace": "bloomery", "pattern": ["CC"],
             "key": {"C": "minecraft:raw_copper"}, "result": {"id": "minecraft:gold_ingot"}, "cookingtime": 10}

            slotted_coal
            {"type": "mazusfurnaces_overgeared_compat:slotted_charge", "furnace": "bloomery", "ingredients": [
             {"ingredient": "minecraft:coal", "slots": 2}, {"ingredient": "minecraft:gold_nugget", "slots": 1}], "result": {"id": "minecraft:iron_nugget"}}

            slotted_copper
            {"type": "mazusfurnaces_overgeared_compat:slotted_charge", "furnace": "bloomery", "ingredients": [{"ingredient": "minecraft:raw_copper", "slots": 3}],
             "result": {"id": "minecraft:gold_nugget"}, "cookingtime": 10}
            """;

    /**
     * Maps each recipe id to its JSON and is filled once in the static block; the TreeMap keeps
     * the ids sorted. HotOutputsOffTest starts its server from this same map, so an edit here
     * reaches both classes.
     */
    static final Map<String, String> RECIPES = new TreeMap<>();

    static {
        // Each entry is split at its first line break. For the first entry the key is cool_iron
        // and the value its one-line JSON, while a JSON written over two lines keeps its inner
        // break. An entry with no line break gives indexOf -1, and substring(0, -1) throws while
        // the class is loading.
        for (String entry : DATA.split("\n\n")) {
            int split = entry.indexOf('\n');
            RECIPES.put(entry.substring(0, split), entry.substring(split + 1));
        }
    }

    @TempDir
    static Path dir;
    /**
     * Shared by every test, so furnaces from different tests sit in one level and each tick
     * advances them all; HotOutputsOffTest assigns it too.
     */
    static MinecraftServer server;

    @BeforeAll
    static void start() throws IOException {
        // A heated smelting recipe in an excluded namespace: the bridge must leave it alone.
        Path excluded = dir.resolve("world/datapacks/test/data/minecraft/recipe/raw_copper_heated.json");
        Files.createDirectories(excluded.getParent());
        // The data/minecraft path puts this recipe in the minecraft namespace. It is written
        // before TestHost.start, so it is already on disk when the server starts in dir.
        Files.writeString(excluded, """
                {"type": "minecraft:smelting", "ingredient": "minecraft:raw_copper", "result": {"id": "overgeared:heated_copper_ingot"}, "cookingtime": 10}""");
        server = TestHost.start(dir, RECIPES);
    }

    /** A new furnace in the level, filled from (slot, item, count) triples. */
    static ChargeFurnaceBlockEntity furnace(ChargeFurnaceType kind, Object... fill) {
        // The triples are read with casts, so fill must hold an int, an Item and an int in turn,
        // and its length must be a multiple of three; otherwise a ClassCastException or
        // ArrayIndexOutOfBoundsException is thrown. For example (0, RAW_COPPER, 2) puts two raw
        // copper in slot 0, and no triples leave the furnace empty.
        ChargeFurnaceBlockEntity furnace = TestHost.furnace(server, kind);
        for (int i = 0; i < fill.length; i += 3) {
            furnace.setItem((int) fill[i], new ItemStack((Item) fill[i + 1], (int) fill[i + 2]));
        }
        return furnace;
    }

    /**
     * The mold is the block entity's last slot.
     * moldSlotTakesOneUsableCastAndKeepsItsWearThroughSaving checks that it equals the kind's own
     * containerSize, so the block entity reports one slot more than its kind declares.
     */
    static int mold(ChargeFurnaceBlockEntity furnace) {
        return furnace.getContainerSize() - 1;
    }

    /**
     * Checks done before each tick and stops as soon as it holds, so a condition already true
     * costs no tick; after at most most ticks the assertion fails the test, naming the limit.
     */
    static void tickUntil(BooleanSupplier done, int most) {
        for (int i = 0; i < most && !done.getAsBoolean(); i++) {
            TestHost.tick(server, 1);
        }
        assertTrue(done.getAsBoolean(), "not within " + most + " ticks");
    }

    /** Ticks until something reaches the output slot; returns it. */
    static ItemStack cook(ChargeFurnaceBlockEntity furnace) {
        // If slot 9 is already filled this returns at once, so callers empty it before waiting for
        // the next item; 400 ticks bounds any single cook here.
        tickUntil(() -> !furnace.getItem(9).isEmpty(), 400);
        return furnace.getItem(9);
    }

    /**
     * Ticks a fixed count whatever happens, then requires slot 9 still empty, showing in the
     * message whatever did come out.
     */
    static void idle(ChargeFurnaceBlockEntity furnace, int ticks) {
        TestHost.tick(server, ticks);
        assertTrue(furnace.getItem(9).isEmpty(), "cooked " + furnace.getItem(9));
    }

    /**
     * Arguments pair up as slot and expected count; an empty slot counts as 0, and an odd length
     * throws after the full pairs are checked.
     */
    static void assertCounts(ChargeFurnaceBlockEntity furnace, int... slotAndCount) {
        for (int i = 0; i < slotAndCount.length; i += 2) {
            assertEquals(slotAndCount[i + 1], furnace.getItem(slotAndCount[i]).getCount(), "slot " + slotAndCount[i]);
        }
    }

    @Test
    void shapedChargeCooksItsPatternTurnedAnywhereUnlessFixed() {
        // ["II", "C "] at rows 1-2: the written ["IC", "I "] turned and mirrored.
        ChargeFurnaceBlockEntity turned = furnace(IRON_FURNACE, 3, IRON_INGOT, 2, 4, IRON_INGOT, 2, 6, COPPER_INGOT, 2, 8, COAL, 1);
        // From these items only shaped_l gives a gold ingot in an iron furnace.
        assertTrue(cook(turned).is(GOLD_INGOT));
        // One cook takes one item from each pattern cell, so each stack of two drops to one.
        assertCounts(turned, 3, 1, 4, 1, 6, 1);
        // The same items with the copper at the corner: no orientation of the pattern.
        idle(furnace(IRON_FURNACE, 0, COPPER_INGOT, 1, 1, IRON_INGOT, 1, 3, IRON_INGOT, 1, 8, COAL, 1), 50);
        // any_orientation false: ["NR", "N "] mirrored does not cook, as written (moved) it does.
        idle(furnace(IRON_FURNACE, 0, RAW_IRON, 1, 1, IRON_NUGGET, 1, 4, IRON_NUGGET, 1, 8, COAL, 1), 50);
        // Nuggets at 4 and 7 with raw iron at 5 are the written pattern moved one row down and one
        // column right.
        assertTrue(cook(furnace(IRON_FURNACE, 4, IRON_NUGGET, 1, 5, RAW_IRON, 1, 7, IRON_NUGGET, 1, 8, COAL, 1)).is(COPPER_INGOT));
    }

    @Test
    void slottedChargeGivesEachGroupSlotsOfItsOwn() {
        // Redstone x2 takes slots 0 and 1 (two items in slot 0 count once); [nugget or redstone] finds no slot left.
        ChargeFurnaceBlockEntity furnace = furnace(IRON_FURNACE, 0, REDSTONE, 2, 1, REDSTONE, 1, 8, COAL, 1);
        idle(furnace, 50);
        // A gold nugget in a third slot gives the second group a slot of its own.
        furnace.setItem(2, new ItemStack(GOLD_NUGGET));
        assertTrue(cook(furnace).is(GOLD_INGOT));
        // Each matched slot gives up one item whatever its count: slot 0 goes from 2 to 1, and
        // slots 1 and 2 go from 1 to 0.
        assertCounts(furnace, 0, 1, 1, 0, 2, 0);
    }

    @Test
    void fallbackCooksUnlessAShapedOrSlottedRecipeTakesTheCharge() {
        // Two raw copper in one slot meet fallback_copper's count of 2, but not shaped_copper,
        // which needs two cells side by side, nor slotted_copper, which needs three slots.
        ChargeFurnaceBlockEntity plain = furnace(BLOOMERY, 0, RAW_COPPER, 2, 8, COAL, 1);
        assertTrue(cook(plain).is(COPPER_INGOT));
        assertCounts(plain, 0, 0);
        // The same copper side by side in slots 0 and 1 matches shaped_copper, which wins over the
        // fallback.
        assertTrue(cook(furnace(BLOOMERY, 0, RAW_COPPER, 1, 1, RAW_COPPER, 1, 8, COAL, 1)).is(GOLD_INGOT));
        // Single raw copper in 0, 4 and 8 lie on a diagonal with no two side by side, so
        // slotted_copper takes them; the coal moves to slot 2 because slot 8 now holds copper.
        assertTrue(cook(furnace(BLOOMERY, 0, RAW_COPPER, 1, 4, RAW_COPPER, 1, 8, RAW_COPPER, 1, 2, COAL, 1)).is(GOLD_NUGGET));
    }

    @Test
    void moldCastingCastsWearsBreaksAndEmptiesFilledCasts() {
        // Four ingots and no cast: the idle period shows the casting recipes need a mold before
        // anything cooks.
        ChargeFurnaceBlockEntity furnace = furnace(IRON_FURNACE, 0, IRON_INGOT, 4, 8, COAL, 1);
        int mold = mold(furnace);
        idle(furnace, 200);
        furnace.setItem(mold, new ItemStack(CLAY_TOOL_CAST));
        assertTrue(cook(furnace).is(IRON_PICKAXE));
        // The 27 iron units took three of the four ingots, so one ingot counts as nine units.
        assertCounts(furnace, 0, 1);
        // One casting adds one point of wear to the cast.
        assertEquals(1, furnace.getItem(mold).getDamageValue());

        // cook returns as soon as slot 9 holds anything, so the first pickaxe is removed before
        // waiting for the second.
        furnace.setItem(9, ItemStack.EMPTY);
        // Brings the ingots back to three, exactly the 27 units the next casting needs.
        furnace.getItem(0).grow(2);
        // At damage 9 one more point of wear breaks the cast, so the mold slot ends up empty.
        furnace.getItem(mold).setDamageValue(9);
        assertTrue(cook(furnace).is(IRON_PICKAXE));
        assertCounts(furnace, 0, 0);
        assertTrue(furnace.getItem(mold).isEmpty());

        furnace.setItem(9, ItemStack.EMPTY);
        // This cast already carries 27 iron units and a pickaxe output, and slot 0 is now empty,
        // so this cook comes from the cast's own contents.
        ItemStack filled = new ItemStack(CLAY_TOOL_CAST);
        filled.set(ModComponents.CAST_DATA.get(), new CastData(Map.of("iron", 27), new ItemStack(IRON_PICKAXE)));
        furnace.setItem(mold, filled);
        ItemStack out = cook(furnace);
        assertTrue(out.is(IRON_PICKAXE) && HeatedItem.isHeated(out));
        CastData left = furnace.getItem(mold).get(ModComponents.CAST_DATA.get());
        assertTrue(furnace.getItem(mold).is(CLAY_TOOL_CAST) && left.materials().isEmpty() && !left.hasOutput());
    }

    @Test
    void recyclingGivesIngotsAndNuggetsForTheDurabilityLeft() {
        ChargeFurnaceBlockEntity furnace = furnace(IRON_FURNACE, 0, GOLDEN_PICKAXE, 1, 8, COAL, 1);
        furnace.getItem(0).setDamageValue(16); // 27 units x 16/32 left = 13: one ingot, four nuggets
        assertTrue(cook(furnace).is(GOLD_INGOT));
        // Nuggets go to the second output slot, 10, beside the ingot in slot 9.
        assertTrue(furnace.getItem(10).is(GOLD_NUGGET));
        assertCounts(furnace, 9, 1, 10, 4, 0, 0);
    }

    @Test
    void heatedBridgeRunsHeatedSmeltingAtItsWordTemperature() {
        // No plain nether forge recipe takes raw iron, so the heated ingot comes from
        // smelt_raw_iron run through the bridge.
        ChargeFurnaceBlockEntity furnace = furnace(NETHER_FORGE, 0, RAW_IRON, 1, 8, COAL, 1);
        assertTrue(cook(furnace).is(HEATED_IRON_INGOT));
        assertTrue(furnace.temperature() >= 1300, "iron: 1300, not the default 100");
        // The only recipe giving heated copper is the one written in the minecraft namespace in
        // start, which the bridge leaves out, so raw copper never cooks here.
        idle(furnace(NETHER_FORGE, 0, RAW_COPPER, 1, 8, COAL, 1), 100);
    }

    @Test
    void hotOutputsComeOutHotAndCoolBelowHalfTheirTemperature() {
        // hot_iron needs 1000 degrees and gives a plain iron ingot; with hot outputs on, the
        // preview already shows the heated one.
        ChargeFurnaceBlockEntity furnace = furnace(BLOOMERY, 0, RAW_IRON, 2, 8, COAL, 1);
        assertTrue(furnace.previewOutputs().result().is(HEATED_IRON_INGOT));
        // The second cook must fit on the first's hot ingot.
        tickUntil(() -> furnace.getItem(9).getCount() == 2, 400);
        assertTrue(furnace.getItem(9).is(HEATED_IRON_INGOT));
        // The coal burns out; below 1000 / 2 the ingot starts cooling, and stops when it is hot again.
        tickUntil(() -> furnace.getItem(9).has(ModComponents.HEATED_TIME.get()), 1500);
        assertTrue(furnace.temperature() < 500);
        // A new charge and coal relight the furnace so it heats back up.
        furnace.setItem(0, new ItemStack(RAW_IRON));
        furnace.setItem(8, new ItemStack(COAL));
        // Removal of HEATED_TIME marks cooling halted; 200 ticks bounds the reheating.
        tickUntil(() -> !furnace.getItem(9).has(ModComponents.HEATED_TIME.get()), 200);
        assertTrue(furnace.temperature() >= 500);
    }

    @Test
    void moldSlotTakesOneUsableCastAndKeepsItsWearThroughSaving() {
        ChargeFurnaceBlockEntity furnace = furnace(IRON_FURNACE);
        int mold = mold(furnace);
        // The mold index equals the kind's declared size, one past the kind's own slots.
        assertEquals(IRON_FURNACE.containerSize(), mold);
        ItemStack cast = new ItemStack(CLAY_TOOL_CAST);
        cast.setDamageValue(3);
        // canPlaceItem is checked both ways: a cast is refused in a charge slot and an ingot in
        // the mold slot, while a worn clay cast is accepted.
        assertFalse(furnace.canPlaceItem(0, cast));
        assertFalse(furnace.canPlaceItem(mold, new ItemStack(IRON_INGOT)));
        assertTrue(furnace.canPlaceItem(mold, cast));
        furnace.setItem(mold, cast);
        // The mold slot stores the very stack passed to setItem in the container the MoldHolder
        // exposes.
        assertSame(cast, ((MoldHolder) furnace).mazusovergeared$mold().getItem(0));
        // With the clay cast in place, a nether tool cast is refused.
        assertFalse(furnace.canPlaceItem(mold, new ItemStack(NETHER_TOOL_CAST)));
        // The mold slot is reachable through the north face but not through the bottom face.
        assertTrue(Arrays.stream(furnace.getSlotsForFace(Direction.NORTH)).anyMatch(slot -> slot == mold));
        assertFalse(Arrays.stream(furnace.getSlotsForFace(Direction.DOWN)).anyMatch(slot -> slot == mold));

        ChargeFurnaceBlockEntity loaded = furnace(IRON_FURNACE);
        // Round-trips the first furnace through its saved JSON into a new one; the mold's item and
        // its damage of 3 must survive.
        loaded.loadWithComponents(new ValueInput(furnace.saveWithoutMetadata().json()));
        assertTrue(loaded.getItem(mold).is(CLAY_TOOL_CAST));
        assertEquals(3, loaded.getItem(mold).getDamageValue());
    }

    @Test
    void withAMoldShapedWinsOverCastingAndCastingOverTheRest() {
        // Ingots in slots 0 and 1 match forge_c_shaped's ["II"]. forge_a_plain also takes an iron
        // ingot and sorts first by id, yet the shaped recipe gives the gold ingot.
        ChargeFurnaceBlockEntity shaped = furnace(NETHER_FORGE, 0, IRON_INGOT, 2, 1, IRON_INGOT, 2, 8, COAL, 1);
        shaped.setItem(mold(shaped), new ItemStack(CLAY_TOOL_CAST));
        assertTrue(cook(shaped).is(GOLD_INGOT));
        // An undamaged cast shows the casting recipe never ran.
        assertEquals(0, shaped.getItem(mold(shaped)).getDamageValue());
        // Four ingots in one slot no longer fit ["II"], so casting runs instead of forge_a_plain.
        ChargeFurnaceBlockEntity cast = furnace(NETHER_FORGE, 0, IRON_INGOT, 4, 8, COAL, 1);
        cast.setItem(mold(cast), new ItemStack(CLAY_TOOL_CAST));
        assertTrue(cook(cast).is(IRON_PICKAXE));
    }

    @Test
    void fuelIsNeverTakenFromShapedOrSlottedCells() {
        // In the shaped furnace, the coal in slot 0 is the C of ["CG"] and slot 5 holds the only
        // other coal. In the slotted furnace, coal in 0 and 1 fills the coal group and slot 8
        // holds spare coal.
        ChargeFurnaceBlockEntity shaped = furnace(BLOOMERY, 0, COAL, 2, 1, GOLD_INGOT, 1, 5, COAL, 1);
        ChargeFurnaceBlockEntity slotted = furnace(BLOOMERY, 0, COAL, 2, 1, COAL, 2, 2, GOLD_NUGGET, 1, 8, COAL, 1);
        // One tick is enough to light both furnaces and take their fuel.
        TestHost.tick(server, 1);
        assertTrue(shaped.isLit() && slotted.isLit());
        // Fuel came from slots 5 and 8, while every pattern or group cell kept its count.
        assertCounts(shaped, 0, 2, 5, 0);
        assertCounts(slotted, 0, 2, 1, 2, 8, 0);
    }

    @Test
    void heatedIngotsPourAsTheirMetalInSandMolds() {
        // Heated ingots map to the same metal as their plain ones, and a plain gold ingot maps to
        // gold.
        assertEquals(Metal.IRON, Metal.of(new ItemStack(HEATED_IRON_INGOT)));
        assertEquals(Metal.COPPER, Metal.of(new ItemStack(HEATED_COPPER_INGOT)));
        assertEquals(Metal.GOLD, Metal.of(new ItemStack(GOLD_INGOT)));
    }
}
