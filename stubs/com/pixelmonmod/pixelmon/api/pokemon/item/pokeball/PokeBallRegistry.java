// Stand-in for Pixelmon's PokeBallRegistry: the balls by name.
package com.pixelmonmod.pixelmon.api.pokemon.item.pokeball;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public final class PokeBallRegistry {
    public static final List<PokeBall> BALLS = Arrays.stream(new String[] {"poke_ball", "great_ball", "ultra_ball",
            "master_ball", "premier_ball", "luxury_ball", "cherish_ball", "beast_ball", "dream_ball"}).map(PokeBall::new).toList();

    private PokeBallRegistry() {
    }

    /** "Ultra_Ball" and "pixelmon:ultra_ball" both find the ultra ball. */
    public static Optional<PokeBall> getPokeBall(String name) {
        String id = name.trim().toLowerCase(Locale.ROOT).replaceFirst("^pixelmon:", "");
        return BALLS.stream().filter(ball -> ball.getName().equals(id)).findFirst();
    }
}
