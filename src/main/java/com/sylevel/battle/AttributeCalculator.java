package com.sylevel.battle;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import app.ui.widget.BoolUtil;
import app.text.StringUtils;

/**
 * 属性计算器
 */
public class AttributeCalculator {
    public static boolean isPreviewing, autoSkip;
    public static JSONArray allies = new JSONArray(), enemies = new JSONArray();
    /**
     * 0、0.0
     */
    public static BigInteger ZERO = new BigInteger("0");
    public static BigDecimal zeroDecimal = new BigDecimal("0");
    private static boolean inBattle, logActive, simulating;

    public static final int runAttackPhase(JSONArray attackers, JSONArray defenders, boolean debug) {
        int aliveCount = 0;// 统计本方存活单位数

        for (int i = 0; i < JsonArrays.size(attackers); i++) {
            JSONObject attacker = (JSONObject) JsonArrays.get(attackers, i);
            JSONObject aAttrs = (JSONObject) JsonObjects.get(attacker, "缓存属性");
            if (BigIntegerMath.greaterThan(BigIntegerMath.parse(JsonObjects.getString(aAttrs, "当前生命")),
                    ZERO)) {

                // Stays 1 unless the combo counter reaches its threshold in the target loop below.
                BigInteger attackCount = new BigInteger("1");
                //攻击次数
                int cri = 0;
                // Integer division runs before the multiply, so "暴击率" below 100 adds nothing and
                // each full 100 lowers the threshold by 10. Example: 250 gives 10 - 2*10 + 2 = -8,
                // clamped to 2; 50 gives 12.
                int min_cri = 10 - JsonObjects.getInt(aAttrs, "暴击率", 0) / 100 * 10 + 2;
                if (min_cri < 2) min_cri = 2;
                aliveCount++;
                // The crit counter advances once per living attacker per phase, even if no
                // defender is alive to hit.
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
                // Regeneration is applied before attacking and is capped at "生命".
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
                        if (JsonObjects.getInt(dAttrs, "闪避率", 0) - JsonObjects.getInt(aAttrs, "命中率", 0) < 5) {
                            // 5 / 100 is 0 in integer arithmetic, so this branch always yields 12.
                            min_shan = 12 - 5 / 100 * 12;
                        } else {
                            // Only whole hundreds of (闪避率 - 命中率) lower the dodge threshold, 12 per
                            // hundred. A gap of 150 gives 12 - 12 = 0, which the floor raises to
                            // 4.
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
                        // Defence after penetration never drops below 1, so damage is computed
                        // against at least 1.
                        if (DecimalMath.lessThanOrEqual(defend, zeroDecimal)) {
                            defend = new BigDecimal("1");
                        }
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

                        // In frenzy, damage becomes damage/100 * 狂暴伤害, so "狂暴伤害" is a percentage.
                        // Example: 400 damage with 150 gives 600.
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
                            // The counter resets only when a crit fires; otherwise it keeps
                            // accumulating across phases.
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
                        // Crit resistance can push damage negative, so the minimum of 1 is applied
                        // again.
                        if (DecimalMath.lessThanOrEqual(damage, zeroDecimal)) {
                            damage = new BigDecimal("1");
                        }
                        // 多次攻击
                        if (com >= min_com) {
                            JsonObjects.setValue(aAttrs, "连击回合", "0");
                            // 两次攻击
                            attackCount = new BigInteger("2");
                            if (cri >= min_cri) {
                                bInfo = "<b><font color='#AD4BDA'>" + "完美" + "</font></b>";
                            }
                        }

                        // Total damage is the per-hit damage times the hit count.
                        // BigIntegerMath.parse reads the decimal text of the damage, so any
                        // fraction depends on how that parse handles it.
                        BigInteger aaa = BigIntegerMath.multiply(
                                BigIntegerMath.parse(DecimalMath.toText(damage)),
                                attackCount);
                        // A dodge cancels all hits, including a double attack. The crit and combo
                        // counters have already been reset, so those procs are lost.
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
                            appendBattleLog(attackerName + "使用普通攻击向" + defenderName
                                    + "发起进攻...<br>" + defenderName + bInfo + "<font color='#ff8800'>闪避</font>"
                                    + "躲过了此次攻击，未造成伤害", 0);
                        } else {
                            String aaaStr = BigIntegerFormatUtil
                                    .formatBigInteger(aaa);
                            appendBattleLog(attackerName + "对" + defenderName + "使用普通攻击，" + "造成<font color='#ff0000'>" + aaaStr
                                    + "</font>" + arr, 0);
                            if (BigIntegerMath.greaterThan(attackCount, BigIntegerMath.parse("1"))) {
                                appendBattleLog(attackerName + "使用普通攻击向" + defenderName + "进攻后触发" + bInfo
                                        + "<font color='#ff8800'>连击</font><br>" + defenderName
                                        + "闪躲不及，再次受到<font color='#ff0000'>" + aaaStr + "</font>" + arr, 0);
                            }
                        }
                        // 血量减去攻击力
                        BigInteger bgs = BigIntegerMath.subtract(
                                BigIntegerMath.parse(JsonObjects.getString(dAttrs, "当前生命")),
                                aaa);
                        // Life is clamped to 0 on a kill so later checks with greaterThan ZERO
                        // treat the unit as dead.
                        if (BigIntegerMath.lessThanOrEqual(bgs, ZERO)) {
                            JsonObjects.setValue(dAttrs, "当前生命", "0");
                            if (debug)
                                appendBattleLog(attackerName + " <font color='#ff8800'>" + "击败了"
                                        + "</font> " + defenderName, 0);
                            else
                                appendBattleLog(attackerName + " <font color='#ff0000'>" + "击败了"
                                        + "</font> " + defenderName, 0);
                        } else
                            JsonObjects.setValue(dAttrs, "当前生命", bgs);
                        // Only the first living defender is hit; without this break, every living
                        // defender would take damage.
                        break;
                    }
                }
            }
        }
        // Counts attackers that were alive at the start of their turn. 0 means the attacking side
        // was already wiped out.
        return aliveCount;
    }

    // 将缓存属性的当前生命同步回原始数据的战斗属性
    private static final void syncHealth(JSONArray buffer, JSONArray arrOriginal) {
        for (int i = 0; i < JsonArrays.size(arrOriginal); i++) {
            // The buffer and the original array are paired by index, so both must hold the same
            // units in the same order. The loop length comes from the original array.
            JSONObject sAttrs = (JSONObject) JsonObjects.get((JSONObject) JsonArrays.get(buffer, i), "缓存属性");
            JSONObject oAttr = (JSONObject) JsonObjects.get((JSONObject) JsonArrays.get(arrOriginal, i), "战斗属性");
            JsonObjects.setValue(oAttr, "当前生命", SecureStrings
                    .encryptString(JsonObjects.getString(sAttrs, "当前生命"), ""));
        }
    }

    // 模拟战斗至一方生命耗尽或满 100 轮，返回胜方编号 1 或 2
    public static final int simulateBattle(JSONArray arrayS, JSONArray arrayB) {
        // The first side's cache is built with buildCacheWithOrigin and the second with
        // buildCache, so the two sides' caches are built differently.
        JSONArray arr1 = buildCacheWithOrigin(arrayS);
        JSONArray arr2 = buildCache(arrayB);
        boolean isFisrt;
        // The first side moves first when its speed is at least the second's, so ties favour side
        // 1.
        if (!BigIntegerMath.greaterThan(readBigIntegerField(arr2, "速度"),
                readBigIntegerField(arr1, "速度"))) {
            isFisrt = true;
        } else {
            isFisrt = false;
        }
        {
            // pp counts completed full rounds and rises only when the turn returns to side 1.
            int pp = 0;
            do {
                if (isFisrt) {
                    // A phase returning 0 means the attacking side had no living units, so the
                    // other side wins.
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
                    syncHealth(arr1, arrayS);
                    syncHealth(arr2, arrayB);
                    return 2;
                }
            } while (true);
        }
    }

    public static final void updateBattleLog(BattleContext activity, boolean append, int iconRes, String msg) {
        // Log output is suppressed while runBattle's simulation runs.
        if (simulating) {
            return;
        }
        if (
                activity.playerUnits.getList().isEmpty() &&
                        activity.enemyUnits.getList().isEmpty() &&
                        activity.round == 0 &&
                        !activity.ui.skipPending.isEmpty() &&
                        SigningCertificate.certVersion != 0 &&
                        !autoSkip &&
                        !isPreviewing
        ) {
            logActive = true;
            if (append) {
                activity.battleLog.appendColored(iconRes, msg);
            } else {
                activity.battleLog.appendPlain(iconRes, msg);
            }
        } else if (logActive) {
            activity.battleLog.flush();
            logActive = false;
        }
    }

    public static final void showBattleMessage(BattleContext activity, String info) {
        activity.playerUnits.messageBox.showMessage(info);
    }

    public static final int runBattle(BattleContext activity, int level, int difficulty) {
        // These flags stay set until the loop ends; updateBattleLog checks simulating.
        simulating = true;
        inBattle = true;
        String saveData = JsonObjects.stringify(activity.saveData, 0);
        buildAttributes(saveData, false);
        PlaceHolderService.spawnMonsters(difficulty, level);
        boolean isFirst;
        // Allies move first when enemies are not faster, except when speeds are equal and the
        // enemy level is higher.
        if (!BigIntegerMath.greaterThan(readBigInteger(enemies, "速度"), readBigInteger(allies, "速度"))
                && (!BigIntegerMath.equalTo(readBigInteger(enemies, "速度"), readBigInteger(allies, "速度"))
                || !BigIntegerMath.greaterThan(readBigIntegerStat(enemies, "等级"), readBigIntegerStat(allies, "等级")))) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        int count = 0;
        int result = 0;
        do {
            if (isFirst) {
                // A round where the attacking allies return 0 means no allies were alive, so
                // result 2 is a loss.
                int i = runRound(activity, allies, enemies, isFirst);
                if (i > 0) {
                    result = 0;
                } else {
                    result = 2;
                }
                isFirst = false;
            } else {
                int i = runRound(activity, enemies, allies, isFirst);
                if (i > 0) {
                    result = 0;
                } else {
                    result = 1;
                }
                // A round counts as complete after the enemy phase.
                count += 1;
                isFirst = true;
            }
            // Overrides any result from this step, so the 100-round limit always ends in result 2.
            if (count >= 100) {
                result = 2;
            }
        } while (result != 1 && result != 2);
        simulating = false;
        inBattle = false;
        return result;
    }
}
