/*
 * Formats numbers as short Chinese-unit text. A value above 9999 is divided by one power of ten
 * thousand and the matching unit is appended; anything else comes back as plain text. Every format
 * method turns its input into a BigDecimal, compares it with limit, and walks the paired powers
 * and units lists upward from the smallest power. The search moves on only while the value
 * strictly exceeds the next power, so 100000000 is divided by 10^4 and gets 万, not 亿.
 */
package com.sylevel.battle;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import app.util.StringLists;

import app.text.IntFormatter;
import app.text.LongFormatter;

// Values above 9999 are divided by the largest power of ten thousand they exceed
// and suffixed with the matching Chinese unit; smaller values are returned as text.
public class ChineseNumber {
	/**
	 * Values equal to or below this, including every negative value, skip unit scaling.
	 */
	public static BigDecimal limit = new BigDecimal("9999");

	/**
	 * Unit names are paired by index with powers. Both lists hold 17 entries and must stay the
	 * same length for the search to stay in step.
	 */
	public static ArrayList<String> units = StringLists.asList(new String[]{
		"万",
		"亿",
		"兆",
		"京",
		"垓",
		"秭",
		"穰",
		"沟",
		"涧",
		"正",
		"载",
		"极",
		"恒",
		"祇",
		"由",
		"思",
		"量"});

	/**
	 * Ascending powers from 10^4 to 10^68, four digits apart. Entry i is the divisor for units
	 * entry i.
	 */
	public static ArrayList<BigDecimal> powers = ListUtil.toList(new BigDecimal[]{
		DecimalMath.parse("10000"),
		DecimalMath.parse("100000000"),
		DecimalMath.parse("1000000000000"),
		DecimalMath.parse("10000000000000000"),
		DecimalMath.parse("100000000000000000000"),
		DecimalMath.parse("1000000000000000000000000"),
		DecimalMath.parse("10000000000000000000000000000"),
		DecimalMath.parse("100000000000000000000000000000000"),
		DecimalMath.parse("1000000000000000000000000000000000000"),
		DecimalMath.parse("10000000000000000000000000000000000000000"),
		DecimalMath.parse("100000000000000000000000000000000000000000000"),
		DecimalMath.parse("1000000000000000000000000000000000000000000000000"),
		DecimalMath.parse("10000000000000000000000000000000000000000000000000000"),
		DecimalMath.parse("100000000000000000000000000000000000000000000000000000000"),
		DecimalMath.parse("1000000000000000000000000000000000000000000000000000000000000"),
		DecimalMath.parse("10000000000000000000000000000000000000000000000000000000000000000"),
		DecimalMath.parse("100000000000000000000000000000000000000000000000000000000000000000000")});

	/**
	 * The input is parsed with new BigDecimal, so text that is not a number throws
	 * NumberFormatException. A value not above limit returns the caller's text unchanged, e.g.
	 * "0123" stays "0123".
	 */
	public static final String formatDecimalString(String input) {
		int i;
		BigDecimal target = new BigDecimal(input);
		if (DecimalMath.greaterThan(target, limit)) {
			i = 0;
			while (true) {
				// Finds the largest power the value strictly exceeds. For 250000000, which is
				// above 10^8, the value is divided by 10^8 and "亿" is appended, giving about 2.5亿.
				// A value greater than the last power uses the last unit.
				if (i + 1 >= powers.size() || !DecimalMath.greaterThan(target, ListUtil.getDecimal(powers, i + 1)))
					break;
				i++;
			}
			return DecimalMath.toText(DecimalMath.divide(target, ListUtil.getDecimal(powers, i))) + StringLists.get(units, i);
		} else
			return input;
	}

	/**
	 * Same as formatDecimalString.
	 */
	public static final String formatNumberString(String input) {
		return formatDecimalString(input);
	}

	/**
	 * Runs the same search on a BigDecimal. A small value returns DecimalMath's text of the input
	 * rather than a caller-supplied string.
	 */
	public static final String formatBigDecimal(BigDecimal input) {
		int i;
		String value = DecimalMath.toText(input);
		if (DecimalMath.greaterThan(input, limit)) {
			i = 0;
			while (true) {
				if (i + 1 >= powers.size() || !DecimalMath.greaterThan(input, ListUtil.getDecimal(powers, i + 1)))
					break;
				i++;
			}
			return DecimalMath.toText(DecimalMath.divide(input, ListUtil.getDecimal(powers, i))) + StringLists.get(units, i);
		} else
			return value;
	}

	/**
	 * Builds the BigDecimal from the integer's text, then runs the same search.
	 */
	public static final String formatBigInteger(BigInteger input) {
		int i;
		String value = BigIntegerMath.toText(input);
		BigDecimal target = new BigDecimal(BigIntegerMath.toText(input));
		if (DecimalMath.greaterThan(target, limit)) {
			i = 0;
			while (true) {
				if (i + 1 >= powers.size() || !DecimalMath.greaterThan(target, ListUtil.getDecimal(powers, i + 1)))
					break;
				i++;
			}
			return DecimalMath.toText(DecimalMath.divide(target, ListUtil.getDecimal(powers, i))) + StringLists.get(units, i);
		} else
			return value;
	}

	/**
	 * This search has no size check. The largest int, about 2.1×10^9, exceeds 10^8 but not 10^12,
	 * so it stops at 亿 and never indexes past the third power.
	 */
	public static final String formatInt(int input) {
		int i;
		String value = IntFormatter.format(input);
		BigDecimal target = new BigDecimal(IntFormatter.format(input));
		if (DecimalMath.greaterThan(target, limit)) {
			i = 0;
			while (true) {
				if (!DecimalMath.greaterThan(target, ListUtil.getDecimal(powers, i + 1)))
					break;
				i++;
			}
			return DecimalMath.toText(DecimalMath.divide(target, ListUtil.getDecimal(powers, i))) + StringLists.get(units, i);
		} else
			return value;
	}

	/**
	 * The largest long, about 9.2×10^18, exceeds 10^16 but not 10^20, so the search stops at 京 and
	 * the index stays well inside the list.
	 */
	public static final String formatLong(long input) {
		int i;
		String value = LongFormatter.format(input);
		BigDecimal target = new BigDecimal(LongFormatter.format(input));
		if (DecimalMath.greaterThan(target, limit)) {
			i = 0;
			while (true) {
				if (!DecimalMath.greaterThan(target, ListUtil.getDecimal(powers, i + 1)))
					break;
				i++;
			}
			return DecimalMath.toText(DecimalMath.divide(target, ListUtil.getDecimal(powers, i))) + StringLists.get(units, i);
		} else
			return value;
	}
}
