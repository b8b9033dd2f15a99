/*
 * Stand-in for Minecraft's Language (host program, not served): the en_us translations of every
 * mod, read once from assets/<namespace>/lang/en_us.json under each mod's root.
 */
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Only en_us is ever read, whatever language is chosen; on Minecraft's client the instance follows
 * the language the player selected.
 */
public final class Language {
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            for (Path root : mod.getRootPaths()) {
                Path assets = root.resolve("assets");
                if (!Files.isDirectory(assets)) {
                    continue;
                }
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                        try (Reader reader = Files.newBufferedReader(lang)) {
                            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                                translations.put(entry.getKey(), entry.getValue().getAsString());
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    /** The translation, or the key itself when no lang file has it. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
