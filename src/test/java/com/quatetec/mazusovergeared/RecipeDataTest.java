/*
 * Loads each compat recipe type from datapack JSON on a test server, then looks each recipe up by
 * id on the server and on a joined client. Each lookup is compared against the expected one-line
 * rendering of its fields. fields picks the rendering by recipe class, so server and client copies
 * are judged by the same text. A second test feeds invalid variants of one shaped recipe and
 * checks that each is refused with its own message while the valid one still loads.
 */
package com.quatetec.mazusovergeared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.charge.ChargeRecipe;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data part of jobs 4 to 10: each type decoded from datapack JSON and synced to a client. */
class RecipeDataTest {
    /**
     * Base shaped recipe; the error test derives its bad variants from it with string replaces, so
     * the substrings those target must stay exactly as written here.
     */
    private static final String SHAPED = """
            {"type": "mazusfurnaces_overgeared_compat:shaped_charge", "furnace": "iron_furnace",
             "pattern": ["AB", "A"], "key": {"A": "minecraft:iron_ingot", "B": "#overgeared:heated_metals"},
             "fuel": "minecraft:coal", "result": {"id": "minecraft:iron_pickaxe"}, "min_temperature": 900}""";

    @TempDir
    Path dir;

    /** The fields that matter of each type, in one line. */
    private static String fields(Object recipe) {
        // Each branch lists the accessors that the expected strings spell out; maps go through
        // TreeMap so their keys print sorted, whatever order the recipe keeps them in.
        if (recipe instanceof KilnDelegateRecipe r) {
            return List.of(r.getDelegate(), r.input(), r.result(), r.cookingTime(), r.getMinTemperature(), r.getChance(), r.getKiln()).toString();
        }
        if (recipe instanceof ShapedChargeRecipe r) {
            return List.of(r.kind(), r.pattern(), new TreeMap<>(r.key()), r.anyOrientation(), r.fuel(), r.result(), r.minTemperature()).toString();
        }
        if (recipe instanceof SlottedChargeRecipe r) {
            return List.of(r.kind(), r.entries(), r.result(), r.cookingTime()).toString();
        }
        if (recipe instanceof MoldCastingRecipe r) {
            return List.of(r.kind(), new TreeMap<>(r.temperatures()), r.defaultTemperature()).toString();
        }
        if (recipe instanceof RecyclingRecipe r) {
            return List.of(r.kind(), r.pieces(), r.ingot(), r.nugget(), r.experience()).toString();
        }
        if (recipe instanceof HeatedBridgeRecipe r) {
            return List.of(r.kind(), new TreeMap<>(r.temperatures()), r.defaultTemperature(), r.excludeNamespaces()).toString();
        }
        // Anything else must be a ChargeRecipe, which covers the fallback_charge recipe here; any
        // other class ends in a ClassCastException.
        ChargeRecipe r = (ChargeRecipe) recipe;
        return List.of(r.kind(), r.ingredients(), r.result(), r.byproduct(), r.cookingTime(), r.minTemperature()).toString();
    }

    private static String fields(Level level, String id) {
        // orElseThrow fails the test when the id is unknown on that side, as it would be if a
        // recipe never reached the client.
        return fields(ModRecipes.byKey(level, ResourceKey.create(Registries.RECIPE, Identifier.parse(id))).orElseThrow().value());
    }

    @Test
    void eachTypeDecodesFromJsonAndReachesTheClientUnchanged() {
        MinecraftServer server = TestHost.start(dir, Map.of(
                "kiln", """
                        {"type": "mazusfurnaces_overgeared_compat:kiln_delegate", "ingredient": "minecraft:raw_iron",
                         "result": {"id": "minecraft:iron_ingot"}, "delegate": "test:smelt", "chance": 0.5, "kiln": "brick"}""",
                "shaped", SHAPED,
                "slotted", """
                        {"type": "mazusfurnaces_overgeared_compat:slotted_charge", "furnace": "bloomery",
                         "ingredients": [{"ingredient": "minecraft:redstone", "slots": 2}, {"ingredient": "minecraft:coal", "slots": 1}],
                         "result": {"id": "minecraft:gold_ingot", "count": 2}, "cookingtime": 50}""",
                "fallback", """
                        {"type": "mazusfurnaces_overgeared_compat:fallback_charge", "furnace": "nether_forge",
                         "ingredients": [{"ingredient": "minecraft:raw_iron", "count": 2}],
                         "result": {"id": "minecraft:iron_ingot"}, "byproduct": {"id": "minecraft:iron_nugget", "count": 3}}""",
                "casting", """
                        {"type": "mazusfurnaces_overgeared_compat:mold_casting", "furnace": "iron_furnace",
                         "temperatures": {"iron": 1200}, "default_temperature": 1000}""",
                "recycling", """
                        {"type": "mazusfurnaces_overgeared_compat:recycling", "furnace": "iron_furnace",
                         "pieces": [{"ingredient": "minecraft:iron_sword", "units": 18}],
                         "ingot": {"id": "minecraft:iron_ingot"}, "nugget": {"id": "minecraft:iron_nugget"}, "experience": 0.5}""",
                "bridge", """
                        {"type": "mazusfurnaces_overgeared_compat:heated_bridge", "furnace": "nether_forge",
                         "default_temperature": 1100, "exclude_namespaces": []}"""));
        // Joining makes the client receive the server's recipes, so the client level holds the
        // synced copies.
        Minecraft.getInstance().join(server);
        Level client = Minecraft.getInstance().level;

        // Values absent from the JSON show their defaults: cooking time 300 for the kiln and 200
        // for the fallback, minimum temperature 0, any orientation true for the shaped recipe, and
        // a result count of 1.
        Map<String, String> expected = Map.of(
                "test:kiln", "[test:smelt, [minecraft:raw_iron], ItemStackTemplate[item=minecraft:iron_ingot, count=1], 300, 0, 0.5, Optional[brick]]",
                "test:shaped", "[IRON_FURNACE, [AB, A], {A=[minecraft:iron_ingot], B=#overgeared:heated_metals}, true,"
                        + " Optional[[minecraft:coal]], 1 minecraft:iron_pickaxe, 900]",
                "test:slotted", "[BLOOMERY, [Entry[ingredient=[minecraft:redstone], slots=2], Entry[ingredient=[minecraft:coal], slots=1]],"
                        + " 2 minecraft:gold_ingot, 50]",
                "test:fallback", "[NETHER_FORGE, [SizedIngredient[ingredient=[minecraft:raw_iron], count=2]], 1 minecraft:iron_ingot,"
                        + " 3 minecraft:iron_nugget, 200, 0]",
                "test:casting", "[IRON_FURNACE, {iron=1200}, 1000]",
                "test:recycling", "[IRON_FURNACE, [Piece[ingredient=[minecraft:iron_sword], units=18]], 1 minecraft:iron_ingot,"
                        + " 1 minecraft:iron_nugget, 0.5]",
                "test:bridge", "[NETHER_FORGE, {}, 1100, []]");
        expected.forEach((id, line) -> {
            // The same text on both sides means every listed field survived the sync unchanged.
            assertEquals(line, fields(server.overworld(), id), id);
            assertEquals(line, fields(client, id), id + " on the client");
        });
    }

    @Test
    void badRecipesAreRefusedWithTheirReasonWhileTheRestLoads() {
        // Eight recipes, of which only good is valid.
        MinecraftServer server = TestHost.start(dir, Map.of(
                "good", SHAPED,
                "long_symbol", SHAPED.replace("\"B\": \"#", "\"BB\": \"#"),
                "long_row", SHAPED.replace("\"AB\"", "\"ABBA\""),
                "missing_symbol", SHAPED.replace("\"A\"]", "\"AC\"]"),
                "unknown_furnace", SHAPED.replace("iron_furnace", "blast_oven"),
                "no_slots", """
                        {"type": "mazusfurnaces_overgeared_compat:slotted_charge", "furnace": "bloomery",
                         "ingredients": [{"ingredient": "minecraft:redstone", "slots": 0}], "result": {"id": "minecraft:gold_ingot"}}""",
                "too_many_units", """
                        {"type": "mazusfurnaces_overgeared_compat:recycling", "furnace": "iron_furnace",
                         "pieces": [{"ingredient": "minecraft:iron_sword", "units": 577}],
                         "ingot": {"id": "minecraft:iron_ingot"}, "nugget": {"id": "minecraft:iron_nugget"}}""",
                "chance", """
                        {"type": "mazusfurnaces_overgeared_compat:kiln_delegate", "ingredient": "minecraft:raw_iron",
                         "result": {"id": "minecraft:iron_ingot"}, "delegate": "test:smelt", "chance": 1.5}"""));

        // The recipe manager keeps each refused id with its decode message; the range messages use
        // the same text as the codec's intRange and floatRange.
        Map<Identifier, String> errors = server.getRecipeManager().errors();
        Map.of("long_symbol", "Key symbols must be one non-space character: 'BB'",
                "long_row", "Pattern rows must have 1 to 3 characters",
                "missing_symbol", "Pattern symbol 'C' is missing from the key",
                "unknown_furnace", "Unknown charge furnace: blast_oven",
                "no_slots", "Value 0 outside of range [1:9]",
                "too_many_units", "Value 577 outside of range [1:576]",
                "chance", "Value 1.5 outside of range [0.0:1.0]"
        ).forEach((id, reason) -> assertEquals(reason, errors.get(Identifier.parse("test:" + id)), id));
        // Only good survives, so one bad recipe does not stop the others from loading.
        assertEquals(1, server.getRecipeManager().getRecipes().size());
        assertTrue(fields(server.overworld(), "test:good").startsWith("[IRON_FURNACE"));
    }
}
