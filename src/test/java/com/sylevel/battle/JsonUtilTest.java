/*
 * Tests the JSON helpers: JsonUtil's typed object reads with defaults, JsonArrayUtil's array edits
 * and joins, JsonArrayMatcher's string lookup, and ItemSorter's predicate-driven ordering.
 * Malformed text makes both parse helpers throw RuntimeException.
 */
package com.sylevel.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON helpers every save access goes through, and the bag's sort order. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void objectReadsFallBackAndBadTextThrows() {
        JSONObject save = JsonUtil.parseObject("{\"背包\":{\"物品\":[]},\"等级\":\"x\"}");
        // 等级 holds the string "x", so the numeric read returns the default 5 rather than throwing.
        assertEquals(5, JsonUtil.getInt(save, "等级", 5));
        assertEquals(3L, JsonUtil.getLong(save, "缺失", 3));
        assertNull(JsonUtil.getString(save, "缺失"));
        // A key that holds a string and not an array gives null.
        assertNull(JsonUtil.getArray(save, "等级"));
        JSONArray items = (JSONArray) JsonUtil.navigate(JsonUtil.getJSONObject(save, "背包"), "物品");
        JsonUtil.put(save, "金币", "1");
        // The new key is appended after the existing ones, and indent 0 gives compact output.
        assertEquals("{\"背包\":{\"物品\":[]},\"等级\":\"x\",\"金币\":\"1\"}", JsonUtil.stringify(save, 0));
        assertEquals(0, items.length());
        try {
            JsonUtil.parseObject("{bad");
            fail();
        } catch (RuntimeException e) {
            // A bad object text throws, and the exception message ends with the offending input.
            assertTrue(e.getMessage().endsWith("{bad"));
        }
    }

    @Test
    public void arrayEdges() {
        JSONArray a = JsonArrayUtil.parseArray("[\"a\",\"b\",\"c\"]");
        assertEquals("a,b,c", JsonArrayUtil.join(a, ","));
        // Index 9 is past the end of a three-element array and yields an empty string, not an
        // exception.
        assertEquals("", JsonArrayUtil.getString(a, 9));
        // Removing index 1 shifts "c" down, which leaves ["a","c"].
        JsonArrayUtil.remove(a, 1);
        assertEquals("[\"a\",\"c\"]", JsonArrayUtil.toJsonString(a, 0));
        assertTrue(JsonArrayUtil.clear(a));
        // clear reports true only when it removed something, so a second call on the emptied array
        // gives false.
        assertFalse(JsonArrayUtil.clear(a));
        assertEquals("", JsonArrayUtil.join(a, ","));
        assertTrue(JsonArrayMatcher.containsString(JsonArrayUtil.parseArray("[\"修为丹\"]"), "修为丹"));
        try {
            JsonArrayUtil.parseArray("[1,");
            fail();
        } catch (RuntimeException e) {
            // Unlike the object parse, a bad array text throws a fixed message that does not
            // include the input.
            assertEquals("TSON数据文本错误", e.getMessage());
        }
    }

    @Test
    public void sorterSwapsWhereThePredicateHoldsOnACopy() {
        JSONArray bag = JsonArrayUtil.parseArray("[{\"品质\":1},{\"品质\":3},{\"品质\":2}]");
        ItemSorter sorter = new ItemSorter();
        // With no predicate set, sort keeps the original order.
        assertEquals(bag.toString(), sorter.sort(bag).toString());
        sorter.setPredicate(new ItemSorter.PairPredicate() {
            @Override
            public boolean dispatch(JSONObject a, JSONObject b) {
                // The predicate holds when a's 品质 is below b's, so such pairs are swapped: 1,3,2
                // becomes 3,2,1.
                return JsonUtil.getInt(a, "品质", 0) < JsonUtil.getInt(b, "品质", 0);
            }
        });
        assertEquals("[{\"品质\":3},{\"品质\":2},{\"品质\":1}]", JsonArrayUtil.toJsonString(sorter.sort(bag), 0));
        // The input array is left unchanged, which shows the sort works on a copy.
        assertEquals("[{\"品质\":1},{\"品质\":3},{\"品质\":2}]", bag.toString());
    }
}
