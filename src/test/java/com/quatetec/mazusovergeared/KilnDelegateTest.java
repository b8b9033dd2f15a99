/*
 * Starts a server with a smelting recipe, a cooling recipe and three kiln_delegate recipes. All
 * three take raw iron and give a barrier, and they name in turn the smelting recipe, an unknown id
 * and the cooling recipe. The kiln recipe is looked up by key and checked under the kiln type, for
 * matching against raw iron and raw copper, and for what it assembles. After the server stops, the
 * same recipe object assembles nothing.
 */
package com.quatetec.mazusovergeared;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetec.mazusfurnaces.ModRecipes;
import com.quatetec.mazusfurnaces.kiln.KilnRecipe;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 4: a kiln recipe that runs the cooking recipe it names, as the kiln uses it. */
class KilnDelegateTest {
    @TempDir
    Path dir;

    /**
     * Each kiln recipe has its own ingredient of raw iron and its own result of a barrier; only
     * the delegate id differs.
     */
    private static String kiln(String delegate) {
        return """
                {"type": "mazusfurnaces_overgeared_compat:kiln_delegate", "ingredient": "minecraft:raw_iron",
                 "result": {"id": "minecraft:barrier"}, "delegate": "%s"}""".formatted(delegate);
    }

    /**
     * orElseThrow fails the test if the id is absent, and the cast fails if the recipe is not a
     * KilnRecipe.
     */
    private static KilnRecipe kilnRecipe(Level level, String id) {
        return (KilnRecipe) ModRecipes.byKey(level, ResourceKey.create(Registries.RECIPE, Identifier.parse(id)))
                .orElseThrow().value();
    }

    @Test
    void matchesAndAssemblesAsItsDelegate() {
        MinecraftServer server = TestHost.start(dir, Map.of(
                "smelt", """
                        {"type": "minecraft:smelting", "ingredient": "minecraft:raw_iron",
                         "result": {"id": "minecraft:iron_ingot", "count": 2}}""",
                "cool", """
                        {"type": "overgeared:cooling", "ingredient": "minecraft:raw_iron", "result": {"id": "minecraft:iron_ingot"}}""",
                "kiln", kiln("test:smelt"),
                "kiln_missing", kiln("test:nothing"),
                "kiln_not_cooking", kiln("test:cool")));
        Level level = server.overworld();
        SingleRecipeInput rawIron = new SingleRecipeInput(new ItemStack(Items.RAW_IRON));
        KilnRecipe kiln = kilnRecipe(level, "test:kiln");

        // The recipe listed under the kiln type is the same object found by key.
        assertTrue(ModRecipes.byType(level, ModRecipes.KILN).stream().anyMatch(h -> h.value() == kiln));
        assertTrue(kiln.matches(rawIron, level));
        assertFalse(kiln.matches(new SingleRecipeInput(new ItemStack(Items.RAW_COPPER)), level));
        // The result is the delegate's two iron ingots, not the kiln's own barrier.
        assertTrue(ItemStack.matches(new ItemStack(Items.IRON_INGOT, 2), kiln.assemble(rawIron)));
        // An unknown delegate, or one that is a cooling recipe, never matches even with the right
        // input.
        assertFalse(kilnRecipe(level, "test:kiln_missing").matches(rawIron, level));
        assertFalse(kilnRecipe(level, "test:kiln_not_cooking").matches(rawIron, level));

        // After the server stops, assembling the same recipe gives an empty stack instead of the
        // two ingots.
        server.stop();
        assertTrue(kiln.assemble(rawIron).isEmpty());
    }
}
