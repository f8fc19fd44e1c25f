// Stand-in for Minecraft's Style: only a text colour, which is all the capacity_inventory mod sets.
package net.minecraft.network.chat;

/** color is 0xRRGGBB, or null when unset (then inherited from the parent). */
public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(int rgb) { return new Style(rgb); }
    public Integer getColor() { return color; }

    /** This style with its unset parts taken from parent. */
    public Style applyTo(Style parent) { return color != null ? this : parent; }
}
