package com.sylevel.battle;

import com.tosen.drawable.CustomForegroundDrawable;

public class ForegroundDrawableFactory {
    /**
     * Passes the four ints through unchanged in the same order.
     */
    public static CustomForegroundDrawable create(int a, int b, int c, int d) {
        return new CustomForegroundDrawable(a, b, c, d);
    }
}
