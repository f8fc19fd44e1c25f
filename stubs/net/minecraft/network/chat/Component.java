// Stand-in for Minecraft's Component: styled text with siblings.
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** Text from the en_us.json language files; %s and %1$s take args; a missing key shows the key. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    /** Calls visitor with each part's own text (this one, then the siblings, depth first) and its effective style. */
    void visit(Style parent, BiConsumer<Style, String> visitor);

    default String getString() {
        StringBuilder text = new StringBuilder();
        visit(Style.EMPTY, (style, part) -> text.append(part));
        return text.toString();
    }
}
