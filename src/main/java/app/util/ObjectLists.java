package app.util;

import java.util.ArrayList;

/**
 * Static wrappers over ArrayList of Object; each call forwards directly, so ArrayList exceptions
 * and null handling apply unchanged.
 */
public class ObjectLists {
    public static ArrayList<Object> asList(Object[] values) {
        // Presized to the array length so copying never regrows; a null array throws here.
        ArrayList<Object> list = new ArrayList<>(values.length);
        for (Object value : values) list.add(value);
        return list;
    }

    public static Object get(ArrayList<Object> items, int index) {
        return getItem(items, index);
    }

    public static void add(ArrayList<Object> items, Object o) {
        items.add(o);
    }

    /**
     * Index may equal size to append; beyond that throws IndexOutOfBoundsException.
     */
    public static void insert(ArrayList<Object> list, int index, Object item) {
        list.add(index, item);
    }

    public static Object getItem(ArrayList<Object> list, int index) {
        return list.get(index);
    }

    public static boolean contains(ArrayList<Object> list, Object item) {
        return list.contains(item);
    }

    public static void clear(ArrayList<Object> list) {
        list.clear();
    }

    /**
     * Int overload removes by position, not by value.
     */
    public static void removeAt(ArrayList<Object> list, int index) {
        list.remove(index);
    }

    public static int size(ArrayList<Object> list) {
        return list.size();
    }

}
