// Stand-in for Minecraft's MutableComponent: a literal or translated text with a style and siblings.
package net.minecraft.network.chat;

import java.util.*;
import java.util.function.BiConsumer;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) { return append(Component.literal(sibling)); }

    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public void visit(Style parent, BiConsumer<Style, String> visitor) {
        Style own = style.applyTo(parent);
        visitor.accept(own, key == null ? text : Language.translate(key, args));
        siblings.forEach(sibling -> sibling.visit(own, visitor));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

    /**
     * Gives the plain text here, where Minecraft's toString gives a debug form naming the
     * contents, style and siblings.
     */
    @Override
    public String toString() { return getString(); }
}
