/*
 * Static helpers for BigDecimal arithmetic and comparison. The short names forward to the longer
 * ones: add goes to sum, and divide goes to quotient with a fixed scale of 2. Every ordering check
 * goes through compare, which uses compareTo, so values that differ only in scale, such as 2.0 and
 * 2.00, count as equal.
 */
package com.sylevel.battle;

import java.math.BigDecimal;
import java.math.RoundingMode;

// 通用工具：高精度小数
public class BigDecimalOps {

    // 加：
    public static BigDecimal add(BigDecimal a, BigDecimal b) { return sum(a, b); }

    // 减：
    public static BigDecimal subtract(BigDecimal a, BigDecimal b) { return difference(a, b); }

    // 乘：
    public static BigDecimal multiply(BigDecimal a, BigDecimal b) { return product(a, b); }

    // 除：保留 2 位小数
    public static BigDecimal divide(BigDecimal a, BigDecimal b) { return quotient(a, b, 2); }

    // 比较：>
    public static boolean greaterThan(BigDecimal a, BigDecimal b) { return compare(a, ">", b); }
    // 比较：<
    public static boolean lessThan(BigDecimal a, BigDecimal b) { return compare(a, "<", b); }
    // 比较：>=
    public static boolean greaterThanOrEqual(BigDecimal a, BigDecimal b) { return compare(a, ">=", b); }
    // 比较：<=
    public static boolean lessThanOrEqual(BigDecimal a, BigDecimal b) { return compare(a, "<=", b); }
    // 比较：>=（同 greaterThanOrEqual）
    public static boolean isAtLeast(BigDecimal a, BigDecimal b) { return greaterThanOrEqual(a, b); }

    // 解析字符串为 BigDecimal：
    public static BigDecimal parse(String s) { return new BigDecimal(s); }

    // 从 int/long 构造高精度：
    public static BigDecimal fromInt(int v) { return new BigDecimal(String.valueOf(v)); }
    /**
     * Building through String.valueOf gives a value with scale 0, so 42L becomes 42 with no
     * fraction digits.
     */
    public static BigDecimal fromLong(long v) { return new BigDecimal(String.valueOf(v)); }

    // 加法：精确相加
    public static BigDecimal sum(BigDecimal a, BigDecimal b) { return a.add(b); }

    // 减法：精确相减
    public static BigDecimal difference(BigDecimal a, BigDecimal b) { return a.subtract(b); }

    // 乘法：精确相乘
    public static BigDecimal product(BigDecimal a, BigDecimal b) { return a.multiply(b); }

    // 除法：固定精度与保留位数，避免无限小数报错
    public static BigDecimal quotient(BigDecimal a, BigDecimal b, int scale) {
        // A zero divisor throws ArithmeticException. Otherwise the result has exactly scale
        // fraction digits: at scale 2, 10 / 3 gives 3.33 and 2 / 3 gives 0.67.
        return a.divide(b, scale, RoundingMode.HALF_UP); // 保留指定小数位，四舍五入
    }

    // 求最小值
    public static BigDecimal min(BigDecimal a, BigDecimal b) { return a.min(b); }

    // 保留小数位并设定舍入模式
    public static BigDecimal setScale(BigDecimal a, int scale) { return a.setScale(scale, RoundingMode.HALF_UP); }

    // 比较：按运算符比较 a 与 b（运算符按引用比较）
    public static boolean compare(BigDecimal a, String op, BigDecimal b) {
        // A null on either side throws NullPointerException here, before any operator is looked
        // at.
        int cmp = a.compareTo(b);
        // Only the five literal operators that the wrappers pass are recognised. Any other op
        // string falls through to false rather than throwing, so compare(a, "!=", b) is always
        // false.
        if (op == "==") { return cmp == 0; }
        if (op == "<=") { return cmp <= 0; }
        if (op == ">=") { return cmp >= 0; }
        if (op == "<") { return cmp < 0; }
        if (op == ">") { return cmp > 0; }
        return false; 
    }

    // 转为文本
    public static String toText(BigDecimal v) { return v.toString(); }
}
