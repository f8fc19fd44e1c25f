// Stand-in for Minecraft's NonNullList: a list without nulls, fixed-size with a fill value, or growable.
package net.minecraft.core;

import java.util.*;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E fill;

    private NonNullList(List<E> list, E fill) {
        this.list = list;
        this.fill = fill;
    }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E fill) {
        Object[] items = new Object[size];
        Arrays.fill(items, Objects.requireNonNull(fill));
        return new NonNullList<>(Arrays.asList((E[]) items), fill);
    }

    @Override
    public E get(int index) { return list.get(index); }

    @Override
    public E set(int index, E value) { return list.set(index, Objects.requireNonNull(value)); }

    @Override
    public void add(int index, E value) { list.add(index, Objects.requireNonNull(value)); }

    @Override
    public E remove(int index) { return list.remove(index); }

    @Override
    public int size() { return list.size(); }

    /** A fixed-size list is reset to its fill value. */
    @Override
    public void clear() {
        if (fill == null)
            list.clear();
        else
            Collections.fill(list, fill);
    }
}
