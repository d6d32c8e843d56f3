/*
 * Parses and runs Pixelmon PokemonSpecification strings for aura rules, and adds an "aura"
 * requirement so specs can test a Pokémon's stored auras. Each string goes through
 * PixelmonSpecNormalizer and then Pixelmon's parser. Parse failures and runtime exceptions become
 * false, with one warning per distinct string. Specs that use the aura keys rely on
 * registerAuraRequirement having run.
 */
package dev.frogs.stellaraura.service;

import com.pixelmonmod.api.parsing.ParseAttempt;
import com.pixelmonmod.api.pokemon.PokemonSpecification;
import com.pixelmonmod.api.pokemon.PokemonSpecificationProxy;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import dev.frogs.stellaraura.StellarAura;
import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.data.AuraData;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.model.AuraTagMatcher;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Safe bridge between Aura-specific Pixelmon specification extensions and Pixelmon's strict parser. */
public final class PixelmonSpecificationService {
	/**
	 * compareAndSet makes registration happen at most once, even with concurrent calls.
	 */
	private static final AtomicBoolean REGISTERED = new AtomicBoolean();
	/**
	 * Raw strings already warned about. The set grows with each distinct bad string and is never
	 * cleared here.
	 */
	private static final Set<String> REPORTED_BAD_SPECS = ConcurrentHashMap.newKeySet();

	private PixelmonSpecificationService() {
	}

	public static void registerAuraRequirement() {
		if (!REGISTERED.compareAndSet(false, true)) return;
		// The data applier is empty, so an aura key in an applied spec changes nothing; it only
		// works as a match condition.
		PokemonSpecificationProxy.register(PokemonSpecificationProxy.requirementBuilder(String.class)
				.aliases("aura", "auratag", "aura_tag", "stellar_aura")
				.stringParser()
				.dataMatcher(PixelmonSpecificationService::matchesAuraTag)
				.dataApplier((pokemon, value) -> {
				})
				.build());
		// Parses "aura:any" to check that the aliases were accepted; the outcome is only logged.
		ParseAttempt<PokemonSpecification> probe = PokemonSpecificationProxy.create("aura:any");
		if (probe.wasSuccess())
			StellarAura.LOGGER.info(
					"Registered Pixelmon PokemonSpecification aliases: aura, auratag, aura_tag, stellar_aura");
		else StellarAura.LOGGER.error("Aura PokemonSpecification registration probe failed: {}", probe.getError());
	}

	/**
	 * Returns false for a blank or unparseable spec, or one whose matching throws.
	 */
	public static boolean matches(final String raw, final Pokemon pokemon) {
		ParseAttempt<PokemonSpecification> parsed = parse(raw);
		if (parsed == null) return false;
		try {
			return parsed.get().matches(pokemon);
		} catch (RuntimeException exception) {
			reportBadSpec(raw, null, exception);
			return false;
		}
	}

	/**
	 * Returns true only when the whole spec was applied without an exception.
	 */
	public static boolean apply(final String raw, final Pokemon pokemon) {
		ParseAttempt<PokemonSpecification> parsed = parse(raw);
		if (parsed == null) return false;
		try {
			parsed.get().apply(pokemon);
			return true;
		} catch (RuntimeException exception) {
			reportBadSpec(raw, null, exception);
			return false;
		}
	}

	private static ParseAttempt<PokemonSpecification> parse(final String raw) {
		if (raw == null || raw.isBlank()) return null;
		try {
			ParseAttempt<PokemonSpecification> parsed = PokemonSpecificationProxy.create(
					PixelmonSpecNormalizer.normalize(raw));
			if (parsed.wasSuccess()) return parsed;
			reportBadSpec(raw, parsed, null);
			return null;
		} catch (RuntimeException exception) {
			reportBadSpec(raw, null, exception);
			return null;
		}
	}

	/**
	 * Tags come from each stored aura's definition; ids missing from the config or lacking a
	 * pokemon section add no tags.
	 */
	private static boolean matchesAuraTag(final Pokemon pokemon, final String query) {
		if (pokemon == null) return false;
		return AuraTagMatcher.matches(query, AuraData.readPokemon(pokemon).auraIds(), id -> {
			AuraDefinition definition = AuraConfigManager.aura(id);
			return definition == null || definition.pokemon() == null ? List.of()
					: definition.pokemon().tags();
		});
	}

	private static void reportBadSpec(final String raw, final ParseAttempt<PokemonSpecification> parsed,
									  final RuntimeException exception) {
		// add returns false for a string already reported, so each bad spec is logged only once.
		if (!REPORTED_BAD_SPECS.add(raw)) return;
		String reason = exception != null ? exception.getClass().getSimpleName() + ": " + exception.getMessage()
				: parsed == null ? "unknown parse error" : parsed.getError();
		StellarAura.LOGGER.warn("Invalid Pixelmon specification '{}'; it was skipped safely: {}", raw, reason);
	}
}
