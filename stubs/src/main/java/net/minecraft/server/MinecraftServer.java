/*
 * Stand-in for Minecraft's server (host program, not served). It loads data the way the game does:
 * data/<ns>/recipe/**.json and data/<ns>/tags/item/*.json of every mod, of the enabled built-in
 * packs and of the world's datapacks folder (later ones override a recipe of the same id); then it
 * runs one level and fires Fabric's lifecycle events.
 */
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.impl.resource.loader.BuiltinPacks;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final Path worldDir;
    private RecipeManager recipes;
    private ServerLevel overworld;

    public MinecraftServer(Path worldDir) {
        Bootstrap.bootStrap();
        this.worldDir = worldDir;
    }

    public void start() {
        reloadResources();
        overworld = new ServerLevel(this);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    /**
     * Only SERVER_STOPPED fires here; with Fabric on a real server, SERVER_STOPPING fires first.
     */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public void tickServer() {
        overworld.tick();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.BUILT_IN;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    /** Loads tags and recipes anew; the recipes become a new recipe manager. */
    public void reloadResources() {
        // No START_DATA_PACK_RELOAD or END_DATA_PACK_RELOAD event fires around this reload, unlike
        // Fabric on a real server.
        Map<TagKey<Item>, Set<Item>> tags = new HashMap<>();
        Map<Identifier, JsonElement> recipeJson = new LinkedHashMap<>();
        for (Path data : dataFolders()) {
            walk(data, "tags/item", (id, json) -> {
                // Tag files with the same id always merge here and "replace" is ignored; Minecraft
                // drops earlier entries when it is true.
                Set<Item> items = tags.computeIfAbsent(TagKey.create(Registries.ITEM, id), k -> new LinkedHashSet<>());
                for (JsonElement value : json.getAsJsonObject().getAsJsonArray("values")) {
                    Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(value.getAsString()));
                    if (item == null) {
                        // An unknown item is only skipped here, while Minecraft refuses the whole
                        // tag and logs an error.
                        System.err.println("Unknown item " + value + " in tag " + id);
                    } else {
                        items.add(item);
                    }
                }
            });
            walk(data, "recipe", recipeJson::put);
        }
        BuiltInRegistries.ITEM.bindTags(tags);
        recipes = RecipeManager.load(recipeJson);
    }

    private List<Path> dataFolders() {
        List<Path> folders = new ArrayList<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            mod.getRootPaths().forEach(root -> folders.add(root.resolve("data")));
        }
        for (BuiltinPacks.Pack pack : BuiltinPacks.all()) {
            if (pack.activation().isEnabledByDefault()) {
                folders.add(pack.root().resolve("data"));
            }
        }
        Path datapacks = worldDir.resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> packs = Files.list(datapacks)) {
                // Every entry is taken in name order here, with no pack.mcmeta check and no zip
                // packs, unlike Minecraft's selected-pack order.
                packs.sorted().forEach(pack -> folders.add(pack.resolve("data")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return folders;
    }

    /** Every data/<ns>/<kind>/**.json under one data folder, by id ns:path. */
    private static void walk(Path data, String kind, BiConsumer<Identifier, JsonElement> into) {
        if (!Files.isDirectory(data)) {
            return;
        }
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.sorted().toList()) {
                Path folder = namespace.resolve(kind);
                if (!Files.isDirectory(folder)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(folder)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String path = folder.relativize(file).toString().replace('\\', '/');
                        Identifier id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""),
                                path.substring(0, path.length() - ".json".length()));
                        try (Reader reader = Files.newBufferedReader(file)) {
                            into.accept(id, JsonParser.parseReader(reader));
                        } catch (RuntimeException e) {
                            System.err.println("Couldn't read data file '" + id + "': " + e);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
