/*
 * Static numeric helpers: int and double min and max wrappers over Math, pass-through int helpers,
 * BigDecimal division and conversion to double.
 */
package com.sylevel.battle;

import java.math.BigDecimal;

public class NumberUtils {
    public static final int maxInt(int a, int b) { return Math.max(a, b); }
    public static final int minInt(int a, int b) { return Math.min(a, b); }
    public static final double maxDouble(double a, double b) { return Math.max(a, b); }
    public static final double minDouble(double a, double b) { return Math.min(a, b); }
    public static final int identity(int v) { return v; }
    /**
     * toInt does no conversion; it returns v unchanged through identity.
     */
    public static final int toInt(int v) { return identity(v); }
    /**
     * a / b to four decimal places, so ratios such as health/max keep 0.1% steps.
     */
    public static final BigDecimal divide(BigDecimal a, BigDecimal b) { return BigDecimalOps.quotient(a, b, 4); }
    /**
     * doubleValue can round: a BigDecimal with more significant digits than a double can hold
     * loses the extra ones.
     */
    public static final double toNumber(BigDecimal v) { return v.doubleValue(); }
}
