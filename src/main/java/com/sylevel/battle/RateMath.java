/*
 * Returns a transfer rate's magnitude: rates at or below zero are negated, so -0.25 becomes 0.25.
 */
package com.sylevel.battle;

public class RateMath {
    public static double absRate(cn.zhxu.okhttps.Process process) {
        double rate = process.getRate();
        return !(rate > 0.0) ? rate * -1.0 : rate;
    }
}
