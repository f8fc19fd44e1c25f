// Stand-in for Minecraft's MappedRegistry: a plain map-backed Registry.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.*;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    void add(ResourceLocation id, T value) {
        if (byId.putIfAbsent(id, value) != null)
            throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        ids.put(value, id);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public ResourceLocation getKey(T value) { return ids.get(value); }

    /**
     * Unknown ids give null here; the game's item and block registries are defaulted and give air
     * instead.
     */
    @Override
    public T get(ResourceLocation id) { return byId.get(id); }

    /** In registration order. */
    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
