/*
 * Does the host's part for the tests: a game directory of the test's own, a world whose datapack
 * holds the test's recipes, a started server, furnaces placed in its level and ticked.
 */
package com.quatetec.mazusovergeared;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceBlockEntity;
import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;

final class TestHost {
    private TestHost() {
    }

    /** Starts a server in dir; each recipe (id -> JSON) goes into the world's datapack as test:<id>. */
    static MinecraftServer start(Path dir, Map<String, String> recipes) {
        System.setProperty("fabric.gameDir", dir.toString());
        Path recipeDir = dir.resolve("world/datapacks/test/data/test/recipe");
        try {
            Files.createDirectories(recipeDir);
            for (Map.Entry<String, String> recipe : recipes.entrySet()) {
                Files.writeString(recipeDir.resolve(recipe.getKey() + ".json"), recipe.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        server.start();
        return server;
    }

    static ChargeFurnaceBlockEntity furnace(MinecraftServer server, ChargeFurnaceType kind) {
        ChargeFurnaceBlockEntity furnace = new ChargeFurnaceBlockEntity(kind, BlockPos.ZERO, new BlockState());
        server.overworld().setBlockEntity(furnace);
        return furnace;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }
}
