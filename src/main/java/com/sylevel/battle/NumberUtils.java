package com.sylevel.battle;

/**
 * Thin named wrappers over Math.max and Math.min. identity returns its argument unchanged.
 */
public class NumberUtils {
    public static final int maxInt(int a, int b) { return Math.max(a, b); }
    public static final int minInt(int a, int b) { return Math.min(a, b); }
    public static final double maxDouble(double a, double b) { return Math.max(a, b); }
    public static final double minDouble(double a, double b) { return Math.min(a, b); }
    public static final int identity(int v) { return v; }
}
