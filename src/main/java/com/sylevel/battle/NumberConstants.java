/*
 * Shared BigInteger and BigDecimal constants for arbitrary-precision arithmetic. 1440, the minutes
 * in a day (24 × 60), exists in both types.
 */
package com.sylevel.battle;

import java.math.BigDecimal;
import java.math.BigInteger;

public class NumberConstants {
	public static BigDecimal decimalMinutesPerDay = new BigDecimal("1440");
	public static BigInteger bigTwo = new BigInteger("2");
	public static BigInteger bigThree = new BigInteger("3");
	public static BigInteger bigHundred = new BigInteger("100");
	public static BigInteger bigMinutesPerDay = new BigInteger("1440");
	public static BigInteger bigTenThousand = new BigInteger("10000");
}
