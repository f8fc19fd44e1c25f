// Stand-in for NeoForge's DeferredRegister: entries registered when the mod bus posts the matching RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.*;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> key, String namespace) {
        this.key = key;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) { return new DeferredRegister<>(key, namespace); }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        // Repeated names and late calls are accepted here, while NeoForge's DeferredRegister
        // throws for a duplicate name or after its RegisterEvent has fired.
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus modBus) { modBus.addListener(RegisterEvent.class, this::onRegister); }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (event.getRegistryKey().equals(key))
            entries.forEach((holder, supplier) -> ((DeferredHolder<T, T>) holder).value =
                    Registry.register((Registry<T>) event.getRegistry(), holder.getId(), supplier.get()));
    }
}
