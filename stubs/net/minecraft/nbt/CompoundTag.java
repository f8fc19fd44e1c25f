// Stand-in for Minecraft's CompoundTag: named tags (kept sorted, for stable printing).
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new TreeMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
    /**
     * Stored as an IntTag here, while the game stores booleans as a ByteTag.
     */
    public void putBoolean(String key, boolean value) { putInt(key, value ? 1 : 0); }
    public Tag get(String key) { return tags.get(key); }
    /**
     * Only an IntTag counts here; the game's getInt reads any numeric tag.
     */
    public int getInt(String key) { return get(key) instanceof IntTag t ? t.getAsInt() : 0; }
    public String getString(String key) { return get(key) instanceof StringTag t ? t.getAsString() : ""; }
    public boolean getBoolean(String key) { return getInt(key) != 0; }

    /** The compound under key, or a new empty one. */
    public CompoundTag getCompound(String key) { return get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    /** The list under key when its elements have the given type, else a new empty list. */
    public ListTag getList(String key, int type) {
        return get(key) instanceof ListTag t && (t.isEmpty() || t.get(0).getId() == type) ? t : new ListTag();
    }

    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean contains(String key, int type) { return tags.containsKey(key) && get(key).getId() == type; }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public void remove(String key) { tags.remove(key); }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "")
                .append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(v));
        return b.append('}').toString();
    }
}
