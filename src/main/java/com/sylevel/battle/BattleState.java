/*
 * Runs the game's turn-based battles from static state shared across the class. buildAttributes
 * turns an encrypted save JSON into the player's fighter plus the chosen pet in allies, and
 * MonsterRoster.spawnMonsters fills enemies. startBattle then installs a PeriodicTimer listener
 * that sets up each fight, alternates processRound between the teams and pays rewards by
 * battleType. Numeric attributes are stored as encrypted strings, so each step decrypts, computes
 * with BigInteger or BigDecimal and encrypts back. simulateBattle and runAttackPhase replay the
 * same rules on decrypted caches for auto skip, and runBattle resolves a fight at once with
 * logging switched off.
 */
package com.sylevel.battle;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import app.util.PeriodicTimer;
import org.json.JSONArray;
import org.json.JSONObject;
import app.util.ObjectLists;
import app.text.ObjectStrings;
import app.text.StringUtils;
import app.text.IntFormatter;
import app.text.FloatFormatter;
import app.text.format.AttributeUtil;
import app.ui.widget.ColorUtil;
import app.ui.widget.BoolUtil;
import app.util.ArrayListUtil;
import app.ui.widget.RandomUtil;
import app.util.StringLists;
import app.ui.widget.TimeUtil;
import app.text.LongFormatter;

/**
 * Every member is static, so the class holds a single battle at a time; startBattle refuses to
 * begin another while battleActive is set and battleStopped is not, and all helpers read and write
 * the same allies, enemies and log lists.
 */
public class BattleState {
    /**
     * 属性中文名称
     */
    public static String[] ATTRIBUTE_NAMES = { "生命", "防御", "攻击", "穿透", "抗暴", "精力", "速度", "生命回复" };

    /**
     * A single timer serves every battle: startBattle starts it only once, guarded by
     * timerStarted, and replaces its listener on each call, so only the most recently started
     * battle's listener runs.
     */
    public static PeriodicTimer ticker = new PeriodicTimer();

    /**
     * Period passed to ticker.startPeriodic; each dispatch of the listener counts as one tick, and
     * a battle step waits for speedSetting ticks before it runs unless isPreviewing is set.
     */
    public static long tickDelay = 5L;

    /**
     * Number of ticks skipped between battle steps; the listener accepts only 120 or 70 and resets
     * any other value to 120, and startBattle labels 120 as the x1 speed and anything else as x2.
     */
    public static int speedSetting = 120;
    public static boolean timerStarted = false;
    /**
     * When true the tick counter is bypassed, so every tick runs a step; set after auto skip has
     * paid its item and cleared when a fight ends.
     */
    public static boolean isPreviewing = false;
    /**
     * Auto skip: while set, each played step resolves the fight with simulateBattle instead of
     * visible half-turns, and updateBattleLog draws nothing on the stage.
     */
    public static boolean autoSkip = false;
    /**
     * Counts ticks up to speedSetting and is reset to 0 each time a step is allowed to run.
     */
    public static int tickCounter = 0;

    /**
     * Player side of the current fight: the fighter built by buildAttributes at index 0 and, when
     * a valid pet is selected, the pet object at index 1; each entry carries 名称, 等级 and an
     * encrypted 战斗属性 object.
     */
    public static JSONArray allies = new JSONArray();

    // 敌方队伍数据
    public static JSONArray enemies = new JSONArray();
    /**
     * Number of battle steps still to skip before the next one runs; set to 1 after a fight is set
     * up and to 3 after it ends or when a team is empty.
     */
    public static long phaseDelay = 0L;
    /**
     * False means the next step sets up a new fight (teams, turn order, labels, auto skip); true
     * means the step plays a half-turn.
     */
    public static boolean phaseStarted = false;

    /**
     * 0 while the fight is running, 1 when the player side wins, 2 when it loses, including
     * reaching the 100-turn limit.
     */
    public static int battleResult = 0;
    /**
     * Set by the first startBattle and never cleared in this class; together with battleStopped it
     * decides whether a new battle may start.
     */
    public static boolean battleActive = false;

    /**
     * Whose half-turn comes next; flipped after every processRound call, set true at setup and
     * cleared there when the enemy side is faster.
     */
    public static boolean playerFirst = true;
    /**
     * Stops the listener at its first line; set on losses, exhausted attempts and non-repeating
     * wins, and cleared again for type 0 and 1 losses so those modes keep fighting.
     */
    public static boolean battleStopped = false;

    /**
     * Combat lines for the current fight, shown when refreshControls gets target 0 or 1;
     * addBattleMessage trims it and each fight's setup clears it.
     */
    public static ArrayList<String> battleLog = new ArrayList<>();
    /**
     * Scratch list used only while addBattleMessage trims battleLog.
     */
    public static ArrayList<String> logTail = new ArrayList<String>();
    /**
     * Reward or defeat summaries, each new one inserted at index 0 so the newest shows first;
     * refreshControls empties the list once it has passed 50 entries.
     */
    public static ArrayList<String> battleMessages = new ArrayList<>();

    /**
     * Fight counter raised at each setup and reset to 0 whenever battleMessages is cleared.
     */
    public static int roundCount = 0;

    /**
     * Full turns played in the current fight, counted after the enemy's half-turn; 100 ends the
     * fight as a loss.
     */
    public static int turnCount = 0;
    /**
     * Map, floor or difficulty index passed to MonsterRoster.spawnMonsters; several victory
     * branches move it to the next map or floor when auto challenge is on.
     */
    public static int currentLevel = 0;
    /**
     * Target passed to refreshControls after each played step: 1 (log only) from startBattle until
     * the first fight ends, then 0 (log and summaries).
     */
    public static int battlePhase = 0;
    /**
     * Wins in a row without an item drop; at 10 in type 0 or 8 in type 1 the random roll is
     * replaced by 5, which is under every drop chance, and any drop resets it to 0.
     */
    public static int idleCounter = 0;
    /**
     * Asks for the boss fight on the current map or floor; a win counts as a boss win only when
     * bossFighting is also set.
     */
    public static boolean bossPending = false;
    /**
     * Set at setup when a pending boss fight actually begins on the frontier map or floor; the
     * victory branches need both flags to unlock the next one.
     */
    public static boolean bossFighting = false;
    /**
     * Battle mode, named by the save keys each branch reads: 0 主线地图, 1 无尽模式, 2 龙族圣墟, 3 暗黑深渊, 4
     * 天劫之战, 5 仙古之地, 6 朱雀大陆; it selects buttons, labels and rewards.
     */
    public static int battleType = 0;

    public static BigInteger ZERO = new BigInteger("0");
    /**
     * Amount of the auto-skip item consumed for each skipped fight.
     */
    public static BigInteger autoSkipCost = new BigInteger("1");
    public static BigInteger TEN = new BigInteger("10");
    public static BigInteger HUNDRED = new BigInteger("100");
    public static BigDecimal zeroDecimal = new BigDecimal("0");
    public static BigDecimal ONE_DECIMAL = new BigDecimal("1");
    public static BigDecimal HUNDRED_DECIMAL = new BigDecimal("100");
    /**
     * Encrypted "0", reused to reset round counters and to store a defeated unit's 当前生命 without
     * encrypting again each time.
     */
    public static String ZERO_VALUE = CodecUtil.encryptString("0", "");
    public static String ONE_VALUE = CodecUtil.encryptString("1", "");
    /**
     * Types 2 and 4 start another run after a win only while this is set; any loss clears it.
     */
    public static boolean autoRetry = false;
    /**
     * Makes wins chain: types 0, 1 and 6 move on to the boss or the next map or floor, type 3
     * climbs to the next floor; any loss clears it.
     */
    public static boolean autoChallenge = false;
    public static JSONArray bonusItems = new JSONArray();
    /**
     * Holds the same list object as TitleTable.titleList, not a copy, so changes through either name
     * show in both.
     */
    private static ArrayList<Object> bonusKeys = TitleTable.titleList;
    /**
     * Lines describing each bonus source, rebuilt from empty by every buildAttributes call for
     * display.
     */
    public static JSONArray messages = new JSONArray();
    /**
     * Duel victory announcements already sent to chat, so each distinct text is sent once while
     * the program runs.
     */
    private static ArrayList<Object> announcedMessages = new ArrayList<>();
    /**
     * Set by runBattle for the length of a silent fight; makes addBattleMessage drop every entry.
     */
    private static boolean inBattle = false;
    /**
     * True after updateBattleLog has drawn on the stage, so the stage is reset once when drawing
     * stops.
     */
    private static boolean logActive = false;
    /**
     * Set by runBattle; makes updateBattleLog return at once so no stage numbers appear.
     */
    private static boolean simulating = false;
    /**
     * The opponent team of a duel (仙古之地), set before its battle; MonsterRoster.spawnMonsters
     * type 5 copies it into enemies.
     */
    public static JSONArray enemySnapshot = new JSONArray();
    /**
     * Encoded "1": the daily-login task count after a daily reset, and a new pet's level.
     */
    public static String DEFAULT_VALUE = ONE_VALUE;
    public static String LEVEL_VALUE = ONE_VALUE;
    /**
     * 法宝精华 gained for each 法宝碎片 decomposed.
     */
    public static BigInteger DECOMPOSE_RATE = TEN;
    /**
     * Cultivation hours (capped at 24) from which the settle button is highlighted.
     */
    public static BigDecimal FULL_HOURS = new BigDecimal("24");
    /**
     * Magic-ring hours from which the ring button is highlighted.
     */
    public static BigDecimal magicThreshold = ONE_DECIMAL;
    /**
     * Entries of the boss list; only their number is read.
     */
    public static BigInteger plainBossIds = ZERO;

	/**
	 * Builds the fighter from a save JSON string in a fixed order: flat talent points, equipment
	 * stats scaled by gem, mastery and set percentages, cultivation values, companion flat values,
	 * then one final pass applying the percentages gathered in equipAttr from gems, enchants,
	 * wings, treasures, companions and titles. With self true it returns the fighter as JSON and
	 * leaves allies alone; otherwise it rebuilds allies and returns an empty string. Either way
	 * messages is refilled.
	 */
	public static final String buildAttributes(String json, boolean self)
	{
		JSONObject root = JsonUtil.parseObject(json);
		JSONObject npc = new JSONObject(); 

		// The role level decides, further down, which treasure and companion slots are unlocked.
		int roleLevel = CodecUtil.decryptInt(JsonUtil.getString(root, "等级"), "");

		JSONObject baseAttr = (JSONObject)JsonUtil.get(root, "属性");
		JSONObject equipBox = (JSONObject)JsonUtil.get(root, "装备");
		JSONObject exquisite = (JSONObject)JsonUtil.get(root, "装备专精");

		// Reset here so messages lists only the bonuses of this build.
		messages = new JSONArray();

		JsonUtil.setValue(npc, "名称", JsonUtil.getString(root, "名称"));
		JsonUtil.setValue(npc, "等级", JsonUtil.getString(root, "等级"));
		JsonUtil.setValue(npc, "战斗属性", new JSONObject());

		JSONObject fightAttr = (JSONObject)JsonUtil.get(npc, "战斗属性");

		// Base stats are copied still encrypted; each later step decrypts a value, adds to it and
		// encrypts the result back.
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

		// Round counters start at encoded zero so processRound and showBattleStatus can decrypt
		// and increment them; 战力 is overwritten at the end.
		JsonUtil.setValue(fightAttr, "暴击回合", ZERO_VALUE);
		JsonUtil.setValue(fightAttr, "命中回合", ZERO_VALUE);
		JsonUtil.setValue(fightAttr, "闪避回合", ZERO_VALUE);
		JsonUtil.setValue(fightAttr, "连击回合", ZERO_VALUE);
		JsonUtil.setValue(fightAttr, "战力", ZERO_VALUE);

		JsonUtil.setValue(fightAttr, "生命回复", JsonUtil.getString(baseAttr, "生命回复"));

		// Talent points add flat amounts: 体质 ×10 to 生命, 韧性 ×5 to 防御, 力量 ×5 to 攻击, 智力 ×2 to 穿透; 体质
		// 30 adds 300 生命. A value of zero or less adds nothing and logs no line.
		if(BigIntegerUtil.greaterThan(CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "体质"), ""), ZERO))
		{
			JsonUtil.setValue(fightAttr, "生命", CodecUtil.encryptBigInteger(BigIntegerUtil.add(
				BigIntegerUtil.multiply(CodecUtil.decryptBigInteger(JsonUtil.getString(baseAttr, "体质"), ""), BigIntegerUtil.fromInt(10)),
				CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, "生命"), "")), ""));

			// The message recomputes the same product only for display.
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

		// equipAttr gathers percentage bonuses per stat as plain doubles; they are applied
		// together in the final pass, so the order in which sources add to them does not change
		// the result.
		JSONObject equipAttr = new JSONObject();
		ArrayList<Object> equipNames = new ArrayList<Object>();
		ArrayList<Object> equipColor = new ArrayList<Object>();

		// Only slots whose item has a 名称 are counted; empty slots add no name or quality.
		for(String key : CurrencyFormatter.slotNames)
		{
			JSONObject equip = (JSONObject)JsonUtil.get(equipBox, key);

			if(JsonUtil.has(equip, "名称"))
			{
				int color = CodecUtil.decryptInt(JsonUtil.getString(equip, "品质"), "");

				// The set is recognised by the first two characters of each item name.
				ObjectLists.add(equipNames, StringUtils.left(JsonUtil.getString(equip, "名称"), 2));
				ObjectLists.add(equipColor, color);
			}
		}

		String lastName = "";
		int sameCount = 0;

		// Counts items whose two-character prefix equals the first equipped item's prefix, the
		// first item counting itself; items with other prefixes are not counted, even if several
		// of them match each other.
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

		// Quality 7 and above counts as a red item.
		for(Object obj : equipColor)
		{
			if(StringUtils.parseIntRadix(ObjectStrings.toStringOf(obj), 10) >= 7)
			{
				redEquipCount++;
			}
		}

		int specialBonus = 0;

		// Six matching prefixes give +40 and six red items +20; both can apply, giving +60 percent
		// on every equipment stat in the loop below.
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

		// Per-gem percentage on its item's stats, indexed by the gem's position as returned by
		// BoxTables.findGemIndex.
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
					// A socketed gem at index i adds i + 1 percent to 攻击 and 生命 in equipAttr and
					// gemStars[i] percent to this item's own stats; a gem at index 2 gives +3
					// percent to each of the two.
					for(int g = 0; g < gemCount; g++)
					{
						int gemIndex = BoxTables.findGemIndex(CodecUtil.decryptString(JsonArrayUtil.getString(gems, g), ""));
						int gemAdd = gemIndex + 1;

						int gemValue = gemStars[gemIndex];
						gemPercent += gemStars[gemIndex];

						// Keys are created at 0 before their first addition so the following
						// getDouble reads a number.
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

				// Mastery gives half its level as a percent, rounded down: level 9 gives 4.
				int zhuanjing = CodecUtil.decryptInt(JsonUtil.getString(exquisite, key), "");
				int excellentAdd = 0;

				if(zhuanjing > 0)
				{
					excellentAdd = zhuanjing / 2;

					JsonArrayUtil.add(messages, key + "·专精：" + CurrencyFormatter.colorText(key + "总属性" + "+" + IntFormatter.format(excellentAdd) + "%", 6));
				}

				// The item's stats are parallel arrays: names and encrypted values at the same
				// index.
				JSONArray names = (JSONArray)JsonUtil.get(equip, "属性名");
				JSONArray values = (JSONArray)JsonUtil.get(equip, "属性值");

				for(int a = 0; a < JsonArrayUtil.size(names); a++)
				{
					String key2 = ObjectStrings.toStringOf(JsonArrayUtil.get(names, a));

					// A stat is added only when the fighter already has a positive base value for
					// that key; the amount is v + v/100 × (gem + mastery + set percent) with
					// integer division, so v 250 at 60 percent adds 250 + 2 × 60 = 370, and v
					// below 100 gets no percentage.
					if(BigIntegerUtil.greaterThan(CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, key2), ""), ZERO))
					{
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

			// Each enchantment adds its decrypted percent to equipAttr under the stat it names;
			// the name 无 marks a slot with no enchantment.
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

				// The shown tier is the decrypted quality plus one, so quality 0 shows as T1.
				String pDesc = "T" + IntFormatter.format(level + 1) + " " + JsonUtil.getString(fumo, "名称") + "+" + CodecUtil.decryptString(JsonUtil.getString(fumo, "数据"), "") + "%";

				JsonArrayUtil.add(messages, key + "·附魔：" + CurrencyFormatter.colorText(pDesc, level));
			}
		}

		// 修炼 holds the wing level, the flat cultivation bonuses, and the treasure and companion
		// level arrays.
		JSONObject partnerAttr = (JSONObject)JsonUtil.get(root, "修炼");
		JSONObject partnerBox = (JSONObject)JsonUtil.get(partnerAttr, "加成属性");

		int maxFeather = CodecUtil.decryptInt(JsonUtil.getString((JSONObject)JsonUtil.get(partnerAttr, "羽翼"), "等级"), "");
		int maxFeatherAdd = 0;

		// Wing level L gives 5 + L/5 percent 攻击 and raises each cultivation bonus by 5 + L
		// percent; L 12 gives +7 percent 攻击 and a 17 percent boost. Without wings the boost stays
		// 0.
		if(maxFeather > 0)
		{
			int featherValue = 5 + maxFeather / 5;
			double featherAuto = featherValue;

			JsonUtil.setValue(equipAttr, "攻击", JsonUtil.getDouble(equipAttr, "攻击", 0.0) + featherAuto);

			maxFeatherAdd = 5 + maxFeather;

			JsonArrayUtil.add(messages, "羽翼加成：" + CurrencyFormatter.colorText("攻击" + "+" + IntFormatter.format(featherValue) + "%", 6));
		}

		// Each flat cultivation value a, for a key the fighter already has, adds a + a/100 ×
		// boost; a 400 with boost 17 adds 400 + 4 × 17 = 468.
		for(String key : JsonUtil.getKeyArray(partnerBox))
		{
			if(JsonUtil.get(fightAttr, key) != null)
			{
				BigInteger add = CodecUtil.decryptBigInteger(JsonUtil.getString(partnerBox, key), "");

				BigInteger fa = BigIntegerUtil.add(add, BigIntegerUtil.multiply(BigIntegerUtil.divide(add, HUNDRED), BigIntegerUtil.fromInt(maxFeatherAdd)));

				JsonUtil.setValue(fightAttr, key, CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, key), ""), fa), ""));

				JsonArrayUtil.add(messages, "修炼属性：" + CurrencyFormatter.colorText(key + "+" + BigIntegerFormatUtil.formatBigInteger(fa) + " (羽翼" + "+" + IntFormatter.format(maxFeatherAdd) + "%)", 6));
			}
		}

		// Treasure slot u unlocks at role level 100 + 100u and needs a level above 0; it adds 2 +
		// u + 0.1 × level percent to its stat, so slot 1 at level 5 gives 3.5 percent. Slots whose
		// stat the fighter lacks add nothing.
		ArrayList<Object> names = Cultivation.fabaoNames;
		String[] values = Cultivation.fabaoStats;

		JSONArray partnerArray = (JSONArray)JsonUtil.get((JSONObject)JsonUtil.get(partnerAttr, "法宝"), "等级");

		for(int u = 0; u < values.length; u++)
		{
			String key = ObjectStrings.toStringOf(ObjectLists.getItem(names, u));
			int lv = CodecUtil.decryptInt(JsonArrayUtil.getString(partnerArray, u), "");

			if(roleLevel >= 100 + u * 100 && lv > 0)
			{
				String k = values[u];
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

		// Companion slot u unlocks at role level 100 + 50u; it adds 5 + 5u + level/100 percent,
		// where level/100 is integer division done before the float conversion, plus a flat amount
		// from Cultivation.calcTalentCostPlain straight into 战斗属性; slot 2 at level 250 gives 17
		// percent.
		ArrayList<Object> names2 = Cultivation.daoLvNames;
		String[] values2 = Cultivation.daoLvStats;

		JSONArray partnerArray2 = (JSONArray)JsonUtil.get((JSONObject)JsonUtil.get(partnerAttr, "道侣"), "等级");

		for(int u = 0; u < values2.length; u++)
		{
			String key = ObjectStrings.toStringOf(ObjectLists.getItem(names2, u));
			int lv = CodecUtil.decryptInt(JsonArrayUtil.getString(partnerArray2, u), "");

			if(roleLevel >= 100 + u * 50 && lv > 0)
			{
				String k = values2[u];
				float x = 5 + u * 5 + lv / 100;

				if(JsonUtil.get(fightAttr, k) != null)
				{
					if(JsonUtil.get(equipAttr, k) == null)
					{
						JsonUtil.setValue(equipAttr, k, 0);
					}

					BigInteger xx = Cultivation.calcTalentCostPlain(lv);

					JsonUtil.setValue(equipAttr, k, JsonUtil.getDouble(equipAttr, k, 0.0) + x);

					JsonUtil.setValue(fightAttr, k, CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, k), ""), xx), ""));

					JsonArrayUtil.add(messages, "道侣·" + key + "：" + CurrencyFormatter.colorText("基础" + k + "+" + BigIntegerFormatUtil.formatBigInteger(xx), 6)
						+ "  " + CurrencyFormatter.colorText(k + "+" + FloatFormatter.format(x) + "%", 6));
				}
			}
		}

		// Each title that TitleTable.isTitleUnlocked accepts for this save adds its bonuses
		// through TitleTable.addTitleBonus, which receives equipAttr and messages.
		for(int x = 0; x < ObjectLists.size(bonusKeys); x++)
		{
			String obj = (String)ObjectLists.get(bonusKeys, x);

			if(TitleTable.isTitleUnlocked(root, obj))
			{
				TitleTable.addTitleBonus(equipAttr, obj, messages);
			}
		}

		// 战力 is the sum of the eight ATTRIBUTE_NAMES values after percentages, plus the active
		// pet's same eight values.
		BigInteger zhanli = new BigInteger("0");

		for(int i = 0; i < ATTRIBUTE_NAMES.length; i++)
		{
			String key = ATTRIBUTE_NAMES[i];

			// The percentage runs only for keys with a positive total in equipAttr: value +
			// value/100 × percent, rounded to scale 0, so 生命 5000 at 12.5 percent becomes 5625.
			// Keys in equipAttr outside ATTRIBUTE_NAMES are not read here.
			if(JsonUtil.get(equipAttr, key) != null && JsonUtil.get(fightAttr, key) != null && JsonUtil.getDouble(equipAttr, key, 0.0) > 0)
			{
				// equipAttr holds plain numbers, so its value is read as text and parsed without
				// decryption.
				BigDecimal add = new BigDecimal(JsonUtil.getString(equipAttr, key));
				BigDecimal value = CodecUtil.decryptDecimal(JsonUtil.getString(fightAttr, key), "");

				BigDecimal val = BigDecimalOps.add(value, BigDecimalOps.multiply(BigDecimalOps.divide(value, HUNDRED_DECIMAL), add));

				JsonUtil.setValue(fightAttr, key, CodecUtil.encryptDecimal(BigDecimalOps.setScale(val, 0), ""));
			}

			// Every one of the eight keys is summed, whether or not a bonus applied to it.
			zhanli = BigIntegerUtil.add(zhanli, CodecUtil.decryptBigInteger(JsonUtil.getString(fightAttr, key), ""));
		}

		JSONArray pets = JsonUtil.getArray(root, "宠物");
		// 参战宠物 defaults to 0 when missing; an index outside the pet array means no pet is counted
		// or added.
		int petIndex = JsonUtil.getInt(root, "参战宠物", 0);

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

		// The fighter enters battle at full health.
		JsonUtil.setValue(fightAttr, "当前生命", JsonUtil.getString(fightAttr, "生命"));

		// With self set the method stops here and leaves allies untouched.
		if(self)
		{
			return JsonUtil.toJsonString(npc, 0);
		}

		// allies is replaced rather than appended to, so the fighter is at index 0 and the pet,
		// when present, at index 1.
		allies = new JSONArray();
		JsonArrayUtil.add(allies, npc);

		JSONArray pets2 = JsonUtil.getArray(root, "宠物");
		int petIndex2 = JsonUtil.getInt(root, "参战宠物", 0);

		if(petIndex2 > -1 && petIndex2 < JsonArrayUtil.size(pets2))
		{
			JSONObject petObj = JsonArrayUtil.getObject(pets2, petIndex2);

			// The pet goes in as stored in the save; its attributes are not recalculated here.
			JsonArrayUtil.add(allies, petObj);
		}

		return "";
	}

    //BEGIN::/*为__10构建缓存数据*/
    private static final JSONArray buildCacheWithOrigin(JSONArray _10已加密数据) {
        // Decrypts each ally's 战斗属性 into a plain-text 缓存属性 so runAttackPhase can work without
        // encryption. 当前生命 is set from the maximum 生命, so a simulated fight starts at full health
        // whatever the unit's stored current value. The original attribute object is kept under
        // _原战斗属性; syncHealth later writes health back by index, so entries keep the input order.
        JSONArray _10构建结果 = new JSONArray();
        for (int _10序号 = 0; _10序号 < JsonArrayUtil.size(_10已加密数据); _10序号++) {
            JSONObject _20队伍角色 = (JSONObject) JsonArrayUtil.get(_10已加密数据, _10序号);
            JSONObject _20角色属性 = (JSONObject) JsonUtil.get(_20队伍角色, "战斗属性");
            
            JSONObject _10属性缓存 = new JSONObject();
            JsonUtil.setValue(_10属性缓存, "生命", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命"), ""));
            JsonUtil.setValue(_10属性缓存, "当前生命", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命"), ""));
            JsonUtil.setValue(_10属性缓存, "防御", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "防御"), ""));
            JsonUtil.setValue(_10属性缓存, "攻击", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "攻击"), ""));
            JsonUtil.setValue(_10属性缓存, "穿透", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "穿透"), ""));
            JsonUtil.setValue(_10属性缓存, "速度", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "速度"), ""));
            JsonUtil.setValue(_10属性缓存, "精力", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "精力"), ""));
            JsonUtil.setValue(_10属性缓存, "体力", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "体力"), ""));
            JsonUtil.setValue(_10属性缓存, "抗暴", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "抗暴"), ""));
            JsonUtil.setValue(_10属性缓存, "生命回复", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命回复"), ""));
            JsonUtil.setValue(_10属性缓存, "狂暴伤害", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "狂暴伤害"), ""));
            JsonUtil.setValue(_10属性缓存, "暴伤倍率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴伤倍率"), ""));
            JsonUtil.setValue(_10属性缓存, "暴击率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴击率"), ""));
            JsonUtil.setValue(_10属性缓存, "命中率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "命中率"), ""));
            JsonUtil.setValue(_10属性缓存, "闪避率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "闪避率"), ""));
            JsonUtil.setValue(_10属性缓存, "连击率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "连击率"), ""));
            JsonUtil.setValue(_10属性缓存, "暴击回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴击回合"), ""));
            JsonUtil.setValue(_10属性缓存, "连击回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "连击回合"), ""));
            JsonUtil.setValue(_10属性缓存, "闪避回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "闪避回合"), ""));
            JsonUtil.setValue(_10属性缓存, "命中回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "命中回合"), ""));
            JsonUtil.setValue(_10属性缓存, "_原战斗属性", _20角色属性);
            
            JSONObject _10构建数据 = new JSONObject();
            JsonUtil.setValue(_10构建数据, "缓存属性", _10属性缓存);
            JsonUtil.setValue(_10构建数据, "名称", JsonUtil.getString(_20队伍角色, "名称"));
            JsonUtil.setValue(_10构建数据, "等级", CodecUtil.decryptString(JsonUtil.getString(_20队伍角色, "等级"), ""));
            
            JsonArrayUtil.add(_10构建结果, _10构建数据);
        }
        return _10构建结果;
    }
    //END::/*为__10构建缓存数据*/

    //BEGIN::/*为__20构建缓存数据*/
    private static final JSONArray buildCache(JSONArray _20已加密数据) {
        // The enemy-side counterpart: the same decrypted fields, with 名称 and 等级 also copied into
        // the cache and no reference to the original attributes; input order is kept so syncHealth
        // can match entries by index.
        JSONArray _20构建结果 = new JSONArray();
        for (int _20序号 = 0; _20序号 < JsonArrayUtil.size(_20已加密数据); _20序号++) {
            JSONObject _20队伍角色 = (JSONObject) JsonArrayUtil.get(_20已加密数据, _20序号);
            JSONObject _20角色属性 = (JSONObject) JsonUtil.get(_20队伍角色, "战斗属性");
            
            JSONObject _20属性缓存 = new JSONObject();
            JsonUtil.setValue(_20属性缓存, "名称", JsonUtil.getString(_20队伍角色, "名称"));
            JsonUtil.setValue(_20属性缓存, "等级", CodecUtil.decryptString(JsonUtil.getString(_20队伍角色, "等级"), ""));
            JsonUtil.setValue(_20属性缓存, "生命", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命"), ""));
            JsonUtil.setValue(_20属性缓存, "当前生命", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命"), ""));
            JsonUtil.setValue(_20属性缓存, "防御", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "防御"), ""));
            JsonUtil.setValue(_20属性缓存, "攻击", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "攻击"), ""));
            JsonUtil.setValue(_20属性缓存, "穿透", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "穿透"), ""));
            JsonUtil.setValue(_20属性缓存, "速度", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "速度"), ""));
            JsonUtil.setValue(_20属性缓存, "精力", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "精力"), ""));
            JsonUtil.setValue(_20属性缓存, "体力", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "体力"), ""));
            JsonUtil.setValue(_20属性缓存, "抗暴", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "抗暴"), ""));
            JsonUtil.setValue(_20属性缓存, "生命回复", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "生命回复"), ""));
            JsonUtil.setValue(_20属性缓存, "狂暴伤害", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "狂暴伤害"), ""));
            JsonUtil.setValue(_20属性缓存, "暴伤倍率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴伤倍率"), ""));
            JsonUtil.setValue(_20属性缓存, "暴击率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴击率"), ""));
            JsonUtil.setValue(_20属性缓存, "命中率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "命中率"), ""));
            JsonUtil.setValue(_20属性缓存, "闪避率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "闪避率"), ""));
            JsonUtil.setValue(_20属性缓存, "连击率", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "连击率"), ""));
            JsonUtil.setValue(_20属性缓存, "暴击回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "暴击回合"), ""));
            JsonUtil.setValue(_20属性缓存, "连击回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "连击回合"), ""));
            JsonUtil.setValue(_20属性缓存, "闪避回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "闪避回合"), ""));
            JsonUtil.setValue(_20属性缓存, "命中回合", CodecUtil.decryptString(JsonUtil.getString(_20角色属性, "命中回合"), ""));
            
            JSONObject _20构建数据 = new JSONObject();
            JsonUtil.setValue(_20构建数据, "缓存属性", _20属性缓存);
            JsonUtil.setValue(_20构建数据, "名称", JsonUtil.getString(_20队伍角色, "名称"));
            JsonUtil.setValue(_20构建数据, "等级", CodecUtil.decryptString(JsonUtil.getString(_20队伍角色, "等级"), ""));
            
            JsonArrayUtil.add(_20构建结果, _20构建数据);
        }
        return _20构建结果;
    }
    //END::/*为__20构建缓存数据*/

    //BEGIN::/*显示战斗状态（我方或敌方血条）*/
    private static final void showBattleStatus(BattleContext _20上下文, int _20目标方) {
        // Target side: 0 redraws allies, 1 enemies, 2 both. Each side has three fixed widget
        // slots, so units past index 2 are not drawn.
        if (_20目标方 == 0 || _20目标方 == 2) {
            for (int _20序号 = 0; _20序号 < JsonArrayUtil.size(allies); _20序号++) {
                JSONObject _20队伍角色 = (JSONObject) JsonArrayUtil.get(allies, _20序号);
                JSONObject _20角色属性 = (JSONObject) JsonUtil.get(_20队伍角色, "战斗属性");

                //BEGIN::/*生命值进度计算*/
                float _20生命比例 = AttributeUtil.toFloat(NumberUtils.toNumber(NumberUtils.divide(CodecUtil.decryptValue(JsonUtil.getString(_20角色属性, "当前生命"), ""), CodecUtil.decryptValue(JsonUtil.getString(_20角色属性, "生命"), ""))));
                //END::/*生命值进度计算*/

                //BEGIN::/*攻击预估进度计算*/
                float _20暴击回合 = CodecUtil.decryptInt(JsonUtil.getString(_20角色属性, "暴击回合"), "") + 1;
                // The charge bar compares the crit counter with the same threshold processRound
                // uses: (暴击回合 + 1) / max(2, 12 − 暴击率/100 × 10) with integer division; counter 5
                // and 暴击率 50 give 6/12, a half bar of 60 dp.
                float _20连击比率 = 10 - ((CodecUtil.decryptInt(JsonUtil.getString(_20角色属性, "暴击率"), "") / 100) * 10) + 2;
                if (_20连击比率 < 2.0F) {
                    _20连击比率 = 2.0F;
                }
                //END::/*攻击预估进度计算*/
                float _20攻击预估 = _20暴击回合 / _20连击比率;
                // Health percent drives the 狂暴 tag, shown from just above 0.1 up to 20 percent,
                // which matches the 20 percent threshold where processRound applies 狂暴伤害.
                float _10计算结果 = 100.0F * _20生命比例;
                String _20狂暴状态 = (_10计算结果 <= 20.0F && _10计算结果 > 0.1F) ? " <font color='#ff0000'><b>狂暴</b></font>" : "";

                switch (_20序号) {
                    case 0:
                        _20上下文.buttons.myNameText.setHtmlText("<font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font> <small>(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)" + _20狂暴状态 + "</small>");
                        // Bar widths scale from 0 to 120 dp at a ratio of 1.
                        _20上下文.buttons.myBattleName.setWidthDp(((int)(_20生命比例 * 120.0F)));
                        _20上下文.buttons.myBattleMpText.setWidthDp(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.buttons.myBattleBar.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        // -1 为不透明白色
                        _20上下文.buttons.myBattleBar.setTextColor(-1);
                        // Below 40 percent health the numbers switch to ColorConsts.dividerLight;
                        // the white set just before restores the colour once a unit has healed
                        // above it.
                        if (_20生命比例 < 0.4F) {
                            _20上下文.buttons.myBattleBar.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                    case 1:
                        _20上下文.buttons.myName2.setHtmlText("<font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font> <small>(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)" + _20狂暴状态 + "</small>");
                        _20上下文.buttons.myBattleName2.setWidthDp(((int)(_20生命比例 * 120.0F)));
                        _20上下文.buttons.myBattleMpText2.setWidthDp(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.buttons.myBattleBar2.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        _20上下文.buttons.myBattleBar2.setTextColor(-1);
                        if (_20生命比例 < 0.4F) {
                            _20上下文.buttons.myBattleBar2.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                    case 2:
                        _20上下文.buttons.myName22.setHtmlText("<font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font> <small>(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)" + _20狂暴状态 + "</small>");
                        _20上下文.buttons.myBattleName22.setWidthDp(((int)(_20生命比例 * 120.0F)));
                        _20上下文.buttons.myBattleMpText22.setWidthDp(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.buttons.myBattleBar22.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        _20上下文.buttons.myBattleBar22.setTextColor(-1);
                        if (_20生命比例 < 0.4F) {
                            _20上下文.buttons.myBattleBar22.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                }
            }
        }

        // The enemy loop mirrors the ally one; only the label layout differs, with the level and
        // rage tag placed before the name.
        if (_20目标方 == 1 || _20目标方 == 2) {
            for (int _20序号 = 0; _20序号 < JsonArrayUtil.size(enemies); _20序号++) {
                JSONObject _20队伍角色 = (JSONObject) JsonArrayUtil.get(enemies, _20序号);
                JSONObject _20角色属性 = (JSONObject) JsonUtil.get(_20队伍角色, "战斗属性");

                //BEGIN::/*生命值进度计算*/
                float _20生命比例 = AttributeUtil.toFloat(NumberUtils.toNumber(NumberUtils.divide(CodecUtil.decryptValue(JsonUtil.getString(_20角色属性, "当前生命"), ""), CodecUtil.decryptValue(JsonUtil.getString(_20角色属性, "生命"), ""))));
                //END::/*生命值进度计算*/

                //BEGIN::/*攻击预估进度计算*/
                float _20暴击回合 = CodecUtil.decryptInt(JsonUtil.getString(_20角色属性, "暴击回合"), "") + 1;
                float _20连击比率 = 10 - ((CodecUtil.decryptInt(JsonUtil.getString(_20角色属性, "暴击率"), "") / 100) * 10) + 2;
                if (_20连击比率 < 2.0F) {
                    _20连击比率 = 2.0F;
                }
                //END::/*攻击预估进度计算*/
                float _20攻击预估 = _20暴击回合 / _20连击比率;
                float _10计算结果 = 100.0F * _20生命比例;

                String _20狂暴状态 = (_10计算结果 <= 20.0F && _10计算结果 > 0.1F) ? "<font color='#ff0000'><b>狂暴</b></font> " : "";

                switch (_20序号) {
                    case 0:
                        _20上下文.buttons.enemyNameText.setHtmlText("<small>" + _20狂暴状态 + "(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)</small> <font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font>" );
                        _20上下文.buttons.enemyBattleName.setWidthDp(((int)(_20生命比例 * 120.0F)));
                        _20上下文.buttons.enemyBattleMpText.setWidthDp(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.buttons.enemyBattleBar.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        _20上下文.buttons.enemyBattleBar.setTextColor(-1);
                        if (_20生命比例 < 0.4F) {
                            _20上下文.buttons.enemyBattleBar.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                    case 1:
                        // Slot 1 is always labelled 精英 and slot 2 首领, whatever unit was spawned
                        // there.
                        _20上下文.buttons.name12.setHtmlText("<small>" + _20狂暴状态 + "(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)</small> <font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font><font color='#00bb22'>[精英]</font>");
                        _20上下文.buttons.enemyBattleName2.setWidthDp(((int)(_20生命比例 * 120.0F)));
                        _20上下文.buttons.enemyBattleMpText2.setWidthDp(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.buttons.enemyBattleBar2.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        _20上下文.buttons.enemyBattleBar2.setTextColor(-1);
                        if (_20生命比例 < 0.4F) {
                            _20上下文.buttons.enemyBattleBar2.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                    case 2:
                        _20上下文.buttons.name122.setHtmlText("<small>" + _20狂暴状态 + "(" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20队伍角色, "等级"), "") + "级)</small> <font color='"+ ColorUtil.toColorHex(ColorConsts.dividerLight, true, true) +"'>" + JsonUtil.getString(_20队伍角色, "名称") + "</font><font color='#ff9900'>[首领]</font>");
                        _20上下文.buttons.enemyBattleName22.setWidthDp(((int)(_20生命比例 * 120.0F)));
                        _20上下文.buttons.enemyBattleMpText22.setWidthDp(((int)(_20攻击预估 * 120.0F)));
                        _20上下文.buttons.enemyBattleBar22.setText(CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "当前生命"), "") + "/" + CodecUtil.decryptAndDecode(JsonUtil.getString(_20角色属性, "生命"), ""));
                        _20上下文.buttons.enemyBattleBar22.setTextColor(-1);
                        if (_20生命比例 < 0.4F) {
                            _20上下文.buttons.enemyBattleBar22.setTextColor(ColorConsts.dividerLight);
                        }
                        break;
                }
            }
        }
    }
    //END::/*显示战斗状态*/

    public static final void addBattleMessage(String entry, int type) {
        // Silent runs from runBattle record nothing. Type 1 entries, used for results, are
        // appended without trimming, so only combat lines of type 0 can trigger the trim.
        if (inBattle) {
            return;
        }
        // Once the log grows past 20 lines, keep only its last two entries
        if (type == 0 && ArrayListUtil.size(battleLog) > 20) {
            ArrayListUtil.clear(logTail);
            // logTail takes the newest entry first and then the one before it, and the two are
            // re-added in that order before the new entry.
            for (int i = 1; i < 3; i++) {
                ArrayListUtil.add(logTail, ArrayListUtil.getItem(battleLog, ArrayListUtil.size(battleLog) - i));
            }
            ArrayListUtil.clear(battleLog);
            for (String line : logTail) {
                ArrayListUtil.add(battleLog, line);
            }
        }
        ArrayListUtil.add(battleLog, entry);
    }

    /**
     * Target 0 refreshes both the combat log and the summary panel, 1 only the log, 2 only the
     * summaries; the turn label out of 100 is always updated.
     */
    public static final void refreshControls(BattleContext context, int target) {
        context.buttons.lblName2.setText("战斗回合：" + IntFormatter.format(turnCount) + "/100");
        if (target == 0 || target == 1) {
            context.buttons.notWar.setHtmlText(StringUtils.joinList(battleLog, "<br>"));
            ViewStyler.scrollToBottom(context.buttons.layoutLcp);
        }
        if (target == 0 || target == 2) {
            context.buttons.textLabel.setHtmlText(StringUtils.joinList(battleMessages, "<br>"));
            // The idle reward panel mirrors the summaries only while it or the splash logo is
            // visible.
            if (context.idleRewardPanel.getRootView().isVisible() || context.splashLogo.getRootView().isVisible()) {
                context.idleRewardPanel.idleText.setHtmlText(StringUtils.joinList(battleMessages, "<br>"));
            }
            // The list is cleared after it has been shown with more than 50 entries, so the empty
            // panel appears on the next refresh.
            if (ArrayListUtil.size(battleMessages) > 50) {
                ArrayListUtil.clear(battleMessages);
                roundCount = 0;
            }
        }
    }

    /**
     * Empties the summaries, resets the fight counter and redraws only the summary panel.
     */
    public static final void clearLog(BattleContext context) {
        ArrayListUtil.clear(battleMessages);
        roundCount = 0;
        refreshControls(context, 2);
    }

    /**
     * Sums one decrypted field from every unit's 战斗属性, living or dead; used to compare team speed.
     */
    public static final BigInteger getBigValue(JSONArray units, String key) {
        BigInteger total = new BigInteger("0");
        for (int i = 0; i < JsonArrays.size(units); i++) {
            JSONObject attrs = (JSONObject) JsonObjects.get((JSONObject) JsonArrays.get(units, i), "战斗属性");
            total = BigIntegerMath.add(total, SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, key), ""));
        }
        return total;
    }

    /**
     * Plain-text variant for the simulation cache: sums a 缓存属性 field across units and skips units
     * that lack it; simulateBattle uses it for speed and remaining health.
     */
    public static final BigInteger readBigIntegerField(JSONArray units, String key) {
        BigInteger total = new BigInteger("0");
        for (int i = 0; i < JsonArrays.size(units); i++) {
            JSONObject attrs = (JSONObject) JsonObjects.get((JSONObject) JsonArrays.get(units, i), "缓存属性");
            if (JsonObjects.has(attrs, key)) {
                total = BigIntegerMath.add(total, BigIntegerMath.parse(JsonObjects.getString(attrs, key)));
            }
        }
        return total;
    }

    /**
     * Sums a decrypted field read from the unit object itself rather than its attributes; used
     * with 等级 to break speed ties.
     */
    public static final BigInteger getBigLevel(JSONArray units, String key) {
        BigInteger total = new BigInteger("0");
        for (int i = 0; i < JsonArrays.size(units); i++) {
            JSONObject obj = (JSONObject) JsonArrays.get(units, i);
            total = BigIntegerMath.add(total, SecureStrings.decryptBigInteger(JsonObjects.getString(obj, key), ""));
        }
        return total;
    }

    /**
     * Plays one half-turn: every living attacker regenerates, then hits the first living defender
     * once, or twice on a combo. Returns how many attackers were alive at their turn, so 0 means
     * this side has no one left; startBattle and runBattle detect a wipe that way, one half-turn
     * after it happens. playerTurn selects the name colours and which side of the stage shows the
     * numbers.
     */
    public static final int processRound(BattleContext context, JSONArray attackers, JSONArray defenders, boolean playerTurn) {
        int actions = 0;
        for (int attackerIndex = 0; attackerIndex < JsonArrays.size(attackers); attackerIndex++) {
            JSONObject unit = (JSONObject) JsonArrays.get(attackers, attackerIndex);
            JSONObject attrs = (JSONObject) JsonObjects.get(unit, "战斗属性");
            BigInteger currentHp = SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, "当前生命"), "");
            // Dead attackers are skipped and do not count toward the return value.
            if (!BigIntegerMath.greaterThan(currentHp, ZERO)) {
                continue;
            }
            int criticalCount = SecureStrings.decryptInt(JsonObjects.getString(attrs, "暴击回合"), "") + 1;
            // Crit threshold is 12 − 暴击率/100 × 10 with integer division, at least 2: 暴击率 50 gives
            // 12, so every 12th action crits, while 250 gives −8, raised to 2.
            int criticalThreshold = 10 - SecureStrings.decryptInt(JsonObjects.getString(attrs, "暴击率"), "") / 100 * 10 + 2;
            if (criticalThreshold < 2) {
                criticalThreshold = 2;
            }
            actions++;
            // The crit counter is saved before the defender loop, so it advances even when no
            // defender is alive to hit.
            JsonObjects.setValue(attrs, "暴击回合", SecureStrings.encryptInt(criticalCount, ""));
            // Damage multiplier, raised to 2 when the combo counter reaches its threshold.
            BigInteger multiplier = new BigInteger("1");
            int comboHitCount = SecureStrings.decryptInt(JsonObjects.getString(attrs, "连击回合"), "") + 1;
            // The combo threshold uses the same formula with 连击率 but is at least 3.
            int comboThreshold = 10 - SecureStrings.decryptInt(JsonObjects.getString(attrs, "连击率"), "") / 100 * 10 + 2;
            if (comboThreshold < 3) {
                comboThreshold = 3;
            }
            JsonObjects.setValue(attrs, "连击回合", SecureStrings.encryptInt(comboHitCount, ""));
            BattleState.updateBattleLog(context, BoolUtil.resolve(playerTurn), attackerIndex, "<font color='#00BB22'>+" + SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "生命回复"), "") + "</font>");
            // Regeneration happens before the attack and is capped at 生命 by copying the stored
            // maximum string.
            JsonObjects.setValue(attrs, "当前生命", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, "当前生命"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, "生命回复"), "")), ""));
            if (BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, "当前生命"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, "生命"), ""))) {
                JsonObjects.setValue(attrs, "当前生命", JsonObjects.getString(attrs, "生命"));
            }
            // Scans for the first defender with health above zero; the break at the end of the
            // loop body means each attacker hits only that one defender.
            int defenderIndex = 0;
            while (defenderIndex < JsonArrays.size(defenders)) {
                JSONObject defender = (JSONObject) JsonArrays.get(defenders, defenderIndex);
                JSONObject defenderAttrs = (JSONObject) JsonObjects.get(defender, "战斗属性");
                BigInteger defenderHp = SecureStrings.decryptBigInteger(JsonObjects.getString(defenderAttrs, "当前生命"), "");
                if (!BigIntegerMath.greaterThan(defenderHp, ZERO)) {
                    defenderIndex++;
                    continue;
                }
                String attackerName = "<font color='#00a8ff'>" + JsonObjects.getString(unit, "名称") + "</font>";
                String defenderName = "<font color='#00BB00'>" + JsonObjects.getString(defender, "名称") + "</font>";
                // On the player's half-turn the attacker is blue and the defender green; the
                // colours swap on the enemy's half-turn.
                if (!playerTurn) {
                    attackerName = "<font color='#00BB00'>" + JsonObjects.getString(unit, "名称") + "</font>";
                    defenderName = "<font color='#00a8ff'>" + JsonObjects.getString(defender, "名称") + "</font>";
                }
                int dodgeCount = SecureStrings.decryptInt(JsonObjects.getString(defenderAttrs, "闪避回合"), "") + 1;
                // Dodge uses the defender's counter: the gap 闪避率 − attacker 命中率 is raised to at
                // least 5, and the threshold 12 − gap/100 × 12 is at least 4; any gap below 100
                // gives 12, while 150 gives 0, raised to 4.
                int dodgeDiff = SecureStrings.decryptInt(JsonObjects.getString(defenderAttrs, "闪避率"), "") - SecureStrings.decryptInt(JsonObjects.getString(attrs, "命中率"), "");
                if (dodgeDiff < 5) {
                    dodgeDiff = 5;
                }
                int dodgeThreshold = 12 - dodgeDiff / 100 * 12;
                if (dodgeThreshold < 4) {
                    dodgeThreshold = 4;
                }
                JsonObjects.setValue(defenderAttrs, "闪避回合", SecureStrings.encryptInt(dodgeCount, ""));
                // Effective defense is 防御 − attacker 穿透, at least 1; base damage is 攻击 − that
                // defense, at least 1. 攻击 500, 防御 200 and 穿透 50 give 500 − 150 = 350.
                BigDecimal defense = SecureStrings.decryptDecimal(JsonObjects.getString(defenderAttrs, "防御"), "");
                BigDecimal penetrate = SecureStrings.decryptDecimal(JsonObjects.getString(attrs, "穿透"), "");
                defense = DecimalMath.subtract(defense, penetrate);
                if (DecimalMath.lessThanOrEqual(defense, zeroDecimal)) {
                    defense = new BigDecimal("1");
                }
                BigDecimal attack = SecureStrings.decryptDecimal(JsonObjects.getString(attrs, "攻击"), "");
                attack = DecimalMath.subtract(attack, defense);
                if (DecimalMath.lessThanOrEqual(attack, zeroDecimal)) {
                    attack = new BigDecimal("1");
                }
                // The attacker's health percent after regeneration picks the rage multiplier at 20
                // or less and the hot-crit label at 10 or less but above 0.1.
                float hpPercent = SecureStrings.decryptFloat(JsonObjects.getString(attrs, "当前生命"), "") / SecureStrings.decryptFloat(JsonObjects.getString(attrs, "生命"), "") * 100.0f;
                String critLabel;
                if (hpPercent <= 20.0f) {
                    // Rage scales damage to 狂暴伤害 percent: 350 with 狂暴伤害 150 becomes 525.
                    attack = DecimalMath.multiply(DecimalMath.divide(attack, DecimalMath.parse("100")), SecureStrings.decryptDecimal(JsonObjects.getString(attrs, "狂暴伤害"), ""));
                    critLabel = "<font color='#FF7346'><b>狂暴伤害</b></font>";
                } else {
                    critLabel = "伤害";
                }
                if (DecimalMath.lessThanOrEqual(attack, zeroDecimal)) {
                    attack = new BigDecimal("1");
                }
                // On a crit the counter resets and damage becomes damage/100 × 暴伤倍率 − defender 抗暴;
                // 350 with 150 and 抗暴 25 gives 525 − 25 = 500. Each stage is raised to at least 1.
                if (criticalCount >= criticalThreshold) {
                    JsonObjects.setValue(attrs, "暴击回合", BattleState.ZERO_VALUE);
                    attack = DecimalMath.subtract(DecimalMath.multiply(DecimalMath.divide(attack, DecimalMath.parse("100")), SecureStrings.decryptDecimal(JsonObjects.getString(attrs, "暴伤倍率"), "")), SecureStrings.decryptDecimal(JsonObjects.getString(defenderAttrs, "抗暴"), ""));
                    if (hpPercent <= 10.0f && hpPercent > 0.1f) {
                        critLabel = "<font color='#EE36FF'><b>热暴击伤害</b></font>";
                    } else {
                        critLabel = "<font color='#BB22FF'><b>暴击伤害</b></font>";
                    }
                }
                if (DecimalMath.lessThanOrEqual(attack, zeroDecimal)) {
                    attack = new BigDecimal("1");
                }
                String comboLabel;
                // A combo resets its counter and doubles damage; a combo that lands together with
                // a crit gets the 完美 tag.
                if (comboHitCount >= comboThreshold) {
                    JsonObjects.setValue(attrs, "连击回合", BattleState.ZERO_VALUE);
                    multiplier = new BigInteger("2");
                    if (criticalCount >= criticalThreshold) {
                        comboLabel = "<b><font color='#AD4BDA'>完美</font></b>";
                    } else {
                        comboLabel = "";
                    }
                } else {
                    comboLabel = "";
                }
                // The decimal damage is converted to text and parsed as a BigInteger before the
                // multiplier is applied.
                BigInteger damage = BigIntegerMath.multiply(BigIntegerMath.parse(DecimalMath.toText(attack)), multiplier);
                String specialLabel;
                // A dodge resets the defender's counter and zeroes the damage, while the crit and
                // combo counters were already reset above, so those are spent; the tag names what
                // was dodged.
                if (dodgeCount >= dodgeThreshold) {
                    JsonObjects.setValue(defenderAttrs, "闪避回合", BattleState.ZERO_VALUE);
                    damage = ZERO;
                    if (criticalCount >= criticalThreshold && comboHitCount >= comboThreshold) {
                        specialLabel = "<b><font color='#ff0000'>神之</font></b>";
                    } else if (criticalCount >= criticalThreshold) {
                        specialLabel = "<b><font color='#AD4BDA'>完美</font></b>";
                    } else if (comboHitCount >= comboThreshold) {
                        specialLabel = "<b><font color='#ffbb00'>连续</font></b>";
                    } else {
                        specialLabel = "";
                    }
                } else {
                    specialLabel = "";
                }
                if (dodgeCount >= dodgeThreshold) {
                    BattleState.updateBattleLog(context, playerTurn, defenderIndex, specialLabel + "<font color='#ff8800'>闪避</font>");
                    BattleState.addBattleMessage(attackerName + "使用普通攻击向" + defenderName + "发起进攻...<br>" + defenderName + specialLabel + "<font color='#ff8800'>闪避</font>躲过了此次攻击，未造成伤害", 0);
                } else {
                    // With a combo the hit is logged twice and both lines show the doubled total;
                    // health below is reduced once by that total.
                    BattleState.updateBattleLog(context, playerTurn, defenderIndex, "-" + ChineseNumber.formatBigInteger(damage));
                    BattleState.addBattleMessage(attackerName + "对" + defenderName + "使用普通攻击，造成<font color='#ff0000'>" + ChineseNumber.formatBigInteger(damage) + "</font>" + critLabel, 0);
                    if (BigIntegerMath.greaterThan(multiplier, BigIntegerMath.parse("1"))) {
                        BattleState.updateBattleLog(context, playerTurn, defenderIndex, comboLabel + "<font color='#ff8800'>连击</font>-" + ChineseNumber.formatBigInteger(damage));
                        BattleState.addBattleMessage(attackerName + "使用普通攻击向" + defenderName + "进攻后触发" + comboLabel + "<font color='#ff8800'>连击</font><br>" + defenderName + "闪躲不及，再次受到<font color='#ff0000'>" + ChineseNumber.formatBigInteger(damage) + "</font>" + critLabel, 0);
                    }
                }
                // currentHp is reused here for the defender; a result at or below zero is stored
                // as encoded zero so later checks see the unit as dead.
                currentHp = SecureStrings.decryptBigInteger(JsonObjects.getString(defenderAttrs, "当前生命"), "");
                currentHp = BigIntegerMath.subtract(currentHp, damage);
                if (BigIntegerMath.lessThanOrEqual(currentHp, ZERO)) {
                    JsonObjects.setValue(defenderAttrs, "当前生命", BattleState.ZERO_VALUE);
                    if (playerTurn) {
                        BattleState.addBattleMessage(attackerName + " <font color='#ff8800'>击败了</font> " + defenderName, 0);
                    } else {
                        BattleState.addBattleMessage(attackerName + " <font color='#ff0000'>击败了</font> " + defenderName, 0);
                    }
                } else {
                    JsonObjects.setValue(defenderAttrs, "当前生命", SecureStrings.encryptBigInteger(currentHp, ""));
                }
                break;
            }
        }
        return actions;
    }

    /**
     * Sets up a battle of the given type and level and installs the ticker listener that plays it.
     * Fights repeat: after each one the listener sets up the next unless battleStopped has been
     * set. levelIndex is captured by the listener and reused by several reward formulas even after
     * currentLevel moves on.
     */
    public static final void startBattle(final BattleContext context, final int battleType, final int levelIndex) {
        if (battleActive && !battleStopped) {
            context.toast.showMessage("\u6b63\u5728\u5176\u5b83\u6218\u573a\u6218\u6597\u4e2d\uff0c\u8bf7\u5148\u505c\u6b62", "", 0, 0);
            return;
        }
        // Per-battle flags are reset before the listener first reads them.
        battleActive = true;
        battleStopped = false;
        phaseStarted = false;
        bossPending = false;
        bossFighting = false;
        battlePhase = 1;
        BattleState.battleType = battleType;
        currentLevel = levelIndex;

        // All team cards and start buttons are hidden until setup shows the ones the first fight
        // needs.
        context.buttons.myBattleCard.setVisible(false);
        context.buttons.myPlayer.setVisible(false);
        context.buttons.myPlayer3.setVisible(false);
        context.buttons.enemyBattleCard.setVisible(false);
        context.buttons.otherPlayer.setVisible(false);
        context.buttons.otherPlayer3.setVisible(false);
        context.buttons.btnStart.setVisible(false);
        context.buttons.btnStart2.setVisible(false);
        context.buttons.btnStart3.setVisible(false);
        context.buttons.btnStart5.setVisible(false);

        // btnStart3 appears for types 0, 1, 3 and 6, btnStart2 for types 2 and 4, and the
        // auto-skip button btnStart5 only for types 0 and 1.
        if ((battleType == 3) || (battleType == 0) || (battleType == 1) || (battleType == 6)) {
            context.buttons.btnStart3.setVisible(true);
        }
        if ((battleType == 2) || (battleType == 4)) {
            context.buttons.btnStart2.setVisible(true);
        }
        if ((battleType == 0) || (battleType == 1)) {
            context.buttons.btnStart5.setVisible(true);
        }

        if (speedSetting == 120) {
            context.buttons.btnStart10.setText("\u52a0\u901fx1");
        } else {
            context.buttons.btnStart10.setText("\u52a0\u901fx2");
        }

        // The old log and summaries are cleared so the battle opens with empty panels.
        StringLists.clear(battleLog);
        StringLists.clear(battleMessages);
        roundCount = 0;

        addBattleMessage("\u6b63\u5728\u8fdb\u5165\u6218\u573a...", 0);
        refreshControls(context, 0);

        if (!timerStarted) {
            timerStarted = true;
            ticker.startPeriodic(tickDelay, 0L);
        }

        ticker.setListener(new PeriodicTimer.TickListener() {
            @Override
            public void dispatch() {
                // A stopped battle ignores ticks; the listener stays installed until the next
                // startBattle replaces it.
                if (battleStopped) {
                    return;
                }

                if ((speedSetting != 120) && (speedSetting != 70)) {
                    speedSetting = 120;
                }
                // Without preview, a step runs only after speedSetting ticks have been counted, so
                // 120 waits roughly twice as long as 70.
                if ((tickCounter < speedSetting) && (!isPreviewing)) {
                    tickCounter++;
                    return;
                }
                tickCounter = 0;

                // The pause between fights counts down one step at a time.
                if (phaseDelay > 0L) {
                    phaseDelay -= 1L;
                    return;
                }

                // Builds both teams, decides who moves first, sets labels and handles auto skip;
                // no attack happens in this step.
                if (!phaseStarted) {
                    // 战斗阶段初始化
                    JSONObject saveData = context.saveData;

                    // Auto challenge in endless mode jumps straight to the highest floor and asks
                    // for its boss.
                    if (autoChallenge && (battleType == 1)) {
                        currentLevel = CodecUtil.decryptInt(JsonUtil.getString((JSONObject) JsonUtil.get(saveData,
                                "\u65e0\u5c3d\u6a21\u5f0f"), "\u6700\u9ad8\u5c42\u6570"), "");
                        bossPending = true;
                    }

                    // buildAttributes with self false refills allies from a string copy of the
                    // save; spawnMonsters then fills enemies for the level and type.
                    buildAttributes(JsonUtil.toJsonString(saveData, 0), false);
                    MonsterRoster.spawnMonsters(currentLevel, battleType);
                    showBattleStatus(context, 2);

                    phaseStarted = true;
                    battleResult = 0;
                    turnCount = 0;
                    // One step's pause before the first half-turn.
                    phaseDelay = 1L;
                    roundCount++;
                    playerFirst = true;
                    StringLists.clear(battleLog);

                    addBattleMessage("<font color='#ff6600'>\u5373\u5c06\u8fdb\u5165\u6218\u6597...</font>", 0);

                    context.buttons.myBattleCard.setVisible(true);
                    context.buttons.myPlayer.setVisible(false);
                    context.buttons.myPlayer3.setVisible(false);
                    context.buttons.enemyBattleCard.setVisible(true);
                    context.buttons.otherPlayer.setVisible(false);
                    context.buttons.otherPlayer3.setVisible(false);

                    refreshControls(context, 1);

                    // Auto skip is counted against a daily limit of 等级/20 + 599 + 50 × LevelConfig
                    // level; level 100 at LevelConfig level 2 gives 5 + 599 + 100 = 704.
                    if (autoSkip) {
                        context.buttons.btnStartSpeed.setVisible(true);
                        if (JsonUtil.get(saveData, "\u8df3\u8fc7\u6b21\u6570") == null) {
                            JsonUtil.setValue(saveData, "\u8df3\u8fc7\u6b21\u6570", 0);
                        }
                        int skipLimit = CodecUtil.decryptInt(JsonUtil.getString(saveData, "\u7b49\u7ea7"), "") / 20 + 599
                                + LevelConfig.getLevel() * 50;
                        // A count above the limit shows a toast and switches auto skip off.
                        if (JsonUtil.getInt(saveData, "\u8df3\u8fc7\u6b21\u6570", 0) > skipLimit) {
                            context.toast.showMessage("\u4eca\u65e5\u8df3\u8fc7" + IntFormatter.format(skipLimit)
                                    + "\u6b21\u6570\u5df2\u7528\u5c3d", "", 0, 0);
                            context.buttons.btnStart5.setText("\u81ea\u52a8\u8df3\u8fc7:\u5173");
                            autoSkip = false;
                        }
                        // The counter lives in the save as a plain int, created at 0 when missing,
                        // and grows by one per fight.
                        JsonUtil.setValue(saveData, "\u8df3\u8fc7\u6b21\u6570",
                                JsonUtil.getInt(saveData, "\u8df3\u8fc7\u6b21\u6570", 0) + 1);

                        // Consuming the item saves the game and sets isPreviewing so steps stop
                        // waiting on the tick counter; without enough of the item auto skip turns
                        // off.
                        if (AttributeRefiner.consumeItem(context, "\u6d41\u5149\u7075\u5b9d", autoSkipCost)) {
                            context.buttons.btnStart5.setText("\u81ea\u52a8\u8df3\u8fc7:\u5f00");
                            GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                            isPreviewing = true;
                        } else {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("\u6d41\u5149\u7075\u5b9d", "") + "\u4e0d\u8db3",
                                    "", 0, 0);
                            context.buttons.btnStart5.setText("\u81ea\u52a8\u8df3\u8fc7:\u5173");
                            autoSkip = false;
                        }

                        context.buttons.btnStartSpeed.setText("\u8df3\u8fc7\u6b21\u6570:"
                                + JsonUtil.getString(saveData, "\u8df3\u8fc7\u6b21\u6570") + "/" + IntFormatter.format(skipLimit));
                    } else {
                        context.buttons.btnStartSpeed.setVisible(false);
                    }

                    // The second and third cards show only when a team has that many members.
                    if (JsonArrays.size(allies) >= 2) context.buttons.myPlayer.setVisible(true);
                    if (JsonArrays.size(allies) >= 3) context.buttons.myPlayer3.setVisible(true);
                    if (JsonArrays.size(enemies) >= 2) context.buttons.otherPlayer.setVisible(true);
                    if (JsonArrays.size(enemies) >= 3) context.buttons.otherPlayer3.setVisible(true);

                    // The enemy moves first when its summed speed is higher, or equal with a
                    // higher summed level; && binds tighter than ||, so the level check only
                    // matters for equal speed.
                    if (BigIntegerUtil.greaterThan(getBigValue(enemies, "\u901f\u5ea6"), getBigValue(allies, "\u901f\u5ea6"))
                            || BigIntegerUtil.equalTo(getBigValue(enemies, "\u901f\u5ea6"), getBigValue(allies, "\u901f\u5ea6"))
                            && BigIntegerUtil.greaterThan(getBigLevel(enemies, "\u7b49\u7ea7"), getBigLevel(allies, "\u7b49\u7ea7"))) {
                        playerFirst = false;
                    }

                    context.buttons.btnStart.setVisible(false);

                    // For the map and floor modes the label shows the current map or floor; the
                    // start button appears only when no boss fight is pending and auto challenge
                    // is off.
                    if (battleType == 0) {
                        JSONObject mainMap = (JSONObject) JsonUtil.get(saveData, "\u4e3b\u7ebf\u5730\u56fe");
                        ArrayList mapNames = BattleStage.mapNames;
                        // On the frontier main map below 47 the label also shows progress out of
                        // 100.
                        if ((currentLevel == CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), ""))
                                && (currentLevel < 47)) {
                            context.buttons.lblName.setText(ObjectStrings.valueOf(ObjectLists.get(mapNames, currentLevel))
                                    + " (" + CodecUtil.decryptString(JsonUtil.getString(mainMap, "\u8fdb\u5ea6"), "") + "/100)");
                            if (!bossPending) {
                                if (!autoChallenge) {
                                    context.buttons.btnStart.setVisible(true);
                                }
                                bossFighting = false;
                            } else {
                                context.buttons.lblName.setHtmlText(ObjectStrings.valueOf(ObjectLists.get(mapNames, currentLevel))
                                        + " (<font color='#ff6600'>\u6311\u6218\u9996\u9886</font>)");
                                bossFighting = true;
                            }
                        } else {
                            context.buttons.lblName.setText(ObjectStrings.valueOf(ObjectLists.get(mapNames, currentLevel)));
                        }
                    } else if (battleType == 1) {
                        int maxFloor = CodecUtil.decryptInt(JsonUtil.getString((JSONObject) JsonUtil.get(saveData,
                                "\u65e0\u5c3d\u6a21\u5f0f"), "\u6700\u9ad8\u5c42\u6570"), "");
                        if (currentLevel == maxFloor) {
                            context.buttons.lblName.setText("\u65e0\u5c3d\u866b\u6f6e-" + currentLevel);
                            if (!bossPending) {
                                if (!autoChallenge) {
                                    context.buttons.btnStart.setVisible(true);
                                }
                                bossFighting = false;
                            } else {
                                context.buttons.lblName.setHtmlText("\u65e0\u5c3d\u866b\u6f6e-" + currentLevel
                                        + " (<font color='#ff6600'>\u6311\u6218\u9996\u9886</font>)");
                                bossFighting = true;
                            }
                        } else {
                            context.buttons.lblName.setText("\u65e0\u5c3d\u866b\u6f6e-" + currentLevel);
                        }
                    } else if (battleType == 6) {
                        int maxFloor = CodecUtil.decryptInt(JsonUtil.getString((JSONObject) JsonUtil.get(saveData,
                                "\u6731\u96c0\u5927\u9646"), "\u6700\u9ad8\u5c42\u6570"), "");
                        if (currentLevel == maxFloor) {
                            context.buttons.lblName.setText("\u6731\u96c0\u5927\u9646-" + currentLevel);
                            if (!bossPending) {
                                if (!autoChallenge) {
                                    context.buttons.btnStart.setVisible(true);
                                }
                                bossFighting = false;
                            } else {
                                context.buttons.lblName.setHtmlText("\u6731\u96c0\u5927\u9646-" + currentLevel
                                        + " (<font color='#ff6600'>\u6311\u6218\u9996\u9886</font>)");
                                bossFighting = true;
                            }
                        } else {
                            context.buttons.lblName.setText("\u6731\u96c0\u5927\u9646-" + currentLevel);
                        }
                    } else if (battleType == 2) {
                        // Types 2 and 4 stop at setup when no attempts remain: type 2 counts down
                        // toward 0, type 4 counts used attempts up to
                        // BossChallengePanel.maxChallenges.
                        if (CodecUtil.decryptInt(JsonUtil.getString(saveData, "\u9f99\u65cf\u5723\u589f\u6b21\u6570"), "") < 1) {
                            battleStopped = true;
                            context.toast.showMessage("\u6311\u6218\u6b21\u6570\u4e0d\u8db3", "", 0, 0);
                        }
                    } else if (battleType == 3) {
                        context.buttons.lblName.setText("\u6697\u9ed1\u6df1\u6e0a\u00b7\u7b2c" + currentLevel + "\u5c42");
                    } else if (battleType == 4 && CodecUtil.decryptInt(JsonUtil.getString(saveData,
                            "\u5929\u52ab\u4e4b\u6218\u6b21\u6570"), "") >= CodecUtil.decryptInt(BossChallengePanel.maxChallenges, "")) {
                        battleStopped = true;
                        context.toast.showMessage("\u6311\u6218\u6b21\u6570\u4e0d\u8db3", "", 0, 0);
                    }
                    // Setup ends the step here; the first half-turn runs on the step after
                    // phaseDelay.
                    return;
                }

                // Both teams must have members; otherwise the error toast below runs and setup
                // repeats after three steps.
                if ((JsonArrays.size(allies) >= 1) && (JsonArrays.size(enemies) >= 1)) {
                    // Each step plays one half-turn. A side that finds no living attacker at its
                    // turn loses: allies give result 2, enemies result 1. turnCount rises after
                    // the enemy half, and 100 turns count as a loss.
                    if ((battleResult == 0) && (!autoSkip)) {
                        if (playerFirst) {
                            if (processRound(context, allies, enemies, playerFirst) <= 0) {
                                battleResult = 2;
                            }
                            playerFirst = false;
                            showBattleStatus(context, 1);
                        } else {
                            if (processRound(context, enemies, allies, playerFirst) <= 0) {
                                battleResult = 1;
                            }
                            playerFirst = true;
                            showBattleStatus(context, 0);
                            turnCount++;
                        }
                        if (turnCount >= 100) {
                            battleResult = 2;
                        }
                    } else if (autoSkip) {
                        // 自动跳过模拟
                        battleResult = simulateBattle(allies, enemies);
                    }
                    // 战斗结束处理
                    if ((battleResult == 1) || (battleResult == 2)) {
                        // A finished fight is set up again after three steps unless battleStopped
                        // is set; battlePhase 0 makes later refreshes update both panels.
                        phaseStarted = false;
                        phaseDelay = 3L;
                        isPreviewing = false;
                        battlePhase = 0;
                        showBattleStatus(context, 2);

                        if (battleResult == 1) {
                            // 胜利处理 - 根据不同类型给予不同奖励
                            switch (battleType) {
                                // Main map win: item drop roll, map progress, boss unlock, task
                                // counters, then experience and silver.
                                case 0: {
                                    idleCounter++;
                                    BigInteger sellGold = new BigInteger("0");
                                    JSONObject player = context.saveData;
                                    JSONObject mainMap = (JSONObject) JsonUtil.get(player, "\u4e3b\u7ebf\u5730\u56fe");

                                    // A drop happens when lootChance is at most the chance: 10
                                    // percent for fewer than three enemies, 20 for three or more,
                                    // 100 for a boss win on the frontier with full progress. After
                                    // ten wins without a drop lootChance is 5, which always
                                    // passes.
                                    int roll = RandomUtil.nextInt(1, 100);
                                    int lootChance = idleCounter >= 10 ? 5 : roll;
                                    int baseChance = JsonArrays.size(enemies) >= 3 ? 20 : 10;

                                    String refinedInfo;
                                    String equipInfo;
                                    if (lootChance <= (bossPending && bossFighting
                                            && CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u8fdb\u5ea6"), "") >= 100
                                            && currentLevel == CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), "")
                                            ? 100 : baseChance)) {
                                        idleCounter = 0;
                                        String[] colorTable = EquipmentUtils.colorTable;
                                        // createEquipment type 0 uses currentLevel as its table
                                        // row.
                                        JSONObject equipment = JsonUtil.parseObject(createEquipment(currentLevel, 0));
                                        int quality = CodecUtil.decryptInt(JsonUtil.getString(equipment, "\u54c1\u8d28"), "");
                                        BigInteger level = CodecUtil.decryptBigInteger(JsonUtil.getString(equipment, "\u7b49\u7ea7"), "");
                                        JSONArray equipmentList = (JSONArray) JsonUtil.get((JSONObject) JsonUtil.get(player,
                                                "\u80cc\u5305"), "\u88c5\u5907");
                                        String lootMsg = "\u83b7\u5f97 <font color='" + colorTable[quality] + "'>"
                                                + JsonUtil.getString(equipment, "\u540d\u79f0") + "</font>("
                                                + BigIntegerUtil.toText(level) + "\u7ea7)";
                                        String equipName = JsonUtil.getString(equipment, "\u540d\u79f0");

                                        JSONArray collectedList = (JSONArray) JsonUtil.get(player,
                                                "\u88c5\u5907\u56fe\u9274\u62fe\u53d6\u8868");
                                        // The collection list records each name once, and the
                                        // quality map keeps the highest quality seen for each
                                        // name.
                                        if (!JsonArrayMatcher.containsString(collectedList, equipName)) {
                                            JsonArrays.add(collectedList, equipName);
                                        }

                                        JSONObject qualityMap = (JSONObject) JsonUtil.get(player,
                                                "\u88c5\u5907\u56fe\u9274\u54c1\u8d28\u8868");
                                        if (!JsonUtil.has(qualityMap, equipName)) {
                                            JsonUtil.setValue(qualityMap, equipName, quality);
                                        } else if (JsonUtil.getInt(qualityMap, equipName, 0) < quality) {
                                            JsonUtil.setValue(qualityMap, equipName, quality);
                                        }

                                        // When shouldAutoSell is true, the item is sold instead of
                                        // stored, for level * (quality + 12) silver. For example,
                                        // a level 30 item of quality 3 sells for 30 * 15 = 450.
                                        if (EquipmentUtils.shouldAutoSell(player, equipment)) {
                                            quality += 12;
                                            BigInteger sellPrice = BigIntegerUtil.multiply(level, BigIntegerUtil.fromInt(quality));
                                            lootMsg = lootMsg + " \u81ea\u52a8\u51fa\u552e\u83b7\u5f97<font color='#44bbff'>"
                                                    + BigIntegerFormatUtil.formatBigInteger(sellPrice) + "\u94f6\u5e01</font>";
                                            sellGold = BigIntegerUtil.add(sellGold, sellPrice);
                                            refinedInfo = " (+" + BigIntegerFormatUtil.formatBigInteger(sellPrice) + ")";
                                        } else {
                                            // A kept item goes to the bag and the bag view is
                                            // redrawn.
                                            JsonArrays.add(equipmentList, equipment);
                                            context.attributeRefiner.showBackpack(context);
                                            refinedInfo = "";
                                        }
                                        equipInfo = lootMsg + "<br>";
                                    } else {
                                        refinedInfo = "";
                                        equipInfo = "";
                                    }

                                    // 地图进度和Boss逻辑
                                    if ((currentLevel == CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), ""))
                                            && (currentLevel < 47)
                                            && (CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u8fdb\u5ea6"), "") < 100)) {
                                        // Every win on the frontier map below 47 adds one progress
                                        // point until it reaches 100.
                                        JsonUtil.setValue(mainMap, "\u8fdb\u5ea6",
                                                CodecUtil.encryptInt(CodecUtil.decryptInt(JsonUtil.getString(mainMap,
                                                "\u8fdb\u5ea6"), "") + 1, ""));
                                    }

                                    new BigInteger("0");
                                    String bossMsg;
                                    String mapProgress;
                                    // A boss win on the frontier with full progress resets
                                    // progress, unlocks the next map and pays gold and pet
                                    // experience.
                                    if (bossPending && bossFighting
                                            && (CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u8fdb\u5ea6"), "") >= 100)
                                            && (currentLevel == CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), ""))) {
                                        JsonUtil.setValue(mainMap, "\u8fdb\u5ea6", ZERO_VALUE);
                                        JsonUtil.setValue(mainMap, "\u5730\u56fe",
                                                CodecUtil.encryptInt(CodecUtil.decryptInt(JsonUtil.getString(mainMap,
                                                "\u5730\u56fe"), "") + 1, ""));
                                        context.toast.showMessage("\u65b0\u5730\u56fe\u5df2\u5f00\u542f", "", 0, 0);

                                        // Gold is 5 × level + 50, at most 200: level 20 gives 150,
                                        // level 40 is capped at 200. Pet experience is 20 × (level
                                        // + 1) + 200, so level 20 gives 620.
                                        BigInteger bossGold = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(currentLevel),
                                                BigIntegerUtil.fromInt(5)), BigIntegerUtil.fromInt(50));
                                        if (BigIntegerUtil.greaterThan(bossGold, BigIntegerUtil.parse("200"))) {
                                            bossGold = BigIntegerUtil.parse("200");
                                        }
                                        BigInteger petExp = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(currentLevel + 1),
                                                BigIntegerUtil.fromInt(20)), BigIntegerUtil.fromInt(200));
                                        AttributeRefiner.addItem(context,
                                                EquipmentUtils.buildItem("\u5ba0\u7269\u7ecf\u9a8c\u4e39", BigIntegerUtil.toText(petExp)));

                                        JsonUtil.setValue(player, "\u91d1\u5e01",
                                                CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                                "\u91d1\u5e01"), ""), bossGold), ""));
                                        bossMsg = "\u83b7\u5f97 <font color='#ff9900'>" + BigIntegerFormatUtil.formatBigInteger(bossGold)
                                                + "\u91d1\u5e01</font><br>\u83b7\u5f97 "
                                                + EquipmentUtils.getColoredItemName("\u5ba0\u7269\u7ecf\u9a8c\u4e39",
                                                "x" + BigIntegerUtil.toText(petExp)) + "<br>";

                                        // With auto challenge the next fight uses the new map,
                                        // read back from the save.
                                        if (autoChallenge) {
                                            currentLevel = CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), "");
                                            mapProgress = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff0c\u5c06\u81ea\u52a8\u6311\u6218\u65b0\u5730\u56fe\uff01</font><br>";
                                        } else {
                                            mapProgress = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff01</font><br>";
                                        }
                                        context.mapRefresher.show(context);
                                        bossPending = false;
                                        bossFighting = false;
                                    } else {
                                        // Full progress with auto challenge queues the boss for
                                        // the next setup and hides the start button.
                                        if (autoChallenge
                                                && (CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u8fdb\u5ea6"), "") >= 100)
                                                && (currentLevel == CodecUtil.decryptInt(JsonUtil.getString(mainMap, "\u5730\u56fe"), ""))
                                                && (currentLevel < 47)) {
                                            bossPending = true;
                                            context.buttons.btnStart.setVisible(false);
                                            context.toast.showMessage("\u5373\u5c06\u81ea\u52a8\u6311\u6218\u9996\u9886", "", 0, 0);
                                        }
                                        bossMsg = "";
                                        mapProgress = "";
                                    }

                                    // Defeat counters in the daily and 虫盟 tasks grow by the number
                                    // of enemies through context.addStr.
                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u51fb\u8d25\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u51fb\u8d25\u6b21\u6570"), JsonArrays.size(enemies)));
                                    JSONObject sect = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(player, "\u866b\u76df"),
                                            "\u4efb\u52a1");
                                    JsonUtil.setValue(sect, "\u51fb\u8d25\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(sect, "\u51fb\u8d25\u6b21\u6570"), JsonArrays.size(enemies)));

                                    // Experience (160 × (level + 1) + 600) × enemies and silver (2
                                    // × (level + 1) + 10) × enemies: level 20 with three enemies
                                    // gives 11,880 and 156.
                                    int expValue = ((currentLevel + 1) * 160 + 600) * JsonArrays.size(enemies);
                                    int goldValue = ((currentLevel + 1) * 2 + 10) * JsonArrays.size(enemies);
                                    int bonusLevel = LevelConfig.getLevel();
                                    int[] levelThresholds = LevelConfig.levelThresholds;
                                    String bonusInfo;
                                    // A positive LevelConfig level adds levelThresholds[level]
                                    // percent on value/100 with integer division; at 10 percent,
                                    // 11,880 becomes 11,880 + 118 × 10 = 13,060.
                                    if (bonusLevel > 0) {
                                        bonusInfo = "<font color='#ffbb00'><b>+" + IntFormatter.format(levelThresholds[bonusLevel])
                                                + "%</b></font>";
                                        expValue += expValue / 100 * levelThresholds[bonusLevel];
                                        goldValue += goldValue / 100 * levelThresholds[bonusLevel];
                                    } else {
                                        bonusInfo = "";
                                    }

                                    String rewardMsg = bossMsg + equipInfo + "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(expValue), "\u7ecf\u9a8c") + bonusInfo
                                            + " <font color='#44bbff'>" + BigIntegerFormatUtil.formatInt(goldValue) + refinedInfo
                                            + "\u94f6\u5e01</font>" + bonusInfo;
                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg + "<br>" + mapProgress
                                            + "1.5\u79d2\u540e\u8fdb\u5165\u65b0\u6218\u6597...<br>", 1);

                                    // Experience goes in as the int's text parsed back to
                                    // BigInteger; silver also adds the auto-sell proceeds.
                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u7ecf\u9a8c"), ""), BigIntegerUtil.parse(IntFormatter.format(expValue))), ""));
                                    JsonUtil.setValue(player, "\u94f6\u5e01",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u94f6\u5e01"), ""),
                                            BigIntegerUtil.add(BigIntegerUtil.parse(IntFormatter.format(goldValue)), sellGold)), ""));
                                    // The summary without the header goes to the top of
                                    // battleMessages.
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                // Endless mode mirrors case 0 with a 15 or 20 percent drop chance,
                                // an 8-win pity count and createEquipment type 1, which picks a
                                // random row and a higher level.
                                case 1: {
                                    idleCounter++;
                                    BigInteger sellGold = new BigInteger("0");
                                    JSONObject player = context.saveData;
                                    JSONObject endlessMode = (JSONObject) JsonUtil.get(player, "\u65e0\u5c3d\u6a21\u5f0f");

                                    int roll = RandomUtil.nextInt(1, 100);
                                    int lootChance = idleCounter >= 8 ? 5 : roll;
                                    int baseChance = JsonArrays.size(enemies) >= 3 ? 20 : 15;

                                    String sellMsg;
                                    String lootMsg;
                                    // The guaranteed drop needs the boss flags and currentLevel
                                    // equal to 当前层数, while the unlock below compares currentLevel
                                    // with 最高层数.
                                    if (lootChance <= (bossPending && bossFighting && currentLevel
                                            == CodecUtil.decryptInt(JsonUtil.getString(endlessMode, "\u5f53\u524d\u5c42\u6570"), "")
                                            ? 100 : baseChance)) {
                                        idleCounter = 0;
                                        String[] colorTable = EquipmentUtils.colorTable;
                                        JSONObject lootInfo = JsonUtil.parseObject(createEquipment(currentLevel, 1));
                                        int quality = CodecUtil.decryptInt(JsonUtil.getString(lootInfo, "\u54c1\u8d28"), "");
                                        BigInteger level = CodecUtil.decryptBigInteger(JsonUtil.getString(lootInfo, "\u7b49\u7ea7"), "");
                                        JSONArray equipmentList = (JSONArray) JsonUtil.get((JSONObject) JsonUtil.get(player,
                                                "\u80cc\u5305"), "\u88c5\u5907");

                                        String equipText = "\u83b7\u5f97 <font color='" + colorTable[quality] + "'>"
                                                + JsonUtil.getString(lootInfo, "\u540d\u79f0") + "</font>("
                                                + BigIntegerUtil.toText(level) + "\u7ea7)";
                                        String equipName = JsonUtil.getString(lootInfo, "\u540d\u79f0");

                                        JSONArray collectedList = (JSONArray) JsonUtil.get(player,
                                                "\u88c5\u5907\u56fe\u9274\u62fe\u53d6\u8868");
                                        if (!JsonArrayMatcher.containsString(collectedList, equipName)) {
                                            JsonArrays.add(collectedList, equipName);
                                        }
                                        JSONObject qualityMap = (JSONObject) JsonUtil.get(player,
                                                "\u88c5\u5907\u56fe\u9274\u54c1\u8d28\u8868");
                                        if (!JsonUtil.has(qualityMap, equipName)) {
                                            JsonUtil.setValue(qualityMap, equipName, quality);
                                        } else if (JsonUtil.getInt(qualityMap, equipName, 0) < quality) {
                                            JsonUtil.setValue(qualityMap, equipName, quality);
                                        }
                                        if (EquipmentUtils.shouldAutoSell(player, lootInfo)) {
                                            quality += 12;
                                            BigInteger sellPrice = BigIntegerUtil.multiply(level, BigIntegerUtil.fromInt(quality));
                                            equipText = equipText + " \u81ea\u52a8\u51fa\u552e\u83b7\u5f97<font color='#44bbff'>"
                                                    + BigIntegerFormatUtil.formatBigInteger(sellPrice) + "\u94f6\u5e01</font>";
                                            sellGold = BigIntegerUtil.add(sellGold, sellPrice);
                                            sellMsg = " (+" + BigIntegerFormatUtil.formatBigInteger(sellPrice) + ")";
                                        } else {
                                            JsonArrays.add(equipmentList, lootInfo);
                                            context.attributeRefiner.showBackpack(context);
                                            sellMsg = "";
                                        }
                                        lootMsg = equipText + "<br>";
                                    } else {
                                        sellMsg = "";
                                        lootMsg = "";
                                    }

                                    new BigInteger("0");
                                    String bossMsg;
                                    String mapProgressMsg;
                                    // A boss win on the highest floor raises it by one and pays
                                    // 200 gold and pet experience 20 × (level + 50) + 500.
                                    if (bossPending && bossFighting && (currentLevel
                                            == CodecUtil.decryptInt(JsonUtil.getString(endlessMode, "\u6700\u9ad8\u5c42\u6570"), ""))) {
                                        JsonUtil.setValue(endlessMode, "\u6700\u9ad8\u5c42\u6570",
                                                CodecUtil.encryptInt(CodecUtil.decryptInt(JsonUtil.getString(endlessMode,
                                                "\u6700\u9ad8\u5c42\u6570"), "") + 1, ""));
                                        context.toast.showMessage("\u65b0\u5730\u56fe\u5df2\u5f00\u542f", "", 0, 0);
                                        BigInteger petExp = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(currentLevel + 50),
                                                BigIntegerUtil.fromInt(20)), BigIntegerUtil.fromInt(500));
                                        AttributeRefiner.addItem(context,
                                                EquipmentUtils.buildItem("\u5ba0\u7269\u7ecf\u9a8c\u4e39", BigIntegerUtil.toText(petExp)));

                                        BigInteger bossGold = BigIntegerUtil.parse("200");
                                        JsonUtil.setValue(player, "\u91d1\u5e01",
                                                CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                                "\u91d1\u5e01"), ""), bossGold), ""));
                                        bossMsg = "\u83b7\u5f97 <font color='#ff9900'>" + BigIntegerFormatUtil.formatBigInteger(bossGold)
                                                + "\u91d1\u5e01</font><br>\u83b7\u5f97 "
                                                + EquipmentUtils.getColoredItemName("\u5ba0\u7269\u7ecf\u9a8c\u4e39",
                                                "x" + BigIntegerUtil.toText(petExp)) + "<br>";
                                        // Auto challenge moves 当前层数 to the new highest floor and
                                        // keeps bossPending so the next setup fights its boss;
                                        // otherwise the start button returns.
                                        if (autoChallenge) {
                                            JsonUtil.setValue(endlessMode, "\u5f53\u524d\u5c42\u6570",
                                                    JsonUtil.getString(endlessMode, "\u6700\u9ad8\u5c42\u6570"));
                                            currentLevel = CodecUtil.decryptInt(JsonUtil.getString(endlessMode, "\u5f53\u524d\u5c42\u6570"), "");
                                            bossPending = true;
                                            mapProgressMsg = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff0c\u5c06\u81ea\u52a8\u6311\u6218\u65b0\u5730\u56fe\uff01</font><br>";
                                        } else {
                                            bossPending = false;
                                            context.buttons.btnStart.setVisible(true);
                                            mapProgressMsg = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff01</font><br>";
                                        }
                                        context.chaosManager.refreshStatus(context);
                                        bossFighting = false;
                                    } else {
                                        if (autoChallenge && (currentLevel
                                                == CodecUtil.decryptInt(JsonUtil.getString(endlessMode, "\u6700\u9ad8\u5c42\u6570"), ""))) {
                                            bossPending = true;
                                            context.buttons.btnStart.setVisible(false);
                                            context.toast.showMessage("\u5373\u5c06\u81ea\u52a8\u6311\u6218\u9996\u9886", "", 0, 0);
                                        }
                                        mapProgressMsg = "";
                                        bossMsg = "";
                                    }

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u51fb\u8d25\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u51fb\u8d25\u6b21\u6570"), JsonArrays.size(enemies)));
                                    JSONObject sect = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(player, "\u866b\u76df"),
                                            "\u4efb\u52a1");
                                    JsonUtil.setValue(sect, "\u51fb\u8d25\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(sect, "\u51fb\u8d25\u6b21\u6570"), JsonArrays.size(enemies)));

                                    // Experience ((level + 50) × 160 + 1000) × enemies and silver
                                    // (level + 50) × 8 × enemies + 200, all in BigInteger; level
                                    // 10 with three enemies gives 31,800 and 1,640.
                                    BigInteger expValue = BigIntegerUtil.multiply(BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(currentLevel
                                            + 50), BigIntegerUtil.fromInt(160)), BigIntegerUtil.fromInt(1000)),
                                            BigIntegerUtil.fromInt(JsonArrays.size(enemies)));
                                    BigInteger goldValue = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(currentLevel
                                            + 50), BigIntegerUtil.fromInt(8)), BigIntegerUtil.fromInt(JsonArrays.size(enemies))),
                                            BigIntegerUtil.fromInt(200));

                                    int levelBonusIdx = LevelConfig.getLevel();
                                    BigInteger[] levelBigThresholds = LevelConfig.levelBigThresholds;
                                    String vipBonusInfo;
                                    // Same percentage bonus as case 0, taken from the BigInteger
                                    // threshold table.
                                    if (levelBonusIdx > 0) {
                                        vipBonusInfo = "<font color='#ffbb00'><b>+" + BigIntegerUtil.toText(levelBigThresholds[levelBonusIdx])
                                                + "%</b></font>";
                                        expValue = BigIntegerUtil.add(expValue,
                                                BigIntegerUtil.multiply(BigIntegerUtil.divide(expValue, HUNDRED), levelBigThresholds[levelBonusIdx]));
                                        goldValue = BigIntegerUtil.add(goldValue,
                                                BigIntegerUtil.multiply(BigIntegerUtil.divide(goldValue, HUNDRED), levelBigThresholds[levelBonusIdx]));
                                    } else {
                                        vipBonusInfo = "";
                                    }

                                    String rewardMsg = bossMsg + lootMsg + "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatBigInteger(expValue), "\u7ecf\u9a8c")
                                            + vipBonusInfo + " <font color='#44bbff'>" + BigIntegerFormatUtil.formatBigInteger(goldValue)
                                            + sellMsg + "\u94f6\u5e01</font>" + vipBonusInfo;
                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg + "<br>" + mapProgressMsg
                                            + "1.5\u79d2\u540e\u8fdb\u5165\u65b0\u6218\u6597...<br>", 1);

                                    // Experience here is added through context.addBigTo instead of
                                    // an explicit decrypt, add and encrypt.
                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            context.addBigTo(JsonUtil.getString(player, "\u7ecf\u9a8c"), expValue));
                                    JsonUtil.setValue(player, "\u94f6\u5e01",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u94f6\u5e01"), ""), BigIntegerUtil.add(goldValue, sellGold)), ""));
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                // Experience ((level + 20) × 150 + 1000) × enemies; crystals 12 ×
                                // d² + 12 with d the captured levelIndex, so d 3 gives 120.
                                case 2: {
                                    JSONObject player = context.saveData;
                                    int expValue = ((currentLevel + 20) * 150 + 1000) * JsonArrays.size(enemies);
                                    int difficulty = levelIndex;
                                    int crystalCount = difficulty * difficulty * 12 + 12;

                                    String rewardMsg = "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(expValue), "\u7ecf\u9a8c")
                                            + "<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName("\u9f99\u9ad3\u6676", "x" + IntFormatter.format(crystalCount));

                                    int remainingCount = CodecUtil.decryptInt(JsonUtil.getString(player,
                                            "\u9f99\u65cf\u5723\u589f\u6b21\u6570"), "");
                                    String retryInfo;
                                    // Continuing needs autoRetry and more than one attempt left,
                                    // because this win spends one; otherwise the battle stops.
                                    if (autoRetry && (remainingCount > 1)) {
                                        retryInfo = "1.5\u79d2\u540e\u81ea\u52a8\u91cd\u65b0\u6311\u6218...";
                                    } else {
                                        battleStopped = true;
                                        retryInfo = "";
                                    }
                                    String nextInfo = remainingCount <= 1
                                            ? "<font color='#ff8800'>\u6311\u6218\u6b21\u6570\u4e0d\u8db3\uff0c\u5df2\u505c\u6b62\u6218\u6597...</font>"
                                            : retryInfo;

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u9f99\u65cf\u5723\u589f\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u9f99\u65cf\u5723\u589f\u6b21\u6570"), 1));
                                    JSONObject sect = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(player, "\u866b\u76df"),
                                            "\u4efb\u52a1");
                                    JsonUtil.setValue(sect, "\u9f99\u65cf\u5723\u589f\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(sect, "\u9f99\u65cf\u5723\u589f\u6b21\u6570"), 1));

                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg + "<br>" + nextInfo, 1);

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u7ecf\u9a8c"), ""), BigIntegerUtil.parse(IntFormatter.format(expValue))), ""));
                                    // The attempt count is decremented after the rewards are
                                    // computed.
                                    JsonUtil.setValue(player, "\u9f99\u65cf\u5723\u589f\u6b21\u6570",
                                            CodecUtil.encryptInt(remainingCount - 1, ""));
                                    AttributeRefiner.addItem(context,
                                            EquipmentUtils.buildItem("\u9f99\u9ad3\u6676", IntFormatter.format(crystalCount)));

                                    context.dragonManager.updateCopyCountText(context);
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                // Experience (当前层数 + 12) × 140 + 1000, capped at 100,000 from
                                // floor 696 on; floor 5 gives 3,380.
                                case 3: {
                                    JSONObject player = context.saveData;
                                    JSONObject darkDeep = (JSONObject) JsonUtil.get(player, "\u6697\u9ed1\u6df1\u6e0a");
                                    int currentFloor = CodecUtil.decryptInt(JsonUtil.getString(darkDeep, "\u5f53\u524d\u5c42\u6570"), "");
                                    int maxFloor = CodecUtil.decryptInt(JsonUtil.getString(darkDeep, "\u6700\u9ad8\u5c42\u6570"), "");
                                    int expValue = (currentFloor + 12) * 140 + 1000;
                                    if (expValue > 100000) {
                                        expValue = 100000;
                                    }

                                    String rewardMsg = "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(expValue), "\u7ecf\u9a8c")
                                            + "<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName("\u6cd5\u5b9d\u7cbe\u534e", "x10");
                                    int nextFloor = currentFloor + 1;
                                    String progressInfo;
                                    // Reaching a floor at or past both the highest floor and
                                    // currentLevel gives one fragment and records that floor as
                                    // the new highest; other clears give ten essence.
                                    if ((nextFloor >= maxFloor) && (nextFloor >= currentLevel)) {
                                        rewardMsg = "\u83b7\u5f97 "
                                                + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(expValue), "\u7ecf\u9a8c")
                                                + "<br>\u83b7\u5f97 "
                                                + EquipmentUtils.getColoredItemName("\u6cd5\u5b9d\u788e\u7247", "x1");
                                        AttributeRefiner.addItem(context, EquipmentUtils.buildItem("\u6cd5\u5b9d\u788e\u7247", "1"));
                                        progressInfo = "<font color='#ffcc00'>\u6697\u9ed1\u6df1\u6e0a\u00b7\u7b2c" + nextFloor
                                                + "\u5c42</font>\u5df2\u5f00\u542f\uff01<br>";
                                        maxFloor = nextFloor;
                                    } else {
                                        AttributeRefiner.addItem(context, EquipmentUtils.buildItem("\u6cd5\u5b9d\u7cbe\u534e", "10"));
                                        progressInfo = "";
                                    }

                                    String nextInfo;
                                    // Without auto challenge the battle stops; with it
                                    // currentLevel follows to the next floor.
                                    if (!autoChallenge) {
                                        battleStopped = true;
                                        nextInfo = "";
                                    } else {
                                        currentLevel = nextFloor;
                                        nextInfo = "1.5\u79d2\u540e<font color='#00bb22'>\u81ea\u52a8\u6311\u6218\u4e0b\u4e00\u5c42</font>...";
                                    }

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u6697\u9ed1\u6df1\u6e0a\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u6697\u9ed1\u6df1\u6e0a\u6b21\u6570"), 1));
                                    JSONObject sect = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(player, "\u866b\u76df"),
                                            "\u4efb\u52a1");
                                    JsonUtil.setValue(sect, "\u6697\u9ed1\u6df1\u6e0a\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(sect, "\u6697\u9ed1\u6df1\u6e0a\u6b21\u6570"), 1));

                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg + "<br>" + progressInfo + nextInfo, 1);

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u7ecf\u9a8c"), ""), BigIntegerUtil.parse(IntFormatter.format(expValue))), ""));
                                    // 当前层数 always advances by one after a win.
                                    JsonUtil.setValue(darkDeep, "\u5f53\u524d\u5c42\u6570", CodecUtil.encryptInt(nextFloor, ""));
                                    JsonUtil.setValue(darkDeep, "\u6700\u9ad8\u5c42\u6570", CodecUtil.encryptInt(maxFloor, ""));

                                    context.darkManager.refreshFloorList(context);
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                // Experience ((level + 40) × 140 + 2000) × 3, levelIndex + 1
                                // crystals, and pet experience 12 × levelIndex plus the player's
                                // level.
                                case 4: {
                                    JSONObject player = context.saveData;
                                    int expValue = ((currentLevel + 40) * 140 + 2000) * 3;
                                    int crystalCount = levelIndex + 1;

                                    BigInteger level = CodecUtil.decryptBigInteger(JsonUtil.getString(player, "\u7b49\u7ea7"), "");
                                    BigInteger petExp = BigIntegerUtil.add(BigIntegerUtil.fromInt(levelIndex * 12), level);

                                    String rewardMsg = "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(expValue), "\u7ecf\u9a8c")
                                            + "\u7ecf\u9a8c<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName("\u795e\u9ad3\u6676\u9b44", "x" + IntFormatter.format(crystalCount))
                                            + "<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName("\u5ba0\u7269\u7ecf\u9a8c\u4e39",
                                            "x" + BigIntegerUtil.toText(petExp));

                                    int remainingCount = CodecUtil.decryptInt(JsonUtil.getString(player,
                                            "\u5929\u52ab\u4e4b\u6218\u6b21\u6570"), "");
                                    String nextInfo;
                                    // The used-attempt count rises by one per win; retry continues
                                    // only while the next count stays under the limit.
                                    if (autoRetry && (remainingCount + 1 < CodecUtil.decryptInt(BossChallengePanel.maxChallenges, ""))) {
                                        nextInfo = "1.5\u79d2\u540e\u81ea\u52a8\u91cd\u65b0\u6311\u6218...";
                                    } else {
                                        battleStopped = true;
                                        nextInfo = "";
                                    }

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u5929\u52ab\u4e4b\u6218\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u5929\u52ab\u4e4b\u6218\u6b21\u6570"), 1));
                                    JSONObject sect = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(player, "\u866b\u76df"),
                                            "\u4efb\u52a1");
                                    JsonUtil.setValue(sect, "\u5929\u52ab\u4e4b\u6218\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(sect, "\u5929\u52ab\u4e4b\u6218\u6b21\u6570"), 1));

                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg + "<br>" + nextInfo, 1);

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u7ecf\u9a8c"), ""), BigIntegerUtil.parse(IntFormatter.format(expValue))), ""));
                                    JsonUtil.setValue(player, "\u5929\u52ab\u4e4b\u6218\u6b21\u6570",
                                            CodecUtil.encryptInt(remainingCount + 1, ""));
                                    AttributeRefiner.addItem(context,
                                            EquipmentUtils.buildItem("\u795e\u9ad3\u6676\u9b44", IntFormatter.format(crystalCount)));
                                    AttributeRefiner.addItem(context,
                                            EquipmentUtils.buildItem("\u5ba0\u7269\u7ecf\u9a8c\u4e39", BigIntegerUtil.toText(petExp)));

                                    context.heavenManager.loadBossList(context);
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                // Duel win: experience (first enemy's level × 140 + 1000) ×
                                // enemies and ten shards; the battle always stops after one fight.
                                case 5: {
                                    JSONObject player = context.saveData;
                                    JSONObject firstBoss = (JSONObject) JsonArrays.get(enemies, 0);
                                    BigInteger expValue = BigIntegerUtil.multiply(BigIntegerUtil.add(BigIntegerUtil.multiply(CodecUtil.decryptBigInteger(JsonUtil.getString(firstBoss,
                                            "\u7b49\u7ea7"), ""), BigIntegerUtil.parse("140")), BigIntegerUtil.parse("1000")),
                                            BigIntegerUtil.fromInt(JsonArrays.size(enemies)));

                                    String rewardMsg = "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatBigInteger(expValue), "\u7ecf\u9a8c")
                                            + "<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName("\u6676\u77f3\u788e\u7247", "x10");

                                    addBattleMessage("<font color='#ff8800'><big>\u6311\u6218\u80dc\u5229\uff01</big></font><br>"
                                            + rewardMsg, 1);

                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JsonUtil.setValue(daily, "\u4ed9\u53e4\u4e4b\u5730\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u4ed9\u53e4\u4e4b\u5730\u6b21\u6570"), 1));
                                    String announce = "<font color='#5898ED'>"
                                            + JsonUtil.getString(player, "\u540d\u79f0")
                                            + "</font>\u5728<font color='#31C9AD'>\u4ed9\u53e4\u4e4b\u5730</font>\u4e2d<font color='#ffbb00'>\u6218\u80dc\u4e86</font><font color='#5898ED'>"
                                            + JsonUtil.getString(firstBoss, "\u540d\u79f0") + "</font>";
                                    // The chat announcement is sent only once for each distinct
                                    // text.
                                    if (!ObjectLists.contains(announcedMessages, announce)) {
                                        context.marketChatPanel.sendSystemMessage(context, announce);
                                        ObjectLists.add(announcedMessages, announce);
                                    }

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            context.addBigTo(JsonUtil.getString(player, "\u7ecf\u9a8c"), expValue));
                                    AttributeRefiner.addItem(context, EquipmentUtils.buildItem("\u6676\u77f3\u788e\u7247", "10"));
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    battleStopped = true;
                                    break;
                                }
                                // The reward item is drawn from indexTable with its base amount at
                                // the same index of path; every tenth floor forces index 2. The
                                // amount is (levelIndex/10 + 1) × base, so levelIndex 25 with
                                // index 3 gives 3 × 100 = 300.
                                case 6: {
                                    int[] path = {1, 5, 1, 100, 2, 500};
                                    String[] indexTable = {"\u7eff\u6676\u77f3", "\u9ed1\u6676\u77f3",
                                            "\u6d17\u70bc\u77f3\u788e\u7247", "\u6676\u77f3\u788e\u7247",
                                            "\u6d41\u5149\u7075\u5b9d", "\u767e\u8349\u6db2"};
                                    int index = RandomUtil.nextInt(0, 5);
                                    if ((currentLevel % 10 == 0) && (currentLevel > 0)) {
                                        index = 2;
                                    }
                                    String selectedItem = indexTable[index];

                                    JSONObject player = context.saveData;
                                    JSONObject zhuQueMode = JsonUtil.getJsonObject(player, "\u6731\u96c0\u5927\u9646");
                                    // Experience ((level + 100) × 300 + 2000) × enemies.
                                    int baseExp = ((currentLevel + 100) * 300 + 2000) * JsonArrays.size(enemies);
                                    int itemCount = (levelIndex / 10 + 1) * path[index];

                                    String rewardMsg = "\u83b7\u5f97 "
                                            + EquipmentUtils.highlightCyan(BigIntegerFormatUtil.formatInt(baseExp), "\u7ecf\u9a8c")
                                            + "<br>\u83b7\u5f97 "
                                            + EquipmentUtils.getColoredItemName(selectedItem, "x" + IntFormatter.format(itemCount));

                                    int challengeCount = CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode, "\u6311\u6218\u6b21\u6570"), "");
                                    new BigInteger("0");
                                    String bonusInfo;
                                    String extraInfo;
                                    String mapProgressMsg;

                                    // A boss win on the highest floor raises it, pays 1,000 gold
                                    // and moves 当前层数 and currentLevel to the new floor.
                                    if (bossPending && bossFighting && (currentLevel
                                            == CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode, "\u6700\u9ad8\u5c42\u6570"), ""))) {
                                        JsonUtil.setValue(zhuQueMode, "\u6700\u9ad8\u5c42\u6570",
                                                CodecUtil.encryptInt(CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode,
                                                "\u6700\u9ad8\u5c42\u6570"), "") + 1, ""));
                                        context.toast.showMessage("\u65b0\u5730\u56fe\u5df2\u5f00\u542f", "", 0, 0);
                                        BigInteger extraGold = BigIntegerUtil.parse("1000");
                                        JsonUtil.setValue(player, "\u91d1\u5e01",
                                                CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                                "\u91d1\u5e01"), ""), extraGold), ""));
                                        bonusInfo = "\u83b7\u5f97 <font color='#ff9900'>" + BigIntegerFormatUtil.formatBigInteger(extraGold)
                                                + "\u91d1\u5e01</font><br>";
                                        JsonUtil.setValue(zhuQueMode, "\u5f53\u524d\u5c42\u6570",
                                                JsonUtil.getString(zhuQueMode, "\u6700\u9ad8\u5c42\u6570"));
                                        currentLevel = CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode, "\u5f53\u524d\u5c42\u6570"), "");
                                        context.chaosManager.refreshStatus(context);
                                        if (BoolUtil.check(autoChallenge)) {
                                            context.buttons.btnStart.setVisible(true);
                                            bossPending = false;
                                            battleStopped = true;
                                            extraInfo = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff01</font><br>";
                                            mapProgressMsg = "<font color='#ff8800'>\u6218\u6597\u5df2\u7ed3\u675f\uff01</font>";
                                        } else {
                                            bossPending = true;
                                            bossFighting = false;
                                            context.buttons.btnStart.setVisible(false);
                                            mapProgressMsg = "1.5\u79d2\u540e\u81ea\u52a8\u6311\u6218\u9996\u9886...";
                                            extraInfo = "<font color='#00BB22'>\u65b0\u5730\u56fe\u5df2\u5f00\u542f\uff0c\u5c06\u81ea\u52a8\u6311\u6218\u65b0\u5730\u56fe\uff01</font><br>";
                                        }
                                    } else if (!bossPending && !autoChallenge || currentLevel
                                            != CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode, "\u6700\u9ad8\u5c42\u6570"), "")) {
                                        if (!autoChallenge) {
                                            if (BoolUtil.check(autoChallenge)) {
                                                if (currentLevel == CodecUtil.decryptInt(JsonUtil.getString(zhuQueMode,
                                                        "\u6700\u9ad8\u5c42\u6570"), "")) {
                                                    context.buttons.btnStart.setVisible(true);
                                                } else {
                                                    context.buttons.btnStart.setVisible(false);
                                                }
                                                bossFighting = false;
                                                bossPending = false;
                                                battleStopped = true;
                                                mapProgressMsg = "<font color='#ff8800'>\u6218\u6597\u5df2\u7ed3\u675f\uff01</font>";
                                            } else {
                                                mapProgressMsg = "1.5\u79d2\u540e\u81ea\u52a8\u6311\u6218...";
                                            }
                                            bonusInfo = "";
                                            extraInfo = "";
                                        } else {
                                            bossPending = false;
                                            bossFighting = false;
                                            context.buttons.btnStart.setVisible(false);
                                            mapProgressMsg = "1.5\u79d2\u540e\u81ea\u52a8\u91cd\u590d\u6311\u6218...";
                                            bonusInfo = "";
                                            extraInfo = "";
                                        }
                                    } else {
                                        bossPending = true;
                                        bossFighting = false;
                                        context.buttons.btnStart.setVisible(false);
                                        mapProgressMsg = "1.5\u79d2\u540e\u81ea\u52a8\u6311\u6218\u9996\u9886...";
                                        bonusInfo = "";
                                        extraInfo = "";
                                    }

                                    // Each win spends one attempt; with one or fewer left the
                                    // battle stops, whatever the branches above chose.
                                    if (challengeCount <= 1) {
                                        battleStopped = true;
                                        mapProgressMsg = "<font color='#ff8800'>\u6311\u6218\u6b21\u6570\u4e0d\u8db3\uff0c\u5df2\u505c\u6b62\u6218\u6597...</font>";
                                    }

                                    addBattleMessage("<font color='#ff8800'><big>\u6218\u6597\u80dc\u5229\uff01</big></font><br>"
                                            + bonusInfo + rewardMsg + "<br>" + extraInfo + mapProgressMsg, 1);

                                    JsonUtil.setValue(player, "\u7ecf\u9a8c",
                                            CodecUtil.encryptBigInteger(BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(context.saveData,
                                            "\u7ecf\u9a8c"), ""), BigIntegerUtil.parse(IntFormatter.format(baseExp))), ""));
                                    JsonUtil.setValue(zhuQueMode, "\u6311\u6218\u6b21\u6570",
                                            CodecUtil.encryptInt(challengeCount - 1, ""));
                                    AttributeRefiner.addItem(context, EquipmentUtils.buildItem(selectedItem, IntFormatter.format(itemCount)));
                                    context.chaosManager.refreshStatus(context);
                                    StringLists.insert(battleMessages, 0, rewardMsg);
                                    break;
                                }
                                default:
                                    break;
                            }
                            // Player panels refresh after any win.
                            context.refreshPlayerInfo();
                        }
                        // A loss clears auto challenge and auto retry and stops, except that types
                        // 0 and 1 clear battleStopped again below and keep fighting at the same
                        // level.
                        if (battleResult == 2) {
                            autoChallenge = false;
                            autoRetry = false;
                            battleStopped = true;

                            // Auto skip is switched off on any loss.
                            if (autoSkip) {
                                context.toast.showMessage("\u6218\u6597\u5931\u8d25\uff1a\u81ea\u52a8\u8df3\u8fc7\u6218\u6597\u5df2\u505c\u6b62",
                                        "", 0, 0);
                                context.buttons.btnStart5.setText("\u81ea\u52a8\u8df3\u8fc7:\u5173");
                                autoSkip = false;
                            }

                            switch (battleType) {
                                case 0:
                                    battleStopped = false;
                                    addBattleMessage("<font color='#ff0000'><big>\u6218\u6597\u5931\u8d25\uff01</big></font><br>\u65e0\u6cd5\u83b7\u5f97\u5956\u52b1\uff01<br>1.5\u79d2\u540e\u8fdb\u5165\u65b0\u6218\u6597...<br>",
                                            1);
                                    break;
                                case 1:
                                    battleStopped = false;
                                    addBattleMessage("<font color='#ff0000'><big>\u6218\u6597\u5931\u8d25\uff01</big></font><br>\u65e0\u6cd5\u83b7\u5f97\u5956\u52b1\uff01<br>1.5\u79d2\u540e\u8fdb\u5165\u65b0\u6218\u6597...<br>",
                                            1);
                                    break;
                                // A duel loss is announced to chat every time, without the
                                // once-only list used for wins.
                                case 5: {
                                    JSONObject player = context.saveData;
                                    JSONObject daily = (JSONObject) JsonUtil.get(player, "\u6bcf\u65e5\u4efb\u52a1");
                                    JSONObject firstBoss = (JSONObject) JsonArrays.get(enemies, 0);
                                    JsonUtil.setValue(daily, "\u4ed9\u53e4\u4e4b\u5730\u6b21\u6570",
                                            context.addStr(JsonUtil.getString(daily, "\u4ed9\u53e4\u4e4b\u5730\u6b21\u6570"), 1));
                                    context.marketChatPanel.sendSystemMessage(context,
                                            "<font color='#5898ED'>" + JsonUtil.getString(player, "\u540d\u79f0")
                                            + "</font>\u5728<font color='#31C9AD'>\u4ed9\u53e4\u4e4b\u5730</font>\u4e2d\u6311\u6218<font color='#5898ED'>"
                                            + JsonUtil.getString(firstBoss, "\u540d\u79f0")
                                            + "</font>\u65f6\u4e0d\u654c\uff0c\u6700\u7ec8<font color='#ff0000'>\u8d25\u5317</font>");
                                    addBattleMessage("<font color='#ff0000'><big>\u6311\u6218\u5931\u8d25\uff01</big></font><br>\u5b9e\u529b\u6709\u5f85\u63d0\u9ad8\uff01<br>",
                                            1);
                                    break;
                                }
                                default:
                                    addBattleMessage("<font color='#ff0000'><big>\u6218\u6597\u5931\u8d25\uff01</big></font><br>\u65e0\u6cd5\u83b7\u5f97\u5956\u52b1\uff0c\u5df2\u505c\u6b62\u6218\u6597\uff01<br>",
                                            1);
                                    break;
                            }
                            // A lost boss fight cancels the pending boss, so the next setup is an
                            // ordinary fight.
                            if (bossPending && bossFighting) {
                                bossPending = false;
                                bossFighting = false;
                            }
                            StringLists.insert(battleMessages, 0,
                                    "<font color='#ff0000'>\u6218\u6597\u5931\u8d25</font>:\u65e0\u6cd5\u83b7\u5f97\u5956\u52b1\uff01");
                            context.battleMenuBinder.refreshAutoButtons(context);
                        }
                        // After any result the tasks are restored and the save is written
                        // asynchronously.
                        context.restoreTasks();
                        GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(context.saveData, 0));
                    }
                    // Runs after every played step to refresh the log, and the summaries too once
                    // battlePhase is 0.
                    refreshControls(context, battlePhase);
                    return;
                }
                // Reached when either team is empty at play time.
                context.toast.showMessage("\u961f\u4f0d\u6570\u636e\u51fa\u9519:"
                        + IntFormatter.format(JsonArrays.size(allies)) + " - "
                        + IntFormatter.format(JsonArrays.size(enemies)), "", 0, 0);
                phaseStarted = false;
                phaseDelay = 3L;
            }
        });
    }

    /**
     * Cache version of processRound for simulateBattle: the same regeneration, crit, combo, dodge
     * and damage rules on plain-text 缓存属性 values, with no stage drawing. Returns living attackers
     * counted before they act, so 0 means this side is wiped. debug true colours the attacker
     * blue, matching the player's turn.
     */
    public static final int runAttackPhase(JSONArray attackers, JSONArray defenders, boolean debug) {
        int aliveCount = 0;// 统计本方存活单位数

        for (int i = 0; i < JsonArrays.size(attackers); i++) {
            JSONObject attacker = (JSONObject) JsonArrays.get(attackers, i);
            JSONObject aAttrs = (JSONObject) JsonObjects.get(attacker, "缓存属性");
            if (BigIntegerMath.greaterThan(BigIntegerMath.parse(JsonObjects.getString(aAttrs, "当前生命")),
                    ZERO)) {

                BigInteger attackCount = new BigInteger("1");
                //攻击次数
                int cri = 0;
                // Threshold formulas match processRound; here the counters are stored as plain
                // ints read with getInt and a default of 0.
                int min_cri = 10 - JsonObjects.getInt(aAttrs, "暴击率", 0) / 100 * 10 + 2;
                if (min_cri < 2) min_cri = 2;
                aliveCount++;
                cri = 1;
                cri += JsonObjects.getInt(aAttrs, "暴击回合", 0);
                JsonObjects.setValue(aAttrs, "暴击回合", cri);
                int com = 0;// 多次攻击
                //高连击率将提高此概率
                int min_com = 10 - JsonObjects.getInt(aAttrs, "连击率", 0) / 100 * 10 + 2;
                if (min_com < 3) min_com = 3;
                com = JsonObjects.getInt(aAttrs, "连击回合", 0) + 1;
                JsonObjects.setValue(aAttrs, "连击回合", com);
                // 回复生命，不超过生命上限
                JsonObjects.setValue(aAttrs, "当前生命", BigIntegerMath.toText(BigIntegerMath.add(
                        BigIntegerMath.parse(JsonObjects.getString(aAttrs, "当前生命")),
                        BigIntegerMath.parse(JsonObjects.getString(aAttrs, "生命回复")))));
                if (BigIntegerMath.greaterThan(BigIntegerMath.parse(JsonObjects.getString(aAttrs, "当前生命")),
                        BigIntegerMath.parse(JsonObjects.getString(aAttrs, "生命")))) {
                    JsonObjects.setValue(aAttrs, "当前生命", JsonObjects.getString(aAttrs, "生命"));
                }

                // 遍历防御方：攻击第一个活着的单位
                for (int j = 0; j < JsonArrays.size(defenders); j++) {
                    JSONObject defender = (JSONObject) JsonArrays.get(defenders, j);
                    JSONObject dAttrs = (JSONObject) JsonObjects.get(defender, "缓存属性");
                    if (BigIntegerMath.greaterThan(BigIntegerMath.parse(JsonObjects.getString(dAttrs, "当前生命")),
                            ZERO)) {
                        // 信息
                        String bInfo = "";
                        String attackerName = "<font color='#00a8ff'>" + JsonObjects.getString(attacker, "名称") + "</font>";
                        String defenderName = "<font color='#00BB00'>" + JsonObjects.getString(defender, "名称") + "</font>";
                        if (!debug) {
                            attackerName = "<font color='#00BB00'>" + JsonObjects.getString(attacker, "名称") + "</font>";
                            defenderName = "<font color='#00a8ff'>" + JsonObjects.getString(defender, "名称") + "</font>";
                        }
                        // 闪避=实际闪避率-命中
                        int shan = 0;// 闪避回合
                        int min_shan = 12;// 触发闪避所需回合
                        // A gap below 5 takes the constant branch, which gives 12 because 5/100 is
                        // 0 in integer division.
                        if (JsonObjects.getInt(dAttrs, "闪避率", 0) - JsonObjects.getInt(aAttrs, "命中率", 0) < 5) {
                            min_shan = 12 - 5 / 100 * 12;
                        } else {
                            min_shan = 12 - (JsonObjects.getInt(dAttrs, "闪避率", 0)
                                    - JsonObjects.getInt(aAttrs, "命中率", 0)) / 100 * 12;
                        }
                        if (min_shan < 4) min_shan = 4;
                        shan = 1 + JsonObjects.getInt(dAttrs, "闪避回合", 0);
                        JsonObjects.setValue(dAttrs, "闪避回合", shan);

                        BigDecimal defend = DecimalMath
                                .subtract(
                                        DecimalMath.parse(JsonObjects.getString(dAttrs, "防御")),
                                        DecimalMath
                                                .parse(JsonObjects.getString(aAttrs, "穿透")));
                        if (DecimalMath.lessThanOrEqual(defend, zeroDecimal)) {
                            defend = new BigDecimal("1");
                        }
                        // Damage follows processRound: defense minus penetration at least 1, then
                        // attack minus that at least 1, using values parsed from plain text.
                        BigDecimal damage = DecimalMath.subtract(
                                DecimalMath.parse(JsonObjects.getString(aAttrs, "攻击")),
                                defend);

                        if (DecimalMath.lessThanOrEqual(damage, zeroDecimal)) {
                            damage = new BigDecimal("1");
                        }
                        // 如果攻击方生命值少于20%
                        float nowPercent = StringUtils.parseFloat(JsonObjects.getString(aAttrs, "当前生命")) / StringUtils.parseFloat(JsonObjects.getString(aAttrs, "生命"))
                                * 100;
                        String arr = "伤害";

                        if (nowPercent <= 20) {
                            damage = DecimalMath.multiply(DecimalMath
                                            .divide(damage,
                                                    DecimalMath.parse("100")),
                                    DecimalMath
                                            .parse(JsonObjects
                                                    .getString(aAttrs, "狂暴伤害")));
                            arr = "<font color='#FF7346'><b>狂暴伤害</b></font>";
                        }
                        if (DecimalMath.lessThanOrEqual(damage, zeroDecimal)) {
                            damage = new BigDecimal("1");
                        }

                        // 如果暴击回合达到最大暴击回合，暴击，重置回合，叠加暴伤
                        if (cri >= min_cri) {
                            JsonObjects.setValue(aAttrs, "暴击回合", "0");
                            damage = DecimalMath.subtract(DecimalMath
                                            .multiply(
                                                    DecimalMath
                                                            .divide(damage,
                                                                    DecimalMath
                                                                            .parse("100")),
                                                    (DecimalMath
                                                            .parse(JsonObjects
                                                                    .getString(aAttrs, "暴伤倍率")))),
                                    DecimalMath

                                            .parse(JsonObjects.getString(dAttrs, "抗暴")));
                            if (nowPercent <= 10 && nowPercent > 0.1F) {
                                arr = "<font color='#EE36FF'><b>热暴击伤害</b></font>";
                            } else {
                                arr = "<font color='#BB22FF'><b>暴击伤害</b></font>";
                            }
                        }
                        if (DecimalMath.lessThanOrEqual(damage, zeroDecimal)) {
                            damage = new BigDecimal("1");
                        }
                        // 多次攻击
                        if (com >= min_com) {
                            // A combo resets its counter and sets two attacks; with a crit in the
                            // same action it gets the 完美 tag.
                            JsonObjects.setValue(aAttrs, "连击回合", "0");
                            // 两次攻击
                            attackCount = new BigInteger("2");
                            if (cri >= min_cri) {
                                bInfo = "<b><font color='#AD4BDA'>" + "完美" + "</font></b>";
                            }
                        }

                        // The decimal damage text is parsed as a BigInteger and multiplied by the
                        // attack count; a dodge then replaces it with zero.
                        BigInteger aaa = BigIntegerMath.multiply(
                                BigIntegerMath.parse(DecimalMath.toText(damage)),
                                attackCount);
                        // A dodge replaces any tag from the combo branch with one naming what was
                        // dodged.
                        if (shan >= min_shan) {
                            JsonObjects.setValue(dAttrs, "闪避回合", "0");
                            aaa = ZERO;
                            bInfo = "";
                            if (com >= min_com && cri >= min_cri) {
                                bInfo = "<b><font color='#ff0000'>" + "神之" + "</font></b>";
                            } else if (cri >= min_cri) {
                                bInfo = "<b><font color='#AD4BDA'>" + "完美" + "</font></b>";
                            } else if (com >= min_com) {
                                bInfo = "<b><font color='#ffbb00'>" + "连续" + "</font></b>";
                            }
                        }
                        if (shan >= min_shan) {
                            addBattleMessage(attackerName + "使用普通攻击向" + defenderName
                                    + "发起进攻...<br>" + defenderName + bInfo + "<font color='#ff8800'>闪避</font>"
                                    + "躲过了此次攻击，未造成伤害", 0);
                        } else {
                            String aaaStr = BigIntegerFormatUtil
                                    .formatBigInteger(aaa);
                            addBattleMessage(attackerName + "对" + defenderName + "使用普通攻击，" + "造成<font color='#ff0000'>" + aaaStr
                                    + "</font>" + arr, 0);
                            if (BigIntegerMath.greaterThan(attackCount, BigIntegerMath.parse("1"))) {
                                addBattleMessage(attackerName + "使用普通攻击向" + defenderName + "进攻后触发" + bInfo
                                        + "<font color='#ff8800'>连击</font><br>" + defenderName
                                        + "闪躲不及，再次受到<font color='#ff0000'>" + aaaStr + "</font>" + arr, 0);
                            }
                        }
                        // 血量减去攻击力
                        BigInteger bgs = BigIntegerMath.subtract(
                                BigIntegerMath.parse(JsonObjects.getString(dAttrs, "当前生命")),
                                aaa);
                        // Health at or below zero is stored as the text "0"; otherwise the
                        // BigInteger itself is stored, and later reads go through getString.
                        if (BigIntegerMath.lessThanOrEqual(bgs, ZERO)) {
                            JsonObjects.setValue(dAttrs, "当前生命", "0");
                            if (debug)
                                addBattleMessage(attackerName + " <font color='#ff8800'>" + "击败了"
                                        + "</font> " + defenderName, 0);
                            else
                                addBattleMessage(attackerName + " <font color='#ff0000'>" + "击败了"
                                        + "</font> " + defenderName, 0);
                        } else
                            JsonObjects.setValue(dAttrs, "当前生命", bgs);
                        // Each attacker hits only the first living defender.
                        break;
                    }
                }
            }
        }
        return aliveCount;
    }

    // 将缓存属性的当前生命同步回原始数据的战斗属性
    private static final void syncHealth(JSONArray buffer, JSONArray arrOriginal) {
        // Copies each cached 当前生命 back, encrypted, into the original unit at the same index; the
        // loop runs over the original array, so both arrays must have the same length and order.
        for (int i = 0; i < JsonArrays.size(arrOriginal); i++) {
            JSONObject sAttrs = (JSONObject) JsonObjects.get((JSONObject) JsonArrays.get(buffer, i), "缓存属性");
            JSONObject oAttr = (JSONObject) JsonObjects.get((JSONObject) JsonArrays.get(arrOriginal, i), "战斗属性");
            JsonObjects.setValue(oAttr, "当前生命", SecureStrings
                    .encryptString(JsonObjects.getString(sAttrs, "当前生命"), ""));
        }
    }

    // 模拟战斗至一方生命耗尽或满 100 轮，返回胜方编号 1 或 2
    public static final int simulateBattle(JSONArray arrayS, JSONArray arrayB) {
        // Works on decrypted caches of both sides; the originals change only when syncHealth
        // writes health back at the end.
        JSONArray arr1 = buildCacheWithOrigin(arrayS);
        JSONArray arr2 = buildCache(arrayB);
        boolean isFisrt;
        // Allies move first unless the enemies' total speed is strictly higher; ties go to the
        // allies here, with no level check.
        if (!BigIntegerMath.greaterThan(readBigIntegerField(arr2, "速度"),
                readBigIntegerField(arr1, "速度"))) {
            isFisrt = true;
        } else {
            isFisrt = false;
        }
        {
            // pp counts full rounds, rising each time the turn returns to the allies.
            int pp = 0;
            do {
                if (isFisrt) {
                    if (runAttackPhase(arr1, arr2, true) <= 0) {
                        syncHealth(arr1, arrayS);
                        syncHealth(arr2, arrayB);
                        return 1;
                    }
                } else {
                    if (runAttackPhase(arr2, arr1, false) <= 0) {
                        syncHealth(arr1, arrayS);
                        syncHealth(arr2, arrayB);
                        return 2;
                    }
                }
                // 切换出手后
                isFisrt = BoolUtil.toggle(isFisrt);
                // 是我出手？
                if (isFisrt) {
                    pp += 1;
                }
                // 重新获取血量
                if (BigIntegerMath.lessThanOrEqual(readBigIntegerField(arr1, "当前生命"),
                        (ZERO))) {
                    // After each half-turn the summed remaining health decides: allies at zero
                    // give a loss (2), enemies at zero a win (1); every exit copies health back
                    // first.
                    syncHealth(arr1, arrayS);
                    syncHealth(arr2, arrayB);
                    return 2;
                } else if (BigIntegerMath.lessThanOrEqual(readBigIntegerField(arr2, "当前生命"),
                        (ZERO))) {
                    syncHealth(arr1, arrayS);
                    syncHealth(arr2, arrayB);
                    return 1;
                }
                // 战斗达到100回合 则失败
                if (pp >= 100) {
                    // One hundred full rounds end the simulation as a loss.
                    syncHealth(arr1, arrayS);
                    syncHealth(arr2, arrayB);
                    return 2;
                }
            } while (true);
        }
    }

    /**
     * Shows a floating number on the stage: append true uses the bottom unit at index iconRes,
     * false the top one. Nothing is drawn during runBattle, auto skip, preview, or when
     * SigningCertificate.certVersion is 0; in those cases the stage is reset once after it has
     * drawn.
     */
    public static final void updateBattleLog(BattleContext activity, boolean append, int iconRes, String msg) {
        if (simulating) {
            return;
        }
        if (
                        SigningCertificate.certVersion != 0 &&
                        !autoSkip &&
                        !isPreviewing
        ) {
            logActive = true;
            if (append) {
                activity.battleStage.placeBottomUnit(iconRes, msg);
            } else {
                activity.battleStage.placeTopUnit(iconRes, msg);
            }
        } else if (logActive) {
            activity.battleStage.resetAllSlots();
            logActive = false;
        }
    }

    public static final void showBattleMessage(BattleContext activity, String info) {
        activity.buttons.lblName.setText2(info);
    }

    /**
     * Resolves a whole fight at once with processRound on the live allies and enemies, with
     * messages and stage drawing suppressed, and returns 1 for a win or 2 for a loss. difficulty
     * goes where startBattle passes the level index to spawnMonsters, and level where it passes
     * the battle type.
     */
    public static final int runBattle(BattleContext activity, int level, int difficulty) {
        simulating = true;
        inBattle = true;
        String saveData = JsonObjects.stringify(activity.saveData, 0);
        buildAttributes(saveData, false);
        MonsterRoster.spawnMonsters(difficulty, level);
        boolean isFirst;
        // The same turn-order rule as startBattle written as its negation: allies first unless
        // enemy speed is higher, or equal with a higher summed level.
        if (!BigIntegerMath.greaterThan(getBigValue(enemies, "速度"), getBigValue(allies, "速度"))
                && (!BigIntegerMath.equalTo(getBigValue(enemies, "速度"), getBigValue(allies, "速度"))
                || !BigIntegerMath.greaterThan(getBigLevel(enemies, "等级"), getBigLevel(allies, "等级")))) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        int count = 0;
        int result = 0;
        // Each pass is one half-turn; a side with no living attacker at its turn loses, and count,
        // the full turns played, reaching 100 is a loss.
        do {
            if (isFirst) {
                int i = processRound(activity, allies, enemies, isFirst);
                if (i > 0) {
                    result = 0;
                } else {
                    result = 2;
                }
                isFirst = false;
            } else {
                int i = processRound(activity, enemies, allies, isFirst);
                if (i > 0) {
                    result = 0;
                } else {
                    result = 1;
                }
                count += 1;
                isFirst = true;
            }
            if (count >= 100) {
                result = 2;
            }
        } while (result != 1 && result != 2);
        // The flags reset after the loop; allies and enemies keep the health they ended with.
        simulating = false;
        inBattle = false;
        return result;
    }

    /**
     * Builds a random item as a JSON string from the equipment tables: name, stat type, starting
     * level, quality and one to three stats. Type 1 picks a random row and adds 50 to the level
     * base. An item starting above level 1 is passed through EquipmentUtils.enhanceEquipment for
     * the difference.
     */
    public final static String createEquipment(int main, int type) {
        if (type == 1) {
            // Type 1 ignores the given row and draws one from 0 to 47.
            main = RandomUtil.nextInt(0, 47);
        }
        int type2 = 0;
        if (type == 1) {
            type2 = 50;
        }

        //装备结构
        JSONObject o1 = JsonObjects.parseObject(EquipmentUtils.equipmentTemplate);

        //兵器名称表
        JSONArray tb = JsonArrays.parseArray(BattleStage.equipmentTable);
        //品质档位表
        JSONArray ts = JsonArrays.parseArray(BattleStage.slotTripleTable);
        //属性类型表
        JSONArray ta = JsonArrays.parseArray(BattleStage.slotPairTable);

        //当前等级的属性类型
        JSONArray tbb = JsonArrays.getArray(ta, main);
        //固定50%
        int ss = RandomUtil.nextInt(1, 100) > 50 ? 0 : 1;

        //装备名称随机
        //兵器集合
        JSONArray mdb = (JSONArray) JsonArrays.get((JSONArray) JsonArrays.get(tb, main), ss);
        //属性类型
        int or = JsonArrays.getInt(tbb, ss);
        //兵器名
        int mdbsm = RandomUtil.nextInt(0, JsonArrays.size(mdb) - 1);
        //随机名称
        String mdsm = JsonArrays.getString(mdb, mdbsm);

        //初始等级随机
        int base = type2 + main;
        // Starting level is drawn from 12b up to b/2 + 12b + 5 + main, with b = type2 + main: row
        // 10 gives 120 to 140 for type 0 and 720 to 765 for type 1.
        int opr = RandomUtil.nextInt(base * 12,
                base / 2 + base * 12 + 5 + main);

        //品质档位
        JSONArray tsb = (JSONArray) JsonArrays.get(ts, main);
        // Type 1 takes its quality tiers from a random row between 40 and 47.
        if (type == 1) {
            tsb = (JSONArray) JsonArrays.get(ts, RandomUtil.nextInt(40, 47));
        }
        int xg = JsonArrays.getInt(tsb, 0);

        // Quality starts at tier 0; type 1 draws 1 to 150 and takes tier 2 below 20 and tier 1
        // below 50, while type 0 uses 5 and 20 instead.
        if (type == 1) {
            int top = RandomUtil.nextInt(1, 150);
            if (top < 20) {
                xg = JsonArrays.getInt(tsb, 2);
            } else if (top < 50) {
                xg = JsonArrays.getInt(tsb, 1);
            }
        } else {
            int top = RandomUtil.nextInt(1, 150);
            if (top < 5) {
                xg = JsonArrays.getInt(tsb, 2);
            } else if (top < 20) {
                xg = JsonArrays.getInt(tsb, 1);
            }
        }

        //属性生成
        //属性名
        JSONArray attr = (JSONArray) JsonArrays.get(JsonArrays.parseArray(EquipmentUtils.attributeTable), or);
        //属性值
        JSONArray attz = (JSONArray) JsonArrays.get(JsonArrays.parseArray(EquipmentUtils.attributeValueTable), or);

        //模板属性名集合
        JSONArray sx = (JSONArray) JsonObjects.get(o1, "属性名");
        //模板属性值集合
        JSONArray sz = (JSONArray) JsonObjects.get(o1, "属性值");

        //属性加成:兵器名序号乘初始等级
        BigInteger opt = BigIntegerMath.multiply(BigIntegerMath.fromInt(mdbsm),
                BigIntegerMath.fromInt(opr));

        //属性名添加进模板属性名集合
        JsonArrays.add(sx, ObjectStrings.toStringOf(JsonArrays.get(attr, 0)));
        //属性值运算后添加到模板属性值集合
        JsonArrays.add(sz, SecureStrings.encryptBigInteger(
                BigIntegerMath.add(BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attz,
                        0))), opt), ""));

        //品质3以上第二条属性
        if (xg >= 3) {
            // Quality 3 and above adds the second stat, 6 and above the third; every stat gets the
            // same bonus opt = name index × starting level, so the first name in its list gets
            // none, and index 3 at level 130 adds 390.
            JsonArrays.add(sx, ObjectStrings.toStringOf(JsonArrays.get(attr,
                    1)));
            JsonArrays.add(sz, SecureStrings.encryptBigInteger(
                    BigIntegerMath.add(
                            BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attz,
                                    1))), opt), ""));
        }

        //品质6以上第三条属性
        if (xg >= 6) {
            JsonArrays.add(sx,
                    ObjectStrings.toStringOf(JsonArrays.get(attr, 2)));
            JsonArrays.add(sz, SecureStrings.encryptBigInteger(
                    BigIntegerMath.add(
                            BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attz,
                                    2))), opt), ""));
        }

        // The ID is MEQ followed by the current time and a four-digit random number.
        JsonObjects.setValue(o1, "编号", "MEQ" + LongFormatter.format(TimeUtil.currentTime()) + IntFormatter.format(RandomUtil.nextInt(1000, 9999)));

        JsonObjects.setValue(o1, "名称", ObjectStrings.toStringOf(mdsm));
        JsonObjects.setValue(o1, "类型", SecureStrings.encryptInt(or, ""));
        // The level starts at 1 while 初始等级 keeps the rolled level.
        JsonObjects.setValue(o1, "等级", SecureStrings.encryptString("1", ""));
        JsonObjects.setValue(o1, "初始等级", SecureStrings.encryptInt(opr, ""));
        JsonObjects.setValue(o1, "品质", SecureStrings.encryptInt(xg, ""));
        JsonObjects.setValue(o1, "神赐", ZERO_VALUE);
        JsonObjects.setValue(o1, "定制", ZERO_VALUE);

        JsonObjects.setValue(o1, "时间", LongFormatter.format(TimeUtil.currentTime()));
        //初始等级大于1时强化到该等级
        if (opr > 1) {
            // Enhancement raises the item from level 1 to the rolled starting level before it is
            // returned.
            return JsonObjects.toJsonString(JsonObjects.parseObject(EquipmentUtils.enhanceEquipment(JsonObjects.toJsonString(o1,
                    0), opr - 1)), 0);
        }
        return JsonObjects.toJsonString(o1, 0);
    }
}
