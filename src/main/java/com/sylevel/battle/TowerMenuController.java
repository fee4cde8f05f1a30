/*
 * Wires the tower menu's controls to the save data for two modes, the endless mode and the Zhuque
 * continent. Each mode is stored as a JSON object whose floor and challenge counts are strings
 * encoded with SecureStrings. bindListeners runs once the menu and map screen exist: it mounts the
 * menu hidden and full-screen, then attaches handlers that read and change the shared
 * battle.saveData, save it asynchronously through GameSaveManager and call refreshStatus to redraw
 * the labels. The two handlers that open dialogs share battle.noticeDialog and set its button
 * listeners again each time it opens.
 */
package com.sylevel.battle;

import android.view.Gravity;

import org.json.JSONObject;

import app.ui.widget.ButtonView;
import app.ui.widget.ClickImageView;
import app.ui.widget.UiActions;
import app.ui.widget.BoolUtil;

import app.text.StringUtils;
import app.text.IntFormatter;

/**
 * Holds no state of its own; everything it reads or writes lives on the BattleContext passed in.
 */
public class TowerMenuController {

    /**
     * Adds the menu layout to the map content and attaches every handler. The handlers capture the
     * given battle and read its saveData at click time, so they always see the latest in-memory
     * save.
     */
    public final void bindListeners(final BattleContext battle) {
        
        battle.mapScreen.mapContent.addView(battle.towerMenu.getLayout());
        battle.towerMenu.getRoot().setWidth(-1);
        // -1 is Android's MATCH_PARENT, so the menu covers the whole map content; it stays hidden
        // until something else shows it.
        battle.towerMenu.getRoot().setHeight(-1);// 全屏
        battle.towerMenu.getRoot().setVisible(false); // 默认隐藏
        // Both floor inputs are capped at six characters and filtered by
        // RegexPatterns.digitsPattern before they are parsed as base-10 numbers.
        ViewStyler.setMaxLength(battle.towerMenu.levelInput, 6);
        ViewStyler.setRegexFilter(battle.towerMenu.levelInput, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLength(battle.towerMenu.secondLevelInput, 6);
        ViewStyler.setRegexFilter(battle.towerMenu.secondLevelInput, RegexPatterns.digitsPattern);
        
        battle.towerMenu.levelInput.setFocusChangeListenerEnabled(true);
        battle.towerMenu.levelInput.setFocusChangeListener(new UiActions.FocusChangeListener() {
                @Override
                public void dispatch(boolean hasFocus) {
                    // When the field loses focus, the typed floor is wiped and the keyboard
                    // hidden, so a typed value does not linger once the user leaves the field.
                    if (!hasFocus) {
                        battle.towerMenu.levelInput.setText2("");
                        battle.towerMenu.levelInput.clearFocus();
                        battle.towerMenu.levelInput.hideKeyboard();
                    }
                }});
            
        // The Zhuque floor input clears itself on focus loss in the same way.
        battle.towerMenu.secondLevelInput.setFocusChangeListenerEnabled(true);
        battle.towerMenu.secondLevelInput.setFocusChangeListener(new UiActions.FocusChangeListener() {
                @Override
                public void dispatch(boolean hasFocus) {
                    if (!hasFocus) {
                        battle.towerMenu.secondLevelInput.setText2("");
                        battle.towerMenu.secondLevelInput.clearFocus();
                        battle.towerMenu.secondLevelInput.hideKeyboard();
                    }
                }});
                
        battle.towerMenu.teleportButton.setClickEnabled(true);
        battle.towerMenu.teleportButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    // If the field is empty, the press does nothing and no message is shown.
                    if (!StringUtils.isEqual(battle.towerMenu.levelInput.getText2(), "") && battle.towerMenu.levelInput.getText2() != null) {
                        int inputFloor = StringUtils.parseIntRadix(battle.towerMenu.levelInput.getText2(), 10);
                        // Floors below 1, such as 0, are rejected with a toast before the save
                        // data is read.
                        if (inputFloor < 1)  {
                            battle.toast.show("最低层数不得低于1层", "", 0, 0);
                            return;
                        }
                        
                        JSONObject saveData = battle.saveData;
                        JSONObject endlessData = (JSONObject) JsonObjects.get(saveData, "无尽模式");
                        int saveFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "当前层数"), "");
                        int maxFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "最高层数"), "");
                        // The requested floor is capped at the highest floor reached. With current
                        // 5 and highest 12, input 20 stores 12 and input 8 stores 8. Input 5
                        // equals the current floor and returns at once, without clearing focus,
                        // saving or redrawing.
                        if (inputFloor != saveFloor) {
                            if (inputFloor > maxFloor) {
                                JsonObjects.setValue(endlessData, "当前层数", SecureStrings.encryptInt(maxFloor, ""));                                        
                             } else if (inputFloor <= maxFloor) {
                                JsonObjects.setValue(endlessData, "当前层数", SecureStrings.encryptInt(inputFloor, ""));
                            }
                            
                        } else {
                            return;
                        }
                        // These steps run only after a change: focus is cleared, the whole save is
                        // serialised and written asynchronously, and the labels are redrawn from
                        // the updated object.
                        battle.towerMenu.levelInput.clearFocus();
                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        refreshStatus(battle);
                        return;
                    }
                }});
        
        battle.towerMenu.secondTeleportButton.setClickEnabled(true);
        battle.towerMenu.secondTeleportButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    // Works like the endless jump handler, but reads and writes the Zhuque
                    // continent object stored under "朱雀大陆".
                    if (!StringUtils.isEqual(battle.towerMenu.secondLevelInput.getText2(), "") && battle.towerMenu.secondLevelInput.getText2() != null) {
                        int inputFloor = StringUtils.parseIntRadix(battle.towerMenu.secondLevelInput.getText2(), 10);
                        if (inputFloor < 1)  {
                            battle.toast.show("最低层数不得低于1层", "", 0, 0);
                            return;
                        }
                        
                        JSONObject saveData = battle.saveData;
                        JSONObject zhuqueData = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
                        int saveFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "当前层数"), "");
                        int maxFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "最高层数"), "");
                        if (inputFloor != saveFloor) {
                            if (inputFloor > maxFloor) {
                                JsonObjects.setValue(zhuqueData, "当前层数", SecureStrings.encryptInt(maxFloor, ""));                                        
                             } else if (inputFloor <= maxFloor) {
                                JsonObjects.setValue(zhuqueData, "当前层数", SecureStrings.encryptInt(inputFloor, ""));
                            }
                            
                        } else {
                            return;
                        }
                        battle.towerMenu.secondLevelInput.clearFocus();
                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        refreshStatus(battle);
                        return;
                    }
                }});
        
        battle.towerMenu.startButton.setClickEnabled(true);
        battle.towerMenu.startButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    // Endless mode always starts from the stored current floor, not from the text
                    // in the input.
                    JSONObject saveData = battle.saveData;
                    JSONObject endlessData = (JSONObject) JsonObjects.get(saveData, "无尽模式");
                    int saveFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "当前层数"), "");
                    int maxFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "最高层数"), "");
                    // A current floor above the highest reached counts as locked: with current 13
                    // and highest 12, the start is refused.
                    if (saveFloor > maxFloor) {
                        battle.toast.show("通关上一个地图首领后解锁", "", 0, 0);
                        return;
                    }
                    
                    // A battle counts as running when battleActive is set and battleStopped is
                    // not; in that case the back button is made visible and nothing starts.
                    if (!BattleState.battleStopped && BattleState.battleActive) {
                        // 战斗已经开始，不再继续
                        battle.toast.show("正在其它战场战斗中，请先停止", "", 0, 0); 
                        battle.mapScreen.backButton.setVisible(true);
                        return;
                    }
                    // 开始无尽模式
                    BattleState.startBattle(battle, 1, saveFloor);
                    // The battle starts with mode value 1 and the current floor. Its title carries
                    // that floor, so floor 7 shows 混沌虚空-7, and then the battle button bar is
                    // shown.
                    BattleState.showBattleMessage(battle, "混沌虚空-" + saveFloor);
                    battle.buttons.getLayout().setVisible(true);
                }});
        
        battle.towerMenu.viewDropsButton.setClickEnabled(true);
        battle.towerMenu.viewDropsButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    // The notice dialog is shared with the purchase prompt, so each time it opens
                    // its title, body and both button listeners are written again; here both
                    // buttons only close the popup.
                    battle.noticeDialog.contentText.setText2("掉落物品详情");
                    battle.noticeDialog.emptyText.setGravity2(Gravity.LEFT);
                    // The body is HTML built from CurrencyFormatter snippets with <br> line
                    // breaks. It is fixed text and reads no save data.
                    battle.noticeDialog.emptyText.setHtmlText("挑战朱雀大陆副本，可获得" +
                                                                     CurrencyFormatter.highlightCyan("", "经验") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("洗炼石碎片", "") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("百草液", "") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("流光灵宝", "") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("绿晶石", "") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("黑晶石", "") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("晶石碎片", "") +
                                                                     "等。<br>每次挑战首领获得" + CurrencyFormatter.highlightOrange("1000","金币") + "!<br><br>层数越高奖励越多，掉落物品每10层递增，第10层或者10层的倍数100%掉落" + 
                                                                     CurrencyFormatter.getColoredItemName("洗炼石碎片","") + "，经验逐层增加，每天00点刷新挑战次数！");
                    battle.noticeDialog.cancelButton.setText2("取消");
                    battle.noticeDialog.confirmButton.setText2("确定");
                    battle.noticePopup.show();
                    battle.noticeDialog.cancelButton.setClickEnabled(true);
                    battle.noticeDialog.cancelButton.setDispatchListener(new ButtonView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                battle.noticePopup.dismissPopup();
                            }});
                    battle.noticeDialog.confirmButton.setClickEnabled(true);
                    battle.noticeDialog.confirmButton.setDispatchListener(new ButtonView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                battle.noticePopup.dismissPopup();
                            }});
                }
            });
        
        battle.towerMenu.secondStartButton.setClickEnabled(true);
        battle.towerMenu.secondStartButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    JSONObject saveData = battle.saveData;
                    JSONObject zhuqueData = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
                    int saveFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "当前层数"), "");
                    int maxFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "最高层数"), "");
                    // The Zhuque start runs three checks in order: remaining challenges, the floor
                    // lock, then any running battle. The first check that fails shows its toast
                    // and stops the start.
                    int times = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "挑战次数"), "");
                    if (times <= 0) {
                        battle.toast.show("挑战次数不足，每日00点刷新", "", 0, 0);
                        return;
                    }
                    if (saveFloor > maxFloor) {
                        battle.toast.show("通关上一个地图首领后解锁", "", 0, 0);
                        return;
                    }
                    
                    if (!BattleState.battleStopped && BattleState.battleActive) {
                        // 战斗已经开始，不再继续
                        battle.toast.show("正在其它战场战斗中，请先停止", "", 0, 0); 
                        battle.mapScreen.backButton.setVisible(true);
                        return;
                    }
                    // 开始朱雀大陆
                    BattleState.startBattle(battle, 6, saveFloor);
                    // The battle starts with mode value 6 and the current floor, titled like
                    // 朱雀大陆-7 for floor 7.
                    BattleState.showBattleMessage(battle, "朱雀大陆-" + saveFloor);
                    battle.buttons.getLayout().setVisible(true);
                }});
                
        battle.towerMenu.claimButton.setClickEnabled(true);
        battle.towerMenu.claimButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    // Only players with a member level above 0 can claim; for others the button is
                    // hidden and a toast is shown.
                    if (VipLevel.getLevel() > 0) {
                        JSONObject saveData = battle.saveData;
                        JSONObject zhuqueData = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
                        // A missing flag counts as not yet claimed, and a true flag blocks a
                        // second claim.
                        if (BoolUtil.isTrue(JsonObjects.has(zhuqueData, "领取会员次数")) && JsonObjects.getBoolean(zhuqueData, "领取会员次数", false)) {
                            battle.toast.show("今日次数已领取，每日00点刷新", "", 0, 0);
                            return;
                        } else {
                            int level = VipLevel.getLevel();
                            // The bonus equals the member level capped at 10: level 4 adds 4
                            // challenges, level 13 adds 10.
                            if (level > 10) {
                                level = 10;
                            }
                            // The count and the claimed flag change together, so the refresh below
                            // already hides the claim button.
                            JsonObjects.setValue(zhuqueData, "挑战次数", battle.addInt(JsonObjects.getString(zhuqueData, "挑战次数"), level));
                            JsonObjects.setValue(zhuqueData, "领取会员次数", true);
                            refreshStatus(battle);

                            // The save is written after the labels are redrawn, from the same
                            // in-memory object.
                            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));

                            battle.toast.show("领取成功：" + CurrencyFormatter.highlightBlue("挑战次数+" + IntFormatter.format(level), ""), "", 0, 0);
                        }
                    } else {
                        battle.towerMenu.claimButton.setVisible(false);
                        battle.toast.show("非会员无法领取", "", 0, 0);
                    }
                }});
                
        battle.towerMenu.challengeIcon.setClickEnabled(true);
        battle.towerMenu.challengeIcon.setImageDispatchListener(new ClickImageView.ImageDispatchListener() {
                @Override
                public void dispatch() {
                    JSONObject saveData = battle.saveData;
                    JSONObject zhuqueData = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
                    // The purchase flag works like the claim flag: a missing flag means the
                    // purchase is still open, and true means today's purchase is used up.
                    if (BoolUtil.isTrue(JsonObjects.has(zhuqueData, "购买次数")) && JsonObjects.getBoolean(zhuqueData, "购买次数", false)) {
                        battle.toast.show("今日购买次数已用尽，每日00点刷新", "", 0, 0);
                        return;
                    } else {
                        battle.noticeDialog.contentText.setText2("购买副本次数");
                        battle.noticeDialog.emptyText.setHtmlText("是否消耗 " + CurrencyFormatter.highlightOrange("50000", "金币") + "购买" +
                                                                         CurrencyFormatter.highlightBlue("10次挑战次数", "") + "，挑战次数叠加生效，每天限购一次，00点刷新限购次数，是否购买副本次数？");
                        battle.noticeDialog.cancelButton.setText2("取消");
                        battle.noticeDialog.confirmButton.setText2("购买");
                        battle.noticePopup.show();
                        battle.noticeDialog.cancelButton.setClickEnabled(true);
                        battle.noticeDialog.cancelButton.setDispatchListener(new ButtonView.DispatchListener() {
                                @Override
                                public void dispatch() {
                                    battle.noticePopup.dismissPopup();
                                }});
                        battle.noticeDialog.confirmButton.setClickEnabled(true);
                        battle.noticeDialog.confirmButton.setDispatchListener(new ButtonView.DispatchListener() {
                                @Override
                                public void dispatch() {
                                    // Coins are compared as BigInteger values decrypted from the
                                    // stored string. Below 50000, only a toast is shown and the
                                    // popup stays open.
                                    if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "金币"),""), BigIntegerMath.parse("50000"))) {
                                        battle.toast.show(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                                    } else {
                                        // On success this adds 10 challenges, subtracts 50000
                                        // coins, sets the flag, redraws the player info and the
                                        // menu, saves, and closes the popup. For example, 120000
                                        // coins and 3 challenges become 70000 coins and 13
                                        // challenges.
                                        JsonObjects.setValue(zhuqueData, "挑战次数", battle.addInt(JsonObjects.getString(zhuqueData, "挑战次数"), 10));
                                        JsonObjects.setValue(saveData, "金币", battle.subtractStr(JsonObjects.getString(saveData, "金币"), "50000"));
                                        JsonObjects.setValue(zhuqueData, "购买次数", true);
                                        battle.refreshPlayerInfo();
                                        refreshStatus(battle);
                                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));

                                        battle.toast.show("购买成功：" + CurrencyFormatter.highlightBlue("挑战次数+10", ""), "", 0, 0);                                                
                                        battle.noticePopup.dismissPopup();
                                    }

                                }});}}});
    }

    // 刷新无尽模式和朱雀大陆的状态
    public final void refreshStatus(BattleContext battle) {
        // Decodes both modes' current and highest floors and the Zhuque challenge count from the
        // save and writes them into the menu labels. Every handler above that changes the save
        // calls it.
        JSONObject saveData = battle.saveData;
        JSONObject endlessData = (JSONObject) JsonObjects.get(saveData, "无尽模式");
        JSONObject zhuqueData = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
        // 无尽模式部分
        int endlessSaveFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "当前层数"), "");
        int endlessMaxFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "最高层数"), "");
        battle.towerMenu.stageLevel.setText2("第" + IntFormatter.format(endlessSaveFloor) + "层");
        battle.towerMenu.stageBestLevel.setText2("(最高:" + IntFormatter.format(endlessMaxFloor)  + "层)");
        // 朱雀大陆部分
        int zhuqueSaveFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "当前层数"), "");
        int zhuqueMaxFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "最高层数"), "");
        battle.towerMenu.secondStageLevel.setText2("第" + IntFormatter.format(zhuqueSaveFloor) + "层");
        battle.towerMenu.secondStageBestLevel.setText2("(最高:" + IntFormatter.format(zhuqueMaxFloor) + "层)");
        // 剩余次数
        int zhuqueTimes = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "挑战次数"), "");
        // The shown limit is the member level plus 20, so level 3 with 15 challenges left reads
        // 挑战次数：15/23.
        battle.towerMenu.challengeCountText.setText2("挑战次数：" + IntFormatter.format(zhuqueTimes) + "/" + IntFormatter.format(VipLevel.getLevel() + 20));
        // The claim button shows only for members whose claimed flag is missing or false, the same
        // test the claim handler uses.
        if (VipLevel.getLevel() > 0 && (!BoolUtil.isTrue(JsonObjects.has(zhuqueData, "领取会员次数")) || !JsonObjects.getBoolean(zhuqueData, "领取会员次数", false))) {
            battle.towerMenu.claimButton.setVisible(true);
        } else {
            battle.towerMenu.claimButton.setVisible(false);
        }
    }
}
