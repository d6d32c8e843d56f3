// Stand-in for Pixelmon's CaptureEvent: a player caught a Pokémon, in the wild or from a raid.
package com.pixelmonmod.pixelmon.api.events;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public abstract class CaptureEvent extends Event {
    private final ServerPlayer player;
    protected final Pokemon pokemon;

    protected CaptureEvent(ServerPlayer player, Pokemon pokemon) {
        this.player = player;
        this.pokemon = pokemon;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public static class SuccessfulCapture extends CaptureEvent {
        public SuccessfulCapture(ServerPlayer player, Pokemon pokemon) {
            super(player, pokemon);
        }

        public Pokemon getPokemon() {
            return pokemon;
        }
    }

    public static class SuccessfulRaidCapture extends CaptureEvent {
        public SuccessfulRaidCapture(ServerPlayer player, Pokemon pokemon) {
            super(player, pokemon);
        }

        public Pokemon getRaidPokemon() {
            return pokemon;
        }
    }
}
