/*
 * Drives the abyss page of the battle screen. One method wires the sweep panel and its sweep
 * button, and the other fills the floor list around the player's current floor. Both read the
 * "暗黑深渊" node of battle.saveData and decode its counters through CodecUtil. The sweep button opens
 * a notice dialog whose confirm handler checks the limits, updates the save data, refreshes the
 * player info and saves asynchronously. Floor rows are bound by the adapter, and only the current
 * floor's row starts a battle.
 */
package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONObject;

import ui.list.ListAdapter;

import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.ItemHolder;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.ViewAnimator;

import app.util.ObjectLists;

import app.text.IntFormatter;

public class AbyssSweepPage {
    /**
     * Attaches the sweep panel to the map content and hides it. It then gives the floor list the
     * layout manager, adapter and decoration held on the battle context, which refreshFloorList
     * later fills and binds.
     */
    public final void setupSweepButton(final BattleContext battle) {
        battle.mapScreen.mapContent.addChild(battle.sweepPanel.getRootView());
        battle.sweepPanel.getPanelView().setWidth(-1);
        battle.sweepPanel.getPanelView().setHeight(-1);
        battle.sweepPanel.getPanelView().setVisible(false);
        battle.floorLayout.setDirection(1);
        battle.sweepDecoration.setSpacing(15);
        battle.sweepPanel.floorList.setLayoutManager(battle.floorLayout);
        battle.sweepPanel.floorList.setAdapter(battle.floorAdapter);
        battle.sweepPanel.floorList.setItemDecoration(battle.sweepDecoration);
        battle.sweepPanel.floorList.setItemSpacing(30);
        battle.sweepPanel.sweepButton.setClickEnabled(true);
        battle.sweepPanel.sweepButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // The highest floor and the sweep count are decoded once, when the dialog opens.
                // The confirm handler below captures these values instead of reading them again.
                final JSONObject saveData = battle.saveData;
                final JSONObject abyssNode = (JSONObject) JsonUtil.get(saveData, "暗黑深渊");
                final int maxFloor = CodecUtil.decryptInt(JsonUtil.getString(abyssNode, "最高层数"), "");
                final int sweepCount = CodecUtil.decryptInt(JsonUtil.getString(abyssNode, "扫荡次数"), "");
                String sweepCostText = "消耗" + CurrencyFormatter.highlightOrange("200", "金币");
                // A sweep count of zero or less makes this sweep free, so only the cost wording
                // changes here. The confirm handler applies the same rule when it decides whether
                // to charge gold.
                if (sweepCount <= 0) {
                    sweepCostText = "<font color='#00BB00'>免费</font>";
                }
                battle.noticeDialog.emptyText.setGravity2(3);
                battle.noticeDialog.contentText.setText2("扫荡深渊");
                battle.noticeDialog.emptyText.setHtmlText(
                    ColoredText.colorText(ColorConsts.dividerLight, "扫荡次数：") +
                    "<font color='#009FFF'>" + sweepCount + "/10</font><br>" +
                    "扫荡深渊可获得从第1层到最高层数的所有收益，每日首次扫荡<font color='#00BB00'>免费</font>，随后每次扫荡消耗" +
                    CurrencyFormatter.highlightOrange("200", "金币") +
                    "，每天00点重置扫荡次数，本次扫荡" + sweepCostText + "<br><br>是否开始扫荡？"
                );
                battle.noticeDialog.cancelButton.setText2("取消");
                battle.noticeDialog.confirmButton.setText2("扫荡");
                // The button listeners are set again on every press, so they capture the values
                // read for this opening of the dialog.
                battle.noticePopup.show();
                battle.noticeDialog.cancelButton.setClickEnabled(true);
                battle.noticeDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        battle.noticePopup.dismissPopup();
                    }
                });
                battle.noticeDialog.confirmButton.setClickEnabled(true);
                battle.noticeDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        // The refusals come in this order: the limit of 10 sweeps, then the
                        // floor-20 requirement, then gold. Each one returns before any save data
                        // is touched, so a rejected sweep leaves gold, counters and experience
                        // unchanged.
                        if (sweepCount >= 10) {
                            battle.toast.show("扫荡次数不足", "", 0, 0);
                            return;
                        }
                        if (maxFloor < 20) {
                            battle.toast.show("通关第20层开启扫荡", "", 0, 0);
                            return;
                        }
                        final BigInteger currentGold = CodecUtil.decryptBigInteger(JsonUtil.getString(saveData, "金币"), "");
                        // Only sweeps after the first cost 200 gold. With a sweepCount of 0 this
                        // whole block is skipped.
                        if (sweepCount > 0) {
                            if (BigIntegerUtil.lessThan(currentGold, BigIntegerUtil.parse("200"))) {
                                battle.toast.show("金币不足", "", 0, 0);
                                return;
                            }
                            JsonUtil.setValue(saveData, "金币", battle.subtractStr(JsonUtil.getString(saveData, "金币"), "200"));
                        }
                        final JSONObject dailyTask = (JSONObject) JsonUtil.get(saveData, "每日任务");
                        // The daily and alliance task counters each grow by maxFloor. For example,
                        // a maxFloor of 25 adds 25 to both.
                        JsonUtil.setValue(dailyTask, "暗黑深渊次数", battle.addInt(JsonUtil.getString(dailyTask, "暗黑深渊次数"), maxFloor));
                        final JSONObject allianceTask = (JSONObject) JsonUtil.get((JSONObject) JsonUtil.get(saveData, "虫盟"), "任务");
                        JsonUtil.setValue(allianceTask, "暗黑深渊次数", battle.addInt(JsonUtil.getString(allianceTask, "暗黑深渊次数"), maxFloor));
                        battle.noticePopup.dismissPopup();
                        BigInteger totalExp = new BigInteger("0");
                        // The treasure essence reward is ten per highest floor, so a maxFloor of
                        // 20 gives 200.
                        final BigInteger treasureReward = BigIntegerUtil.fromInt(maxFloor * 10);
                        // 累计第1层至最高层之前各层的经验奖励，每层上限50000
                        for (int floor = 1; floor < maxFloor; floor++) {
                            // The loop stops before maxFloor. A maxFloor of 20 sums floors 1 to
                            // 19, from 1600 for floor 1 ((1+12)*120+40) up to 3760 for floor 19,
                            // for 50920 in total.
                            int reward = (floor + 12) * 120 + 40;
                            // The cap is first reached at floor 405, which would give 417*120+40 =
                            // 50080. Floor 404 still gives 49960.
                            if (reward > 50000) {
                                reward = 50000;
                            }
                            totalExp = BigIntegerUtil.add(totalExp, BigIntegerUtil.fromInt(reward));
                        }
                        battle.toast.show(
                            CurrencyFormatter.highlightOrange("扫荡成功", "") + "<br>" +
                            CurrencyFormatter.highlightCyan("经验*" + BigIntegerFormatUtil.formatBigInteger(totalExp), "") + "<br>" +
                            CurrencyFormatter.getColoredItemName("法宝精华", "*" + BigIntegerFormatUtil.formatBigInteger(treasureReward)),
                            "", 0, 0
                        );
                        ItemGrantUtils.addItem(battle, CurrencyFormatter.buildItem("法宝精华", BigIntegerUtil.toText(treasureReward)));
                        // The stored experience is decoded, increased by the summed total and
                        // re-encoded in a single write.
                        JsonUtil.setValue(saveData, "经验",
                            CodecUtil.encryptBigInteger(
                                BigIntegerUtil.add(CodecUtil.decryptBigInteger(JsonUtil.getString(battle.saveData, "经验"), ""), totalExp),
                                ""
                            )
                        );
                        // The sweep count is raised after every other save change. The player info
                        // is then refreshed and the whole JSON is saved asynchronously.
                        JsonUtil.setValue(abyssNode, "扫荡次数", CodecUtil.encryptInt(sweepCount + 1, ""));
                        battle.refreshPlayerInfo();
                        ItemUtil.saveSaveDataAsync(JsonUtil.toJsonString(saveData, 0));
                    }
                });
            }
        });
    }

    /**
     * Shows up to ten floors from the decade that holds the current floor, highest first, and
     * scrolls to the current floor.
     */
    public final void refreshFloorList(final BattleContext battle) {
        final JSONObject abyssNode = (JSONObject) JsonUtil.get(battle.saveData, "暗黑深渊");
        final int currentFloor = CodecUtil.decryptInt(JsonUtil.getString(abyssNode, "当前层数"), "");
        battle.sweepPanel.floorText.setText2("当前层数：第" + IntFormatter.format(currentFloor) + "层");
        // Integer division rounds down to the decade: a current floor of 23 gives floors 20 to 29.
        int startFloor = currentFloor / 10 * 10;
        int endFloor = startFloor + 10;
        final ArrayList<Object> floorItems = new ArrayList<Object>();
        int scrollIndex = 10;
        // The first decade has no floor 0, so it shows floors 1 to 9 only, nine items in all.
        if (startFloor == 0) {
            startFloor = 1;
            endFloor = 10;
        }
        for (int floor = startFloor; floor < endFloor; ++floor) {
            // Inserting at index 0 reverses the order, so the list reads from the highest floor
            // down.
            ObjectLists.insert(floorItems, 0, floor);
            // The current floor's final index equals the number of floors inserted after it. Floor
            // 23 is the fourth inserted, giving 10-4=6, its place in 29..20. The first decade has
            // nine items, so floor 5 gives 9-5=4. A current floor of 0 matches nothing and leaves
            // the index at 10.
            if (floor == currentFloor && currentFloor < 10) {
                scrollIndex = 9 - ObjectLists.size(floorItems);
            } else if (floor == currentFloor) {
                scrollIndex = 10 - ObjectLists.size(floorItems);
            }
        }
        battle.floorAdapter.setViewCreator(new ListAdapter.ViewCreator() {
            @Override
            public ItemViewHolder dispatch(final int viewType) {
                return battle.createFloorHolder();
            }
        });
        battle.floorAdapter.setItemBinder(new ListAdapter.ItemBinder() {
            @Override
            public void dispatch(final int viewType, final ItemHolder holder, final int position) {
                // Each holder comes from battle.createFloorHolder, and the binder treats it as a
                // MapLockedPage.
                final MapLockedPage floorHolder = (MapLockedPage) holder;
                final int floor = (Integer) ObjectLists.getItem(floorItems, position);
                // This is the same per-floor experience formula as the sweep, capped at 50000, so
                // each row matches what a sweep sums.
                int reward = (floor + 12) * 120 + 40;
                if (reward > 50000) {
                    reward = 50000;
                }
                // The defaults are reset before branching, so a reused holder does not keep the
                // styling of another floor's state.
                floorHolder.mapTitleText.setTextColor2(ColorConsts.dividerLight);
                floorHolder.mapHintText.setTextColor2(ColorConsts.dimText);
                floorHolder.mapTitleText.setHtmlText("暗黑深渊·<font color='#2EB454'>第" + floor + "层</font>");
                floorHolder.mapHintText.setHtmlText(
                    "通关奖励：" +
                    CurrencyFormatter.highlightCyan(IntFormatter.format(reward), "经验") + " " +
                    CurrencyFormatter.getColoredItemName("法宝碎片", "x1") + "(首次)"
                );
                ViewAnimator.applyShape(floorHolder.mapPanel, 0, 3, ColorConsts.borderGray, 0.0);
                floorHolder.lockedText.setVisible(true);
                floorHolder.lockedText.setBold(false);
                floorHolder.lockedText.setTextSize2(12);
                floorHolder.mapRootLayout.setAlpha(1.0);
                // There are three states. The current floor can be challenged, higher floors are
                // locked, and lower floors show as cleared, dimmed to half opacity, with the
                // repeat-clear reward text.
                if (currentFloor == floor) {
                    floorHolder.lockedText.setText2("开始挑战");
                    floorHolder.lockedText.setTextSize2(14);
                    floorHolder.lockedText.setBold(true);
                    floorHolder.lockedText.setTextColor2(ColorConsts.highlightPink);
                    ViewAnimator.applyShape(floorHolder.mapPanel, ColorConsts.hoverOverlay, 3, ColorConsts.borderGray, 0.0);
                } else if (currentFloor < floor) {
                    floorHolder.lockedText.setText2("未解锁");
                    floorHolder.lockedText.setTextColor2(ColorConsts.disabledText);
                } else {
                    floorHolder.mapHintText.setHtmlText(
                        "通关奖励：" +
                        CurrencyFormatter.highlightCyan(IntFormatter.format(reward), "经验") + " " +
                        CurrencyFormatter.getColoredItemName("法宝精华", "x10")
                    );
                    floorHolder.lockedText.setText2("已通关");
                    floorHolder.mapRootLayout.setAlpha(0.5);
                    floorHolder.lockedText.setTextColor2(ColorConsts.accentGrayText);
                }
                floorHolder.mapPanel.setClickEnabled(true);
                floorHolder.mapPanel.setDispatchListener(new ClickLinearLayout.DispatchListener() {
                    @Override
                    public void dispatch() {
                        // Only the current floor's row reacts, and clicks on other rows do
                        // nothing. If a battle is active and not stopped, the start is blocked and
                        // the back button is shown.
                        if (currentFloor == floor) {
                            if (!BattleState.battleStopped && BattleState.battleActive) {
                                battle.toast.show("正在其它战场战斗中，请先停止", "", 0, 0);
                                battle.mapScreen.backButton.setVisible(true);
                                return;
                            }
                            BattleState.startBattle(battle, 3, currentFloor);
                            BattleState.showBattleMessage(battle, "暗黑深渊");
                            battle.buttons.getLayout().setVisible(true);
                        }
                    }
                });
            }
        });
        battle.floorAdapter.setItems(floorItems);
        battle.sweepPanel.floorList.scrollToPositionWithOffset(scrollIndex, 0.0, false, false);
    }
}
