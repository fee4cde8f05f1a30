/*
 * Copies a BigDecimal array into an ArrayList and reads entries by index. getDecimal only
 * delegates to getDecimalAt, and an index outside the list throws IndexOutOfBoundsException.
 */
package com.sylevel.battle;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ListUtil {
    public static ArrayList<BigDecimal> toList(BigDecimal[] values) {
        ArrayList<BigDecimal> result = new ArrayList<BigDecimal>(values.length);
        for (BigDecimal value : values) {
            result.add(value);
        }
        return result;
    }

    public static BigDecimal getDecimal(ArrayList<BigDecimal> values, int index) {
        return getDecimalAt(values, index);
    }

    public static BigDecimal getDecimalAt(ArrayList<BigDecimal> values, int index) {
        return values.get(index);
    }
}
