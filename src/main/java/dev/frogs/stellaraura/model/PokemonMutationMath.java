package dev.frogs.stellaraura.model;

/** Stateless stat mutation helpers. */
public final class PokemonMutationMath {
    private PokemonMutationMath() {}

    /** Applies a set/minimum/add operation to the current value, clamped to [0, maximum]. */
    public static int mutateValue(int current, int rolled, String rawMode, int maximum) {
        // A null or unrecognised mode adds rolled to the current value.
        String mode = rawMode == null ? "add" : rawMode;
        int value = switch (mode) {
            case "set" -> rolled;
            case "minimum", "at_least" -> Math.max(current, rolled);
            default -> current + rolled;
        };
        return Math.max(0, Math.min(maximum, value));
    }

    /**
     * Limits a requested EV value against the current values and the Pokémon's
     * 510-point budget.
     */
    public static int limitEv(int current, int requested, int currentTotal, String rawMode) {
        String mode = rawMode == null ? "add" : rawMode;
        // This is the budget left for this stat once its current value is set aside. With current
        // 100 and total 500, the result is 510 - 400 = 110, so a set to 252 yields 110.
        int remainingWithoutStat = Math.max(0, 510 - (currentTotal - current));
        if (mode.equals("set") || mode.equals("minimum") || mode.equals("at_least")) {
            return Math.max(0, Math.min(requested, remainingWithoutStat));
        }
        // In add mode, requested is the resulting value. It is capped at current plus the unspent
        // budget, so current 100 with total 500 allows at most 110.
        return Math.max(0, Math.min(requested, current + Math.max(0, 510 - currentTotal)));
    }
}
