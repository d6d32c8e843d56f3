// Stand-in for Pixelmon's SpawnActionPokemon: the spawn of one wild Pokémon.
package com.pixelmonmod.pixelmon.api.spawning.archetypes.entities.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.spawning.SpawnAction;
import com.pixelmonmod.pixelmon.api.spawning.SpawnLocation;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

public class SpawnActionPokemon extends SpawnAction<PixelmonEntity> {
    private final Pokemon pokemon;

    public SpawnActionPokemon(Pokemon pokemon, SpawnLocation location) {
        super(location);
        this.pokemon = pokemon;
    }

    @Override
    protected PixelmonEntity createEntity() {
        PixelmonEntity entity = new PixelmonEntity(spawnLocation.location.world, pokemon);
        entity.setPos(spawnLocation.location.pos.getX() + 0.5, spawnLocation.location.pos.getY(), spawnLocation.location.pos.getZ() + 0.5);
        return entity;
    }
}
