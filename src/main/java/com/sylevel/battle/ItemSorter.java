/*
 * Sorts a JSONArray of objects with a bubble sort driven by a PairPredicate given through
 * setPredicate. sort first copies the array by serialising and reparsing it, so the caller's array
 * is left untouched. It then swaps neighbours whenever test returns true.
 */
package com.sylevel.battle;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemSorter {

	private PairPredicate predicate;

	public interface PairPredicate {
    	boolean dispatch(JSONObject v1, JSONObject v2);
    }

	/**
	  * 排序
	  */
	public final JSONArray sort(JSONArray v1) {
		// 通过序列化复制一份
		JSONArray jsonArray = JsonArrayUtil.parseArray(JsonArrayUtil.toJsonString(v1, 0));
		// After pass i the last i+1 slots hold their final elements, so the inner loop stops at
		// size - i - 1. An empty or one-element array skips both loops.
		int i = 0;
		while (true) {
			if (!(i < JsonArrayUtil.size(jsonArray) - 1)) {
				break;
			}
			int j = 0;
			while (true) {
				if (!(j < JsonArrayUtil.size(jsonArray) - i - 1)) {
					break;
				}
				// A true result means v1 belongs after v2: a predicate testing v1.score > v2.score
				// turns scores 3,1,2 into 1,2,3. Pairs judged false keep their order. Elements
				// that are not objects reach the predicate as null.
				if (test(JsonArrayUtil.getObject(jsonArray, j), JsonArrayUtil.getObject(jsonArray, j + 1))) {
					// 判断为真时交换相邻元素
					JSONObject tmp = (JSONObject) JsonArrayUtil.get(jsonArray, j);
					JsonArrayUtil.set(jsonArray, j, (JSONObject) JsonArrayUtil.get(jsonArray, j + 1));
					JsonArrayUtil.set(jsonArray, j + 1, tmp);
				}
				j++;
			}
			i ++;
		}
		return jsonArray;
    }

	/**
	  * 设置比较方法
	  */
	public final void setPredicate(PairPredicate v1) {
		predicate = v1;
    }

	/**
	  * 测试比较：a compare b (布尔)
	  */
	public final boolean test(JSONObject v1, JSONObject v2) {
		// Without a predicate nothing is swapped, and sort returns an unchanged copy.
		if (predicate != null) return predicate.dispatch(v1, v2);
		return false;
    }

}
