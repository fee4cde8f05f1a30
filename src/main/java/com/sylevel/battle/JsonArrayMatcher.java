/*
 * Linear search of a JSONArray that compares each JsonArrayUtil.getString element with v2 through
 * StringUtils.isEqual and stops at the first match.
 */
package com.sylevel.battle;

import org.json.JSONArray;

import app.text.StringUtils;

public class JsonArrayMatcher {
    
	/**
	 * 判断指定元素是否在数组中
	 */
	public static final boolean containsString(JSONArray v1, String v2) {
		boolean bl = false;
		for(int i=0; i < JsonArrayUtil.size(v1); i++) {
            if (StringUtils.isEqual(JsonArrayUtil.getString(v1, i), v2)) {
				bl = true;
				break;
            }
        }
		return bl;
    }
    
}
