// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

/**
 * Always builds a new tag, where Minecraft hands out cached tags for small values.
 */
public record IntTag(int getAsInt) implements Tag {
    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override
    public byte getId() { return TAG_INT; }

    @Override
    public Tag copy() { return this; }

    @Override
    public String toString() { return Integer.toString(getAsInt); }
}
