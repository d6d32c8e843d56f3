// Stand-in for Brigadier's Suggestions: a distinct list of suggestions sorted by text.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(List.of());
    private final List<Suggestion> list;

    /** Keeps one suggestion per text, sorted by String.compareTo of the text. */
    public Suggestions(Collection<Suggestion> suggestions) {
        this.list = suggestions.stream().distinct().sorted(Comparator.comparing(Suggestion::getText)).toList();
    }

    public List<Suggestion> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    @Override public String toString() { return "Suggestions" + list; }
}
