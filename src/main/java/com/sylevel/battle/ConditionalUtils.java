/*
 * Returns a or b depending on cond; choose only passes its arguments on to select.
 */
package com.sylevel.battle;

public class ConditionalUtils {
    public static final Object select(boolean cond, Object a, Object b) {
        return cond ? a : b;
    }

    public static final Object choose(boolean cond, Object a, Object b) {
        return select(cond, a, b);
    }
}
