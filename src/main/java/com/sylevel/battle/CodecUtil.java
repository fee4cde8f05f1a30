/*
 * Turns values into prefixed ciphertext and back, with CipherUtil doing the cipher work in UTF-8.
 * Each encrypt method renders its value as text through BigDecimalOps, BigIntegerUtil or the
 * formatter classes. It then substitutes defaultKey when the key is empty or null, and prepends
 * prefix. Each decrypt method strips prefix with StringUtils.replaceAll, decrypts under the same
 * key rule, and parses the text back into the requested type. Both fields are mutable statics read
 * on every call, so a value decrypts only with the key and prefix it was encrypted with. wrap,
 * unwrap and the other short names are plain aliases.
 */
package com.sylevel.battle;

import java.math.BigDecimal;
import java.math.BigInteger;

import app.ui.widget.CipherUtil;

import app.text.StringUtils;
import app.text.BigIntegerStringifier;
import app.text.TimeFormatUtil;

public class CodecUtil {

	// 内部加密前缀
	public static String prefix = "TOSENRC4";
	// 内部密码
	public static String defaultKey = "YOUR_DEFAULT_KEY";
    
	/** 加密字符串 */
	public static final String encryptString(String v1, String v2) {
		// 为空时返回null
		if (v1 == null || StringUtils.isEqual(v1, "")) return "null";
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回加密结果
		return prefix + CipherUtil.encrypt(v1, v2, "UTF-8");
	}

	/** 加密高精度小数 */
	public static final String encryptDecimal(BigDecimal v1, String v2) {
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回加密结果
		return prefix + CipherUtil.encrypt(BigDecimalOps.toText(v1), v2, "UTF-8");
	}

	/** 加密高精度整数 */
	public static final String encryptBigInteger(BigInteger v1, String v2) {
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回加密结果
		return prefix + CipherUtil.encrypt(BigIntegerUtil.toText(v1), v2, "UTF-8");
	}

	/** 加密整数 */
	public static final String encryptInt(int v1, String v2) {
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回加密结果
		return prefix + CipherUtil.encrypt(BigIntegerStringifier.format(v1), v2, "UTF-8");
	}

	/** 加密长整数 */
	public static final String encryptLong(long v1, String v2) {
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回加密结果
		return prefix + CipherUtil.encrypt(TimeFormatUtil.format(v1), v2, "UTF-8");
	}

	/** 解密字符串 */
	public static final String decryptString(String v1, String v2) {
		// 为空时返回null
		if (v1 == null || StringUtils.isEqual(v1, "")) return "null";
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回解密结果
		return CipherUtil.decrypt(StringUtils.replaceAll(v1, prefix, ""), v2, "UTF-8");
	}

	/**
	 * Follows decryptString's key rule, then hands the decrypted text to
	 * BigIntegerFormatUtil.formatDecimalString. Empty or null input returns the text "null"
	 * without decrypting.
	 */
	public static final String decryptAndDecode(String v1, String v2) {
		// 为空时返回null
		if (v1 == null || StringUtils.isEqual(v1, "")) return "null";
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回解密结果
		return BigIntegerFormatUtil.formatDecimalString(CipherUtil.decrypt(StringUtils.replaceAll(v1, prefix, ""), v2, "UTF-8"));
	}

	/** 解密高精度小数 */
	public static final BigDecimal decryptDecimal(String v1, String v2) {
		// 为空时返回空值
		if (v1 == null || StringUtils.isEqual(v1, "")) return BigDecimalOps.parse("0");
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回解密结果
		return BigDecimalOps.parse(CipherUtil.decrypt(StringUtils.replaceAll(v1, prefix, ""), v2, "UTF-8"));
	}

	/** 解密高精度整数 */
	public static final BigInteger decryptBigInteger(String v1, String v2) {
		// 为空时返回空值
		if (v1 == null || StringUtils.isEqual(v1, "")) return BigIntegerUtil.parse("0");
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回解密结果
		return BigIntegerUtil.parse(CipherUtil.decrypt(StringUtils.replaceAll(v1, prefix, ""), v2, "UTF-8"));
	}

	/** 解密浮点数 */
	public static final float decryptFloat(String v1, String v2) {
		// 为空时返回0
		if (v1 == null || StringUtils.isEqual(v1, "")) return 0;
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回解密结果
		return StringUtils.parseFloat(CipherUtil.decrypt(StringUtils.replaceAll(v1, prefix, ""), v2, "UTF-8"));
	}

	/** 解密整数 */
	public static final int decryptInt(String v1, String v2) {
		// 为空时返回0
		if (v1 == null || StringUtils.isEqual(v1, "")) return 0;
		// 为空时使用defaultKey
		if (StringUtils.isEqual(v2, "") || v2 == null) v2 = defaultKey;
		// 返回解密结果
		return StringUtils.parseIntRadix(CipherUtil.decrypt(StringUtils.replaceAll(v1, prefix, ""), v2, "UTF-8"), 10);
	}

	/**
	 * 只保留汉字字符，剔除数字、字母、标点符号等
	 * @param v 原始字符串
	 * @return 剔除非汉字后的字符串
	 */
	public static final String keepChineseOnly(String v){
		return v.replaceAll("[^\\u4e00-\\u9fa5]","");
	};

	/** 加密字符串，同 encryptString */
	public static final String wrap(String v1, String v2) {
		// Empty or null v1 yields the text "null" rather than a null reference or prefixed
		// ciphertext.
		return encryptString(v1, v2);
	}

	/** 解密字符串，同 decryptString */
	public static final String unwrap(String v1, String v2) {
		// Decryption reverses the path: the prefix is removed and the same default-key rule
		// applies. Empty input also returns the text "null".
		return decryptString(v1, v2);
	}

	/** 解密整数，同 decryptInt */
	public static final int unwrapInt(String v1, String v2) {
		// Empty or null input returns 0 without decrypting. Otherwise the plain text is parsed in
		// base 10 through StringUtils.parseIntRadix.
		return decryptInt(v1, v2);
	}

	/** 解密高精度整数，同 decryptBigInteger */
	public static final BigInteger unwrapBigInteger(String v1, String v2) {
		// Empty or null input gives zero. A decrypted value with a fraction is cut at the dot by
		// BigIntegerUtil.parse, so "7.9" becomes 7.
		return decryptBigInteger(v1, v2);
	}

	/** 解密数值为高精度小数，同 decryptDecimal */
	public static final BigDecimal decryptValue(String v1, String v2) {
		// Empty or null input gives zero with scale 0. Otherwise the decrypted text must be a form
		// the BigDecimal string constructor accepts, or NumberFormatException is thrown.
		return decryptDecimal(v1, v2);
	}

}
