// Stand-in for Minecraft's Component: a styled piece of chat text with child components appended after it.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** A new mutable component holding text as is, with an empty style and no siblings. */
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** A new mutable component with no text. */
    static MutableComponent empty() {
        return new MutableComponent("");
    }

    Style getStyle();

    /** The components appended after this one's own text, in order. */
    List<Component> getSiblings();

    /** Plain text: this component's own text followed by each sibling's getString(), without styles. */
    String getString();
}
