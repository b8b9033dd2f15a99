/*
 * Stand-in for Minecraft's registries (host program, not served): ids to values, in registration
 * order, with the item tags the server loads from data.
 */
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

/**
 * Registrations are accepted at any time here because nothing ever freezes a registry; Minecraft's
 * registries throw once they are frozen after startup.
 */
public final class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();
    private volatile Map<TagKey<T>, Set<T>> tags = Map.of();

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        synchronized (registry) {
            if (registry.byId.containsKey(id)) {
                throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.identifier());
            }
            registry.byId.put(id, value);
            registry.byValue.put(value, id);
        }
        return value;
    }

    @Nullable
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    @Nullable
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    /** Replaces every tag, as a data reload does. */
    public void bindTags(Map<TagKey<T>, Set<T>> loaded) {
        tags = Map.copyOf(loaded);
    }

    public List<T> getTag(TagKey<T> tag) {
        return List.copyOf(tags.getOrDefault(tag, Set.of()));
    }

    public boolean isInTag(T value, TagKey<T> tag) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }
}
