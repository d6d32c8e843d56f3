// Stand-in for Pixelmon's Element: a Pokémon type, registered under pixelmon:<id>.
package com.pixelmonmod.pixelmon.api.pokemon.type;

import net.minecraft.network.chat.Component;

public record Element(Component name) {
}
