/*
 * Stand-in for Fabric Loader's FabricLoaderImpl (host program, not served). On first use it reads every
 * fabric.mod.json on the class path (id, entrypoints); the mod's root is the folder holding the
 * file, or the root of its jar. Entrypoints are created once each, in class-path order. The game folder
 * is -Dfabric.gameDir, else the working directory.
 */
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private List<Mod> mods;
    /** Entrypoint instances by class name, each created once. */
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoaderImpl() {
    }

    private record Metadata(String id) implements ModMetadata {
        @Override
        public String getId() {
            return id;
        }
    }

    private record Mod(Metadata metadata, Path root, Map<String, List<String>> entrypoints) implements ModContainer {
        @Override
        public ModMetadata getMetadata() {
            return metadata;
        }

        @Override
        public List<Path> getRootPaths() {
            return List.of(root);
        }

        @Override
        public Optional<Path> findPath(String file) {
            Path path = root.resolve(file);
            return Files.exists(path) ? Optional.of(path) : Optional.empty();
        }
    }

    private record Entry<T>(T entrypoint, ModContainer provider) implements EntrypointContainer<T> {
        @Override
        public T getEntrypoint() {
            return entrypoint;
        }

        @Override
        public ModContainer getProvider() {
            return provider;
        }
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        for (Mod mod : mods()) {
            if (mod.metadata().id().equals(id)) {
                return Optional.of(mod);
            }
        }
        return Optional.empty();
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        // Lists only mods whose fabric.mod.json is on the system class path. Fabric Loader also
        // lists built-in mods such as minecraft and java, which here appear only if a
        // fabric.mod.json with that id is present.
        return Collections.unmodifiableList(mods());
    }

    @Override
    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", System.getProperty("user.dir"))).toAbsolutePath().normalize();
    }

    @Override
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not create " + dir, e);
        }
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (EntrypointContainer<T> container : getEntrypointContainers(key, type)) {
            out.add(container.getEntrypoint());
        }
        return out;
    }

    @Override
    public synchronized <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> out = new ArrayList<>();
        for (Mod mod : mods()) {
            for (String className : mod.entrypoints().getOrDefault(key, List.of())) {
                Object instance = instances.get(className);
                if (instance == null) {
                    instance = instantiate(className);
                    instances.put(className, instance);
                }
                if (!type.isInstance(instance)) {
                    throw new RuntimeException("Entrypoint " + className + " of mod " + mod.metadata().id()
                        + " under \"" + key + "\" is not a " + type.getName());
                }
                out.add(new Entry<>(type.cast(instance), mod));
            }
        }
        return out;
    }

    /** Runs the action on every entrypoint under the key (the host runs "main", then "client"). */
    public <T> void invokeEntrypoints(String key, Class<T> type, Consumer<? super T> action) {
        for (EntrypointContainer<T> container : getEntrypointContainers(key, type)) {
            // The first failure ends the loop, so later entrypoints never run. Fabric Loader calls
            // all of them and then throws one exception that carries every failure.
            try {
                action.accept(container.getEntrypoint());
            } catch (RuntimeException | LinkageError e) {
                throw new RuntimeException("Entrypoint \"" + key + "\" of mod "
                    + container.getProvider().getMetadata().getId() + " failed", e);
            }
        }
    }

    private static Object instantiate(String className) {
        try {
            // Each entrypoint string is treated as a class name and built with its public
            // no-argument constructor; an "adapter" in the JSON is ignored. Fabric Loader's
            // default adapter also accepts Class::field and Class::method references, which fail
            // here as unknown classes.
            return Class.forName(className, true, ClassLoader.getSystemClassLoader()).getConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Fabric Loader reports entrypoint creation failures as EntrypointException, not as a
            // plain RuntimeException.
            throw new RuntimeException("Could not create entrypoint " + className, e);
        }
    }

    private synchronized List<Mod> mods() {
        if (mods == null) {
            try {
                mods = findMods();
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read the fabric.mod.json files", e);
            }
        }
        return mods;
    }

    private static List<Mod> findMods() throws IOException {
        Set<URL> urls = new LinkedHashSet<>(Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json")));
        List<Mod> found = new ArrayList<>();
        Map<String, URL> seen = new HashMap<>();
        for (URL url : urls) {
            Mod mod = readMod(url);
            URL other = seen.putIfAbsent(mod.metadata().id(), url);
            if (other != null) {
                throw new IllegalStateException("Mod " + mod.metadata().id() + " found twice: " + other + " and " + url);
            }
            found.add(mod);
        }
        return List.copyOf(found);
    }

    private static Mod readMod(URL url) throws IOException {
        JsonObject json;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalStateException("Bad fabric.mod.json at " + url, e);
        }
        if (!json.has("id")) {
            throw new IllegalStateException("No \"id\" in " + url);
        }
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> key : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                for (JsonElement value : key.getValue().getAsJsonArray()) {
                    classes.add(value.isJsonObject() ? value.getAsJsonObject().get("value").getAsString() : value.getAsString());
                }
                entrypoints.put(key.getKey(), List.copyOf(classes));
            }
        }
        return new Mod(new Metadata(json.get("id").getAsString()), rootOf(url), entrypoints);
    }

    /** The folder holding fabric.mod.json (file: URL), or the root of its jar (jar: URL). */
    private static Path rootOf(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("file".equals(uri.getScheme())) {
                return Path.of(uri).getParent();
            }
            if ("jar".equals(uri.getScheme())) {
                String spec = uri.toString();
                URI jar = URI.create(spec.substring(0, spec.lastIndexOf("!/")));
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(jar, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(jar);
                }
                return fs.getPath("/");
            }
        } catch (URISyntaxException e) {
            throw new IOException("Bad location " + url, e);
        }
        throw new IOException("fabric.mod.json at an unsupported location: " + url);
    }
}
