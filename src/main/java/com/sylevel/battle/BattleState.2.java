package com.sylevel.battle;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.ObjectLists;

import app.text.ObjectStrings;
import app.text.StringUtils;
import app.text.IntFormatter;
import app.text.FloatFormatter;

public class BattleState
{
	public static String[] ATTRIBUTE_NAMES = new String[] { "生命", "防御", "攻击", "穿透", "抗暴", "精力", "速度", "生命回复" };
	public static JSONArray allies = new JSONArray();
	public static BigInteger ZERO = new BigInteger("0");
	public static BigInteger HUNDRED = new BigInteger("100");
	public static BigDecimal HUNDRED_DECIMAL = new BigDecimal("100");
	public static String ZERO_VALUE = CodecUtil.encryptString("0", "");

	private static ArrayList<Object> bonusKeys = ChatUserCache.userObjects;
	public static JSONArray messages = new JSONArray();

	/**
	 * Builds the battle-ready copy of a role from its stored JSON. Stat values stay encoded
	 * through CodecUtil, and every step's description goes into the static messages list. With
	 * self true it returns the role as a JSON string. Otherwise it fills allies with the role and
	 * its active pet and returns an empty string.
	 */
	public static final String buildAttributes(String json, boolean self)
	{
		JSONObject root = JsonUtil.parseObject(json);
		JSONObject npc = new JSONObject(); 

		int roleLevel = CodecUtil.decryptInt(JsonUtil.getString(root, "等级"), "");

		JSONObject baseAttr = (JSONObject)JsonUtil.get(root, "属性");
		JSONObject equipBox = (JSONObject)JsonUtil.get(root, "装备");
		JSONObject exquisite = (JSONObject)JsonUtil.get(root, "装备专精");

		// messages is static and replaced on every call, so it only holds lines from the most
		// recent build.
		messages = new JSONArray();

		JsonUtil.setValue(npc, "名称", JsonUtil.getString(root, "名称"));
		JsonUtil.setValue(npc, "等级", JsonUtil.getString(root, "等级"));
		JsonUtil.setValue(npc, "战斗属性", new JSONObject());

		JSONObject fightAttr = (JSONObject)JsonUtil.get(npc, "战斗属性");

		JsonUtil.setValue(fightAttr, "生命", JsonUtil.getString(baseAttr, "生命"));
		JsonUtil.setValue(fightAttr, "防御", JsonUtil.getString(baseAttr, "防御"));
		JsonUtil.setValue(fightAttr, "攻击", JsonUtil.getString(baseAttr, "攻击"));
		JsonUtil.setValue(fightAttr, "穿透", JsonUtil.getString(baseAttr, "穿透"));
		JsonUtil.setValue(fightAttr, "速度", JsonUtil.getString(baseAttr, "速度"));
		JsonUtil.setValue(fightAttr, "精力", JsonUtil.getString(baseAttr, "精力"));
		JsonUtil.setValue(fightAttr, "体力", JsonUtil.getString(baseAttr, "体力"));
		JsonUtil.setValue(fightAttr, "抗暴", JsonUtil.getString(baseAttr, "抗暴"));
		JsonUtil.setValue(fightAttr, "命中率", JsonUtil.getString(baseAttr, "命中率"));
		JsonUtil.setValue(fightAttr, "闪避率", JsonUtil.getString(baseAttr, "闪避率"));
		JsonUtil.setValue(fightAttr, "连击率", JsonUtil.getString(baseAttr, "连击率"));
		JsonUtil.setValue(fightAttr, "暴击率", JsonUtil.getString(baseAttr, "暴击率"));
		JsonUtil.setValue(fightAttr, "暴伤倍率", JsonUtil.getString(baseAttr, "暴伤倍率"));
		JsonUtil.setValue(fightAttr, "狂暴伤害", JsonUtil.getString(baseAttr, "狂暴伤害"));

		// Round counters and power start at zero on every rebuild; power is filled in at 413.
		JsonUtil.setValue(fightAttr, "暴击回合", ZERO_VALUE);
		JsonUtil.setValue(fightAttr, "命中回合", ZERO_VALUE);
		JsonUtil.setValue(fightAttr, "闪避回合", ZERO_VALUE);
		JsonUtil.setValue(fightAttr, "连击回合", ZERO_VALUE);
		JsonUtil.setValue(fightAttr, "战力", ZERO_VALUE);

		JsonUtil.setValue(fightAttr, "生命回复", JsonUtil.getString(baseAttr, "生命回复"));

		// Each talent adds only when its value is positive: constitution*10 to life, toughness*5
		// to defense, strength*5 to attack, intellect*2 to penetration.
		if(BigIntegerUtil.greaterThan(CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "体质"), ""), ZERO))
		{
			JsonUtil.setValue(fightAttr, "生命", CodecUtil.encryptBigInteger(BigIntegerUtil.add(
				BigIntegerUtil.multiply(CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "体质"), ""), BigIntegerUtil.fromInt(10)),
				CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, "生命"), "")), ""));

			JsonArrayUtil.add(messages, "天赋·体质：" + CurrencyFormatter.colorText("生命" + "+" + BigIntegerFormatUtil.formatBigInteger(BigIntegerUtil.multiply(
				CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "体质"), ""), BigIntegerUtil.fromInt(10))), 1));
		}

		if(BigIntegerUtil.greaterThan(CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "韧性"), ""), ZERO))
		{
			JsonUtil.setValue(fightAttr, "防御", CodecUtil.encryptBigInteger(BigIntegerUtil.add(
				BigIntegerUtil.multiply(CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "韧性"), ""), BigIntegerUtil.fromInt(5)),
				CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, "防御"), "")), ""));

			JsonArrayUtil.add(messages, "天赋·韧性：" + CurrencyFormatter.colorText("防御" + "+" + BigIntegerFormatUtil.formatBigInteger(BigIntegerUtil.multiply(
				CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "韧性"), ""), BigIntegerUtil.fromInt(5))), 1));
		}

		if(BigIntegerUtil.greaterThan(CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "力量"), ""), ZERO))
		{
			JsonUtil.setValue(fightAttr, "攻击", CodecUtil.encryptBigInteger(BigIntegerUtil.add(
				BigIntegerUtil.multiply(CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "力量"), ""), BigIntegerUtil.fromInt(5)),
				CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, "攻击"), "")), ""));

			JsonArrayUtil.add(messages, "天赋·力量：" + CurrencyFormatter.colorText("攻击" + "+" + BigIntegerFormatUtil.formatBigInteger(BigIntegerUtil.multiply(
				CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "力量"), ""), BigIntegerUtil.fromInt(5))), 1));
		}

		if(BigIntegerUtil.greaterThan(CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "智力"), ""), ZERO))
		{
			JsonUtil.setValue(fightAttr, "穿透", CodecUtil.encryptBigInteger(BigIntegerUtil.add(
				BigIntegerUtil.multiply(CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "智力"), ""), BigIntegerUtil.fromInt(2)),
				CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, "穿透"), "")), ""));

			JsonArrayUtil.add(messages, "天赋·智力：" + CurrencyFormatter.colorText("穿透" + "+" + BigIntegerFormatUtil.formatBigInteger(BigIntegerUtil.multiply(
				CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "智力"), ""), BigIntegerUtil.fromInt(2))), 1));
		}

		JSONObject equipAttr = new JSONObject();
		ArrayList<Object> equipNames = new ArrayList<Object>();
		ArrayList<Object> equipColor = new ArrayList<Object>();

		for(String key : CurrencyFormatter.slotNames)
		{
			JSONObject equip = (JSONObject)JsonUtil.get(equipBox, key);

			if(JsonUtil.has(equip, "名称"))
			{
				int color = CodecUtil.decryptInt(JsonUtil.getString(equip, "品质"), "");

				ObjectLists.add(equipNames, StringUtils.left(JsonUtil.getString(equip, "名称"), 2));
				ObjectLists.add(equipColor, color);
			}
		}

		String lastName = "";
		int sameCount = 0;

		// sameCount counts every entry equal to the first equipped item's two-character prefix,
		// not a consecutive run. Six matches anywhere in slot order trigger the set bonus.
		for(Object obj : equipNames)
		{
			String name = ObjectStrings.toStringOf(obj);

			if(StringUtils.isEqual(lastName, ""))
			{
				lastName = name;
			}

			if(StringUtils.isEqual(lastName, name))
			{
				sameCount++;
			}
		}

		int redEquipCount = 0;

		for(Object obj : equipColor)
		{
			// Quality 7 or higher counts as a red item.
			if(StringUtils.parseIntRadix(ObjectStrings.toStringOf(obj), 10) >= 7)
			{
				redEquipCount++;
			}
		}

		int specialBonus = 0;

		// The set and red bonuses stack, giving 60% when both apply. This value is added to each
		// equipment value's percentage below.
		if(sameCount >= 6)
		{
			specialBonus = 40;
			JsonArrayUtil.add(messages, "套装属性：" + CurrencyFormatter.colorText("全属性+40%", 6));
		}

		if(redEquipCount >= 6)
		{
			specialBonus += 20;
			JsonArrayUtil.add(messages, "红装属性：" + CurrencyFormatter.colorText("全属性+20%", 6));
		}

		int[] gemStars = BoxTables.gemThresholds;

		for(int s = 0; s < CurrencyFormatter.slotNames.length; s++)
		{
			String key = CurrencyFormatter.slotNames[s];
			JSONObject equip = (JSONObject)JsonUtil.get(equipBox, key);

			if(JsonUtil.has(equip, "名称"))
			{
				JSONArray gems = JsonUtil.getArray(equip, "镶嵌");
				int gemCount = JsonArrayUtil.size(gems);
				int gemPercent = 0;

				if(gemCount > 0)
				{
					for(int g = 0; g < gemCount; g++)
					{
						// Each gem adds gemIndex+1 percent to both attack and life, plus its
						// threshold value to this slot's percentage.
						int gemIndex = BoxTables.findGemIndex(CodecUtil.decryptString(JsonArrayUtil.getString(gems, g), ""));
						int gemAdd = gemIndex + 1;

						int gemValue = gemStars[gemIndex];
						gemPercent += gemStars[gemIndex];

						if(JsonUtil.get(equipAttr, "攻击") == null)
						{
							JsonUtil.setValue(equipAttr, "攻击", 0);
						}

						JsonUtil.setValue(equipAttr, "攻击", JsonUtil.getDouble(equipAttr, "攻击", 0.0) + gemAdd);

						if(JsonUtil.get(equipAttr, "生命") == null)
						{
							JsonUtil.setValue(equipAttr, "生命", 0);
						}

						JsonUtil.setValue(equipAttr, "生命", JsonUtil.getDouble(equipAttr, "生命", 0.0) + gemAdd);

						JsonArrayUtil.add(messages, key + "·" + CurrencyFormatter.colorText(CodecUtil.decryptString(JsonArrayUtil.getString(gems, g), ""), gemIndex) + "：" +
							CurrencyFormatter.colorText("生命" + "+" + IntFormatter.format(gemAdd) + "%" + "  " + "攻击" + "+" + IntFormatter.format(gemAdd) + "%", 6));

						JsonArrayUtil.add(messages, key + "·" + CurrencyFormatter.colorText(CodecUtil.decryptString(JsonArrayUtil.getString(gems, g), ""), gemIndex) + "：" +
							CurrencyFormatter.colorText(key + "总属性" + "+" + IntFormatter.format(gemValue) + "%", 6));
					}
				}

				int zhuanjing = CodecUtil.decryptInt(JsonUtil.getString(exquisite, key), "");
				int excellentAdd = 0;

				if(zhuanjing > 0)
				{
					// Specialization gives half its level as percent, truncated: 5 gives 2.
					excellentAdd = zhuanjing / 2;

					JsonArrayUtil.add(messages, key + "·专精：" + CurrencyFormatter.colorText(key + "总属性" + "+" + IntFormatter.format(excellentAdd) + "%", 6));
				}

				JSONArray names = (JSONArray)JsonUtil.get(equip, "属性名");
				JSONArray values = (JSONArray)JsonUtil.get(equip, "属性值");

				for(int a = 0; a < JsonArrayUtil.size(names); a++)
				{
					String key2 = ObjectStrings.toStringOf(JsonArrayUtil.get(names, a));

					if(BigIntegerUtil.greaterThan(CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, key2), ""), ZERO))
					{
						// The percent applies to value/100 truncated. A value of 250 with 30%
						// total adds 2*30 = 60, so 310 is added to the attribute. Only attributes
						// already above zero in fightAttr receive equipment values; zero or absent
						// ones are left unchanged.
						JsonUtil.setValue(fightAttr, key2, CodecUtil.encryptBigInteger(BigIntegerUtil.add(
							BigIntegerUtil.add(
								CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(values, a)), ""),
								BigIntegerUtil.multiply(
									BigIntegerUtil.divide(
										CodecUtil.decryptBigInteger(ObjectStrings.toStringOf(JsonArrayUtil.get(values, a)), ""),
										BigIntegerUtil.fromInt(100)),
									BigIntegerUtil.fromInt(gemPercent + excellentAdd + specialBonus))),
							CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, key2), "")), ""));
					}
				}
			}

			// The enchant is read for every slot, outside the check for an equipped item name.
			JSONObject fumo = JsonUtil.getObject(equip, "附魔");

			if(StringUtils.isNotEqual(JsonUtil.getString(fumo, "名称"), "无"))
			{
				String key2 = JsonUtil.getString(fumo, "名称");
				double fum = CodecUtil.decryptFloat(JsonUtil.getString(fumo, "数据"), "");

				if(JsonUtil.get(equipAttr, key2) == null)
				{
					JsonUtil.setValue(equipAttr, key2, 0);
				}

				JsonUtil.setValue(equipAttr, key2, JsonUtil.getDouble(equipAttr, key2, 0.0) + fum);

				int level = CodecUtil.decryptInt(JsonUtil.getString(fumo, "品质"), "");

				String pDesc = "T" + IntFormatter.format(level + 1) + " " + JsonUtil.getString(fumo, "名称") + "+" + CodecUtil.decryptString(JsonUtil.getString(fumo, "数据"), "") + "%";

				JsonArrayUtil.add(messages, key + "·附魔：" + CurrencyFormatter.colorText(pDesc, level));
			}
		}

		JSONObject partnerAttr = (JSONObject)JsonUtil.get(root, "修炼");
		JSONObject partnerBox = (JSONObject)JsonUtil.get(partnerAttr, "加成属性");

		int maxFeather = CodecUtil.decryptInt(JsonUtil.getString((JSONObject)JsonUtil.get(partnerAttr, "羽翼"), "等级"), "");
		int maxFeatherAdd = 0;

		if(maxFeather > 0)
		{
			// Integer division here: feather level 12 gives 5+2 = 7% attack. maxFeatherAdd
			// (5+level, so 17) is then used by the cultivation loop below, so this block must run
			// before it.
			int featherValue = 5 + maxFeather / 5;
			double featherAuto = featherValue;

			JsonUtil.setValue(equipAttr, "攻击", JsonUtil.getDouble(equipAttr, "攻击", 0.0) + featherAuto);

			maxFeatherAdd = 5 + maxFeather;

			JsonArrayUtil.add(messages, "羽翼加成：" + CurrencyFormatter.colorText("攻击" + "+" + IntFormatter.format(featherValue) + "%", 6));
		}

		for(String key : JsonUtil.getKeyArray(partnerBox))
		{
			if(JsonUtil.get(fightAttr, key) != null)
			{
				BigInteger add = CodecUtil.decryptBigInteger(JsonUtil.getString(partnerBox, key), "");

				// add/100 truncates. With add 350 and feather bonus 17 the extra is 3*17 = 51,
				// giving 401.
				BigInteger fa = BigIntegerUtil.add(add, BigIntegerUtil.multiply(BigIntegerUtil.divide(add, HUNDRED), BigIntegerUtil.fromInt(maxFeatherAdd)));

				JsonUtil.setValue(fightAttr, key, CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, key), ""), fa), ""));

				JsonArrayUtil.add(messages, "修炼属性：" + CurrencyFormatter.colorText(key + "+" + BigIntegerFormatUtil.formatBigInteger(fa) + " (羽翼" + "+" + IntFormatter.format(maxFeatherAdd) + "%)", 6));
			}
		}

		ArrayList<Object> names = NumberFormatter.fabaoNames;
		String[] values = NumberFormatter.fabaoStats;

		JSONArray partnerArray = (JSONArray)JsonUtil.get((JSONObject)JsonUtil.get(partnerAttr, "法宝"), "等级");

		for(int u = 0; u < values.length; u++)
		{
			String key = ObjectStrings.toStringOf(ObjectLists.getItem(names, u));
			int lv = CodecUtil.decryptInt(JsonArrayUtil.getString(partnerArray, u), "");

			// Each fabao slot unlocks at role level 100, 200, 300 and so on by index, and needs a
			// level above zero.
			if(roleLevel >= 100 + u * 100 && lv > 0)
			{
				String k = values[u];
				// Here lv is multiplied by a float, so the fraction survives. For example u=0 and
				// lv=7 give 2.7.
				float x = 2 + u + lv * 0.1f;

				if(JsonUtil.get(fightAttr, k) != null)
				{
					if(JsonUtil.get(equipAttr, k) == null)
					{
						JsonUtil.setValue(equipAttr, k, 0);
					}

					JsonUtil.setValue(equipAttr, k, JsonUtil.getDouble(equipAttr, k, 0.0) + x);

					JsonArrayUtil.add(messages, "法宝·" + key + "：" + CurrencyFormatter.colorText(k + "+" + FloatFormatter.format(x) + "%", 6));
				}
			}
		}

		ArrayList<Object> names2 = NumberFormatter.daoLvNames;
		String[] values2 = NumberFormatter.daoLvStats;

		JSONArray partnerArray2 = (JSONArray)JsonUtil.get((JSONObject)JsonUtil.get(partnerAttr, "道侣"), "等级");

		for(int u = 0; u < values2.length; u++)
		{
			String key = ObjectStrings.toStringOf(ObjectLists.getItem(names2, u));
			int lv = CodecUtil.decryptInt(JsonArrayUtil.getString(partnerArray2, u), "");

			// Dao companion slots unlock every 50 role levels starting at 100. Each adds both a
			// flat base value and a percentage.
			if(roleLevel >= 100 + u * 50 && lv > 0)
			{
				String k = values2[u];
				// lv / 100 is integer division before widening to float, so x rises only once per
				// 100 levels. For example u=1 and lv=250 give 5+5+2 = 12.
				float x = 5 + u * 5 + lv / 100;

				if(JsonUtil.get(fightAttr, k) != null)
				{
					if(JsonUtil.get(equipAttr, k) == null)
					{
						JsonUtil.setValue(equipAttr, k, 0);
					}

					BigInteger xx = NumberFormatter.calcTalentCostPlain(lv);

					JsonUtil.setValue(equipAttr, k, JsonUtil.getDouble(equipAttr, k, 0.0) + x);

					JsonUtil.setValue(fightAttr, k, CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, k), ""), xx), ""));

					JsonArrayUtil.add(messages, "道侣·" + key + "：" + CurrencyFormatter.colorText("基础" + k + "+" + BigIntegerFormatUtil.formatBigInteger(xx), 6)
						+ "  " + CurrencyFormatter.colorText(k + "+" + FloatFormatter.format(x) + "%", 6));
				}
			}
		}

		// ChatUserCache may add percentages to equipAttr and lines to messages. This must stay
		// before the loop at 377, which turns equipAttr percentages into final values.
		for(int x = 0; x < ObjectLists.size(bonusKeys); x++)
		{
			String obj = (String)ObjectLists.get(bonusKeys, x);

			if(ChatUserCache.containsUser(root, obj))
			{
				ChatUserCache.putUser(equipAttr, obj, messages);
			}
		}

		BigInteger zhanli = new BigInteger("0");

		for(int i = 0; i < ATTRIBUTE_NAMES.length; i++)
		{
			String key = ATTRIBUTE_NAMES[i];

			if(JsonUtil.get(equipAttr, key) != null && JsonUtil.get(fightAttr, key) != null && JsonUtil.getDouble(equipAttr, key, 0.0) > 0)
			{
				BigDecimal add = new BigDecimal(JsonUtil.getString(equipAttr, key));
				BigDecimal value = CodecUtil.decryptDecimal(JsonUtil.getString(fightAttr, key), "");

				// equipAttr holds accumulated percentages that scale the whole combined value. For
				// example 1000 with 12.5 becomes 1125, rounded to scale 0 before encoding.
				BigDecimal val = BigDecimalOps.add(value, BigDecimalOps.multiply(BigDecimalOps.divide(value, HUNDRED_DECIMAL), add));

				JsonUtil.setValue(fightAttr, key, CodecUtil.encryptDecimal(BigDecimalOps.setScale(val, 0), ""));
			}

			// Power is the sum of all eight attributes in ATTRIBUTE_NAMES after scaling, whether
			// or not they received a bonus.
			zhanli = BigIntegerUtil.add(zhanli, CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, key), ""));
		}

		JSONArray pets = JsonUtil.getArray(root, "宠物");
		int petIndex = JsonUtil.getInt(root, "参战宠物", 0);

		// A negative or out-of-range pet index means no pet contributes to power.
		if(petIndex > -1 && petIndex < JsonArrayUtil.size(pets))
		{
			JSONObject petObj = JsonUtil.getObject(JsonArrayUtil.getObject(pets, petIndex), "战斗属性");

			for(int i = 0; i < ATTRIBUTE_NAMES.length; i++)
			{
				String key = ATTRIBUTE_NAMES[i];

				if(JsonUtil.get(petObj, key) != null)
				{
					zhanli = BigIntegerUtil.add(zhanli, CodecUtil.decryptBigInteger(JsonUtil.getString(petObj, key), ""));
				}
			}

		}

		JsonUtil.setValue(fightAttr, "战力", CodecUtil.encryptBigInteger(zhanli, ""));

		// Current life starts at the full maximum after all bonuses.
		JsonUtil.setValue(fightAttr, "当前生命", JsonUtil.getString(fightAttr, "生命"));

		if(self)
		{
			return JsonUtil.toJsonString(npc, 0);
		}

		// allies is replaced on each non-self call and holds the role followed by its active pet,
		// if any.
		allies = new JSONArray();
		JsonArrayUtil.add(allies, npc);

		JSONArray pets2 = JsonUtil.getArray(root, "宠物");
		int petIndex2 = JsonUtil.getInt(root, "参战宠物", 0);

		if(petIndex2 > -1 && petIndex2 < JsonArrayUtil.size(pets2))
		{
			JSONObject petObj = JsonArrayUtil.getObject(pets2, petIndex2);

			JsonArrayUtil.add(allies, petObj);
		}

		return "";
	}
}
