/*
 * Classifies a map zone key such as "x20y37" into an integer code from ZoneTypeCodes by checking
 * three fixed key lists in turn. If no list holds the key, it returns the default code. The lists
 * are parsed from JSON text once, when the class is initialized, and are only read afterwards.
 */
package com.sylevel.battle;

import org.json.JSONArray;

public class MapZoneLookup {
	
	/**
	 * Lists are tried in the order 1002, 1003, 1004, and the first hit wins; no key appears in two
	 * lists, so the order does not change results. For example, "x21y33" misses the first list and
	 * matches the second, giving 1003, while "x18y33" matches none and gives 1001.
	 */
	public static final int zoneTypeOf(String zoneName) {
		if (JsonArrayMatcher.containsString(zoneKeys1002, zoneName)) {
			return ZoneTypeCodes.typeFirst;
		}
		if (JsonArrayMatcher.containsString(zoneKeys1003, zoneName)) {
			return ZoneTypeCodes.typeSecond;
		}
		if (JsonArrayMatcher.containsString(zoneKeys1004, zoneName)) {
			return ZoneTypeCodes.typeThird;
		}
		return ZoneTypeCodes.typeDefault;
		
	}
	
	/**
	 * JSON object text whose keys use the same coordinate form as the lookup lists, each mapped to
	 * a zone's display name.
	 */
	public static String zoneNamesJson = "\n"
			+ "	{\n"
			+ "	\"x16y35\":\"琅琊洞府\",\n"
			+ "	\"x16y40\":\"原始密林\",\n"
			+ "	\n"
			+ "	\"x17y35\":\"琅琊仙台\",\n"
			+ "	\"x17y36\":\"万宝阁\",\n"
			+ "	\"x17y37\":\"三狐客栈\",\n"
			+ "	\"x17y39\":\"驾云崖\",\n"
			+ "	\"x17y40\":\"仙露洞穴\",\n"
			+ "	\n"
			+ "	\"x18y33\":\"三界碑\",\n"
			+ "	\"x18y34\":\"千石桥\",\n"
			+ "	\"x18y35\":\"古栈道\",\n"
			+ "	\"x18y37\":\"泗水亭\",\n"
			+ "	\"x18y40\":\"九狸山\",\n"
			+ "	\n"
			+ "	\"x19y33\":\"藤仙森林\",\n"
			+ "	\"x19y37\":\"石荒城西\",\n"
			+ "	\"x19y40\":\"丛林小径\",\n"
			+ "	\n"
			+ "	\"x20y32\":\"飘渺仙宫\",\n"
			+ "	\"x20y33\":\"灵药园\",\n"
			+ "	\"x20y34\":\"仙王洞府\",\n"
			+ "	\"x20y36\":\"石荒城北\",\n"
			+ "	\"x20y37\":\"石荒城\",\n"
			+ "	\"x20y38\":\"石荒城南\",\n"
			+ "	\"x20y39\":\"修炼大道\",\n"
			+ "	\"x20y40\":\"仙古广场\",\n"
			+ "	\n"
			+ "	\"x21y33\":\"石神遗迹\",\n"
			+ "	\"x21y37\":\"石荒城东\",\n"
			+ "	\"x21y40\":\"断剑碑\",\n"
			+ "	\n"
			+ "	\"x22y31\":\"仙魔战场\",\n"
			+ "	\"x22y37\":\"乱石岭\",\n"
			+ "\n"
			+ "	\"x23y30\":\"永夜之地\",\n"
			+ "	\"x23y31\":\"魔都\",\n"
			+ "	\"x23y32\":\"魔界碑\",\n"
			+ "	\"x23y33\":\"熔岩火山\",\n"
			+ "	\"x23y34\":\"黑土邱林\",\n"
			+ "	\"x23y35\":\"红树林\",\n"
			+ "	\"x23y36\":\"迷雾沼泽\",\n"
			+ "	\"x23y37\":\"妖兽之城\",\n"
			+ "	\n"
			+ "	\"x24y31\":\"冰火之城\",\n"
			+ "	\"x24y34\":\"悬天铁索\",\n"
			+ "	\"x24y37\":\"妖王殿\",\n"
			+ "	\n"
			+ "	\"x25y31\":\"冰封河谷\",\n"
			+ "	\"x25y34\":\"浮岛之城\",\n"
			+ "	\n"
			+ "	\"x26y30\":\"雪族部落\",\n"
			+ "	\"x26y31\":\"雪域\",\n"
			+ "	\"x26y32\":\"雪族神址\",\n"
			+ "	\n"
			+ "	\"x27y31\":\"无尽冰河\"\n"
			+ "	}\n"
			+ "	";
	
	private static JSONArray zoneKeys1002 = JsonArrays.parseArray(" [\"x17y37\", \"x19y33\", \"x20y37\", \"x20y40\", \"x23y37\", \"x23y31\", \"x26y31\"] ");
	private static JSONArray zoneKeys1003 = JsonArrays.parseArray(" [\"x16y35\", \"x21y33\", \"x25y34\"] ");
	private static JSONArray zoneKeys1004 = JsonArrays.parseArray(" [\"x20y32\", \"x20y34\"] ");
}
