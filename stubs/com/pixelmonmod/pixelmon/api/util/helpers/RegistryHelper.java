// Stand-in for Pixelmon's RegistryHelper: looks up a holder in one of Pixelmon's registries.
package com.pixelmonmod.pixelmon.api.util.helpers;

import com.pixelmonmod.pixelmon.init.registry.PixelmonRegistry;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryHelper {
    private RegistryHelper() {
    }

    /** Null when the registry or the id is unknown. */
    @SuppressWarnings("unchecked")
    public static <T> Holder<T> getHolder(ResourceKey<Registry<T>> registry, ResourceLocation id) {
        Registry<?> found = registry.equals(PixelmonRegistry.GROWTH_REGISTRY) ? PixelmonRegistry.GROWTHS
                : registry.equals(PixelmonRegistry.TYPE_REGISTRY) ? PixelmonRegistry.TYPES : null;
        return found == null ? null : ((Registry<T>) found).getHolder(id).orElse(null);
    }
}
