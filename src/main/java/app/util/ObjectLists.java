/*
 * Static helpers over ArrayList that delegate straight to its methods, so they throw the same
 * exceptions for bad indexes.
 */
package app.util;

import java.util.ArrayList;

public class ObjectLists {
    /**
     * Copies the element references in order into a list presized to the array length. A null
     * array throws.
     */
    public static ArrayList<Object> asList(Object[] values) {
        ArrayList<Object> list = new ArrayList<>(values.length);
        for (Object value : values) list.add(value);
        return list;
    }

    /**
     * Delegates to getItem, so both accept indexes from 0 to size - 1 only.
     */
    public static <T> T get(ArrayList<T> items, int index) {
        return getItem(items, index);
    }

    public static <T> void add(ArrayList<T> items, T o) {
        items.add(o);
    }

    /**
     * Accepts indexes from 0 to size, and later elements shift right by one.
     */
    public static <T> void insert(ArrayList<T> list, int index, T item) {
        list.add(index, item);
    }

    public static <T> T getItem(ArrayList<T> list, int index) {
        return list.get(index);
    }

    /**
     * Compares with equals, and matches null entries when item is null.
     */
    public static boolean contains(ArrayList<Object> list, Object item) {
        return list.contains(item);
    }

    public static void clear(ArrayList<?> list) {
        list.clear();
    }

    /**
     * Calls the int overload of remove, so the element at that position is removed, not an equal
     * object.
     */
    public static void removeAt(ArrayList<Object> list, int index) {
        list.remove(index);
    }

    public static int size(ArrayList<?> list) {
        return list.size();
    }

}
