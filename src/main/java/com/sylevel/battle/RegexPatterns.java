/*
 * Regex strings for whole-text matching with String.matches; the trailing * lets empty text match
 * too.
 */
package com.sylevel.battle;

public class RegexPatterns {
	// 只允许输入字母和数字
	public static String alphanumericPattern = "[a-zA-Z0-9]*";
	// 只允许输入数字
	public static String digitsPattern = "[0-9]*";
}
