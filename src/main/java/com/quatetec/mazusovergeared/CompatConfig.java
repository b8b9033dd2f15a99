/*
 * Holds one server setting, hotOutputs, that is read lazily from a properties file in the Fabric
 * config directory and cached in a static Boolean. The first hotOutputs() call loads the file and
 * writes a new default file if none exists. setHotOutputs() changes only the cached value, and
 * save() writes it back. All methods synchronize on the class, so the file is loaded at most once.
 */
package com.quatetec.mazusovergeared;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/** Server-side compat settings stored in config/mazusfurnaces_overgeared_compat-server.properties. */
public final class CompatConfig {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("mazusfurnaces_overgeared_compat-server.properties");
    /**
     * Null until the first read or set. Calling setHotOutputs() before any read means the file is
     * never loaded.
     */
    private static Boolean hotOutputs;

    private CompatConfig() {}

    /** Whether furnace metal outputs come out hot when Overgeared has a heated version; loads or creates the file once. */
    public static synchronized boolean hotOutputs() {
        if (hotOutputs == null) {
            Properties p = new Properties();
            if (Files.exists(FILE)) {
                try (Reader reader = Files.newBufferedReader(FILE)) {
                    // A failed read is ignored, which leaves p empty so the default of true
                    // applies.
                    p.load(reader);
                } catch (IOException ignored) {}
            }
            // parseBoolean treats anything except a case-insensitive "true" as false, so a value
            // such as "yes" turns hot outputs off.
            hotOutputs = Boolean.parseBoolean(p.getProperty("hotOutputs", "true"));
            // A file is written only when none exists. An existing file with a missing or
            // unreadable key is left as it is.
            if (!Files.exists(FILE)) {
                p.setProperty("hotOutputs", "true");
                try (Writer writer = Files.newBufferedWriter(FILE)) {
                    p.store(writer, "Metal from the bloomery, Iron Furnace and Nether Forge comes out hot when Overgeared has a heated version of it (ingots from ore, crude steel, recycling).");
                } catch (IOException ignored) {}
            }
        }
        return hotOutputs;
    }

    public static synchronized void setHotOutputs(boolean value) {
        hotOutputs = value;
    }

    /** Writes the current settings to disk. */
    public static synchronized void save() {
        Properties p = new Properties();
        // Going through hotOutputs() loads the file first if nothing is cached yet, so a null is
        // never written. The whole file is rewritten with only this key.
        p.setProperty("hotOutputs", Boolean.toString(hotOutputs()));
        try (Writer writer = Files.newBufferedWriter(FILE)) {
            p.store(writer, "Metal from the bloomery, Iron Furnace and Nether Forge comes out hot when Overgeared has a heated version of it.");
        } catch (IOException ignored) {}
    }
}
