// Stand-in for Pixelmon's Pokemon: one Pokémon's data, persistent NBT and the entity it is out as.
package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.growth.Growth;
import com.pixelmonmod.pixelmon.api.pokemon.item.pokeball.PokeBall;
import com.pixelmonmod.pixelmon.api.pokemon.item.pokeball.PokeBallRegistry;
import com.pixelmonmod.pixelmon.api.pokemon.species.Palette;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.species.Stats;
import com.pixelmonmod.pixelmon.api.pokemon.stats.EVStore;
import com.pixelmonmod.pixelmon.api.pokemon.stats.IVStore;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;
import com.pixelmonmod.pixelmon.init.registry.PixelmonRegistry;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final Stats form;
    private final CompoundTag persistentData = new CompoundTag();
    private final IVStore ivs = new IVStore();
    private final EVStore evs = new EVStore();
    private Palette palette = new Palette("none");
    private int level = 5;
    private boolean shiny;
    private boolean egg;
    private Gender gender = Gender.MALE;
    private Nature nature = Nature.HARDY;
    private Holder<Growth> growth = PixelmonRegistry.GROWTHS.getHolder(ResourceLocation.fromNamespaceAndPath("pixelmon", "ordinary")).orElseThrow();
    private String abilityName = "Static";
    private int friendship = 70;
    private PokeBall ball = PokeBallRegistry.getPokeBall("poke_ball").orElseThrow();
    private ItemStack heldItem = ItemStack.EMPTY;
    private String pokerus = "";
    private PixelmonEntity entity;

    public Pokemon(Species species) {
        this.species = species;
        this.form = new Stats("", species.typeHolders());
    }

    public UUID getUUID() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public Stats getForm() {
        return form;
    }

    public String getFormName() {
        return form.getName();
    }

    public Component getDisplayName() {
        // This is always the species name here; Pixelmon's display name shows the nickname when
        // one is set.
        return Component.literal(species.getName());
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** Pixelmon saves marked Pokémon with the party; the stand-in keeps everything in memory. */
    public void markDirty() {
    }

    public Optional<PixelmonEntity> getPixelmonEntity() {
        return Optional.ofNullable(entity);
    }

    public void setPixelmonEntity(PixelmonEntity entity) {
        this.entity = entity;
    }

    public Palette getPalette() {
        return palette;
    }

    /** False when the form has no palette of that name. */
    public boolean setPalette(String name) {
        String id = name.trim().toLowerCase(Locale.ROOT);
        if (!Palette.KNOWN.contains(id)) {
            return false;
        }
        palette = new Palette(id);
        return true;
    }

    public int getPokemonLevel() {
        return level;
    }

    public void setLevelNum(int level) {
        this.level = Math.max(1, Math.min(100, level));
    }

    public boolean isShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public boolean isEgg() {
        return egg;
    }

    public void setEgg(boolean egg) {
        this.egg = egg;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Nature getNature() {
        return nature;
    }

    public void setNature(Nature nature) {
        this.nature = nature;
    }

    public Holder<Growth> getGrowth() {
        return growth;
    }

    public void setGrowth(Holder<Growth> growth) {
        this.growth = growth;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public void setAbility(String abilityName) {
        this.abilityName = abilityName;
    }

    public IVStore getIVs() {
        return ivs;
    }

    public EVStore getEVs() {
        return evs;
    }

    public int getFriendship() {
        return friendship;
    }

    public void setFriendship(int friendship) {
        this.friendship = Math.max(0, Math.min(255, friendship));
    }

    public PokeBall getBall() {
        return ball;
    }

    public void setBall(PokeBall ball) {
        this.ball = ball;
    }

    public ItemStack getHeldItem() {
        return heldItem;
    }

    public boolean setHeldItem(ItemStack stack) {
        heldItem = stack;
        return true;
    }

    public String getPokerus() {
        return pokerus;
    }

    public void setPokerus(String pokerus) {
        this.pokerus = pokerus;
    }
}
