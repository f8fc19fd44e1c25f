// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    /** The compound at index, or a new empty one when there is none. */
    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public String toString() { return "[" + String.join(",", stream().map(Tag::toString).toList()) + "]"; }
}
