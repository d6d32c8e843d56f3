// Stand-in for Pixelmon's PokemonSendOutEvent: Post follows a Pokémon's entity being sent out.
package com.pixelmonmod.pixelmon.api.events;

import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import net.neoforged.bus.api.Event;

public abstract class PokemonSendOutEvent extends Event {
    public static class Post extends PokemonSendOutEvent {
        private final PixelmonEntity entity;

        public Post(PixelmonEntity entity) {
            this.entity = entity;
        }

        public PixelmonEntity getEntity() {
            return entity;
        }
    }
}
