/*
 * Runs the cave-exploration panel of the battle screen: a single-explore button, an auto-explore
 * button that spends every affordable 灵源石, and a popup listing the reward pool. All state lives in
 * the "虫谷秘宝" object inside activity.saveData: the encrypted integers "当前层数", "探索进度" and "最高层数",
 * plus the "探索日志" array. Each explore handler checks and consumes stones first, then writes
 * progress and level, rolls rewards through rollExploreRewards, and applies each reward to the
 * save. It then calls tryOpen to redraw the panel from the save and queues an asynchronous save of
 * the whole JSON. appendExploreLog keeps the shared log short.
 */
package com.sylevel.battle;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.widget.ClickTextView;
import app.ui.widget.RandomUtil;
import app.ui.widget.TimeUtil;

import app.text.StringUtils;

public class CaveExplorer {

    /**
     * 初始化探索相关按钮事件函数
     */
    public final void init(final BattleContext activity) {
        // The panel root is attached to the HUD content layout hidden. The three listeners below
        // read activity.saveData each time they fire, so they always work on the current save, not
        // one captured at init.
        activity.hud.contentLayout.addView(activity.explorePanel.getRootView());
        activity.explorePanel.getRootView().setWidth(-1);
        activity.explorePanel.getRootView().setHeight(-1);
        activity.explorePanel.getRootView().setVisible(false);
        activity.explorePanel.exploreButton.setClickEnabled(true);
        activity.explorePanel.exploreButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // The stone cost per explore is level / 10 + 1 with integer division. Floors 0–9
                // cost 1, floor 25 costs 3, and floor 100 costs 11.
                JSONObject save = activity.saveData;
                JSONObject cave = JsonObjects.getObject(save, "虫谷秘宝");
                int level = SecureStrings.decryptInt(JsonObjects.getString(cave, "当前层数"), "");
                BigInteger cost = BigIntegerMath.fromInt(level / 10 + 1);
                int progress = SecureStrings.decryptInt(JsonObjects.getString(cave, "探索进度"), "");
                JSONArray logs = JsonObjects.getArray(cave, "探索日志");
                BigInteger currentSpiritStoneCount = AttributeRefiner.getItemCount(activity, "灵源石");
                // A shortfall only shows a toast and returns, so nothing in the save has changed
                // at this point.
                if (BigIntegerMath.lessThan(currentSpiritStoneCount, cost)) {
                    activity.toast.show(EquipmentUtils.getColoredItemName("灵源石", "") + "不足", "", 0, 0);
                    return;
                }
                // Stones are consumed before progress or level is written. If consumption fails,
                // the handler returns with the save untouched.
                if (!AttributeRefiner.consumeItem(activity, "灵源石", cost)) {
                    return;
                }
                progress = progress + 1;
                JsonObjects.setValue(cave, "探索进度", SecureStrings.encryptInt(progress, ""));
                // Each explore adds one point of progress. The 100th point resets progress and
                // advances the floor by one, so 99 → 100 moves, for example, floor 7 at 99% to
                // floor 8 at 0.
                if (progress >= 100) {
                    JsonObjects.setValue(cave, "探索进度", AttributeCalculator.ZERO_VALUE);
                    int newLevel = level + 1;
                    JsonObjects.setValue(cave, "当前层数", SecureStrings.encryptInt(newLevel, ""));
                    // "最高层数" receives the stored string of "当前层数" as it is, so both keys hold the
                    // same encoded value whenever a new record is set.
                    if (newLevel > SecureStrings.decryptInt(JsonObjects.getString(cave, "最高层数"), "")) {
                        JsonObjects.setValue(cave, "最高层数", JsonObjects.getString(cave, "当前层数"));
                    }
                }
                // Rewards are rolled with `level` as read before any floor advance. A floor
                // reached on this click only raises rewards from the next click on.
                BigInteger[] rewards = rollExploreRewards(1, level);
                String toastMsg = "成功探索";

                JSONObject daily = JsonObjects.getObject(save, "每日任务");
                // The daily-task counter "虫谷秘宝次数" goes up by one for each single explore.
                JsonObjects.setValue(daily, "虫谷秘宝次数", activity.addInt(JsonObjects.getString(daily, "虫谷秘宝次数"), 1));

                // Slot i of the reward array belongs to rewardNames[i], so the two must stay in
                // the same order. Zero slots, meaning names not drawn this time, are skipped.
                for (int i = 0; i < rewards.length; i++) {
                    BigInteger value = rewards[i];
                    if (BigIntegerMath.greaterThan(value, AttributeCalculator.ZERO)) {
                        String name = rewardNames[i];
                        // 修为 goes into the nested "修炼" object, 经验 and 银币 are top-level save
                        // fields, and every other name is added to the inventory as an item. Each
                        // case appends the same highlighted text to both the toast and the log.
                        switch (name) {
                            case "修为":
                                JSONObject cultivation = JsonObjects.getObject(save, "修炼");
                                // addBigTo combines the stored string with the BigInteger amount,
                                // and the result is written back under the same key.
                                JsonObjects.setValue(cultivation, "修为", activity.addBigTo(JsonObjects.getString(cultivation, "修为"), value));
                                toastMsg += "<br>探索获得" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(value), "修为");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(value), "修为"));
                                break;
                            case "经验":
                                JsonObjects.setValue(save, "经验", activity.addBigTo(JsonObjects.getString(save, "经验"), value));
                                toastMsg += "<br>探索获得" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(value), "经验");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(value), "经验"));
                                break;
                            case "银币":
                                JsonObjects.setValue(save, "银币", activity.addBigTo(JsonObjects.getString(save, "银币"), value));
                                toastMsg += "<br>探索获得" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(value), "银币");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(value), "银币"));
                                break;
                            case "晶石碎片":
                                // Item rewards are built from the name and the amount's text form
                                // and then handed to AttributeRefiner.addItem.
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("晶石碎片", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "晶石碎片", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "晶石碎片", ""));
                                break;
                            case "绿晶石":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("绿晶石", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "绿晶石", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "绿晶石", ""));
                                break;
                            case "黑晶石":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("黑晶石", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "黑晶石", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "黑晶石", ""));
                                break;
                            case "法宝精华":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("法宝精华", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "法宝精华", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "法宝精华", ""));
                                break;
                            case "法宝碎片":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("法宝碎片", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "法宝碎片", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "法宝碎片", ""));
                                break;
                            case "宠物经验丹":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("宠物经验丹", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "宠物经验丹", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "宠物经验丹", ""));
                                break;
                        }
                    }
                }

                // The leading "成功探索<br>" is removed, so the toast begins with the first reward
                // line. If no reward line was added, the marker is not followed by "<br>" and the
                // toast reads just "成功探索".
                activity.toast.show(StringUtils.replaceAll(toastMsg, "成功探索" + "<br>", ""), "", 0, 0);
                // The panel is redrawn after the save has been updated so that it shows the new
                // floor, progress and log. The save is then serialised and queued.
                tryOpen(activity);
                activity.refreshPlayerInfo();
                GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(save, 0));
            }
        });
        activity.explorePanel.autoExploreButton.setClickEnabled(true);
        activity.explorePanel.autoExploreButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONObject save = activity.saveData;
                JSONObject cave = JsonObjects.getObject(save, "虫谷秘宝");
                int level = SecureStrings.decryptInt(JsonObjects.getString(cave, "当前层数"), "");
                BigInteger cost = BigIntegerMath.fromInt(level / 10 + 1);
                int progress = SecureStrings.decryptInt(JsonObjects.getString(cave, "探索进度"), "");
                JSONArray logs = JsonObjects.getArray(cave, "探索日志");
                BigInteger spiritStoneCount = AttributeRefiner.getItemCount(activity, "灵源石");
                // The pre-check uses the same cost as the loop's first pass, so the loop below
                // runs at least once when the check passes.
                if (BigIntegerMath.lessThan(spiritStoneCount, cost)) {
                    activity.toast.show(EquipmentUtils.getColoredItemName("灵源石", "") + "不足", "", 0, 0);
                    return;
                }

                // 持续探索直到灵源石不足，消耗随层数变化
                BigInteger exploreCount = new BigInteger("0");
                // The loop simulates explores on local copies and recomputes the cost from the
                // simulated floor on each pass, so the cost rises as floors are climbed. From
                // floor 9 at 99% with 5 stones: pass one costs 1 and reaches floor 10 at 0%.
                // Passes two and three cost 2 each. Pass four needs 2 with 0 left, so the loop
                // stops with exploreTime 3 and exploreCount 5.
                int exploreTime = 0;
                while (true) {
                    BigInteger perStoneCost = BigIntegerMath.fromInt(level / 10 + 1);
                    if (!BigIntegerMath.greaterThanOrEqual(spiritStoneCount, perStoneCost)) {
                        break;
                    }
                    progress = progress + 1;
                    exploreTime += 1;
                    exploreCount = BigIntegerMath.add(exploreCount, perStoneCost);
                    spiritStoneCount = BigIntegerMath.subtract(spiritStoneCount, perStoneCost);
                    if (progress >= 100) {
                        level = level + 1;
                        progress = 0;
                    }
                }
                // All simulated stones are consumed in one call. Progress, floor and record are
                // written only after it succeeds, so a failed consumption leaves the save
                // unchanged.
                if (!AttributeRefiner.consumeItem(activity, "灵源石", exploreCount)) {
                    return;
                }
                JsonObjects.setValue(cave, "探索进度", SecureStrings.encryptInt(progress, ""));
                JsonObjects.setValue(cave, "当前层数", SecureStrings.encryptInt(level, ""));
                // The record floor is compared once, with the final simulated floor.
                if (level > SecureStrings.decryptInt(JsonObjects.getString(cave, "最高层数"), "")) {
                    JsonObjects.setValue(cave, "最高层数", JsonObjects.getString(cave, "当前层数"));
                }
                String toastMsg = "成功探索" + exploreTime + "次";

                // Rewards use the final floor, not the starting one, and get one draw per
                // simulated explore, all summed per slot.
                BigInteger[] rewards = rollExploreRewards(exploreTime, level);
                // The summary line goes into the log before the per-reward lines, so the log reads
                // as a count followed by totals.
                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 成功探索" + exploreTime + "次");

                JSONObject daily = JsonObjects.getObject(save, "每日任务");
                // The daily counter goes up by the number of simulated explores, not by one.
                JsonObjects.setValue(daily, "虫谷秘宝次数", activity.addInt(JsonObjects.getString(daily, "虫谷秘宝次数"), exploreTime));
                for (int i = 0; i < rewards.length; i++) {
                    BigInteger value = rewards[i];
                    if (BigIntegerMath.greaterThan(value, AttributeCalculator.ZERO)) {
                        String name = rewardNames[i];
                        switch (name) {
                            case "修为":
                                JSONObject cultivation = JsonObjects.getObject(save, "修炼");
                                JsonObjects.setValue(cultivation, "修为", activity.addBigTo(JsonObjects.getString(cultivation, "修为"), value));
                                toastMsg += "<br>探索获得" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(value), "修为");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(value), "修为"));
                                break;
                            case "经验":
                                JsonObjects.setValue(save, "经验", activity.addBigTo(JsonObjects.getString(save, "经验"), value));
                                toastMsg += "<br>探索获得" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(value), "经验");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(value), "经验"));
                                break;
                            case "银币":
                                JsonObjects.setValue(save, "银币", activity.addBigTo(JsonObjects.getString(save, "银币"), value));
                                toastMsg += "<br>探索获得" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(value), "银币");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(value), "银币"));
                                break;
                            case "晶石碎片":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("晶石碎片", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "晶石碎片", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "晶石碎片", ""));
                                break;
                            case "绿晶石":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("绿晶石", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "绿晶石", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "绿晶石", ""));
                                break;
                            case "黑晶石":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("黑晶石", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "黑晶石", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "黑晶石", ""));
                                break;
                            case "法宝精华":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("法宝精华", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "法宝精华", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "法宝精华", ""));
                                break;
                            case "法宝碎片":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("法宝碎片", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "法宝碎片", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "法宝碎片", ""));
                                break;
                            case "宠物经验丹":
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("宠物经验丹", BigIntegerMath.toText(value)));
                                toastMsg += "<br>探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "宠物经验丹", "");
                                appendExploreLog(logs, TimeUtil.format("H:m:s") + " 探索获得" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(value), "宠物经验丹", ""));
                                break;
                        }
                    }
                }

                // Unlike the single explore, the "成功探索N次" header is kept here, so the toast starts
                // with the count.
                activity.toast.show(toastMsg, "", 0, 0);
                tryOpen(activity);
                activity.refreshPlayerInfo();
                GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(save, 0));
            }
        });
        activity.explorePanel.viewPoolButton.setClickEnabled(true);
        activity.explorePanel.viewPoolButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // The shared avatar dialog is reused for the pool text, so its title, body and
                // button labels are overwritten each time it opens.
                activity.avatarDialog.contentText.setText2("虫谷秘宝");
                activity.avatarDialog.emptyText.setGravity2(3);
                // The bands are written out by hand, while several names come from rewardNames by
                // index. Reordering that array changes this text as well as which slot each reward
                // lands in.
                String info = "探索奖励：<br>" +
                        "1~100层<br>" +
                        EquipmentUtils.getColoredItemName("宠物经验丹", "") + "、" +
                        EquipmentUtils.highlightCyan("", "经验") + "、" +
                        EquipmentUtils.highlightBlue("", "银币") + "、" +
                        EquipmentUtils.getColoredItemName(rewardNames[2], "") + "<br>" +
                        "100-200层<br>" +
                        EquipmentUtils.getColoredItemName("宠物经验丹", "") + "、" +
                        EquipmentUtils.highlightCyan("", "经验") + "、" +
                        EquipmentUtils.highlightBlue("", "银币") + "、" +
                        EquipmentUtils.getColoredItemName(rewardNames[2], "") + "<br>" +
                        EquipmentUtils.highlightCyan("", "修为") + "、" +
                        EquipmentUtils.getColoredItemName(rewardNames[4], "") + "<br>" +
                        "200-300层<br>" +
                        EquipmentUtils.getColoredItemName("宠物经验丹", "") + "、" +
                        EquipmentUtils.highlightCyan("", "经验") + "、" +
                        EquipmentUtils.highlightBlue("", "银币") + "、" +
                        EquipmentUtils.getColoredItemName(rewardNames[2], "") + "<br>" +
                        EquipmentUtils.highlightCyan("", "修为") + "、" +
                        EquipmentUtils.getColoredItemName(rewardNames[4], "") + "、" +
                        EquipmentUtils.getColoredItemName(rewardNames[5], "") + "<br>" +
                        EquipmentUtils.getColoredItemName(rewardNames[6], "") + "<br>" +
                        ">300层<br>" +
                        EquipmentUtils.getColoredItemName("宠物经验丹", "") + "、" +
                        EquipmentUtils.highlightCyan("", "经验") + "、" +
                        EquipmentUtils.highlightBlue("", "银币") + "、" +
                        EquipmentUtils.getColoredItemName(rewardNames[2], "") + "<br>" +
                        EquipmentUtils.highlightCyan("", "修为") + "、" +
                        EquipmentUtils.getColoredItemName(rewardNames[4], "") + "、" +
                        EquipmentUtils.getColoredItemName(rewardNames[5], "") + "<br>" +
                        EquipmentUtils.getColoredItemName(rewardNames[6], "") + "、" +
                        EquipmentUtils.getColoredItemName(rewardNames[7], "") + "<br>" +
                        "<br>虫谷秘宝层数越高奖励越多！";
                activity.avatarDialog.emptyText.setHtmlText(info);
                activity.avatarDialog.cancelButton.setText2("取消");
                activity.avatarDialog.confirmButton.setText2("确定");
                activity.avatarPopup.show();
                activity.avatarDialog.cancelButton.setClickEnabled(true);
                // Both buttons are given new listeners on every open, and each only dismisses the
                // popup. Nothing in the save is changed from this dialog.
                activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        activity.avatarPopup.dismissPopup();
                    }
                });
                activity.avatarDialog.confirmButton.setClickEnabled(true);
                activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        activity.avatarPopup.dismissPopup();
                    }
                });
            }
        });
    }

    /**
     * 刷新探索界面
     */
    public final void tryOpen(final BattleContext activity) {
        // Redraws the panel from the save. It is called after every explore, and it is also where
        // "探索进度" and "探索日志" are created when they are missing.
        JSONObject save = activity.saveData;
        JSONObject cave = JsonObjects.getObject(save, "虫谷秘宝");

        int level = SecureStrings.decryptInt(JsonObjects.getString(cave, "当前层数"), "");
        boolean dirty = false;
        // Missing keys are filled with defaults and the save is flagged as dirty, so an older save
        // gains them the first time the panel is refreshed.
        if (!JsonObjects.has(cave, "探索进度")) {
            JsonObjects.setValue(cave, "探索进度", AttributeCalculator.ZERO_VALUE);
            dirty = true;
        }
        if (!JsonObjects.has(cave, "探索日志")) {
            JsonObjects.setValue(cave, "探索日志", new JSONArray());
            dirty = true;
        }

        // The displayed cost uses the same level / 10 + 1 formula as both explore handlers.
        BigInteger cost = BigIntegerMath.fromInt(1 + level / 10);
        int progress = SecureStrings.decryptInt(JsonObjects.getString(cave, "探索进度"), "");
        BigInteger spiritStoneCount = AttributeRefiner.getItemCount(activity, "灵源石");

        activity.explorePanel.floorText.setText2("第 " + level + " 层");
        activity.explorePanel.progressText.setText2("探索进度:" + progress + "%");
        // The progress bar spans 220 dp at 100%. At 45% the width is (int)(220 × 0.45) = 99 dp,
        // and at 0% it is 0.
        activity.explorePanel.progressBar.setWidthDp((int) (220f * (progress / 100f)));
        activity.explorePanel.spacerText.setHtmlText("探索消耗" + EquipmentUtils.getColoredItemName("灵源石", "x" + ChineseNumber.formatBigInteger(cost)) + "(当前拥有:" + EquipmentUtils.getColoredNameWithSuffix(ChineseNumber.formatBigInteger(spiritStoneCount), "灵源石", "") + ")");

        JSONArray logs = JsonObjects.getArray(cave, "探索日志");
        // Log entries already hold HTML and are joined with line breaks. An empty log shows the
        // plain "未开始探索！" text instead.
        if (JsonArrays.size(logs) > 0) {
            String joinedLogs = JsonArrays.join(logs, "<br>");
            activity.explorePanel.statusText.setHtmlText(joinedLogs);
        } else {
            activity.explorePanel.statusText.setText2("未开始探索！");
        }
        // A save is queued only when defaults were added. A refresh that changes nothing does not
        // write.
        if (dirty) {
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(save, 0));
        }
    }

    /**
     * 探索奖励名称列表
     */
    public static String[] rewardNames = new String[]{"宠物经验丹", "经验", "银币", "晶石碎片", "修为", "黑晶石", "法宝精华", "绿晶石", "法宝碎片"};

    /**
     * 随机生成探索奖励
     */
    public final BigInteger[] rollExploreRewards(int times, int level) {
        // Returns one BigInteger per rewardNames entry, in the same order, all starting at zero.
        // Each of the `times` passes draws one reward type and adds that type's amount to its own
        // slot.
        BigInteger[] rewardList = new BigInteger[]{AttributeCalculator.ZERO, AttributeCalculator.ZERO, AttributeCalculator.ZERO, AttributeCalculator.ZERO, AttributeCalculator.ZERO, AttributeCalculator.ZERO, AttributeCalculator.ZERO, AttributeCalculator.ZERO, AttributeCalculator.ZERO};
        // The tier is 1 + level / 100. Floors 0–99 give tier 1, 100–199 tier 2, 200–299 tier 3,
        // and floor 300 and above fall to the default case.
        int rewardTier = 1 + level / 100;
        for (int i = 0; i < times; i++) {
            int randomType = 0;
            // The upper argument passed to RandomUtil.nextInt grows with the tier (2, 4, 6, then
            // rewardNames.length - 1), so higher floors draw from further along rewardNames.
            switch (rewardTier) {
                case 1:
                    randomType = RandomUtil.nextInt(0, 2);
                    break;
                case 2:
                    randomType = RandomUtil.nextInt(0, 4);
                    break;
                case 3:
                    randomType = RandomUtil.nextInt(0, 6);
                    break;
                default:
                    randomType = RandomUtil.nextInt(0, rewardNames.length - 1);
                    break;
            }
            // The drawn index is both the name lookup and the slot updated below, which keeps
            // rewardList aligned with rewardNames.
            String rewardName = rewardNames[randomType];
            switch (rewardName) {
                case "宠物经验丹":
                    // The amount is 100 × (level / 5 + 1) + level × 10 + 100. At floor 25 that is
                    // 600 + 250 + 100 = 950.
                    BigInteger addedPetExpPils = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.parse("100"), BigIntegerMath.fromInt(level / 5 + 1)), BigIntegerMath.add(BigIntegerMath.fromInt(level * 10), BigIntegerMath.parse("100")));
                    rewardList[randomType] = BigIntegerMath.add(rewardList[randomType], addedPetExpPils);
                    break;
                case "经验":
                    // The amount is 800 × (level / 5 + 1) + level × 30 + 1000. At floor 25 that is
                    // 4800 + 750 + 1000 = 6550.
                    BigInteger addedExp = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.parse("800"), BigIntegerMath.fromInt(level / 5 + 1)), BigIntegerMath.add(BigIntegerMath.fromInt(level * 30), BigIntegerMath.parse("1000")));
                    rewardList[randomType] = BigIntegerMath.add(rewardList[randomType], addedExp);
                    break;
                case "银币":
                    // This one steps every ten floors: 400 × (level / 10 + 1) + level × 20 + 400.
                    // At floor 25 that is 1200 + 500 + 400 = 2100.
                    BigInteger addedSilver = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.parse("400"), BigIntegerMath.fromInt(level / 10 + 1)), BigIntegerMath.add(BigIntegerMath.fromInt(level * 20), BigIntegerMath.parse("400")));
                    rewardList[randomType] = BigIntegerMath.add(rewardList[randomType], addedSilver);
                    break;
                case "晶石碎片":
                    // The amount is 5 × (level / 5 + 1) + level × 5 + 10. At floor 25 that is 30 +
                    // 125 + 10 = 165.
                    BigInteger addedCrystalFragments = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.parse("5"), BigIntegerMath.fromInt(level / 5 + 1)), BigIntegerMath.add(BigIntegerMath.fromInt(level * 5), BigIntegerMath.parse("10")));
                    rewardList[randomType] = BigIntegerMath.add(rewardList[randomType], addedCrystalFragments);
                    break;
                case "修为":
                    // The amount is 500 × (level / 5 + 1) + level × 5 + 500. At floor 150 that is
                    // 15500 + 750 + 500 = 16750.
                    BigInteger addedCultivation = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.parse("500"), BigIntegerMath.fromInt(level / 5 + 1)), BigIntegerMath.add(BigIntegerMath.fromInt(level * 5), BigIntegerMath.parse("500")));
                    rewardList[randomType] = BigIntegerMath.add(rewardList[randomType], addedCultivation);
                    break;
                case "法宝精华":
                    // The amount is 10 × (level / 10 + 1) + 10. At floor 250 that is 260 + 10 =
                    // 270.
                    BigInteger addedTreasureEssence = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.parse("10"), BigIntegerMath.fromInt(level / 10 + 1)), BigIntegerMath.parse("10"));
                    rewardList[randomType] = BigIntegerMath.add(rewardList[randomType], addedTreasureEssence);
                    break;
                case "法宝碎片":
                    // The three item rewards below grant exactly the tier number per draw, for
                    // example 4 at floor 350.
                    BigInteger addedTreasureFragments = BigIntegerMath.fromInt(rewardTier);
                    rewardList[randomType] = BigIntegerMath.add(rewardList[randomType], addedTreasureFragments);
                    break;
                case "绿晶石":
                    BigInteger addedGreenCrystal = BigIntegerMath.fromInt(rewardTier);
                    rewardList[randomType] = BigIntegerMath.add(rewardList[randomType], addedGreenCrystal);
                    break;
                case "黑晶石":
                    BigInteger addedBlackCrystal = BigIntegerMath.fromInt(rewardTier);
                    rewardList[randomType] = BigIntegerMath.add(rewardList[randomType], addedBlackCrystal);
                    break;
            }
        }
        return rewardList;
    }

    /**
     * 添加探索日志，超过20条时移除最早一条
     */
    public final void appendExploreLog(JSONArray logs, String content) {
        // At most one entry, the oldest at index 0, is removed per call, and only when the log
        // already holds 20 or more. A log of 20 therefore stays at 20 after the new entry is
        // appended at the end.
        if (JsonArrays.size(logs) >= 20) {
            JsonArrays.removeAt(logs, 0);
        }
        JsonArrays.add(logs, content);
    }
}
