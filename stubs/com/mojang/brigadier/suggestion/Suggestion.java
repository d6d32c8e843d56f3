// Stand-in for Brigadier's Suggestion: one completion text.
package com.mojang.brigadier.suggestion;

public final class Suggestion {
    private final String text;

    public Suggestion(String text) { this.text = text; }

    public String getText() { return text; }

    /**
     * Unlike Brigadier, this ignores range and tooltip.
     */
    @Override public boolean equals(Object o) { return o instanceof Suggestion s && s.text.equals(text); }
    @Override public int hashCode() { return text.hashCode(); }
    @Override public String toString() { return "Suggestion{" + text + "}"; }
}
