// Stand-in for Brigadier's StringArgumentType: a single unquoted word argument, plus quoting helper.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    public static StringArgumentType word() { return new StringArgumentType(); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) {
        return reader.readUnquotedString();
    }

    /** Returns input unchanged if every char is allowed unquoted, else double-quotes it escaping \ and ". */
    public static String escapeIfRequired(String input) {
        for (char c : input.toCharArray()) {
            if (!StringReader.isAllowedInUnquotedString(c)) {
                StringBuilder result = new StringBuilder("\"");
                for (char d : input.toCharArray()) {
                    if (d == '\\' || d == '"') result.append('\\');
                    result.append(d);
                }
                return result.append('"').toString();
            }
        }
        return input;
    }
}
