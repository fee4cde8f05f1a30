package com.sylevel.battle;

import java.math.BigInteger;

public class LevelConfig {
	/**
	 * The int and BigInteger tables hold the same eleven thresholds in the same order; change both
	 * together or code that reads one table will disagree with code that reads the other.
	 */
	public static int[] levelThresholds =   { 0, 2, 4, 6, 8, 12, 18, 25,30,35,40};
	public static BigInteger[] levelBigThresholds   = { BigNumbers.parse("0"), BigNumbers.parse("2"), BigNumbers.parse("4"),  BigNumbers.parse("6"), BigNumbers.parse("8"),  BigNumbers.parse("12"),  BigNumbers.parse("18"),  BigNumbers.parse("25"),  BigNumbers.parse("30"),  BigNumbers.parse("35"), BigNumbers.parse("40")};
	public static String fallbackValue = "0";
	public static String encodedValue = "0";
	public static final int getLevel() {
		try {
			int decrypted = SecureStrings.decryptInt(encodedValue, "czzj250524");
			// Negative results are clamped to 0, and any decode failure also yields 0, so callers
			// always get a level of at least 0.
			return decrypted > 0 ? decrypted : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
