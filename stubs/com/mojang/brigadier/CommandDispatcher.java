// Stand-in for Brigadier's CommandDispatcher: registers command trees, executes and completes input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Parsing walks the tree from the root, one space-separated token at a time. At each node the children
 * usable by the source are tried in order, literals first (exact, case-sensitive token match), then
 * arguments (the ArgumentType parses at the cursor and must consume at least one char and stop at a space
 * or the end); the first match wins, there is no backtracking.
 * <p>Errors thrown by {@link #execute} (as CommandSyntaxException):
 * <ul>
 * <li>"Unknown or incomplete command, see below for error at position N: &lt;input up to N&gt;&lt;--[HERE]"
 * when no child matches at position N, or when the whole input matched but the last node has no command
 * (then N is the input length);</li>
 * <li>the argument type's own message, unchanged (e.g. "Integer must not be less than 1, found 0"), when no
 * child matched and exactly one argument child threw while parsing;</li>
 * <li>anything the command itself throws propagates unchanged.</li>
 * </ul>
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {}

    /** Registers a literal under the root; a literal of the same name is merged into the existing one. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(input, source, false);
        if (!parse.complete) {
            if (parse.error != null) throw parse.error;
            throw unknown(input, parse.cursor);
        }
        if (parse.node.getCommand() == null) throw unknown(input, input.length());
        return parse.node.getCommand().run(new CommandContext<>(source, input, parse.arguments));
    }

    /** Completes the partial token where parsing stopped against the usable children of the node reached. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        Parse<S> parse = parse(input, source, true);
        CommandContext<S> context = new CommandContext<>(source, input, parse.arguments);
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parse.node.getChildren()) {
            if (!child.canUse(source)) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(input, parse.cursor);
            try {
                if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    CompletableFuture<Suggestions> future = argument.getCustomSuggestions() != null
                            ? argument.getCustomSuggestions().getSuggestions(context, builder)
                            : argument.getType().listSuggestions(context, builder);
                    all.addAll(future.join().getList());
                } else if (child.getName().toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
                    all.add(new Suggestion(child.getName()));
                }
            } catch (CommandSyntaxException | RuntimeException e) {
                // a failing provider contributes nothing
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }

    private static final class Parse<S> {
        CommandNode<S> node;
        int cursor;
        boolean complete;
        CommandSyntaxException error;
        final Map<String, Object> arguments = new LinkedHashMap<>();
    }

    /**
     * Walks from the root. With partial=false a match may end at the input end (complete=true then);
     * with partial=true only matches followed by a space are taken, so cursor ends at the partial token.
     */
    private Parse<S> parse(String input, S source, boolean partial) {
        Parse<S> parse = new Parse<>();
        parse.node = root;
        StringReader reader = new StringReader(input);
        int start = 0;
        while (true) {
            parse.cursor = start;
            int end = matchChild(parse, reader, input, start, source, partial);
            if (end < 0) return parse;
            if (end == input.length()) {
                parse.cursor = end;
                parse.complete = true;
                return parse;
            }
            start = end + 1;
        }
    }

    /** Moves parse to the matching child and returns the end index of the match, or -1. */
    private int matchChild(Parse<S> parse, StringReader reader, String input, int start, S source, boolean partial) {
        int space = input.indexOf(' ', start);
        String token = input.substring(start, space < 0 ? input.length() : space);
        for (CommandNode<S> child : parse.node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> && child.canUse(source) && child.getName().equals(token)
                    && (space >= 0 || !partial)) {
                parse.node = child;
                return start + token.length();
            }
        }
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (CommandNode<S> child : parse.node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            reader.setCursor(start);
            try {
                Object value = argument.getType().parse(reader);
                int end = reader.getCursor();
                boolean atEnd = !reader.canRead();
                if (end > start && (atEnd ? !partial : reader.peek() == ' ')) {
                    parse.node = child;
                    parse.arguments.put(child.getName(), value);
                    return end;
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
            }
        }
        if (errors.size() == 1) parse.error = errors.get(0);
        return -1;
    }

    private static CommandSyntaxException unknown(String input, int position) {
        return new CommandSyntaxException("Unknown or incomplete command, see below for error at position "
                + position + ": " + input.substring(0, position) + "<--[HERE]");
    }
}
