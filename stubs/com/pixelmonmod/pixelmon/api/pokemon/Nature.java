// Stand-in for Pixelmon's Nature: the 25 natures.
package com.pixelmonmod.pixelmon.api.pokemon;

public enum Nature {
    HARDY, LONELY, BRAVE, ADAMANT, NAUGHTY, BOLD, DOCILE, RELAXED, IMPISH, LAX, TIMID, HASTY, SERIOUS, JOLLY, NAIVE,
    MODEST, MILD, QUIET, BASHFUL, RASH, CALM, GENTLE, SASSY, CAREFUL, QUIRKY;

    /** Case-insensitive; null when no nature has that name. */
    public static Nature natureFromString(String name) {
        for (Nature nature : values()) {
            if (nature.name().equalsIgnoreCase(name.trim())) {
                return nature;
            }
        }
        return null;
    }
}
