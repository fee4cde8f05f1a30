/*
 * Checks the per-value codec of the save. Text, ints, big integers, decimals and longs each go
 * through encryption and back under a key, including the empty key. Wrapped JSON text and the
 * decimal read used for bar ratios also come back intact. Empty or null input gives the text
 * "null" or a zero.
 */
package com.sylevel.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The per-value codec of the save: round trips under a key, and what empty input gives. */
@RunWith(RobolectricTestRunner.class)
public class CodecUtilTest {

    @Test
    public void valuesRoundTripUnderTheirKey() {
        // An empty key is allowed. The encoded text must carry CodecUtil.prefix and must differ
        // from the prefix plus the plain text, so the value really is transformed.
        String name = CodecUtil.encryptString("紫霜天狼", "");
        assertTrue(name.startsWith(CodecUtil.prefix));
        assertNotEquals(CodecUtil.prefix + "紫霜天狼", name);
        assertEquals("紫霜天狼", CodecUtil.decryptString(name, ""));
        // An empty key means defaultKey, so "" and defaultKey read each other's values.
        assertEquals("紫霜天狼", CodecUtil.decryptString(name, CodecUtil.defaultKey));
        // A different key must not give the text back, so the key takes part in the encoding.
        assertNotEquals("紫霜天狼", CodecUtil.decryptString(name, "other"));

        assertEquals(-42, CodecUtil.decryptInt(CodecUtil.encryptInt(-42, "k"), "k"));
        BigInteger big = new BigInteger("123456789012345678901234567890");
        assertEquals(big, CodecUtil.decryptBigInteger(CodecUtil.encryptBigInteger(big, ""), ""));
        // BigDecimal equality counts the scale, so this also checks that 86400.25 comes back with
        // its two decimals.
        assertEquals(new BigDecimal("86400.25"), CodecUtil.decryptDecimal(CodecUtil.encryptDecimal(new BigDecimal("86400.25"), ""), ""));
        // The encoded long is read back as text and parsed, so it must decode to its plain decimal
        // digits.
        assertEquals(1700000000123L, Long.parseLong(CodecUtil.decryptString(CodecUtil.encryptLong(1700000000123L, ""), "")));

        // The names the task pages use.
        String config = CodecUtil.wrap("[{\"任务要求\":180}]", "");
        // wrap and unwrap carry whole JSON text. The entry's 任务要求 of 180 must survive the round
        // trip and still parse as an int.
        assertEquals(180, JsonUtil.getInt(JsonArrayUtil.getObject(JsonArrayUtil.parse(CodecUtil.unwrap(config, "")), 0), "任务要求", 0));
        assertEquals(7, CodecUtil.unwrapInt(CodecUtil.encryptInt(7, ""), ""));
        assertEquals(BigInteger.TEN, CodecUtil.unwrapBigInteger(CodecUtil.encryptBigInteger(BigInteger.TEN, ""), ""));
        // Half of a health bar: decryptValue gives the number as a decimal.
        assertEquals(0.5, NumberUtils.toNumber(NumberUtils.divide(
                CodecUtil.decryptValue(CodecUtil.encryptString("150", ""), ""),
                CodecUtil.decryptValue(CodecUtil.encryptString("300", ""), ""))), 0.0);
    }

    @Test
    public void emptyInputGivesNullTextOrZero() {
        // Null and empty text both encode to the literal string "null" instead of an encoded
        // value, and decoding empty or null text gives that same string.
        assertEquals("null", CodecUtil.encryptString("", ""));
        assertEquals("null", CodecUtil.encryptString(null, ""));
        assertEquals("null", CodecUtil.decryptString("", ""));
        assertEquals("null", CodecUtil.decryptAndDecode(null, ""));
        // The number decoders give zero on empty or null input instead of throwing.
        assertEquals(0, CodecUtil.decryptInt("", ""));
        assertEquals(0.0f, CodecUtil.decryptFloat(null, ""), 0.0f);
        assertEquals(BigInteger.ZERO, CodecUtil.decryptBigInteger(null, ""));
        // signum is compared because BigDecimal.equals would reject a zero of a different scale.
        assertEquals(0, CodecUtil.decryptDecimal("", "").signum());
    }
}
