/*
 * Keeps fixed level thresholds and one level value decoded from vipCodeKey; getVipLevel and
 * getTier both return whatever getLevel returns.
 */
package com.sylevel.battle;

import java.math.BigInteger;

public class LevelConfig {
	/**
	 * Both tables list the same eleven ascending values, the second built from strings, so a
	 * change to one needs the same change to the other.
	 */
	public static int[] levelThresholds =   { 0, 2, 4, 6, 8, 12, 18, 25,30,35,40};
	public static BigInteger[] levelBigThresholds   = { BigIntegerUtil.parse("0"), BigIntegerUtil.parse("2"), BigIntegerUtil.parse("4"),  BigIntegerUtil.parse("6"), BigIntegerUtil.parse("8"),  BigIntegerUtil.parse("12"),  BigIntegerUtil.parse("18"),  BigIntegerUtil.parse("25"),  BigIntegerUtil.parse("30"),  BigIntegerUtil.parse("35"), BigIntegerUtil.parse("40")};
	public static String fallbackValue = "0";
	public static String vipCodeKey = "0";
	/**
	 * The encrypted user name once the server lists the account as ad-free.
	 */
	public static String adFreeName = "";
	public static final int getLevel() {
		try {
			// Any exception prints its stack trace and yields 0, and a decrypted value of 0 or
			// below also yields 0, so the result is never negative.
			int decrypted = SecureStrings.decryptInt(vipCodeKey, "VIP_KEY_PLACEHOLDER");
			return decrypted > 0 ? decrypted : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static final int getVipLevel() {
		return getLevel();
	}

	public static final int getTier() {
		return getLevel();
	}
}
