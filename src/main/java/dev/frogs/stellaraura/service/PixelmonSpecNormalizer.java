package dev.frogs.stellaraura.service;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts the short form accepted by StellarAura (`g:f`) into the explicit
 * gender value understood by Pixelmon's PokemonSpecification parser (`g:female`).
 */
public final class PixelmonSpecNormalizer {
	/**
	 * Matches only whole tokens, negated or not, case-insensitively. "g:f !g:m" becomes "g:female
	 * !g:male", while "g:fe" is left alone because of the lookahead.
	 */
	private static final Pattern LEGACY_GENDER = Pattern.compile("(?i)(^!?|\\s!?)(g|gender):([fmn])(?=\\s|$)");

	private PixelmonSpecNormalizer() {
	}

	public static String normalize(final String raw) {
		if (raw == null || raw.isBlank()) return raw;
		Matcher matcher = LEGACY_GENDER.matcher(raw);
		StringBuilder normalized = new StringBuilder(raw.length() + 8);
		while (matcher.find()) {
			String gender = switch (matcher.group(3).toLowerCase(Locale.ROOT)) {
				case "f" -> "female";
				case "m" -> "male";
				case "n" -> "none";
				// Unreachable, since group 3 only ever holds f, m or n.
				default -> matcher.group(3);
			};
			matcher.appendReplacement(normalized,
					Matcher.quoteReplacement(matcher.group(1) + matcher.group(2) + ":" + gender));
		}
		matcher.appendTail(normalized);
		return normalized.toString();
	}
}
