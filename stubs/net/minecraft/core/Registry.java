// Stand-in for Minecraft's Registry: id <-> value lookups.
package net.minecraft.core;

import net.minecraft.resources.*;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    ResourceLocation getKey(T value);

    /** The value with this id, or null. */
    T get(ResourceLocation id);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).add(id, value);
        return value;
    }
}
