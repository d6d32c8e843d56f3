// Stand-in for Pixelmon's PixelmonRegistry: the growth and type registries.
package com.pixelmonmod.pixelmon.init.registry;

import com.pixelmonmod.pixelmon.api.pokemon.growth.Growth;
import com.pixelmonmod.pixelmon.api.pokemon.type.Element;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class PixelmonRegistry {
    public static final ResourceKey<Registry<Growth>> GROWTH_REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("pixelmon", "growth"));
    public static final ResourceKey<Registry<Element>> TYPE_REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("pixelmon", "type"));
    public static final Registry<Growth> GROWTHS = new Registry<>(GROWTH_REGISTRY);
    public static final Registry<Element> TYPES = new Registry<>(TYPE_REGISTRY);

    static {
        for (String id : new String[] {"microscopic", "pygmy", "runt", "small", "ordinary", "huge", "giant", "enormous", "ginormous"}) {
            GROWTHS.register(ResourceLocation.fromNamespaceAndPath("pixelmon", id), new Growth(id));
        }
        for (String id : new String[] {"normal", "fire", "water", "grass", "electric", "ice", "fighting", "poison", "ground",
                "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy"}) {
            TYPES.register(ResourceLocation.fromNamespaceAndPath("pixelmon", id),
                    new Element(Component.literal(id.substring(0, 1).toUpperCase() + id.substring(1))));
        }
    }

    private PixelmonRegistry() {
    }
}
