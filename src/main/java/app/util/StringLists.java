/*
 * Static helpers over ArrayList of String that delegate to its methods. get and setAt forward to
 * getItem and set.
 */
package app.util;

import java.util.ArrayList;

public class StringLists {
    /**
     * Copies the array's strings in order into a list presized to its length, keeping null entries
     * as they are.
     */
    public static ArrayList<String> asList(String[] values) {
        ArrayList<String> list = new ArrayList<>(values.length);
        for (String value : values) list.add(value);
        return list;
    }

    public static String get(ArrayList<String> items, int index) {
        return getItem(items, index);
    }

    /**
     * Forwards to set, which needs an existing index from 0 to size - 1 and replaces that entry.
     */
    public static void setAt(ArrayList<String> items, int index, String value) {
        set(items, index, value);
    }

    public static void add(ArrayList<? super String> list, String item) {
        list.add(item);
    }

    /**
     * Accepts indexes from 0 to size, so inserting at size appends, and later entries shift right.
     */
    public static void insert(ArrayList<String> lines, int index, String text) {
        lines.add(index, text);
    }

    public static void set(ArrayList<String> lines, int index, String text) {
        lines.set(index, text);
    }

    public static String getItem(ArrayList<String> list, int index) {
        return list.get(index);
    }

    public static void clear(ArrayList<String> lines) {
        lines.clear();
    }

    /**
     * Removes by position through the int overload, shifting later entries left by one.
     */
    public static void removeAt(ArrayList<String> list, int index) {
        list.remove(index);
    }

    public static int size(ArrayList<String> list) {
        return list.size();
    }

}
