// Stand-in for Pixelmon's PixelmonEntity: a Pokémon out in the world, with its owner and boss flag.
package com.pixelmonmod.pixelmon.entities.pixelmon;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PixelmonEntity extends LivingEntity {
    public static final EntityType<PixelmonEntity> TYPE = EntityType.register("pixelmon:pixelmon", null, 0.9F, 1.2F);
    private final Pokemon pokemon;
    private UUID owner;
    private boolean boss;

    public PixelmonEntity(Level level, Pokemon pokemon) {
        super(TYPE, level);
        this.pokemon = pokemon;
        pokemon.setPixelmonEntity(this);
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    @Override
    public Component getName() {
        return pokemon.getDisplayName();
    }

    public boolean hasOwner() {
        return owner != null;
    }

    public UUID getOwnerUUID() {
        return owner;
    }

    public void setOwnerUUID(UUID owner) {
        this.owner = owner;
    }

    public boolean isBossPokemon() {
        return boss;
    }

    public void setBoss(boolean boss) {
        this.boss = boss;
    }
}
