// Stand-in for Pixelmon's IVStore: one value per stat, each 0-31.
package com.pixelmonmod.pixelmon.api.pokemon.stats;

public class IVStore {
    private final int[] values = new int[6];

    public int getStat(BattleStatsType stat) {
        return values[stat.ordinal()];
    }

    public void setStat(BattleStatsType stat, int value) {
        values[stat.ordinal()] = Math.max(0, Math.min(31, value));
    }

    public int[] getArray() {
        return values.clone();
    }
}
