/*
 * Stand-in for Minecraft's NonNullList (host program, not served): a list that refuses null, either
 * of a fixed size filled with a default or growing.
 */
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Calling clear() on a list made by withSize throws here, because its fixed-size backing list
 * cannot remove elements; Minecraft's NonNullList instead refills every slot with the default
 * value.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) {
        this.list = list;
    }

    public static <E> NonNullList<E> create() {
        return new NonNullList<>(new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        Object[] items = new Object[size];
        Arrays.fill(items, Objects.requireNonNull(defaultValue));
        return new NonNullList<>(Arrays.asList((E[]) items));
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E value) {
        return list.set(index, Objects.requireNonNull(value));
    }

    @Override
    public void add(int index, E value) {
        list.add(index, Objects.requireNonNull(value));
    }

    @Override
    public E remove(int index) {
        return list.remove(index);
    }

    @Override
    public int size() {
        return list.size();
    }
}
