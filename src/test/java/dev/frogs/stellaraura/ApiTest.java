/*
 * Runs the public aura API against a live server: commands sent through text set auras, then the
 * assertions read back the saved entity attachment, Pokémon persistent data, snapshots,
 * definitions, random spawn application and token grants. A static listener copies every
 * AuraChangedEvent into CHANGES. That list is shared by every test, so the one test that reads it
 * clears it first and sees only the events from its own commands.
 */
package dev.frogs.stellaraura;

import static dev.frogs.stellaraura.StandInServer.join;
import static dev.frogs.stellaraura.StandInServer.pokespawn;
import static dev.frogs.stellaraura.StandInServer.summon;
import static dev.frogs.stellaraura.StandInServer.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import dev.frogs.stellaraura.api.AuraChangedEvent;
import dev.frogs.stellaraura.api.PokemonAuraSnapshot;
import dev.frogs.stellaraura.api.StellarAuraApi;
import dev.frogs.stellaraura.data.AuraData;
import dev.frogs.stellaraura.data.AuraItems;
import dev.frogs.stellaraura.data.AuraState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class ApiTest {
    private static final List<AuraChangedEvent> CHANGES = new ArrayList<>();

    static {
        // Registered once, when the class loads, on the global bus, so events from commands in any
        // test keep appending here.
        NeoForge.EVENT_BUS.addListener(AuraChangedEvent.class, CHANGES::add);
    }

    @Test
    void storageKeepsAttachmentsPokemonDataAndPostsChanges() {
        Entity zombie = summon("zombie");
        // A freshly summoned zombie saves no attachments key, so finding the aura state in the
        // saved tag later proves the set commands created it.
        assertFalse(zombie.saveWithoutId(new CompoundTag()).contains("neoforge:attachments"));
        CHANGES.clear();
        text("aura set " + zombie.getUUID() + " fire", "aura set " + zombie.getUUID() + " water add");
        // Two commands post two events. The previous ids are empty and then ["fire"], so each
        // event carries the state from before its own change.
        assertEquals(List.of(List.of(), List.of("fire")), CHANGES.stream().map(AuraChangedEvent::previousAuraIds).toList());
        // "add" mode appends water after fire rather than replacing it, and the source recorded
        // for command changes is "command".
        assertEquals(List.of("fire", "water"), CHANGES.getLast().auraIds());
        assertEquals("command", CHANGES.getLast().source());

        // Round trip: the zombie's saved tag is loaded into a new LivingEntity, and equal AuraData
        // shows the attachment survives serialisation.
        CompoundTag saved = zombie.saveWithoutId(new CompoundTag());
        LivingEntity loaded = new LivingEntity(EntityType.PLAYER, zombie.level());
        loaded.load(saved);
        assertEquals(AuraData.get(zombie), AuraData.get(loaded));
        assertEquals("[\"fire\",\"water\"]", saved.getCompound("neoforge:attachments").getCompound("stellar_aura:state")
                .getList("auras", Tag.TAG_STRING).toString());

        PixelmonEntity pikachu = pokespawn("pikachu");
        text("aura set " + pikachu.getUUID() + " fire");
        // For a Pixelmon entity the ids, a data version of 1 and "console" as the applier all sit
        // in the Pokemon's persistent data. The command ran without "as", hence "console".
        CompoundTag data = pikachu.getPokemon().getPersistentData().getCompound("stellar_aura");
        assertEquals(1, data.getInt("data_version"));
        assertEquals("fire", data.getList("auras", Tag.TAG_STRING).getString(0));
        assertEquals("console", data.getString("applied_by"));
        // Removing every aura drops the whole "stellar_aura" compound, and the version then reads
        // back as 0.
        text("aura remove " + pikachu.getUUID());
        assertFalse(pikachu.getPokemon().getPersistentData().contains("stellar_aura"));
        assertEquals(0, StellarAuraApi.getPersistentDataVersion(pikachu.getPokemon()));
    }

    @Test
    void stateNormalisesIdsAndReadsMissingFieldsAsDefaults() {
        // " Fire " and "fire" both normalise to "fire" and are kept once, "Star Dust!" becomes
        // "star_dust_", and the empty id is dropped. A blank source reads back as "unknown".
        AuraState state = new AuraState(List.of(" Fire ", "fire", "Star Dust!", ""), null, 5, " ");
        assertEquals(List.of("fire", "star_dust_"), state.auraIds());
        assertEquals("unknown", state.source());
        CompoundTag minimal = new CompoundTag();
        ListTag auras = new ListTag();
        auras.add(StringTag.valueOf("Fire"));
        minimal.put("auras", auras);
        // A tag holding only "auras" decodes with "", 0 and "unknown" for the absent fields, and
        // its "Fire" is lowercased.
        assertEquals(new AuraState(List.of("fire"), "", 0, "unknown"), AuraState.CODEC.decode(minimal));
    }

    @Test
    void apiReportsSnapshotsDefinitionsAndGrants() {
        PixelmonEntity mew = pokespawn("mew");
        text("aura set " + mew.getUUID() + " stellar", "aura set " + mew.getUUID() + " fire add");
        Pokemon pokemon = mew.getPokemon();
        PokemonAuraSnapshot snapshot = StellarAuraApi.getAuras(mew);
        assertEquals(List.of("stellar", "fire"), snapshot.auraIds());
        assertEquals(List.of("✦ STELLAR ✦", "Fire Aura"), snapshot.displayNames());
        // Queries are normalised too, so " Stellar " matches the stored "stellar".
        assertTrue(StellarAuraApi.hasAura(pokemon, " Stellar "));
        assertEquals(List.of("stellar", "cosmic", "mythic", "signature", "safari"), StellarAuraApi.getAuraTags(pokemon));
        assertEquals("2", StellarAuraApi.getListingMetadata(pokemon).get("Aura Count"));
        assertTrue(StellarAuraApi.getTooltipLines(pokemon).contains("Aura IDs: stellar, fire"));
        assertEquals(1, StellarAuraApi.getPersistentDataVersion(pokemon));
        // Lookup by Pokemon and by entity give equal snapshots, and a null entity gives the empty
        // snapshot rather than failing.
        assertEquals(snapshot, StellarAuraApi.getAuras(pokemon));
        assertEquals(PokemonAuraSnapshot.empty(), StellarAuraApi.getAuras((Entity) null));

        // Definition lookup is case-insensitive: "FIRE" finds the fire aura.
        assertEquals("Fire Aura", StellarAuraApi.getDefinition("FIRE").orElseThrow().displayName());
        assertTrue(StellarAuraApi.isAuraTokenAvailable("fire"));
        assertFalse(StellarAuraApi.isAuraTokenAvailable("kitchen_sink_example"));

        PixelmonEntity wild = pokespawn("eevee");
        var spawned = StellarAuraApi.tryApplyRandomSpawnAura(wild, StandInServer.server().overworld(), new BlockPos(0, 64, 0), "");
        // The reason is passed as the assertion message, so a failed spawn roll shows why nothing
        // was applied.
        assertTrue(spawned.applied(), spawned.reason());
        assertEquals(List.of(spawned.auraId()), AuraData.get(wild).auraIds());
        assertEquals("integration_random_spawn", AuraData.get(wild).source());
        // A null level and position give the reason "invalid_context".
        assertEquals("invalid_context", StellarAuraApi.tryApplyRandomSpawnAura(wild, null, null, "x").reason());

        ServerPlayer player = join("ApiGrantee", 0);
        // The new player's inventory is empty, so the three fire tokens land in slot 0 and the
        // remover later lands in slot 1.
        assertEquals("Granted 3x Fire Aura aura tokens.", StellarAuraApi.grantAuraToken(player, "fire", 3, "test").message());
        assertEquals("fire", AuraItems.token(player.getInventory().items[0]).auraId());
        // Amounts outside 1 to 64 are refused, and unknown ids and a null player each give their
        // own message.
        assertEquals("Aura token amount must be between 1 and 64.", StellarAuraApi.grantAuraToken(player, "fire", 65, "t").message());
        assertEquals("Unknown or disabled aura: nope", StellarAuraApi.grantAuraToken(player, "nope", 1, "t").message());
        assertEquals("A player is required.", StellarAuraApi.grantRemoverToken(null, 1, "t").message());
        assertEquals("Granted 1 aura remover.", StellarAuraApi.grantRemoverToken(player, 1, "t").message());
        assertEquals(AuraItems.Type.REMOVER, AuraItems.token(player.getInventory().items[1]).type());
    }
}
