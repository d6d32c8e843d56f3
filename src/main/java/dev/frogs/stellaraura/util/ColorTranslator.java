package dev.frogs.stellaraura.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Turns the colour markup used in configs and messages into styled chat text. It understands the
 * same markup that AuraView.plain strips, plus bold tags, so the plain text of a result is the
 * input with its markup removed.
 */
public final class ColorTranslator {
    /**
     * Tags recognised at a '<', case-insensitively: a six-digit hex colour, gradient open and close
     * tags (with any arguments, as AuraView.plain accepts them), and bold open and close tags.
     */
    private static final Pattern TAG = Pattern.compile("(?i)<(#[0-9a-f]{6}|(/?)gradient(?::([^>]+))?|(/?)bold)>");
    private static final Pattern HEX_STOP = Pattern.compile("(?i)#?[0-9a-f]{6}");

    private ColorTranslator() {
    }

    /**
     * Markup read from left to right:
     * <ul>
     * <li>{@code &} or {@code §} with 0-9 or a-f sets that colour and clears every format, k-o adds
     * a format to the current style and r resets to no style. Codes are case-insensitive.</li>
     * <li>{@code <#rrggbb>} acts like a colour code with that hex colour, so it also clears the
     * formats.</li>
     * <li>{@code <gradient:#from:#to>...</gradient>} colours each character between the tags,
     * stepping linearly from the first colour on the first character to the last colour on the last
     * one. More than two stops are spread evenly. Legacy formats inside still apply, while the
     * gradient colour wins over legacy and hex colours. A gradient tag with bad colours is dropped
     * as markup but colours nothing.</li>
     * <li>{@code <bold>...</bold>} makes the enclosed text bold whatever codes it contains.</li>
     * </ul>
     * Unknown codes and tags stay as literal text, and so does a line break. A close tag with
     * nothing open is dropped. A null input gives an empty component. The result is an empty
     * literal with one sibling per run of equally styled text, so
     * {@code translate("&c&lFire Aura")} has one red, bold sibling "Fire Aura".
     */
    public static MutableComponent translate(String raw) {
        MutableComponent root = Component.literal("");
        if (raw == null || raw.isEmpty()) {
            return root;
        }
        List<Glyph> glyphs = new ArrayList<>();
        Deque<Gradient> gradients = new ArrayDeque<>();
        Style legacy = Style.EMPTY;
        int boldDepth = 0;
        Matcher tag = TAG.matcher(raw);
        int i = 0;
        while (i < raw.length()) {
            char c = raw.charAt(i);
            ChatFormatting code = (c == '&' || c == '§') && i + 1 < raw.length()
                    ? ChatFormatting.getByCode(raw.charAt(i + 1)) : null;
            if (code != null) {
                legacy = code.isColor() ? Style.EMPTY.withColor(code) : legacy.applyFormat(code);
                i += 2;
                continue;
            }
            if (c == '<' && tag.region(i, raw.length()).lookingAt()) {
                i = tag.end();
                if (tag.group(1).startsWith("#")) {
                    legacy = Style.EMPTY.withColor(TextColor.fromRgb(Integer.parseInt(tag.group(1).substring(1), 16)));
                } else if (tag.group(4) != null) {
                    boldDepth = tag.group(4).isEmpty() ? boldDepth + 1 : Math.max(0, boldDepth - 1);
                } else if (tag.group(2).isEmpty()) {
                    gradients.push(new Gradient(stops(tag.group(3))));
                } else if (!gradients.isEmpty()) {
                    gradients.pop();
                }
                continue;
            }
            int length = Character.charCount(raw.codePointAt(i));
            Style style = boldDepth > 0 ? legacy.withBold(true) : legacy;
            // Line breaks take no gradient step, so the colours spread over the visible characters.
            Gradient gradient = c == '\n' || c == '\r' ? null : gradients.peek();
            glyphs.add(new Glyph(raw.substring(i, i + length), style, gradient,
                    gradient == null ? 0 : gradient.count++));
            i += length;
        }
        StringBuilder run = new StringBuilder();
        Style runStyle = null;
        for (Glyph glyph : glyphs) {
            Style style = glyph.gradient == null || glyph.gradient.stops.length == 0 ? glyph.style
                    : glyph.style.withColor(TextColor.fromRgb(glyph.gradient.colorAt(glyph.index)));
            if (runStyle != null && !style.equals(runStyle)) {
                root.append(Component.literal(run.toString()).setStyle(runStyle));
                run.setLength(0);
            }
            runStyle = style;
            run.append(glyph.text);
        }
        if (runStyle != null) {
            root.append(Component.literal(run.toString()).setStyle(runStyle));
        }
        return root;
    }

    /**
     * Parses the colon-separated stops of a gradient tag. Fewer than two valid stops, or any bad
     * one, gives no stops, so the gradient leaves colours alone.
     */
    private static int[] stops(String arguments) {
        String[] parts = arguments == null ? new String[0] : arguments.split(":", -1);
        int[] stops = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (!HEX_STOP.matcher(part).matches()) {
                return new int[0];
            }
            stops[i] = Integer.parseInt(part.startsWith("#") ? part.substring(1) : part, 16);
        }
        return stops.length < 2 ? new int[0] : stops;
    }

    /** One character with its style before any gradient colour, and its step in that gradient. */
    private record Glyph(String text, Style style, Gradient gradient, int index) {
    }

    /** An open gradient; count grows as its characters are read, so colours are picked afterwards. */
    private static final class Gradient {
        private final int[] stops;
        private int count;

        private Gradient(int[] stops) {
            this.stops = stops;
        }

        /**
         * Linear per channel between the two stops around the position. A single character takes
         * the first stop, so "<gradient:#ff0000:#00ff00>ab</gradient>" gives #FF0000 then #00FF00.
         */
        private int colorAt(int index) {
            double scaled = count <= 1 ? 0.0 : (double) index / (count - 1) * (stops.length - 1);
            int segment = Math.min((int) scaled, stops.length - 2);
            double t = scaled - segment;
            int from = stops[segment];
            int to = stops[segment + 1];
            int rgb = 0;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int a = from >> shift & 0xFF;
                int b = to >> shift & 0xFF;
                rgb |= (int) Math.round(a + (b - a) * t) << shift;
            }
            return rgb;
        }
    }
}
