// Stand-in for Pixelmon's Growth: a size class, registered under pixelmon:<id>.
package com.pixelmonmod.pixelmon.api.pokemon.growth;

import net.minecraft.network.chat.Component;

public record Growth(String id) {
    public Component getName() {
        return Component.literal(id.substring(0, 1).toUpperCase() + id.substring(1));
    }
}
