/*
 * Starts a server with no test recipes and checks what mod start-up leaves behind. The seven
 * compat serializers must be registered, and the running server must be reachable through
 * Platform.server. The netherite_override built-in pack must be always enabled, and charge
 * furnaces must carry the mold holder. Stopping the server must clear Platform.server while the
 * pack's files stay on disk.
 */
package com.quatetec.mazusovergeared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetec.mazusfurnaces.charge.ChargeFurnaceType;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.fabric.impl.resource.loader.BuiltinPacks;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: what the loader's start of the mod leaves behind. */
class StartTest {
    @TempDir
    Path dir;

    @Test
    void startRegistersSerializersPackAndServerWhileItRuns() {
        MinecraftServer server = TestHost.start(dir, Map.of());
        for (String name : List.of("kiln_delegate", "shaped_charge", "fallback_charge", "slotted_charge",
                "mold_casting", "recycling", "heated_bridge")) {
            assertNotNull(BuiltInRegistries.RECIPE_SERIALIZER.getValue(MazusOvergeared.id(name)), name);
        }
        assertSame(server, Platform.server());
        BuiltinPacks.Pack pack = BuiltinPacks.all().stream()
                .filter(p -> p.id().equals(MazusOvergeared.id("netherite_override"))).findFirst().orElseThrow();
        assertEquals(ResourcePackActivationType.ALWAYS_ENABLED, pack.activation());
        assertInstanceOf(MoldHolder.class, TestHost.furnace(server, ChargeFurnaceType.IRON_FURNACE));

        server.stop();
        assertNull(Platform.server());
        // The pack root still holds pack.mcmeta after the stop, so stopping does not remove the
        // pack.
        assertTrue(java.nio.file.Files.isRegularFile(pack.root().resolve("pack.mcmeta")));
    }
}
