/*
 * Helpers over org.json JSONObject that parse, read, write, list keys and print, turning most
 * failures into a fallback instead of an exception. Typed getters print the stack trace and return
 * null or the caller's default. parseObject differs: it throws a RuntimeException. getJSONObject,
 * getJsonObject, navigate, put, putValue, stringify and getKeys repeat the main helpers under
 * other names.
 */
package com.sylevel.battle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	private static final String JSON_INIT_ERROR = "TSON数据文本错误";

	public static JSONObject parseObject(String v) {
		try {
			JSONObject jsonObject = new JSONObject(v);
			return jsonObject;
		} catch (Exception e) {
			// The whole input text is appended to the message, and the original exception is not
			// chained as the cause.
			throw new RuntimeException("TSON解析失败：" + v);
		}
	}

	/**
	 * 获取JSON-元素值
	 */
	public static Object get(JSONObject v1, String v2) {
		return JsonUtil.getValue(v1, v2);
	}

	/**
	 * 添加数据：键-值对
	 */
	public static void setValue(JSONObject v1, String v2, Object v3) {
		try {
			// In org.json a null value removes the key. A non-finite double such as NaN raises
			// JSONException, which is only printed here.
			v1.put(v2, v3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取JSON-对象元素值
	 */
	public static JSONObject getObject(JSONObject v1, String v2) {
		try {
			return v1.getJSONObject(v2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取TSON数组元素
	 */
	public static JSONArray getArray(JSONObject v1, String v2) {
		try {
			// A missing key or a value that is not an array returns null silently, with no stack
			// trace, unlike getObject.
			return v1.getJSONArray(v2);
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * 获取JSON的Value对应值
	 */
	public static Object getValue(JSONObject v1, String v2) {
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
	public static String getString(JSONObject v1, String v2) {
		try {
			// A missing key gives null here, unlike JsonArrayUtil.getString, whose optString gives
			// empty text.
			return v1.getString(v2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * int 获取JSON-元素值
	 */
	public static int getInt(JSONObject v1, String v2, int v_if_null) {
		try {
			// org.json converts numbers and numeric text and truncates fractions, so 3.9 gives 3.
			// A missing key or a non-numeric value gives v_if_null.
			return v1.getInt(v2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v_if_null;
	}

	/**
	 * long 获取JSON-元素值
	 */
	public static long getLong(JSONObject v1, String v2, int v_if_null) {
		try {
			// The fallback is an int widened to long, so a default outside int range cannot be
			// passed.
			return v1.getLong(v2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v_if_null;
	}

	/**
	 * double 获取JSON-元素值
	 */
	public static double getDouble(JSONObject v1, String v2, double v_if_null) {
		try {
			return v1.getDouble(v2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v_if_null;
	}

	/**
	 * boolean 获取JSON-元素值
	 */
	public static boolean getBoolean(JSONObject v1, String v2, boolean v_if_null) {
		try {
			return v1.getBoolean(v2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v_if_null;
	}

	/**
	 * 添加数据。键-值对
	 */
	public static void putValue(JSONObject v1, String v2, Object v3) {
		try {
			v1.put(v2, v3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断json数据是否存在键值。
	 */
	public static boolean has(JSONObject v1, String v2) {
		// A key holding JSON null still counts as present.
		return v1.has(v2);
	}

	/**
	 * JSON对象转成文本
	 * 
	 * @param numberOfTab 缩进空格数（为0时使用单一行模式）
	 */
	public static String toJsonString(JSONObject v1, int numberOfTab) {
		String new_name = null;
		// Zero gives compact single-line text. Any other value sets the indent width.
		if (numberOfTab == 0) {
			new_name = v1.toString();
			return new_name;
		} else {
			try {
				new_name = v1.toString(numberOfTab);
				return new_name;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取全部键，返回数组
	 */
	public static String[] getKeyArray(JSONObject v) {
		List<Object> lstDay = new ArrayList<Object>();
		// Keys follow the JSONObject's own iteration order. An empty object yields a zero-length
		// array.
		Iterator<?> iterator = v.keys();
		while (iterator.hasNext()) {
			lstDay.add(iterator.next());
		}
		return lstDay.toArray(new String[] {});
	}

	/**
	 * 获取全部键，返回数组
	 */
	public static String[] getKeys(JSONObject v) {
		return getKeyArray(v);
	}

	/**
	 * 获取全部键，返回列表
	 */
	public static ArrayList<Object> getKeyList(JSONObject v) {
		List<Object> lstDay = new ArrayList<Object>();
		Iterator<?> iterator = v.keys();
		while (iterator.hasNext()) {
			lstDay.add(iterator.next());
		}
		// A new list is built on each call, so changing it does not touch the JSONObject.
		return new ArrayList<Object>(lstDay);
	}

	/**
	 * JSON对象转成文本，同 toJsonString
	 */
	public static String stringify(JSONObject v1, int numberOfTab) {
		return toJsonString(v1, numberOfTab);
	}

	/**
	 * 获取JSON-对象元素值，同 getObject
	 */
	public static JSONObject getJSONObject(JSONObject v1, String v2) {
		return getObject(v1, v2);
	}

	public static JSONObject getJsonObject(JSONObject v1, String v2) {
		return getObject(v1, v2);
	}

	/**
	 * 获取JSON-元素值，同 get
	 */
	public static Object navigate(JSONObject v1, String v2) {
		return getValue(v1, v2);
	}

	/**
	 * 添加数据：键-值对，同 setValue
	 */
	public static void put(JSONObject v1, String v2, Object v3) {
		setValue(v1, v2, v3);
	}

}
