/*
 * Fills the shared AttributeCalculator.enemies array with newly generated opponents for one fight,
 * choosing names, levels and stat formulas from a numeric type code and a stage index.
 * spawnMonsters first discards the previous roster, then reads the level of the first ally in
 * AttributeCalculator.allies; that level and the stage decide how many enemies a type 0 fight
 * gets. Each generating branch builds one JSON object per enemy, holding a plain name, an
 * encrypted 等级 text and a nested 战斗属性 object of encrypted BigInteger stats, and appends it to the
 * enemies array in row order. Type 5 instead restores a copy of AttributeCalculator.enemySnapshot,
 * and the static monsterNames table feeds only the type 6 branch here. AttributeCalculator.allies
 * must be populated before any call, because its element 0 is read whatever the type.
 */
package com.sylevel.battle;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.widget.RandomUtil;

import app.text.ObjectStrings;
import app.text.IntFormatter;

/** Builds the enemy lineup for a battle. */
public class MonsterRoster {

    /**
     * Six rows of three escaped name strings, parsed once when the class loads. Within this class
     * only the type 6 branch reads it: it picks one row at random and uses entries 0, 1 and 2 as
     * the names of its three enemies, so every row must keep at least three entries. The field is
     * public and not final, so other code can replace or edit it, and the next type 6 spawn will
     * use whatever it then holds.
     */
    public static JSONArray monsterNames = JsonArrays.parseArray(
        "\n" +
        "\t[\n" +
        "\t[\"\u566c\u91d1\u866b\", \"\u706b\u4e91\u96c0\", \"\u91d1\u96f7\u9e4f\"],\n" +
        "\t[\"\u94c1\u7532\u517d\", \"\u566c\u9b42\u868a\", \"\u516d\u7ffc\u971c\u8749\"],\n" +
        "\t[\"\u4e91\u971e\u6c34\u6bcd\", \"\u98ce\u7ffc\u9f99\u9e70\", \"\u8352\u53e4\u7a7f\u8d8a\u8005\"],\n" +
        "\t[\"\u94f6\u6708\u5929\u72fc\", \"\u70c8\u706b\u72d0\", \"\u9aa8\u7ffc\u9b54\u864e\"],\n" +
        "\t[\"\u9752\u9e3e\", \"\u706b\u51e4\u51f0\", \"\u4e5d\u5934\u7384\u9e1f\"],\n" +
        "\t[\"\u9752\u9cde\u817e\u86c7\", \"\u70bd\u7130\u87ad\u9f99\", \"\u5e7b\u5f71\u8703\u9f99\"]\n" +
        "\t]\n" +
        "\t");

    /**
     * Rebuilds AttributeCalculator.enemies for one battle. The type picks the branch: 0 to 4 and 6
     * generate enemies, and 5 restores a snapshot. Depending on the branch, stage selects a name
     * row, indexes a name array, or scales the formulas. Any other type matches no case and leaves
     * enemies as the empty array created on the first line. The method returns nothing; its only
     * output is the replaced static array.
     */
    public static final void spawnMonsters(int stage, int type) {
        // Replacing the array instead of clearing it drops the old roster, while any code still
        // holding the old array keeps its old enemies. This runs before anything else, so an
        // unknown type leaves an empty roster and an exception part way through leaves a partly
        // filled one.
        AttributeCalculator.enemies = new JSONArray();
        // Parsed fresh from BattleStage.monsterTable on every call, although only types 0 and 1
        // read it. Type 0 indexes it by stage, so the table needs a row for every stage that is
        // passed together with type 0.
        JSONArray names = JsonArrays.parseArray(BattleStage.monsterTable);
        // Scratch list for types 2, 3 and 4. Each of those branches fills it with exactly three
        // names before its loop reads entries 0 to 2 by row.
        JSONArray namesSingle = new JSONArray();
        JSONObject defenderRef = (JSONObject) JsonArrays.get(AttributeCalculator.allies, 0);
        // The first ally's 等级 field is stored as encrypted text and is decrypted to an int here.
        // It only affects the type 0 enemy count below, but the lookup runs for every type, so
        // element 0 of allies and its 等级 field must exist even for a snapshot restore.
        int level = SecureStrings.decryptInt(JsonObjects.getString(defenderRef, "等级"), "");
        // Picks the type 0 head count with RandomUtil.randomInt between a lower and an upper
        // bound. The lower bound is 2 from stage 4 up, otherwise 1. The upper bound is 1 for stage
        // 0 below level 10, 2 for stage 0 below level 20 or stage 1 below level 30, and 3
        // otherwise. Examples: stage 0 at level 15 gives bounds 1 and 2, stage 1 at level 40 gives
        // 1 and 3, and stage 5 gives 2 and 3. The upper bound never exceeds 3.
        int count = RandomUtil.randomInt(stage >= 4 ? 2 : 1, stage == 0 && level < 10 ? 1 : (stage == 0 && level < 20) || (stage == 1 && level < 30) ? 2 : 3);
        // A boss that is pending but not yet being fought forces a full lineup of three and
        // overrides the random count. count is read only by the type 0 branch; every other
        // generating branch always builds three enemies.
        if (AttributeCalculator.bossPending && !AttributeCalculator.bossFighting) {
            count = 3;
        }

        // Every generating branch follows the same pattern with its own constants. It derives a
        // level from the stage and the row, computes stats as a base plus a stage term plus a
        // level term, and writes the same set of fields. When editing one branch, keep the key set
        // identical to the others so that every enemy carries the same fields.
        switch (type) {
        case 0: {
            // Type 0 takes this stage's name row from the parsed BattleStage table and reads
            // entries 0 to count minus 1 from it, in order.
            JSONArray names_ = (JSONArray) JsonArrays.get(names, stage);
            for (int row = 0; row < count; row++) {
                JSONObject obj = new JSONObject();
                // The level rises by 12 per stage and by 1 per row, starting at 1, so stage 2
                // gives levels 25, 26 and 27. The int is formatted by IntFormatter.format and then
                // parsed by the BigInteger constructor, which throws NumberFormatException unless
                // the text is a plain integer.
                BigInteger levelNum = new BigInteger(IntFormatter.format(stage * 12 + row + 1));
                // The name is stored as plain text under the escaped key, unlike the level and the
                // stats, which are all encrypted.
                JsonObjects.setValue(obj, "\u540d\u79f0", ObjectStrings.toStringOf(JsonArrays.get(names_, row)));
                // The level is stored as text encrypted by SecureStrings.encryptString. Readers
                // must decrypt it before use, just as the method does for the first ally's 等级 at
                // the top.
                JsonObjects.setValue(obj, "等级", SecureStrings.encryptString(BigIntegerMath.toText(levelNum), ""));
                JsonObjects.setValue(obj, "战斗属性", new JSONObject());
                // The nested object is attached first and then fetched back, so every later write
                // through props lands in the object that obj already holds.
                JSONObject props = (JSONObject) JsonObjects.get(obj, "战斗属性");
                // 生命 grows with the square of the level: 1000 + 200 × stage + 12 × level². For
                // stage 2, row 0 (level 25) that is 1000 + 400 + 7500 = 8900. BigInteger keeps the
                // squared term exact however large the level gets.
                JsonObjects.setValue(props, "生命", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("1000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 200), BigIntegerMath.multiply(BigIntegerMath.raise(levelNum, 2), BigIntegerMath.parse("12")))), ""));
                // The next six stats are linear in both inputs (base + k × stage + m × level),
                // each with its own constants. For this line at stage 2 and level 25 the value is
                // 80 + 240 + 2000 = 2320. Every value is encrypted with
                // SecureStrings.encryptBigInteger before it is stored.
                JsonObjects.setValue(props, "\u653b\u51fb", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 120), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("80")))), ""));
                JsonObjects.setValue(props, "\u9632\u5fa1", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("40"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 40), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u901f\u5ea6", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("50"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 10), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("20")))), ""));
                JsonObjects.setValue(props, "\u7cbe\u529b", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("50"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 10), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("10")))), ""));
                JsonObjects.setValue(props, "\u7a7f\u900f", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("60"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 80), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u6297\u66b4", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 60), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("80")))), ""));
                // The rate-like stats from here to the last divide line add only stage + 1 and the
                // level divided by 40, 60 or 50. They therefore grow far more slowly than the
                // linear stats above; stage 2, for example, adds just 3 before the level share.
                JsonObjects.setValue(props, "\u547d\u4e2d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("70"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u95ea\u907f\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("6"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("60")))), ""));
                JsonObjects.setValue(props, "\u8fde\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("10"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u66b4\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("8"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u66b4\u4f24\u500d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("140"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u72c2\u66b4\u4f24\u5bb3", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("120"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                // The last stat goes back to the linear form with a small level factor of 5: at
                // stage 2 and level 25 it is 60 + 40 + 125 = 225.
                JsonObjects.setValue(props, "\u751f\u547d\u56de\u590d", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("60"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 20), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("5")))), ""));
                // 当前生命 is copied from the already encrypted 生命 string, so each enemy starts at its
                // full value without a second encryption. This line must come after 生命 is written.
                JsonObjects.setValue(props, "当前生命", JsonObjects.getString(props, "生命"));
                // All four 回合 counters start at the shared AttributeCalculator.ZERO_VALUE, so a
                // newly spawned enemy carries no counts over from an earlier fight.
                JsonObjects.setValue(props, "暴击回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "命中回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "闪避回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "连击回合", AttributeCalculator.ZERO_VALUE);
                // Enemies are appended in row order, and the level rises with the row in every
                // generating branch, so index 0 of the roster always holds that branch's
                // lowest-level enemy.
                JsonArrays.add(AttributeCalculator.enemies, obj);
            }
            break;
        }
        case 1: {
            // Type 1 ignores the stage when choosing names and picks a random row of the
            // BattleStage table, passing 0 and the last index to RandomUtil.randomInt. Whichever
            // row is chosen must hold at least three names, because the loop always reads entries
            // 0, 1 and 2.
            JSONArray names2 = (JSONArray) JsonArrays.get(names, RandomUtil.randomInt(0, JsonArrays.size(names) - 1));
            // Type 1 reuses the type 0 formulas with the stage shifted up by 50, which raises
            // every stage term and the level together.
            int stageBoost = 50 + stage;
            for (int row = 0; row < 3; row++) {
                JSONObject obj = new JSONObject();
                // The level is 12 × (50 + stage) + row + 1, so stage 0 already yields 601, 602 and
                // 603, and each further stage adds 12.
                BigInteger levelNum = new BigInteger(IntFormatter.format(stageBoost * 12 + row + 1));
                JsonObjects.setValue(obj, "\u540d\u79f0", ObjectStrings.toStringOf(JsonArrays.get(names2, row)));
                JsonObjects.setValue(obj, "等级", SecureStrings.encryptString(BigIntegerMath.toText(levelNum), ""));
                JsonObjects.setValue(obj, "战斗属性", new JSONObject());
                JSONObject props = (JSONObject) JsonObjects.get(obj, "战斗属性");
                // Same formula as type 0, with stageBoost in place of stage. Stage 0, row 0 gives
                // 1000 + 10000 + 12 × 361201 = 1000 + 10000 + 4334412 = 4345412.
                JsonObjects.setValue(props, "生命", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("1000"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost * 200), BigIntegerMath.multiply(BigIntegerMath.raise(levelNum, 2), BigIntegerMath.parse("12")))), ""));
                JsonObjects.setValue(props, "\u653b\u51fb", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost * 120), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("80")))), ""));
                JsonObjects.setValue(props, "\u9632\u5fa1", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("40"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost * 40), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u901f\u5ea6", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("50"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost * 10), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("20")))), ""));
                JsonObjects.setValue(props, "\u7cbe\u529b", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("50"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost * 10), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("10")))), ""));
                JsonObjects.setValue(props, "\u7a7f\u900f", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("60"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost * 80), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u6297\u66b4", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost * 60), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("80")))), ""));
                // Each rate here adds 51 + stage before the level share, so type 1 rates start
                // well above type 0 rates at the same stage.
                JsonObjects.setValue(props, "\u547d\u4e2d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("70"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u95ea\u907f\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("6"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("60")))), ""));
                JsonObjects.setValue(props, "\u8fde\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("10"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u66b4\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("8"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u66b4\u4f24\u500d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("140"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost * 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u72c2\u66b4\u4f24\u5bb3", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("120"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost * 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u751f\u547d\u56de\u590d", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("60"), BigIntegerMath.add(BigIntegerMath.fromInt(stageBoost * 20), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("5")))), ""));
                // As in every branch, the current value is copied only after the maximum is final.
                JsonObjects.setValue(props, "当前生命", JsonObjects.getString(props, "生命"));
                JsonObjects.setValue(props, "暴击回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "命中回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "闪避回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "连击回合", AttributeCalculator.ZERO_VALUE);
                JsonArrays.add(AttributeCalculator.enemies, obj);
            }
            break;
        }
        case 2: {
            // Type 2 uses two fixed escaped names for rows 0 and 1 and
            // RoleNames.dragonNames[stage] for row 2. stage must be a valid index into
            // dragonNames, otherwise the array access throws before any enemy is added.
            String[] enemyNames = RoleNames.dragonNames;
            JsonArrays.clear(namesSingle);
            JsonArrays.add(namesSingle, "\u5723\u589f\u5b88\u536b");
            JsonArrays.add(namesSingle, "\u5723\u589f\u9b54\u5c06");
            JsonArrays.add(namesSingle, enemyNames[stage]);
            for (int row = 0; row < 3; row++) {
                JSONObject obj = new JSONObject();
                // The level is 100 × stage + 51 + row, so stage 1 gives 151, 152 and 153, and the
                // third, stage-specific enemy is always the highest.
                BigInteger levelNum = new BigInteger(IntFormatter.format(stage * 100 + 50 + row + 1));
                JsonObjects.setValue(obj, "\u540d\u79f0", ObjectStrings.toStringOf(JsonArrays.get(namesSingle, row)));
                JsonObjects.setValue(obj, "等级", SecureStrings.encryptString(BigIntegerMath.toText(levelNum), ""));
                JsonObjects.setValue(obj, "战斗属性", new JSONObject());
                JSONObject props = (JSONObject) JsonObjects.get(obj, "战斗属性");
                // Type 2 uses larger per-stage steps than type 0: 400 here, then 140 and 50 on the
                // next two lines. Stage 1, row 2 (level 153) gives 1000 + 400 + 12 × 23409 = 1000
                // + 400 + 280908 = 282308.
                JsonObjects.setValue(props, "生命", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("1000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 400), BigIntegerMath.multiply(BigIntegerMath.raise(levelNum, 2), BigIntegerMath.parse("12")))), ""));
                JsonObjects.setValue(props, "\u653b\u51fb", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 140), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("90")))), ""));
                JsonObjects.setValue(props, "\u9632\u5fa1", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("40"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 50), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("60")))), ""));
                JsonObjects.setValue(props, "\u901f\u5ea6", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("50"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 30), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("20")))), ""));
                JsonObjects.setValue(props, "\u7cbe\u529b", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("50"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 30), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("10")))), ""));
                JsonObjects.setValue(props, "\u7a7f\u900f", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("60"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 80), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u6297\u66b4", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 60), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("80")))), ""));
                // These rates add stage + 2 rather than stage + 1, which puts them one point above
                // the type 0 rates at the same stage.
                JsonObjects.setValue(props, "\u547d\u4e2d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("70"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u95ea\u907f\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("6"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("60")))), ""));
                JsonObjects.setValue(props, "\u8fde\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("10"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u66b4\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("8"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                // The two stats on this line and the next step by 5 per stage here, instead of the
                // 2 used by types 0 and 3.
                JsonObjects.setValue(props, "\u66b4\u4f24\u500d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("140"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 5), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u72c2\u66b4\u4f24\u5bb3", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("120"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 5), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u751f\u547d\u56de\u590d", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("60"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 50), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("5")))), ""));
                JsonObjects.setValue(props, "当前生命", JsonObjects.getString(props, "生命"));
                JsonObjects.setValue(props, "暴击回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "命中回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "闪避回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "连击回合", AttributeCalculator.ZERO_VALUE);
                // The roster ends with exactly three enemies, whatever count was computed above.
                JsonArrays.add(AttributeCalculator.enemies, obj);
            }
            break;
        }
        case 3: {
            JsonArrays.clear(namesSingle);
            // Type 3 uses three fixed names, one per row, whatever the stage.
            JsonArrays.add(namesSingle, "深渊游魂");
            JsonArrays.add(namesSingle, "噬魂兽");
            JsonArrays.add(namesSingle, "暗黑凶神");
            for (int row = 0; row < 3; row++) {
                JSONObject obj = new JSONObject();
                // The level is 28 × stage + row + 1, so stage 1 gives 29, 30 and 31.
                BigInteger levelNum = new BigInteger(IntFormatter.format(stage * 28 + row + 1));
                JsonObjects.setValue(obj, "\u540d\u79f0", ObjectStrings.toStringOf(JsonArrays.get(namesSingle, row)));
                JsonObjects.setValue(obj, "等级", SecureStrings.encryptString(BigIntegerMath.toText(levelNum), ""));
                JsonObjects.setValue(obj, "战斗属性", new JSONObject());
                JSONObject props = (JSONObject) JsonObjects.get(obj, "战斗属性");
                // Type 3 starts from a large fixed base and weights the level square by 8 instead
                // of 12. Stage 1, row 2 (level 31) gives 22000 + 120 + 8 × 961 = 22000 + 120 +
                // 7688 = 29808.
                JsonObjects.setValue(props, "生命", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("22000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 120), BigIntegerMath.multiply(BigIntegerMath.raise(levelNum, 2), BigIntegerMath.parse("8")))), ""));
                // At low stages the base of 15000 dominates: stage 1 at level 31 gives 15000 + 50
                // + 1860 = 16910.
                JsonObjects.setValue(props, "\u653b\u51fb", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("15000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 50), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("60")))), ""));
                JsonObjects.setValue(props, "\u9632\u5fa1", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("4000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 30), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u901f\u5ea6", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("50"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 10), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("10")))), ""));
                JsonObjects.setValue(props, "\u7cbe\u529b", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("50"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 10), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("5")))), ""));
                JsonObjects.setValue(props, "\u7a7f\u900f", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("60"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 80), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u6297\u66b4", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 60), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("80")))), ""));
                JsonObjects.setValue(props, "\u547d\u4e2d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("70"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u95ea\u907f\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("6"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("60")))), ""));
                JsonObjects.setValue(props, "\u8fde\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("10"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u66b4\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("8"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 1), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u66b4\u4f24\u500d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("140"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u72c2\u66b4\u4f24\u5bb3", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("120"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                // The last stat has a base of 5000 with a step of 10 per stage, far above the 60
                // or 80 bases used in the other branches except type 6.
                JsonObjects.setValue(props, "\u751f\u547d\u56de\u590d", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("5000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 10), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("5")))), ""));
                JsonObjects.setValue(props, "当前生命", JsonObjects.getString(props, "生命"));
                JsonObjects.setValue(props, "暴击回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "命中回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "闪避回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "连击回合", AttributeCalculator.ZERO_VALUE);
                JsonArrays.add(AttributeCalculator.enemies, obj);
            }
            break;
        }
        case 4: {
            String[] bossNames = BossChallengePanel.BossNames;
            JsonArrays.clear(namesSingle);
            // Type 4 uses two fixed names and BossChallengePanel.BossNames[stage] for the third
            // row, so stage must be a valid index into BossNames.
            JsonArrays.add(namesSingle, "九阴雷兽");
            JsonArrays.add(namesSingle, "烈火狮");
            JsonArrays.add(namesSingle, bossNames[stage]);
            for (int row = 0; row < 3; row++) {
                JSONObject obj = new JSONObject();
                // The level is 100 × stage + 101 + row, so stage 0 gives 101, 102 and 103.
                BigInteger levelNum = new BigInteger(IntFormatter.format(stage * 100 + 100 + row + 1));
                JsonObjects.setValue(obj, "\u540d\u79f0", ObjectStrings.toStringOf(JsonArrays.get(namesSingle, row)));
                JsonObjects.setValue(obj, "等级", SecureStrings.encryptString(BigIntegerMath.toText(levelNum), ""));
                JsonObjects.setValue(obj, "战斗属性", new JSONObject());
                JSONObject props = (JSONObject) JsonObjects.get(obj, "战斗属性");
                // Type 4 weights the level square by 25. Stage 0, row 0 (level 101) gives 10000 +
                // 0 + 25 × 10201 = 265025.
                JsonObjects.setValue(props, "生命", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("10000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 500), BigIntegerMath.multiply(BigIntegerMath.raise(levelNum, 2), BigIntegerMath.parse("25")))), ""));
                JsonObjects.setValue(props, "\u653b\u51fb", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("8000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 210), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("120")))), ""));
                JsonObjects.setValue(props, "\u9632\u5fa1", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("4000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 60), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("80")))), ""));
                // Several stats in this branch start from bases in the thousands (5000 here and on
                // the next line, then 6000 and 8000). The first rate below divides the level by 30
                // instead of 40, and all the rates add stage + 2.
                JsonObjects.setValue(props, "\u901f\u5ea6", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("5000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 30), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("30")))), ""));
                JsonObjects.setValue(props, "\u7cbe\u529b", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("5000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 30), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("20")))), ""));
                JsonObjects.setValue(props, "\u7a7f\u900f", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("6000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 180), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("80")))), ""));
                JsonObjects.setValue(props, "\u6297\u66b4", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("8000"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 160), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("180")))), ""));
                JsonObjects.setValue(props, "\u547d\u4e2d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("30")))), ""));
                JsonObjects.setValue(props, "\u95ea\u907f\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("10"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("60")))), ""));
                JsonObjects.setValue(props, "\u8fde\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("10"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u66b4\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("18"), BigIntegerMath.add(BigIntegerMath.fromInt(stage + 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u66b4\u4f24\u500d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("140"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 5), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u72c2\u66b4\u4f24\u5bb3", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("120"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 5), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u751f\u547d\u56de\u590d", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80"), BigIntegerMath.add(BigIntegerMath.fromInt(stage * 50), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("5")))), ""));
                JsonObjects.setValue(props, "当前生命", JsonObjects.getString(props, "生命"));
                JsonObjects.setValue(props, "暴击回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "命中回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "闪避回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "连击回合", AttributeCalculator.ZERO_VALUE);
                JsonArrays.add(AttributeCalculator.enemies, obj);
            }
            break;
        }
        case 6: {
            // Type 6 draws a random row from the class's own monsterNames table rather than the
            // BattleStage table, and reads its names with JsonArrays.getString.
            JSONArray names2 = (JSONArray) JsonArrays.get(monsterNames, RandomUtil.randomInt(0, JsonArrays.size(monsterNames) - 1));
            // Type 6 scales with the square of the stage, so the growth speeds up at each stage:
            // stage 3 gives 9 and stage 4 gives 16. Every product involving stageSquare is
            // computed in int before fromInt converts it.
            int stageSquare = stage * stage;
            for (int row = 0; row < 3; row++) {
                JSONObject obj = new JSONObject();
                // The level is 6 × stage² + 100 + row, so stage 0 gives 100 to 102 and stage 3
                // gives 154, 155 and 156.
                BigInteger levelNum = new BigInteger(IntFormatter.format(stageSquare * 6 + row + 100));
                JsonObjects.setValue(obj, "\u540d\u79f0", JsonArrays.getString(names2, row));
                JsonObjects.setValue(obj, "等级", SecureStrings.encryptString(BigIntegerMath.toText(levelNum), ""));
                JsonObjects.setValue(obj, "战斗属性", new JSONObject());
                JSONObject props = (JSONObject) JsonObjects.get(obj, "战斗属性");
                // 生命 adds both a squared and a linear level term. Stage 3, row 0 (level 154) gives
                // 500000 + 3600 + 24 × 23716 + 200 × 154 = 500000 + 3600 + 569184 + 30800 =
                // 1103584.
                JsonObjects.setValue(props, "生命", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("500000"), BigIntegerMath.add(BigIntegerMath.fromInt(stageSquare * 400), BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.raise(levelNum, 2), BigIntegerMath.parse("24")), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("200"))))), ""));
                // Same shape with smaller factors: stage 3 at level 154 gives 80000 + 2160 +
                // 284592 + 30800 = 397552.
                JsonObjects.setValue(props, "\u653b\u51fb", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80000"), BigIntegerMath.add(BigIntegerMath.fromInt(stageSquare * 240), BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.raise(levelNum, 2), BigIntegerMath.parse("12")), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("200"))))), ""));
                JsonObjects.setValue(props, "\u9632\u5fa1", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("40000"), BigIntegerMath.add(BigIntegerMath.fromInt(stageSquare * 120), BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.raise(levelNum, 2), BigIntegerMath.parse("8")), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("100"))))), ""));
                // From this line on the stats drop the squared term and are linear in the level
                // again.
                JsonObjects.setValue(props, "\u901f\u5ea6", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("50000"), BigIntegerMath.add(BigIntegerMath.fromInt(stageSquare * 100), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("500")))), ""));
                JsonObjects.setValue(props, "\u7cbe\u529b", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("50000"), BigIntegerMath.add(BigIntegerMath.fromInt(stageSquare * 50), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("10")))), ""));
                JsonObjects.setValue(props, "\u7a7f\u900f", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("60000"), BigIntegerMath.add(BigIntegerMath.fromInt(stageSquare * 80), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u6297\u66b4", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("80000"), BigIntegerMath.add(BigIntegerMath.fromInt(stageSquare * 60), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("80")))), ""));
                BigInteger factor20 = BigIntegerMath.parse("20");
                // factor20 and plusNine feed only the four rate stats below. plusNine is stage² +
                // 1, so at stage 3 each of those rates gains 10 before the level share.
                int plusNine = stageSquare + 1;
                JsonObjects.setValue(props, "\u547d\u4e2d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(factor20, BigIntegerMath.add(BigIntegerMath.fromInt(plusNine), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("40")))), ""));
                JsonObjects.setValue(props, "\u95ea\u907f\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("30"), BigIntegerMath.add(BigIntegerMath.fromInt(plusNine), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("60")))), ""));
                JsonObjects.setValue(props, "\u8fde\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("40"), BigIntegerMath.add(BigIntegerMath.fromInt(plusNine), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u66b4\u51fb\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("16"), BigIntegerMath.add(BigIntegerMath.fromInt(plusNine), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                // The two stats on this line and the next share a base of 240 in this branch.
                JsonObjects.setValue(props, "\u66b4\u4f24\u500d\u7387", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("240"), BigIntegerMath.add(BigIntegerMath.fromInt(stageSquare * 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u72c2\u66b4\u4f24\u5bb3", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("240"), BigIntegerMath.add(BigIntegerMath.fromInt(stageSquare * 2), BigIntegerMath.divide(levelNum, BigIntegerMath.parse("50")))), ""));
                JsonObjects.setValue(props, "\u751f\u547d\u56de\u590d", SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse("12000"), BigIntegerMath.add(BigIntegerMath.fromInt(stageSquare * 20), BigIntegerMath.multiply(levelNum, BigIntegerMath.parse("50")))), ""));
                // The current value is copied only after 生命 is final, so the current and maximum
                // values start equal.
                JsonObjects.setValue(props, "当前生命", JsonObjects.getString(props, "生命"));
                JsonObjects.setValue(props, "暴击回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "命中回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "闪避回合", AttributeCalculator.ZERO_VALUE);
                JsonObjects.setValue(props, "连击回合", AttributeCalculator.ZERO_VALUE);
                // Three enemies are always added here; the count computed at the top of the method
                // is not used.
                JsonArrays.add(AttributeCalculator.enemies, obj);
            }
            break;
        }
        case 5: {
            // Type 5 restores a saved lineup. The snapshot is written to a JSON string and parsed
            // back, which creates new objects, so later writes to the restored enemies leave
            // AttributeCalculator.enemySnapshot unchanged. No names, levels or stats are
            // generated, and both stage and count are ignored.
            AttributeCalculator.enemies = JsonArrays.parseArray(JsonArrays.toJsonString(AttributeCalculator.enemySnapshot, 0));
            break;
        }
        }
    }
}
