// Stand-in for Minecraft's MutableComponent: a component whose style and sibling list can be changed in place.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    /** A null text is kept as "". Use Component.literal or Component.empty. */
    MutableComponent(String text) {
        this.text = text == null ? "" : text;
    }

    /** This component's own text, without its siblings. */
    public String getText() {
        return text;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    /** A read-only view of the siblings; append adds to it. */
    @Override
    public List<Component> getSiblings() {
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Appends a literal sibling with an empty style. */
    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    /** A null style is kept as Style.EMPTY. */
    public MutableComponent setStyle(Style style) {
        this.style = style == null ? Style.EMPTY : style;
        return this;
    }

    /** The plain text, as getString(). */
    @Override
    public String toString() {
        return getString();
    }
}
