// Stand-in for Minecraft's DataComponentType: a named item component with its NBT form.
package net.minecraft.core.component;

import java.util.function.Function;
import net.minecraft.nbt.Tag;

/**
 * Minecraft's DataComponentType is an interface serialized through codecs, not these NBT
 * functions.
 */
public final class DataComponentType<T> {
    private final String name;
    private final Function<T, Tag> write;
    private final Function<Tag, T> read;

    public DataComponentType(String name, Function<T, Tag> write, Function<Tag, T> read) {
        this.name = name;
        this.write = write;
        this.read = read;
    }

    @SuppressWarnings("unchecked")
    public Tag write(Object value) { return write.apply((T) value); }

    public T read(Tag tag) { return read.apply(tag); }

    @Override
    public String toString() { return name; }
}
