/*
 * Each test calls one group of number helpers directly with literal inputs and checks the results,
 * so the tests share no state and can run in any order. The inputs sit at the edges that matter:
 * twenty-digit integers, equal values written with different scales, a negative number, and values
 * just below and above 10000.
 */
package com.sylevel.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The comparisons behind costs and rewards, and the 万/亿 display of large numbers. */
@RunWith(RobolectricTestRunner.class)
public class NumbersTest {

    @Test
    public void bigIntegerComparisons() {
        BigInteger a = BigIntegerUtil.parse("100000000000000000000");
        // Parsing drops the fractional part, so "99999999999999999999.9" becomes
        // 99999999999999999999 and sits exactly one below a.
        BigInteger b = BigIntegerUtil.parse("99999999999999999999.9");
        assertEquals(new BigInteger("99999999999999999999"), b);
        assertTrue(BigIntegerUtil.greaterThan(a, b));
        // greaterThan is strict and atLeast also accepts equal values, so a compared with itself
        // fails the first and passes the second.
        assertFalse(BigIntegerUtil.greaterThan(a, a));
        assertTrue(BigIntegerUtil.atLeast(a, a));
        assertFalse(BigIntegerUtil.atLeast(b, a));
        assertTrue(BigIntegerUtil.isEqual(a, new BigInteger("100000000000000000000")));
        assertTrue(BigIntegerUtil.lessThanOrEqual(b, a));
        assertFalse(BigIntegerUtil.compare(a, "!=", b));
    }

    @Test
    public void bigDecimalComparisonsIgnoreScale() {
        // These comparisons go by numeric value, not scale, so 100.00 counts as at least 100.
        assertTrue(BigDecimalOps.isAtLeast(BigDecimalOps.parse("100.00"), BigDecimalOps.parse("100")));
        assertFalse(BigDecimalOps.isAtLeast(BigDecimalOps.parse("99.999"), BigDecimalOps.parse("100")));
        assertTrue(BigDecimalOps.lessThan(BigDecimalOps.parse("-0.01"), BigDecimal.ZERO));
        // 2 divided by 3 comes back with two decimals, 0.666… giving 0.67.
        assertEquals(new BigDecimal("0.67"), BigDecimalOps.divide(new BigDecimal("2"), new BigDecimal("3")));
    }

    @Test
    public void chineseUnitsAbove9999() {
        assertEquals("9999", ChineseNumber.formatDecimalString("9999"));
        // Values up to 9999 stay as they are; from 10000 on they are scaled to two decimals, so
        // 12345 shows as 1.23万 and 250000000 as 2.50亿.
        assertEquals("1.00万", ChineseNumber.formatNumberString("10000"));
        assertEquals("1.23万", ChineseNumber.formatBigInteger(new BigInteger("12345")));
        assertEquals("2.50亿", ChineseNumber.formatInt(250000000));
        // A negative value gets no unit even past 9999 in size.
        assertEquals("-50000", ChineseNumber.formatInt(-50000));
        assertEquals("10.00量", ChineseNumber.formatBigInteger(BigInteger.TEN.pow(69)));
    }
}
