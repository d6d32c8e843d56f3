// Stand-in for Pixelmon's Pixelmon: its event bus, and the Pixelmon item that the mod's presets name.
package com.pixelmonmod.pixelmon;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class Pixelmon {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    static {
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("pixelmon", "mind_badge"), new Item());
    }

    private Pixelmon() {
    }

    /** Loads Pixelmon, registering its items, as the host does before the mods that depend on it. */
    public static void bootstrap() {
    }
}
