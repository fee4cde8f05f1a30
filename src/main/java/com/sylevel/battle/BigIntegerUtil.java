/*
 * Static helpers for BigInteger arithmetic, parsing and comparison. add, subtract, multiply,
 * divide and pow forward to sum, difference, product, quotient and raise. equalTo, isEqual,
 * atLeast and the ordering checks all reach compare, which turns compareTo into a boolean for one
 * of five operator strings. parse accepts decimal text by cutting it at the first dot: "12.9"
 * gives 12 and "-3.7" gives -3, while ".5" leaves empty text, which BigInteger rejects with
 * NumberFormatException. quotient truncates toward zero, so -7 / 2 gives -3, and a zero divisor
 * throws ArithmeticException, as does a negative exponent in raise.
 */
package com.sylevel.battle;

import java.math.BigInteger;

// 通用工具：高精度整数
public class BigIntegerUtil {

    // 加：a + b
    public static BigInteger add(BigInteger immutablexxx, BigInteger immutable) { return sum(immutablexxx, immutable); }

    // 减：a - b
    public static BigInteger subtract(BigInteger immutable1, BigInteger immutable2) { return difference(immutable1, immutable2); }

    // 乘：a * b
    public static BigInteger multiply(BigInteger immutable1, BigInteger immutable2) { return product(immutable1, immutable2); }

    // 除：a / b
    public static BigInteger divide(BigInteger immutable1, BigInteger immutable2) { return quotient(immutable1, immutable2); }

    // 乘冪：a ^ b
    public static BigInteger pow(BigInteger immutable1, int b) { return raise(immutable1, b); }

    // 比較：==
    public static boolean equalTo(BigInteger immutable1, BigInteger immutable2) { return compare(immutable1, "==", immutable2); }

    // 比較：>
    public static boolean greaterThan(BigInteger immutable1, BigInteger immutable2) { return compare(immutable1, ">", immutable2); }
    // 比較：<
    public static boolean lessThan(BigInteger immutable1, BigInteger immutable2) { return compare(immutable1, "<", immutable2); }
    // 比較：>=
    public static boolean greaterThanOrEqual(BigInteger immutable1, BigInteger immutable2) { return compare(immutable1, ">=", immutable2); }
    // 比較：<=
    public static boolean lessThanOrEqual(BigInteger immutable1, BigInteger immutable2) { return compare(immutable1, "<=", immutable2); }
    // 比較：>=（同 greaterThanOrEqual）
    public static boolean atLeast(BigInteger immutable1, BigInteger immutable2) { return greaterThanOrEqual(immutable1, immutable2); }
    // 比較：==（同 equalTo）
    public static boolean isEqual(BigInteger immutable1, BigInteger immutable2) { return equalTo(immutable1, immutable2); }

    // 解析字符串为 BigInteger：自动去除小数部分
    public static BigInteger parse(String immutable) { if (immutable.contains(String.valueOf('.'))) { immutable = immutable.substring(0, immutable.indexOf('.') ); } return new BigInteger(immutable); }

    // 从 int 构造高精度：
    public static BigInteger fromInt(int v) { String str = String.valueOf(v); return new BigInteger(str); }

    // 从 long 构造高精度：
    public static BigInteger fromLong(long v) { String str = String.valueOf(v); return new BigInteger(str); }

    // 加法：精确相加
    public static BigInteger sum(BigInteger immutable1, BigInteger immutable2) { return immutable1.add(immutable2); }

    // 减法：精确相减
    public static BigInteger difference(BigInteger immutable1, BigInteger immutable2) { return immutable1.subtract(immutable2); }

    // 乘法：精确相乘
    public static BigInteger product(BigInteger immutable1, BigInteger immutable2) { return immutable1.multiply(immutable2); }

    // 除法：相除
    public static BigInteger quotient(BigInteger immutable1, BigInteger immutable2) { return immutable1.divide(immutable2); }

    // 乘方：a^b
    public static BigInteger raise(BigInteger immutable, int b) { return immutable.pow(b); }

    // 求最大值
    public static BigInteger max(BigInteger immutable1, BigInteger immutable2) { return immutable1.max(immutable2); }

    // 求最小值
    public static BigInteger min(BigInteger immutable1, BigInteger immutable2) { return immutable1.min(immutable2); }

    // 比較：按运算符比较 a 与 b（运算符按引用比较）
    public static boolean compare(BigInteger a, String op, BigInteger b) {
        // Yields -1, 0 or 1 by numeric order. A null on either side throws NullPointerException
        // before any operator is examined.
        int cmp = a.compareTo(b);
        // The operator is checked against the five literals in this order. Only the literals
        // passed by the wrapper methods match. Any other string returns false, so compare(5, "!=",
        // 3) is false.
        if (op == "==") { return cmp == 0; }
        if (op == "<=") { return cmp <= 0; }
        if (op == ">=") { return cmp >= 0; }
        if (op == "<") { return cmp < 0; }
        if (op == ">") { return cmp > 0; }
        return false; 
    }

    // 转为文本
    public static String toText(BigInteger value) { return value.toString(); }
}
