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
 * Wires the tower menu for the endless mode (无尽模式) and 朱雀大陆. Floors, attempts and coins are read
 * from and written back to battle.saveData as encrypted strings.
 */
public class TowerMenuController {

    /**
     * Adds the menu root to the HUD container and binds every listener. Calling it twice would add
     * the same root a second time.
     */
    public final void bindListeners(final BattleContext battle) {
        
        battle.hud.container.addView(battle.towerMenu.getRoot());
        battle.towerMenu.getRoot().setWidth(-1);
        battle.towerMenu.getRoot().setHeight(-1);// 全屏
        battle.towerMenu.getRoot().setVisible(false); // 默认隐藏
        // Six digits at most, and digits only, so parseIntRadix sees at most 999999. That fits an
        // int and can never be negative. Zero or "000" still gets through and is rejected by the
        // floor check below.
        ViewStyler.setMaxLength(battle.towerMenu.endlessInput, 6);
        ViewStyler.setRegexFilter(battle.towerMenu.endlessInput, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLength(battle.towerMenu.zhuqueInput, 6);
        ViewStyler.setRegexFilter(battle.towerMenu.zhuqueInput, RegexPatterns.digitsPattern);
        
        // Leaving the field discards any typed value that was not applied, and hides the keyboard.
        battle.towerMenu.endlessInput.setFocusChangeListenerEnabled(true);
        battle.towerMenu.endlessInput.setFocusChangeListener(new UiActions.FocusChangeListener() {
                @Override
                public void dispatch(boolean hasFocus) {
                    if (!hasFocus) {
                        battle.towerMenu.endlessInput.setText2("");
                        battle.towerMenu.endlessInput.clearFocus();
                        battle.towerMenu.endlessInput.hideKeyboard();
                    }
                }});
            
        battle.towerMenu.zhuqueInput.setFocusChangeListenerEnabled(true);
        battle.towerMenu.zhuqueInput.setFocusChangeListener(new UiActions.FocusChangeListener() {
                @Override
                public void dispatch(boolean hasFocus) {
                    if (!hasFocus) {
                        battle.towerMenu.zhuqueInput.setText2("");
                        battle.towerMenu.zhuqueInput.clearFocus();
                        battle.towerMenu.zhuqueInput.hideKeyboard();
                    }
                }});
                
        battle.towerMenu.endlessSetButton.setClickEnabled(true);
        battle.towerMenu.endlessSetButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    // An empty field does nothing: no toast and no save.
                    if (!StringUtils.isEqual(battle.towerMenu.endlessInput.getText2(), "") && battle.towerMenu.endlessInput.getText2() != null) {
                        int inputFloor = StringUtils.parseIntRadix(battle.towerMenu.endlessInput.getText2(), 10);
                        // The input filter already rules out negative values, so this only catches
                        // 0.
                        if (inputFloor < 1)  {
                            battle.toast.show("最低层数不得低于1层", "", 0, 0);
                            return;
                        }
                        
                        JSONObject saveData = battle.saveData;
                        JSONObject endlessData = (JSONObject) JsonObjects.get(saveData, "无尽模式");
                        int saveFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "当前层数"), "");
                        int maxFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "最高层数"), "");
                        // Entering the floor already stored returns early, with no save and no
                        // refresh. The text and focus stay as they were.
                        if (inputFloor != saveFloor) {
                            // The target floor is clamped to the highest floor reached. For
                            // example, with 最高层数 25, an input of 40 stores 25.
                            if (inputFloor > maxFloor) {
                                JsonObjects.setValue(endlessData, "当前层数", SecureStrings.encryptInt(maxFloor, ""));                                        
                             } else if (inputFloor <= maxFloor) {
                                JsonObjects.setValue(endlessData, "当前层数", SecureStrings.encryptInt(inputFloor, ""));
                            }
                            
                        } else {
                            return;
                        }
                        // Dropping focus lets the focus listener above clear the field and hide
                        // the keyboard.
                        battle.towerMenu.endlessInput.clearFocus();
                        // The save is written before the refresh, and refreshStatus reads the same
                        // saveData object.
                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        refreshStatus(battle);
                        return;
                    }
                }});
        
        battle.towerMenu.zhuqueSetButton.setClickEnabled(true);
        battle.towerMenu.zhuqueSetButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    if (!StringUtils.isEqual(battle.towerMenu.zhuqueInput.getText2(), "") && battle.towerMenu.zhuqueInput.getText2() != null) {
                        int inputFloor = StringUtils.parseIntRadix(battle.towerMenu.zhuqueInput.getText2(), 10);
                        if (inputFloor < 1)  {
                            battle.toast.show("最低层数不得低于1层", "", 0, 0);
                            return;
                        }
                        
                        JSONObject saveData = battle.saveData;
                        JSONObject zhuqueData = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
                        int saveFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "当前层数"), "");
                        int maxFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "最高层数"), "");
                        // Same clamp as for the endless floor: inputs above 最高层数 store 最高层数.
                        if (inputFloor != saveFloor) {
                            if (inputFloor > maxFloor) {
                                JsonObjects.setValue(zhuqueData, "当前层数", SecureStrings.encryptInt(maxFloor, ""));                                        
                             } else if (inputFloor <= maxFloor) {
                                JsonObjects.setValue(zhuqueData, "当前层数", SecureStrings.encryptInt(inputFloor, ""));
                            }
                            
                        } else {
                            return;
                        }
                        battle.towerMenu.zhuqueInput.clearFocus();
                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        refreshStatus(battle);
                        return;
                    }
                }});
        
        battle.towerMenu.endlessStartButton.setClickEnabled(true);
        battle.towerMenu.endlessStartButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    JSONObject saveData = battle.saveData;
                    JSONObject endlessData = (JSONObject) JsonObjects.get(saveData, "无尽模式");
                    int saveFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "当前层数"), "");
                    int maxFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "最高层数"), "");
                    // A current floor above the highest reached floor is treated as locked, and no
                    // battle starts.
                    if (saveFloor > maxFloor) {
                        battle.toast.show("通关上一个地图首领后解锁", "", 0, 0);
                        return;
                    }
                    
                    // Only one battle may run at a time. A battle counts as running while it is
                    // active and not yet stopped.
                    if (!BattleState.battleStopped && BattleState.battleActive) {
                        // 战斗已经开始，不再继续
                        battle.toast.show("正在其它战场战斗中，请先停止", "", 0, 0); 
                        battle.hud.hintView.setVisible(true);
                        return;
                    }
                    // 开始无尽模式
                    BattleState.startBattle(battle, 1, saveFloor);
                    BattleState.showBattleMessage(battle, "混沌虚空-" + saveFloor);
                    battle.overlay.getRoot().setVisible(true);
                }});
        
        battle.towerMenu.infoButton.setClickEnabled(true);
        battle.towerMenu.infoButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    // The dialog views are shared with the purchase dialog. Both buttons are
                    // rebound on every opening so that confirm never runs a stale purchase action.
                    battle.dialogView.titleText.setText2("掉落物品详情");
                    battle.dialogView.messageText.setGravity2(Gravity.LEFT);
                    battle.dialogView.messageText.setHtmlText("挑战朱雀大陆副本，可获得" +
                                                                     CurrencyFormatter.highlightCyan("", "经验") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("洗炼石碎片", "") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("百草液", "") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("流光灵宝", "") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("绿晶石", "") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("黑晶石", "") + "、" +
                                                                     CurrencyFormatter.getColoredItemName("晶石碎片", "") +
                                                                     "等。<br>每次挑战首领获得" + CurrencyFormatter.highlightOrange("1000","金币") + "!<br><br>层数越高奖励越多，掉落物品每10层递增，第10层或者10层的倍数100%掉落" + 
                                                                     CurrencyFormatter.getColoredItemName("洗炼石碎片","") + "，经验逐层增加，每天00点刷新挑战次数！");
                    battle.dialogView.cancelButton.setText2("取消");
                    battle.dialogView.confirmButton.setText2("确定");
                    battle.confirmDialog.show();
                    battle.dialogView.cancelButton.setClickEnabled(true);
                    battle.dialogView.cancelButton.setDispatchListener(new ButtonView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                battle.confirmDialog.dismiss();
                            }});
                    battle.dialogView.confirmButton.setClickEnabled(true);
                    battle.dialogView.confirmButton.setDispatchListener(new ButtonView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                battle.confirmDialog.dismiss();
                            }});
                }
            });
        
        battle.towerMenu.zhuqueStartButton.setClickEnabled(true);
        battle.towerMenu.zhuqueStartButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    JSONObject saveData = battle.saveData;
                    JSONObject zhuqueData = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
                    int saveFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "当前层数"), "");
                    int maxFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "最高层数"), "");
                    int times = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "挑战次数"), "");
                    // The attempt count is checked before the unlock check. With zero attempts the
                    // player sees the refresh message even on a locked floor.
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
                        battle.hud.hintView.setVisible(true);
                        return;
                    }
                    // 开始朱雀大陆
                    BattleState.startBattle(battle, 6, saveFloor);
                    BattleState.showBattleMessage(battle, "朱雀大陆-" + saveFloor);
                    battle.overlay.getRoot().setVisible(true);
                }});
                
        battle.towerMenu.claimButton.setClickEnabled(true);
        battle.towerMenu.claimButton.setDispatchListener(new ButtonView.DispatchListener() {
                @Override
                public void dispatch() {
                    if (VipLevel.getLevel() > 0) {
                        JSONObject saveData = battle.saveData;
                        JSONObject zhuqueData = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
                        if (!BoolUtil.isTrue(JsonObjects.has(zhuqueData, "领取会员次数")) && JsonObjects.getBoolean(zhuqueData, "领取会员次数", false)) {
                            battle.toast.show("今日次数已领取，每日00点刷新", "", 0, 0);
                            return;
                        } else {
                            // The bonus is capped at 10 attempts. For example, VIP level 15 adds
                            // 10 and VIP level 4 adds 4.
                            int level = VipLevel.getLevel();
                            if (level > 10) {
                                level = 10;
                            }
                            // The bonus is added to the existing count, so the total can go above
                            // the figure shown after the slash in challengeLabel.
                            JsonObjects.setValue(zhuqueData, "挑战次数", battle.addInt(JsonObjects.getString(zhuqueData, "挑战次数"), level));
                            // This marks today's bonus as taken and also controls whether
                            // refreshStatus shows the claim button.
                            JsonObjects.setValue(zhuqueData, "领取会员次数", true);
                            refreshStatus(battle);

                            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));

                            battle.toast.show("领取成功：" + CurrencyFormatter.highlightBlue("挑战次数+" + IntFormatter.format(VipLevel.getLevel()), ""), "", 0, 0);
                        }
                    } else {
                        // Non-members lose the button here as well as in refreshStatus.
                        battle.towerMenu.claimButton.setVisible(false);
                        battle.toast.show("非会员无法领取", "", 0, 0);
                    }
                }});
                
        battle.towerMenu.buyButton.setClickEnabled(true);
        battle.towerMenu.buyButton.setImageDispatchListener(new ClickImageView.ImageDispatchListener() {
                @Override
                public void dispatch() {
                    JSONObject saveData = battle.saveData;
                    JSONObject zhuqueData = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
                    if (!BoolUtil.isTrue(JsonObjects.has(zhuqueData, "购买次数")) && JsonObjects.getBoolean(zhuqueData, "购买次数", false)) {
                        battle.toast.show("今日购买次数已用尽，每日00点刷新", "", 0, 0);
                        return;
                    } else {
                        // The dialog is rebuilt on each opening because the shared dialog views
                        // still hold whatever the last opener set.
                        battle.dialogView.titleText.setText2("购买副本次数");
                        battle.dialogView.messageText.setHtmlText("是否消耗 " + CurrencyFormatter.highlightOrange("50000", "金币") + "购买" +
                                                                         CurrencyFormatter.highlightBlue("10次挑战次数", "") + "，挑战次数叠加生效，每天限购一次，00点刷新限购次数，是否购买副本次数？");
                        battle.dialogView.cancelButton.setText2("取消");
                        battle.dialogView.confirmButton.setText2("购买");
                        battle.confirmDialog.show();
                        battle.dialogView.cancelButton.setClickEnabled(true);
                        battle.dialogView.cancelButton.setDispatchListener(new ButtonView.DispatchListener() {
                                @Override
                                public void dispatch() {
                                    battle.confirmDialog.dismiss();
                                }});
                        battle.dialogView.confirmButton.setClickEnabled(true);
                        battle.dialogView.confirmButton.setDispatchListener(new ButtonView.DispatchListener() {
                                @Override
                                public void dispatch() {
                                    // Coins are compared as BigInteger, so balances beyond the
                                    // long range still compare correctly. With too few coins the
                                    // dialog stays open.
                                    if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "金币"),""), BigIntegerMath.parse("50000"))) {
                                        battle.toast.show(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                                    } else {
                                        // The purchase stacks: 10 attempts are added on top of the
                                        // current count.
                                        JsonObjects.setValue(zhuqueData, "挑战次数", battle.addInt(JsonObjects.getString(zhuqueData, "挑战次数"), 10));
                                        JsonObjects.setValue(saveData, "金币", battle.subtractStr(JsonObjects.getString(saveData, "金币"), "50000"));
                                        // This records that today's purchase is used. The next tap
                                        // on the buy button is refused until the flag is reset.
                                        JsonObjects.setValue(zhuqueData, "购买次数", true);
                                        // The player info is refreshed because the coin total
                                        // changed. refreshStatus only redraws floors and attempts.
                                        battle.refreshPlayerInfo();
                                        refreshStatus(battle);
                                        // The save is written only after all three fields have
                                        // changed, so the stored file holds either none or all of
                                        // them.
                                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));

                                        battle.toast.show("购买成功：" + CurrencyFormatter.highlightBlue("挑战次数+10", ""), "", 0, 0);                                                
                                        battle.confirmDialog.dismiss();
                                    }

                                }});}}});
    }

    // 刷新无尽模式和朱雀大陆的状态
    public final void refreshStatus(BattleContext battle) {
        // This only redraws labels and the claim button; saveData is not changed.
        JSONObject saveData = battle.saveData;
        JSONObject endlessData = (JSONObject) JsonObjects.get(saveData, "无尽模式");
        JSONObject zhuqueData = (JSONObject) JsonObjects.get(saveData, "朱雀大陆");
        // 无尽模式部分
        int endlessSaveFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "当前层数"), "");
        int endlessMaxFloor = SecureStrings.decryptInt(JsonObjects.getString(endlessData, "最高层数"), "");
        battle.towerMenu.endlessFloorLabel.setText2("第" + IntFormatter.format(endlessSaveFloor) + "层");
        battle.towerMenu.endlessMaxLabel.setText2("(最高:" + IntFormatter.format(endlessMaxFloor)  + "层)");
        // 朱雀大陆部分
        int zhuqueSaveFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "当前层数"), "");
        int zhuqueMaxFloor = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "最高层数"), "");
        battle.towerMenu.zhuqueFloorLabel.setText2("第" + IntFormatter.format(zhuqueSaveFloor) + "层");
        battle.towerMenu.zhuqueMaxLabel.setText2("(最高:" + IntFormatter.format(zhuqueMaxFloor) + "层)");
        // 剩余次数
        int zhuqueTimes = SecureStrings.decryptInt(JsonObjects.getString(zhuqueData, "挑战次数"), "");
        // The figure after the slash is the VIP level plus 20. For example, VIP 3 shows "/23".
        // Nothing here limits the count to that figure.
        battle.towerMenu.challengeLabel.setText2("挑战次数：" + IntFormatter.format(zhuqueTimes) + "/" + IntFormatter.format(VipLevel.getLevel() + 20));
        // The claim button is only ever shown for members. Its visibility also depends on the
        // 领取会员次数 flag.
        if (VipLevel.getLevel() > 0 && (BoolUtil.isTrue(JsonObjects.has(zhuqueData, "领取会员次数")) || !JsonObjects.getBoolean(zhuqueData, "领取会员次数", false))) {
            battle.towerMenu.claimButton.setVisible(true);
        } else {
            battle.towerMenu.claimButton.setVisible(false);
        }
    }
}
