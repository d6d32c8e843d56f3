// Stand-in for NeoForge's DeferredRegister: entries made and registered once the mod bus is handed over.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    /** The holder throws until register(IEventBus) has made the entry, as NeoForge's does. */
    public <I extends T> Supplier<I> register(String name, Supplier<I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        // A repeated name replaces the earlier factory here, while NeoForge's throws on
        // duplicates.
        entries.put(id, factory);
        return () -> {
            @SuppressWarnings("unchecked")
            I value = (I) registry.getOptional(id).orElseThrow(() -> new IllegalStateException("Registry object not present: " + id));
            return value;
        };
    }

    /**
     * Registers at once and ignores the bus, while NeoForge's registers during RegisterEvent.
     */
    public void register(IEventBus modBus) {
        entries.forEach((id, factory) -> registry.register(id, factory.get()));
    }
}
