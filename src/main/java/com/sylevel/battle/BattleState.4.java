package com.sylevel.battle;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import app.ui.widget.BoolUtil;
import app.util.ArrayListUtil;
import app.text.StringUtils;
import app.text.IntFormatter;

/**
 * Shared battle state. Every field is static, so all battles in the process share one log, one
 * message list and one set of counters.
 */
public class BattleState {
    private static boolean inBattle = false;

    public static ArrayList<String> battleLog = new ArrayList<String>();
    public static ArrayList<String> logTail = new ArrayList<String>();
    public static ArrayList<String> battleMessages = new ArrayList<String>();
    public static int roundCount = 0;
    public static int turnCount = 0;
    public static BigInteger ZERO = new BigInteger("0");
    public static BigDecimal zeroDecimal = new BigDecimal("0");
    public static String ZERO_VALUE = SecureStrings.encryptString("0", "");

    /**
     * Appends to the battle log unless inBattle is set. Only type 0 entries trigger the trimming
     * step; other types are always appended.
     */
    public static final void addLogEntry(String entry, int type) {
        if (inBattle) {
            return;
        }
        // Once the log grows past 20 lines, keep only its last two entries
        if (type == 0 && ArrayListUtil.size(battleLog) > 20) {
            // logTail is a scratch list, reused here and emptied on every trim.
            ArrayListUtil.clear(logTail);
            // i = 1 copies the newest entry and i = 2 the one before it, so logTail holds them
            // newest first. With 21 entries, the log ends up holding entries 21 and 20 before the
            // new one is added.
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
     * target picks the views to redraw: 0 redraws both the log and the messages, 1 only the log, 2
     * only the messages. The round label is redrawn in every case.
     */
    public static final void refreshViews(BattleContext context, int target) {
        context.ui.roundLabel.setText("战斗回合：" + IntFormatter.format(turnCount) + "/100");
        if (target == 0 || target == 1) {
            context.ui.battleLogView.setHtml(StringUtils.joinList(battleLog, "<br>"));
            ViewStyler.scrollToBottom(context.ui.battleLogScroll);
        }
        if (target == 0 || target == 2) {
            context.ui.battleMessageView.setHtml(StringUtils.joinList(battleMessages, "<br>"));
            // The panel copy of the messages is updated only while at least one side is enabled.
            if (context.player.isEnabled() || context.enemy.isEnabled()) {
                context.panel.messageView.setHtml(StringUtils.joinList(battleMessages, "<br>"));
            }
            // The message list is cleared after it has been rendered. Once it passes 50 lines, the
            // full list is still shown one last time. roundCount is reset together with it.
            if (ArrayListUtil.size(battleMessages) > 50) {
                ArrayListUtil.clear(battleMessages);
                roundCount = 0;
            }
        }
    }

    public static final void resetMessages(BattleContext context) {
        ArrayListUtil.clear(battleMessages);
        roundCount = 0;
        refreshViews(context, 2);
    }

    /**
     * Sums one encrypted field from each unit's "战斗属性" object. Every unit must have that object
     * and the key.
     */
    public static final BigInteger sumBattleAttribute(JSONArray units, String key) {
        BigInteger total = new BigInteger("0");
        for (int i = 0; i < JsonArrays.size(units); i++) {
            JSONObject attrs = (JSONObject) JsonObjects.get((JSONObject) JsonArrays.get(units, i), "战斗属性");
            total = BigIntegerMath.add(total, SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, key), ""));
        }
        return total;
    }

    /**
     * Unlike the other sums, this one skips units whose "缓存属性" lacks the key. Its values are
     * stored as plain text, not encrypted.
     */
    public static final BigInteger sumCachedAttribute(JSONArray units, String key) {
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
     * Reads the encrypted key straight from each unit object, not from a nested attribute object.
     */
    public static final BigInteger sumDirectAttribute(JSONArray units, String key) {
        BigInteger total = new BigInteger("0");
        for (int i = 0; i < JsonArrays.size(units); i++) {
            JSONObject obj = (JSONObject) JsonArrays.get(units, i);
            total = BigIntegerMath.add(total, SecureStrings.decryptBigInteger(JsonObjects.getString(obj, key), ""));
        }
        return total;
    }

    /**
     * Each attacker with HP above zero acts once. It heals first, then hits only the first
     * defender with HP above zero. The return value counts the attackers that acted.
     */
    public static final int performRound(BattleContext context, JSONArray attackers, JSONArray defenders, boolean playerTurn) {
        int actions = 0;
        for (int attackerIndex = 0; attackerIndex < JsonArrays.size(attackers); attackerIndex++) {
            JSONObject unit = (JSONObject) JsonArrays.get(attackers, attackerIndex);
            JSONObject attrs = (JSONObject) JsonObjects.get(unit, "战斗属性");
            BigInteger currentHp = SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, "当前生命"), "");
            if (!BigIntegerMath.greaterThan(currentHp, ZERO)) {
                continue;
            }
            // The per-unit counters advance on every action. A proc fires once a counter reaches
            // its threshold, and the counter is then reset to zero.
            int criticalCount = SecureStrings.decryptInt(JsonObjects.getString(attrs, "暴击回合"), "") + 1;
            // Integer division means the rate only counts in whole hundreds. A rate of 50 gives 10
            // - 0 + 2 = 12 actions; 150 gives 10 - 10 + 2 = 2. The clamp makes 2 the minimum.
            int criticalThreshold = 10 - SecureStrings.decryptInt(JsonObjects.getString(attrs, "暴击率"), "") / 100 * 10 + 2;
            if (criticalThreshold < 2) {
                criticalThreshold = 2;
            }
            actions++;
            JsonObjects.setValue(attrs, "暴击回合", SecureStrings.encryptInt(criticalCount, ""));
            // Reset for each attacker. It becomes 2 when a combo fires, which doubles the damage.
            BigInteger multiplier = new BigInteger("1");
            int comboHitCount = SecureStrings.decryptInt(JsonObjects.getString(attrs, "连击回合"), "") + 1;
            // Uses the same integer division as the crit threshold, but the clamp here makes 3 the
            // minimum.
            int comboThreshold = 10 - SecureStrings.decryptInt(JsonObjects.getString(attrs, "连击率"), "") / 100 * 10 + 2;
            if (comboThreshold < 3) {
                comboThreshold = 3;
            }
            JsonObjects.setValue(attrs, "连击回合", SecureStrings.encryptInt(comboHitCount, ""));
            BattleState.updateBattleLog(context, BoolUtil.resolve(playerTurn), attackerIndex, "<font color='#00BB22'>+" + SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "生命回复"), "") + "</font>");
            // Healing is applied before the attack, so hpPercent below reflects the healed HP.
            // Line 123 caps HP at "生命".
            JsonObjects.setValue(attrs, "当前生命", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, "当前生命"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, "生命回复"), "")), ""));
            if (BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, "当前生命"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(attrs, "生命"), ""))) {
                JsonObjects.setValue(attrs, "当前生命", JsonObjects.getString(attrs, "生命"));
            }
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
                if (!playerTurn) {
                    attackerName = "<font color='#00BB00'>" + JsonObjects.getString(unit, "名称") + "</font>";
                    defenderName = "<font color='#00a8ff'>" + JsonObjects.getString(defender, "名称") + "</font>";
                }
                // The dodge counter belongs to the defender. It advances each time that defender
                // is targeted, whoever attacks it.
                int dodgeCount = SecureStrings.decryptInt(JsonObjects.getString(defenderAttrs, "闪避回合"), "") + 1;
                int dodgeDiff = SecureStrings.decryptInt(JsonObjects.getString(defenderAttrs, "闪避率"), "") - SecureStrings.decryptInt(JsonObjects.getString(attrs, "命中率"), "");
                // The dodge rate minus the attacker's hit rate, floored at 5. A difference of 5
                // gives 12 - 0 = 12. A difference of 100 gives 0, which the clamp raises to 4.
                if (dodgeDiff < 5) {
                    dodgeDiff = 5;
                }
                int dodgeThreshold = 12 - dodgeDiff / 100 * 12;
                if (dodgeThreshold < 4) {
                    dodgeThreshold = 4;
                }
                JsonObjects.setValue(defenderAttrs, "闪避回合", SecureStrings.encryptInt(dodgeCount, ""));
                BigDecimal defense = SecureStrings.decryptDecimal(JsonObjects.getString(defenderAttrs, "防御"), "");
                BigDecimal penetrate = SecureStrings.decryptDecimal(JsonObjects.getString(attrs, "穿透"), "");
                // Penetration lowers defense, but defense never goes below 1. The attack minus
                // defense is then also floored at 1.
                defense = DecimalMath.subtract(defense, penetrate);
                if (DecimalMath.lessThanOrEqual(defense, zeroDecimal)) {
                    defense = new BigDecimal("1");
                }
                BigDecimal attack = SecureStrings.decryptDecimal(JsonObjects.getString(attrs, "攻击"), "");
                attack = DecimalMath.subtract(attack, defense);
                if (DecimalMath.lessThanOrEqual(attack, zeroDecimal)) {
                    attack = new BigDecimal("1");
                }
                // This uses the attacker's HP share. At 20% or below, the berserk multiplier is
                // applied as a percentage of the attack.
                float hpPercent = SecureStrings.decryptFloat(JsonObjects.getString(attrs, "当前生命"), "") / SecureStrings.decryptFloat(JsonObjects.getString(attrs, "生命"), "") * 100.0f;
                String critLabel;
                if (hpPercent <= 20.0f) {
                    attack = DecimalMath.multiply(DecimalMath.divide(attack, DecimalMath.parse("100")), SecureStrings.decryptDecimal(JsonObjects.getString(attrs, "狂暴伤害"), ""));
                    critLabel = "<font color='#FF7346'><b>狂暴伤害</b></font>";
                } else {
                    critLabel = "伤害";
                }
                if (DecimalMath.lessThanOrEqual(attack, zeroDecimal)) {
                    attack = new BigDecimal("1");
                }
                if (criticalCount >= criticalThreshold) {
                    JsonObjects.setValue(attrs, "暴击回合", BattleState.ZERO_VALUE);
                    // On a crit, the attack is scaled by the crit-damage percentage and reduced by
                    // the defender's crit resistance. It can drop to zero or below, which the next
                    // check raises back to 1.
                    attack = DecimalMath.subtract(DecimalMath.multiply(DecimalMath.divide(attack, DecimalMath.parse("100")), SecureStrings.decryptDecimal(JsonObjects.getString(attrs, "暴伤倍率"), "")), SecureStrings.decryptDecimal(JsonObjects.getString(defenderAttrs, "抗暴"), ""));
                    // The hot-crit label needs HP between 0.1% and 10%. This changes only the
                    // label, not the damage.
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
                // The decimal attack is parsed as an integer, so it must print without a
                // fractional part. It is then multiplied by the combo factor.
                BigInteger damage = BigIntegerMath.multiply(BigIntegerMath.parse(DecimalMath.toText(attack)), multiplier);
                String specialLabel;
                // A dodge zeroes the damage but keeps whatever crit and combo counters were
                // already reset above. The label only reports which procs were wasted.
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
                    BattleState.addLogEntry(attackerName + "使用普通攻击向" + defenderName + "发起进攻...<br>" + defenderName + specialLabel + "<font color='#ff8800'>闪避</font>躲过了此次攻击，未造成伤害", 0);
                } else {
                    BattleState.updateBattleLog(context, playerTurn, defenderIndex, "-" + ChineseNumber.formatBigInteger(damage));
                    BattleState.addLogEntry(attackerName + "对" + defenderName + "使用普通攻击，造成<font color='#ff0000'>" + ChineseNumber.formatBigInteger(damage) + "</font>" + critLabel, 0);
                    // On a combo, the single doubled damage figure is logged twice, once as the
                    // hit and once as the extra strike. HP is reduced only once, by that doubled
                    // amount.
                    if (BigIntegerMath.greaterThan(multiplier, BigIntegerMath.parse("1"))) {
                        BattleState.updateBattleLog(context, playerTurn, defenderIndex, comboLabel + "<font color='#ff8800'>连击</font>-" + ChineseNumber.formatBigInteger(damage));
                        BattleState.addLogEntry(attackerName + "使用普通攻击向" + defenderName + "进攻后触发" + comboLabel + "<font color='#ff8800'>连击</font><br>" + defenderName + "闪躲不及，再次受到<font color='#ff0000'>" + ChineseNumber.formatBigInteger(damage) + "</font>" + critLabel, 0);
                    }
                }
                currentHp = SecureStrings.decryptBigInteger(JsonObjects.getString(defenderAttrs, "当前生命"), "");
                currentHp = BigIntegerMath.subtract(currentHp, damage);
                // HP is floored at zero when stored, so later passes treat the defender as
                // defeated.
                if (BigIntegerMath.lessThanOrEqual(currentHp, ZERO)) {
                    JsonObjects.setValue(defenderAttrs, "当前生命", BattleState.ZERO_VALUE);
                    if (playerTurn) {
                        BattleState.addLogEntry(attackerName + " <font color='#ff8800'>击败了</font> " + defenderName, 0);
                    } else {
                        BattleState.addLogEntry(attackerName + " <font color='#ff0000'>击败了</font> " + defenderName, 0);
                    }
                } else {
                    JsonObjects.setValue(defenderAttrs, "当前生命", SecureStrings.encryptBigInteger(currentHp, ""));
                }
                // An attacker hits one defender per round. Without the break, one attack would
                // land on every living defender.
                break;
            }
        }
        return actions;
    }

}
