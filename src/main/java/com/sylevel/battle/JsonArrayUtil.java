/*
 * Wrappers over org.json JSONArray for parsing, reading, writing and printing. Reads through the
 * opt methods return null, empty text or 0 on a missing index. The get-based paths catch
 * JSONException, print its stack trace and return null. ItemSorter relies on parseArray,
 * toJsonString, size, getObject, get and set to copy and reorder arrays.
 */
package com.sylevel.battle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayUtil {

	private static final String JSON_INIT_ERROR = "TSON数据文本错误";

	public static JSONArray parseArray(String v1) {
		try {
			JSONArray jsonArray = new JSONArray(v1);
			return jsonArray;
		} catch(Exception e) {
			// Any parse failure becomes a RuntimeException carrying only the fixed message.
			// Neither the original exception nor the input text is kept.
			throw new RuntimeException(JSON_INIT_ERROR);
        }
    }

    /**
	 * 获取JSON-元素值
	 */
	public static Object get(JSONArray v1, int v2) {
		return JsonArrayUtil.getValue(v1, v2);
	}

    /**
     * 设置指定下标的数据
     */
	public static void set(JSONArray v1, int v2, Object v3) {
		try {
			// org.json pads with null elements when the index is past the end: putting at 5 into a
			// 2-element array leaves indexes 2 to 4 null. A negative index raises JSONException,
			// which is only printed.
			v1.put(v2, v3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	/**
	 * 获取JSON-对象元素值
	 */
	public static JSONObject getObject(JSONArray v1, int v2) {
		return v1.optJSONObject(v2);
	}

	/**
	 * 获取TSON数组元素
	 */
	public static JSONArray getArray(JSONArray v1, int v2) {
		return v1.optJSONArray(v2);
	}

	/**
	 * 获取指定下标的值
	 */
	public static Object getValue(JSONArray v1, int v2) {
		Object obj;
		try {
			obj = v1.get(v2);
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * String 获取JSON-元素值
	 */
	public static String getString(JSONArray v1, int v2) {
        return v1.optString(v2);
	}

	/**
	 * int 获取JSON-元素值
	 */
	public static int getInt(JSONArray v1, int v2) {
		return v1.optInt(v2);
	}

	/**
	 * 添加数据
	 */
	public static void add(JSONArray v1, Object v2) {
		v1.put(v2);
	}

	/**
	 * 删除数据
	 */
	public static void removeAt(JSONArray v1, int v2) {
		v1.remove(v2);
	}

	/**
	 * 清空数据
	 */
	public static boolean clear(JSONArray v1) {
		try {
			boolean flag = false;
            // 始终删除首个元素，直到数组为空
            int index = 0;
			while (true) {
				// Removing index 0 each pass shrinks the array by one until it is empty. flag
				// becomes true only if at least one element was removed, so an already empty array
				// returns false.
				if (!(v1.length() > 0)) {
					break;
				}
                flag = true;
				v1.remove(index);
            }

			return flag;

		} catch (Exception e) {
			e.printStackTrace();
        }

		return false;
    }

	/**
	 * 获取json数据集合大小
	 * 
	 * @return int
	 */
	public static int size(JSONArray v1) {
		return v1.length();
	}

	/**
	 * JSON数组转成文本
	 * 
	 * @param v2 缩进空格数（为0时使用单一行模式）
	 */
	public static String toJsonString(JSONArray v1, int v2) {
		String new_name = null;
		// Zero selects compact one-line output. Any other value is passed on as the indent width.
		if (v2 == 0) {
			new_name = v1.toString();
			return new_name;
		} else {
			try {
				new_name = v1.toString(v2);
				return new_name;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 用分隔符连接数组元素，出错时返回空文本
	 */
	public static String join(JSONArray array, String sep) {
		try {
			StringBuilder result = new StringBuilder();
			for (int i = 0; i < array.length(); i++) {
				// An exception while reading any element discards everything joined so far, and
				// empty text is returned. The separator goes only between elements, so [a,b,c]
				// with "," gives a,b,c.
				result.append(array.getString(i));
				if (i < array.length() - 1) {
					result.append(sep);
				}
			}
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 解析数组文本，同 parseArray
	 */
	public static JSONArray parse(String v1) {
		return parseArray(v1);
	}

	/**
	 * 删除数据，同 removeAt
	 */
	public static void remove(JSONArray v1, int v2) {
		removeAt(v1, v2);
	}
}
