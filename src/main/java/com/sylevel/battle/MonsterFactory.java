/*
 * Produces one of three fixed beast templates as a new JSONObject on every call, so a caller can
 * change its result without affecting later calls. Each template holds a name, a starting level
 * and experience shared through AttributeCalculator, an encrypted quality and level requirement,
 * and a nested 战斗属性 object. Every combat stat in that object passes through
 * SecureStrings.encryptString before it is stored. The three cases differ only in their numbers,
 * which rise from case 0 to case 2.
 */
package com.sylevel.battle;

import org.json.JSONObject;

/**
 * Has no state; its only member is the static factory method below.
 */
public class MonsterFactory {
	// 按编号生成灵兽模板数据，编号不在 0~2 时返回空对象
	public static final JSONObject buildMonsterTemplate(int level) {
		// This empty object is returned when no case matches. Case 0 replaces it with another new
		// object, and cases 1 and 2 assign their own object at the end.
		JSONObject monsterData = new JSONObject();
		switch (level) {
			case 0:
				monsterData = new JSONObject();
				JsonUtil.setValue(monsterData, "名称", "紫霜天狼");
				// Level and experience come from shared AttributeCalculator constants rather than
				// encrypted literals, so every template starts with the same level and experience.
				JsonUtil.setValue(monsterData, "等级", AttributeCalculator.LEVEL_VALUE);
				JsonUtil.setValue(monsterData, "经验", AttributeCalculator.ZERO_VALUE);
				// Quality and level requirement are stored as encrypted strings, like all the
				// combat stats below, so none of them sit in the object as plain numbers.
				JsonUtil.setValue(monsterData, "品质", SecureStrings.encryptString("3",""));
				JsonUtil.setValue(monsterData, "等级需求", SecureStrings.encryptString("300",""));
				JsonUtil.setValue(monsterData, "战斗属性", new JSONObject());
				// Reads the nested stats object back out of the template by key, so the writes
				// that follow can fill it.
				JSONObject tsx0 = (JSONObject) JsonUtil.get(monsterData, "战斗属性"); 
				JsonUtil.setValue(tsx0, "生命", SecureStrings.encryptString("800000",""));
				JsonUtil.setValue(tsx0, "攻击", SecureStrings.encryptString("90000",""));
				JsonUtil.setValue(tsx0, "防御", SecureStrings.encryptString("40000",""));
				JsonUtil.setValue(tsx0, "速度", SecureStrings.encryptString("20000",""));
				JsonUtil.setValue(tsx0, "精力", SecureStrings.encryptString("10000",""));
				JsonUtil.setValue(tsx0, "穿透", SecureStrings.encryptString("30000",""));
				JsonUtil.setValue(tsx0, "抗暴", SecureStrings.encryptString("20000",""));
				JsonUtil.setValue(tsx0, "命中率", SecureStrings.encryptString("85",""));
				JsonUtil.setValue(tsx0, "闪避率", SecureStrings.encryptString("7",""));
				JsonUtil.setValue(tsx0, "连击率", SecureStrings.encryptString("18",""));
				JsonUtil.setValue(tsx0, "暴击率", SecureStrings.encryptString("9",""));
				JsonUtil.setValue(tsx0, "暴伤倍率", SecureStrings.encryptString("200",""));
				JsonUtil.setValue(tsx0, "狂暴伤害", SecureStrings.encryptString("130",""));
				JsonUtil.setValue(tsx0, "生命回复", SecureStrings.encryptString("10000",""));
				// 当前生命 copies the already encrypted 生命 string as it is, so a new beast starts at
				// full health (800000 here) without a second encryption call.
				JsonUtil.setValue(tsx0, "当前生命", JsonUtil.getString(tsx0, "生命"));
				// The four round counters start at the shared zero constant.
				JsonUtil.setValue(tsx0, "暴击回合", AttributeCalculator.ZERO_VALUE);
				JsonUtil.setValue(tsx0, "命中回合", AttributeCalculator.ZERO_VALUE);
				JsonUtil.setValue(tsx0, "闪避回合", AttributeCalculator.ZERO_VALUE);
	    		JsonUtil.setValue(tsx0, "连击回合", AttributeCalculator.ZERO_VALUE);
	    		break;
	    	// Case 1 builds into its own local object inside braces, which lets case 2 reuse the
	    	// name newMonster, and hands that object to monsterData before break.
	    	case 1: {
				JSONObject newMonster = new JSONObject();
				JsonUtil.setValue(newMonster, "名称", "海渊魔蛟");
				JsonUtil.setValue(newMonster, "等级", AttributeCalculator.LEVEL_VALUE);
				JsonUtil.setValue(newMonster, "经验", AttributeCalculator.ZERO_VALUE);
				JsonUtil.setValue(newMonster, "品质", SecureStrings.encryptString("4",""));
				// Each tier rises from case 0: quality goes from 3 to 4 and the requirement from
				// 300 to 500, while health goes from 800000 to 1200000. Case 2 rises to 5, 1000
				// and 3200000.
				JsonUtil.setValue(newMonster, "等级需求", SecureStrings.encryptString("500",""));
				JsonUtil.setValue(newMonster, "战斗属性", new JSONObject());
				JSONObject tsx1 = (JSONObject) JsonUtil.get(newMonster, "战斗属性"); 
				JsonUtil.setValue(tsx1, "生命", SecureStrings.encryptString("1200000",""));
				JsonUtil.setValue(tsx1, "攻击", SecureStrings.encryptString("160000",""));
				JsonUtil.setValue(tsx1, "防御", SecureStrings.encryptString("80000",""));
				JsonUtil.setValue(tsx1, "速度", SecureStrings.encryptString("50000",""));
				JsonUtil.setValue(tsx1, "精力", SecureStrings.encryptString("30000",""));
				JsonUtil.setValue(tsx1, "穿透", SecureStrings.encryptString("90000",""));
				JsonUtil.setValue(tsx1, "抗暴", SecureStrings.encryptString("100000",""));
				JsonUtil.setValue(tsx1, "命中率", SecureStrings.encryptString("88",""));
				JsonUtil.setValue(tsx1, "闪避率", SecureStrings.encryptString("9",""));
				JsonUtil.setValue(tsx1, "连击率", SecureStrings.encryptString("20",""));
				JsonUtil.setValue(tsx1, "暴击率", SecureStrings.encryptString("11",""));
				JsonUtil.setValue(tsx1, "暴伤倍率", SecureStrings.encryptString("202",""));
				JsonUtil.setValue(tsx1, "狂暴伤害", SecureStrings.encryptString("135",""));
				JsonUtil.setValue(tsx1, "生命回复", SecureStrings.encryptString("30000",""));
				JsonUtil.setValue(tsx1, "当前生命", JsonUtil.getString(tsx1, "生命"));
				JsonUtil.setValue(tsx1, "暴击回合", AttributeCalculator.ZERO_VALUE);
				JsonUtil.setValue(tsx1, "命中回合", AttributeCalculator.ZERO_VALUE);
				JsonUtil.setValue(tsx1, "闪避回合", AttributeCalculator.ZERO_VALUE);
	    		JsonUtil.setValue(tsx1, "连击回合", AttributeCalculator.ZERO_VALUE);
	    		// Without this assignment the method would return the empty object created at the
	    		// start.
	    		monsterData = newMonster;
	    		break;
			}
	    	case 2: {
				JSONObject newMonster = new JSONObject();
				JsonUtil.setValue(newMonster, "名称", "烈焰神鸟");
				JsonUtil.setValue(newMonster, "等级", AttributeCalculator.LEVEL_VALUE);
				JsonUtil.setValue(newMonster, "经验", AttributeCalculator.ZERO_VALUE);
				JsonUtil.setValue(newMonster, "品质", SecureStrings.encryptString("5",""));
				JsonUtil.setValue(newMonster, "等级需求", SecureStrings.encryptString("1000",""));
				JsonUtil.setValue(newMonster, "战斗属性", new JSONObject());
				JSONObject tsx2 = (JSONObject) JsonUtil.get(newMonster, "战斗属性"); 
				JsonUtil.setValue(tsx2, "生命", SecureStrings.encryptString("3200000",""));
				JsonUtil.setValue(tsx2, "攻击", SecureStrings.encryptString("220000",""));
				JsonUtil.setValue(tsx2, "防御", SecureStrings.encryptString("110000",""));
				JsonUtil.setValue(tsx2, "速度", SecureStrings.encryptString("80000",""));
				JsonUtil.setValue(tsx2, "精力", SecureStrings.encryptString("50000",""));
				JsonUtil.setValue(tsx2, "穿透", SecureStrings.encryptString("160000",""));
				JsonUtil.setValue(tsx2, "抗暴", SecureStrings.encryptString("250000",""));
				JsonUtil.setValue(tsx2, "命中率", SecureStrings.encryptString("91",""));
				JsonUtil.setValue(tsx2, "闪避率", SecureStrings.encryptString("12",""));
				JsonUtil.setValue(tsx2, "连击率", SecureStrings.encryptString("25",""));
				JsonUtil.setValue(tsx2, "暴击率", SecureStrings.encryptString("15",""));
				JsonUtil.setValue(tsx2, "暴伤倍率", SecureStrings.encryptString("205",""));
				JsonUtil.setValue(tsx2, "狂暴伤害", SecureStrings.encryptString("140",""));
				JsonUtil.setValue(tsx2, "生命回复", SecureStrings.encryptString("160000",""));
				JsonUtil.setValue(tsx2, "当前生命", JsonUtil.getString(tsx2, "生命"));
				JsonUtil.setValue(tsx2, "暴击回合", AttributeCalculator.ZERO_VALUE);
				JsonUtil.setValue(tsx2, "命中回合", AttributeCalculator.ZERO_VALUE);
				JsonUtil.setValue(tsx2, "闪避回合", AttributeCalculator.ZERO_VALUE);
	    		JsonUtil.setValue(tsx2, "连击回合", AttributeCalculator.ZERO_VALUE);
	    		monsterData = newMonster;
				break;
			}
		}
		return monsterData;
    }
}
