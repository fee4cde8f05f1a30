/*
 * Defines ten titles, decides from a save whether one is unlocked, and adds a title's stat bonus
 * to a player object. titleNames lists the names, while titleJson gives each one its quality,
 * bonus text and unlock route, and containsTitle parses that JSON to test a name. The two
 * isTitleUnlocked overloads read progress from a save object, taken from BattleContext.saveData or
 * passed in directly, after first filling in missing equipment quality entries and saving if any
 * were added. addTitleBonus applies the same numbers as the bonus text in titleJson and appends a
 * colored message.
 */
package com.sylevel.battle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.ObjectLists;

public class TitleTable {
    /**
     * Ten names, in the same order as the keys of titleJson; each one has a case in both
     * isTitleUnlocked overloads and in addTitleBonus.
     */
    public static ArrayList<Object> titleNames = ObjectLists.asList(new String[]{"魔虫克星", "深渊勇者", "深渊尊者", "元婴修士", "武器大师", "深渊缔造者", "化神修士", "独闯深渊", "独断万古", "多宝仙尊"});
    /**
     * The same list object as titleNames.
     */
    public static ArrayList<Object> titleList = titleNames;
    /**
     * Each title maps to its 品质 (3 to 7), its bonus text and its unlock route text; the bonus text
     * matches the numbers addTitleBonus applies, so the two are edited together. The newlines and
     * tabs around the braces lie outside the object.
     */
    public static String titleJson =
		"\n\t{\n" +
		"\t\"魔虫克星\":{\"品质\":3,\"加成\":\"攻击+12% 防御+10%\",\"途径\":\"通关主线地图获得\"},\n" +
		"\t\"深渊勇者\":{\"品质\":3,\"加成\":\"生命+12% 防御+10%\",\"途径\":\"通关暗黑深渊100层获得\"},\n" +
		"\t\"深渊尊者\":{\"品质\":4,\"加成\":\"生命+18% 攻击+15%\",\"途径\":\"通关暗黑深渊500层获得\"},\n" +
		"\t\"元婴修士\":{\"品质\":4,\"加成\":\"生命+19% 攻击+16%\",\"途径\":\"真身修炼至元婴期获得\"},\n" +
		"\t\"武器大师\":{\"品质\":5,\"加成\":\"攻击+22% 穿透+20%\",\"途径\":\"装备图鉴集满全部装备获得\"},\n" +
		"\t\"深渊缔造者\":{\"品质\":5,\"加成\":\"生命+22% 攻击+20%\",\"途径\":\"通关暗黑深渊1000层获得\"},\n" +
		"\t\"化神修士\":{\"品质\":5,\"加成\":\"生命+24% 攻击+21%\",\"途径\":\"真身修炼至化神期获得\"},\n" +
		"\t\"独闯深渊\":{\"品质\":6,\"加成\":\"防御+25% 攻击+22%\",\"途径\":\"通关暗黑深渊3000层获得\"},\n" +
		"\t\"独断万古\":{\"品质\":6,\"加成\":\"生命+30% 攻击+26%\",\"途径\":\"真身修炼至神帝获得\"},\n" +
		"\t\"多宝仙尊\":{\"品质\":7,\"加成\":\"攻击+50% 穿透+45%\",\"途径\":\"装备图鉴集满全部红色品质装备获得\"}\n" +
		"\t}\n" +
		"\t";
    /**
     * Parses titleJson anew on every call and reports whether the name is a top-level key; since
     * the static string is read each time, a changed titleJson is seen by the next call.
     */
    public static final boolean containsTitle(String name) {
        JSONObject titleConfig = JsonObjects.parseObject(titleJson);
        return JsonObjects.has(titleConfig, name);
    }

    /**
     * Same result as containsTitle.
     */
    public static final boolean hasTitle(String name) {
        return containsTitle(name);
    }

    /**
     * Passes straight to the BattleContext overload of isTitleUnlocked.
     */
    public static final boolean isUnlocked(BattleContext activity, String title) {
        return isTitleUnlocked(activity, title);
    }

    /**
     * Reads progress from activity.saveData, backfills missing quality entries, then tests only
     * the requested title against its threshold; a title with no case leaves unlocked false. The
     * backfill and any save happen on every call, whatever the title.
     */
    public static final boolean isTitleUnlocked(BattleContext activity, String title) {
        boolean unlocked = false;
        JSONObject data = activity.saveData;
        // Each section is cast straight to its JSON type, so a section stored as another type
        // throws ClassCastException here.
        JSONObject mainMap = (JSONObject) JsonObjects.get(data, "主线地图");
        JSONObject darkValley = (JSONObject) JsonObjects.get(data, "暗黑深渊");
        JSONObject cultivation = (JSONObject) JsonObjects.get(data, "修炼");
        // 境界 is decrypted once up front because three cases compare it: 300 for 元婴修士, 400 for 化神修士
        // and 1500 for 独断万古; a level of 450 unlocks the first two only.
        int cultivationLevel = SecureStrings.decryptInt(JsonObjects.getString(cultivation, "境界"), "");
        JSONArray equipmentRows = (JSONArray) JsonObjects.get(data, "装备图鉴拾取表");
        JSONObject equipmentAptitude = (JSONObject) JsonObjects.get(data, "装备图鉴品质表");
        boolean changed = false;
        // Every picked-up equipment gets a quality entry, defaulting to 0
        for (int i = 0; i < JsonArrays.size(equipmentRows); i++) {
            String name = JsonArrays.getString(equipmentRows, i);
            if (JsonObjects.has(equipmentAptitude, name)) {
                continue;
            }
            JsonObjects.setValue(equipmentAptitude, name, 0);
            changed = true;
        }
        // The whole save is serialized and written only when at least one entry was added, so a
        // later call with no new rows skips the write; the filled-in table stays in data for the
        // checks below.
        if (changed) {
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
        }
        switch (title) {
            case "魔虫克星":
                // The decrypted 地图 value of 主线地图 must reach 47.
                if (SecureStrings.decryptInt(JsonObjects.getString(mainMap, "地图"), "") >= 47) {
                    unlocked = true;
                }
                break;
            case "深渊勇者":
                // Four titles share the decrypted 最高层数 with rising thresholds 100, 500, 1000 and
                // 3000; a best floor of 750 unlocks 深渊勇者 and 深渊尊者 but neither higher one. Each
                // case decrypts the value again.
                if (SecureStrings.decryptInt(JsonObjects.getString(darkValley, "最高层数"), "") >= 100) {
                    unlocked = true;
                }
                break;
            case "深渊尊者":
                if (SecureStrings.decryptInt(JsonObjects.getString(darkValley, "最高层数"), "") >= 500) {
                    unlocked = true;
                }
                break;
            case "深渊缔造者":
                if (SecureStrings.decryptInt(JsonObjects.getString(darkValley, "最高层数"), "") >= 1000) {
                    unlocked = true;
                }
                break;
            case "独闯深渊":
                if (SecureStrings.decryptInt(JsonObjects.getString(darkValley, "最高层数"), "") >= 3000) {
                    unlocked = true;
                }
                break;
            case "元婴修士":
                if (cultivationLevel >= 300) {
                    unlocked = true;
                }
                break;
            case "化神修士":
                if (cultivationLevel >= 400) {
                    unlocked = true;
                }
                break;
            case "独断万古":
                if (cultivationLevel >= 1500) {
                    unlocked = true;
                }
                break;
            case "武器大师":
                {
                    // Only counts are compared: the picked-up rows against the entries parsed from
                    // BattleStage.equipmentRows, with no name matching, so 30 rows meet a 30-entry
                    // list. allRows is the same section read above as equipmentRows.
                    JSONArray equipmentList = JsonArrays.parseArray(BattleStage.equipmentRows);
                    JSONArray allRows = (JSONArray) JsonObjects.get(data, "装备图鉴拾取表");
                    if (JsonArrays.size(allRows) >= JsonArrays.size(equipmentList)) {
                        unlocked = true;
                    }
                    break;
                }
            case "多宝仙尊":
                {
                    JSONArray equipmentList = JsonArrays.parseArray(BattleStage.equipmentRows);
                    JSONArray allRows = (JSONArray) JsonObjects.get(data, "装备图鉴拾取表");
                    // redCount sums the 品质 values of every name in the full equipment list, but
                    // only once the count check passes; otherwise it stays 0 and the title stays
                    // locked.
                    int redCount = 0;
                    if (JsonArrays.size(allRows) >= JsonArrays.size(equipmentList)) {
                        for (int i = 0; i < JsonArrays.size(equipmentList); i++) {
                            String name = JsonArrays.getString(equipmentList, i);
                            // Names with no quality entry add nothing; the backfill above gives
                            // every picked-up name an entry of 0.
                            if (JsonObjects.has(equipmentAptitude, name)) {
                                redCount += JsonObjects.getInt(equipmentAptitude, name, 0);
                            }
                        }
                    }
                    // The title needs an average quality of at least 7 across the picked-up rows.
                    // For example, 20 picked-up rows need a quality sum of 140 or more. If no rows
                    // have been picked up, a sum of 0 does not unlock it.
                    if (redCount > 0 && redCount >= 7 * JsonArrays.size(allRows)) {
                        unlocked = true;
                    }
                    break;
                }
        }
        return unlocked;
    }

    /**
     * Same checks and thresholds as the BattleContext overload, run on a save object passed in;
     * that object receives the backfilled quality entries.
     */
    public static final boolean isTitleUnlocked(JSONObject data, String title) {
        boolean unlocked = false;
        JSONObject mainMap = (JSONObject) JsonObjects.get(data, "主线地图");
        JSONObject darkValley = (JSONObject) JsonObjects.get(data, "暗黑深渊");
        JSONObject cultivation = (JSONObject) JsonObjects.get(data, "修炼");
        int cultivationLevel = SecureStrings.decryptInt(JsonObjects.getString(cultivation, "境界"), "");
        JSONArray equipmentRows = (JSONArray) JsonObjects.get(data, "装备图鉴拾取表");
        JSONObject equipmentAptitude = (JSONObject) JsonObjects.get(data, "装备图鉴品质表");
        boolean changed = false;
        // Every picked-up equipment gets a quality entry, defaulting to 0
        for (int i = 0; i < JsonArrays.size(equipmentRows); i++) {
            String name = JsonArrays.getString(equipmentRows, i);
            if (JsonObjects.has(equipmentAptitude, name)) {
                continue;
            }
            JsonObjects.setValue(equipmentAptitude, name, 0);
            changed = true;
        }
        if (changed) {
            // The object passed in is what gets serialized and handed to saveSaveDataAsync.
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
        }
        // Each case mirrors the other overload, so a threshold changed in one needs the same
        // change here.
        switch (title) {
            case "魔虫克星":
                if (SecureStrings.decryptInt(JsonObjects.getString(mainMap, "地图"), "") >= 47) {
                    unlocked = true;
                }
                break;
            case "深渊勇者":
                if (SecureStrings.decryptInt(JsonObjects.getString(darkValley, "最高层数"), "") >= 100) {
                    unlocked = true;
                }
                break;
            case "深渊尊者":
                if (SecureStrings.decryptInt(JsonObjects.getString(darkValley, "最高层数"), "") >= 500) {
                    unlocked = true;
                }
                break;
            case "深渊缔造者":
                if (SecureStrings.decryptInt(JsonObjects.getString(darkValley, "最高层数"), "") >= 1000) {
                    unlocked = true;
                }
                break;
            case "独闯深渊":
                if (SecureStrings.decryptInt(JsonObjects.getString(darkValley, "最高层数"), "") >= 3000) {
                    unlocked = true;
                }
                break;
            case "元婴修士":
                if (cultivationLevel >= 300) {
                    unlocked = true;
                }
                break;
            case "化神修士":
                if (cultivationLevel >= 400) {
                    unlocked = true;
                }
                break;
            case "独断万古":
                if (cultivationLevel >= 1500) {
                    unlocked = true;
                }
                break;
            case "武器大师":
                {
                    JSONArray equipmentList = JsonArrays.parseArray(BattleStage.equipmentRows);
                    JSONArray allRows = (JSONArray) JsonObjects.get(data, "装备图鉴拾取表");
                    if (JsonArrays.size(allRows) >= JsonArrays.size(equipmentList)) {
                        unlocked = true;
                    }
                    break;
                }
            case "多宝仙尊":
                {
                    JSONArray equipmentList = JsonArrays.parseArray(BattleStage.equipmentRows);
                    JSONArray allRows = (JSONArray) JsonObjects.get(data, "装备图鉴拾取表");
                    int redCount = 0;
                    if (JsonArrays.size(allRows) >= JsonArrays.size(equipmentList)) {
                        for (int i = 0; i < JsonArrays.size(equipmentList); i++) {
                            String name = JsonArrays.getString(equipmentList, i);
                            if (JsonObjects.has(equipmentAptitude, name)) {
                                redCount += JsonObjects.getInt(equipmentAptitude, name, 0);
                            }
                        }
                    }
                    // Unlocks only with a positive sum of at least seven per picked-up row, as in
                    // the other overload.
                    if (redCount > 0 && redCount >= 7 * JsonArrays.size(allRows)) {
                        unlocked = true;
                    }
                    break;
                }
        }
        return unlocked;
    }

    /**
     * Adds the listed points as plain numbers to the player's stat fields, a missing field
     * counting as 0.0, and appends one message; an 攻击 of 5.0 becomes 17.0 under 魔虫克星. Each call
     * adds again, so two calls for one title add the bonus twice, and a title with no case changes
     * nothing and adds no message.
     */
    public static final void addTitleBonus(JSONObject player, String title, JSONArray messages) {
        switch (title) {
            case "魔虫克星":
                JsonObjects.setValue(player, "攻击", JsonObjects.getDouble(player, "攻击", 0.0) + 12);
                JsonObjects.setValue(player, "防御", JsonObjects.getDouble(player, "防御", 0.0) + 10);
                // Messages read 称号· plus the title and a full-width colon, then the bonus text
                // colored by EquipmentUtils.colorText with 6, the same argument for every title
                // whatever its 品质.
                JsonArrays.add(messages, "称号·" + title + "：" + EquipmentUtils.colorText("攻击+12% 防御+10%", 6));
                break;
            case "深渊勇者":
                JsonObjects.setValue(player, "生命", JsonObjects.getDouble(player, "生命", 0.0) + 12);
                JsonObjects.setValue(player, "防御", JsonObjects.getDouble(player, "防御", 0.0) + 10);
                JsonArrays.add(messages, "称号·" + title + "：" + EquipmentUtils.colorText("生命+12% 防御+10%", 6));
                break;
            case "深渊尊者":
                JsonObjects.setValue(player, "生命", JsonObjects.getDouble(player, "生命", 0.0) + 18);
                JsonObjects.setValue(player, "攻击", JsonObjects.getDouble(player, "攻击", 0.0) + 15);
                JsonArrays.add(messages, "称号·" + title + "：" + EquipmentUtils.colorText("生命+18% 攻击+15%", 6));
                break;
            case "元婴修士":
                JsonObjects.setValue(player, "生命", JsonObjects.getDouble(player, "生命", 0.0) + 19);
                JsonObjects.setValue(player, "攻击", JsonObjects.getDouble(player, "攻击", 0.0) + 16);
                JsonArrays.add(messages, "称号·" + title + "：" + EquipmentUtils.colorText("生命+19% 攻击+16%", 6));
                break;
            case "武器大师":
                JsonObjects.setValue(player, "攻击", JsonObjects.getDouble(player, "攻击", 0.0) + 22);
                JsonObjects.setValue(player, "穿透", JsonObjects.getDouble(player, "穿透", 0.0) + 20);
                JsonArrays.add(messages, "称号·" + title + "：" + EquipmentUtils.colorText("攻击+22% 穿透+20%", 6));
                break;
            case "深渊缔造者":
                JsonObjects.setValue(player, "生命", JsonObjects.getDouble(player, "生命", 0.0) + 22);
                JsonObjects.setValue(player, "攻击", JsonObjects.getDouble(player, "攻击", 0.0) + 20);
                JsonArrays.add(messages, "称号·" + title + "：" + EquipmentUtils.colorText("生命+22% 攻击+20%", 6));
                break;
            case "化神修士":
                JsonObjects.setValue(player, "生命", JsonObjects.getDouble(player, "生命", 0.0) + 24);
                JsonObjects.setValue(player, "攻击", JsonObjects.getDouble(player, "攻击", 0.0) + 21);
                JsonArrays.add(messages, "称号·" + title + "：" + EquipmentUtils.colorText("生命+24% 攻击+21%", 6));
                break;
            case "独闯深渊":
                JsonObjects.setValue(player, "防御", JsonObjects.getDouble(player, "防御", 0.0) + 25);
                JsonObjects.setValue(player, "攻击", JsonObjects.getDouble(player, "攻击", 0.0) + 22);
                JsonArrays.add(messages, "称号·" + title + "：" + EquipmentUtils.colorText("防御+25% 攻击+22%", 6));
                break;
            case "独断万古":
                JsonObjects.setValue(player, "生命", JsonObjects.getDouble(player, "生命", 0.0) + 30);
                JsonObjects.setValue(player, "攻击", JsonObjects.getDouble(player, "攻击", 0.0) + 26);
                JsonArrays.add(messages, "称号·" + title + "：" + EquipmentUtils.colorText("生命+30% 攻击+26%", 6));
                break;
            case "多宝仙尊":
                // The largest bonus, matching the 品质 7 entry in titleJson.
                JsonObjects.setValue(player, "攻击", JsonObjects.getDouble(player, "攻击", 0.0) + 50);
                JsonObjects.setValue(player, "穿透", JsonObjects.getDouble(player, "穿透", 0.0) + 45);
                JsonArrays.add(messages, "称号·" + title + "：" + EquipmentUtils.colorText("攻击+50% 穿透+45%", 6));
                break;
        }
    }
}
