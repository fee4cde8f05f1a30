/*
 * Wires the battle screen's buttons, slider and unit slots to game actions, most of which read and
 * change shared static state on AttributeCalculator: the battle-stopped, auto-skip, auto-retry,
 * auto-challenge, boss-pending and speed flags. bindMenuListeners first attaches the button layout
 * to the map root and then sets each control's listener. Listeners update those flags, edit the
 * JSON save held by the BattleContext, and save it asynchronously after some changes. One notice
 * dialog is shared by the offline prompt and the unit detail view, so each use sets its text and
 * both button listeners again. refreshAutoButtons redraws the two auto toggles from the flags.
 */
package com.sylevel.battle;

import android.view.MotionEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.widget.BaseView;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.ColorUtil;
import app.ui.widget.ItemSlotHelper;
import app.ui.widget.ActivityHelper;
import app.ui.widget.TextFormatter;
import app.ui.widget.TouchActions;
import app.ui.widget.TouchEvents;
import app.ui.widget.ViewAnimator;
import app.ui.widget.BoolUtil;

import app.text.StringUtils;
import app.text.IntFormatter;
import app.text.LongFormatter;

public class BattleMenuBinder {
    /**
     * Slider thumb backgrounds: the normal one is used while dragging short of the end, and the
     * pressed one once the thumb reaches the right bound.
     */
    private static int thumbNormal = R.drawable.thumb_normal;
    private static int thumbPressed = R.drawable.thumb_pressed;
    /**
     * Public switches read by the slider listener: dragEnabled gates MOVE handling, and both
     * together decide the listener's return value.
     */
    public boolean scrollEnabled = true;
    public boolean dragEnabled = true;
    /**
     * Gap between the touch x and the thumb's left edge, recorded on DOWN and subtracted on every
     * MOVE so the thumb keeps its grip point instead of jumping to the finger.
     */
    private double dragOffset = 0;

    public final void bindMenuListeners(final BattleContext context) {
        // The button layout is added to the map root before any listener is bound; the overlay
        // starts hidden and is shown only when a boss battle starts from the floor branch below.
        context.mapScreen.rootLayout.addView(context.buttons.getLayout());
        context.buttons.getOverlay().setWidth(-1);
        context.buttons.getOverlay().setHeight(-1);
        context.buttons.getOverlay().setVisible(false);
        // 地图按钮
        context.buttons.btnStart7.setClickEnabled(true);
        context.buttons.btnStart7.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // Map button: it always hides the overlay, then decides from battleStopped whether
                // to leave the battle view or keep the back button available.
                context.buttons.getOverlay().setVisible(false);

                if (AttributeCalculator.battleStopped) {
                    context.mapScreen.backButton.setVisible(false);
                    // Only when the name label contains this area's title does the button rebuild
                    // that area's HUD: it hides other panels, refreshes chat and magic info, shows
                    // the nav and explore rows and the map, then tries to open the shield panel.
                    if (StringUtils.contains(context.buttons.lblName.getText2(), "仙古之地")) {
                        context.hidePanels();
                        context.hud.getRootView().setVisible(true);
                        context.marketChatPanel.refreshChat(context);
                        context.marketChatPanel.refreshMagicInfo(context);
                        context.hud.leftPanel.setVisible(false);
                        context.hud.navRow.setVisible(true);
                        context.hud.cityTitle.setText2("仙古之地");
                        context.mapLayout.getView().setVisible(true);
                        context.hud.exploreRow.setVisible(true);
                        context.shieldManager.tryOpen(context, true);
                    }
                } else {
                    // A battle is still running, so the back button stays reachable.
                    context.mapScreen.backButton.setVisible(true);
                }
            }
        });
        // 自动跳过按钮
        context.buttons.btnStart5.setClickEnabled(true);
        context.buttons.btnStart5.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // Auto-skip toggle. Turning it on is gated by a daily count and by an item cost;
                // turning it off needs no checks.
                JSONObject data = context.saveData;

                // A missing counter is first written as 0, so the reads below start from a known
                // value.
                if (!AttributeCalculator.autoSkip) {
                    if (JsonObjects.get(data, "跳过次数") == null) JsonObjects.setValue(data, "跳过次数", 0);
                    // 每日跳过上限
                    int skipLimit = SecureStrings.decryptInt(JsonObjects.getString(data, "等级"), "") / 20
                            + 599 + LevelConfig.getLevel() * 50;
                    // The limit is the decrypted player level divided by 20 (integer division),
                    // plus 599, plus 50 per config level. For example, level 200 at config level 2
                    // gives 10 + 599 + 100 = 709. Because the test is strictly greater, a stored
                    // count of 709 still passes and becomes 710; the next press is refused.
                    if (JsonObjects.getInt(data, "跳过次数", 0) > skipLimit) {
                        AttributeCalculator.autoSkip = false;
                        context.buttons.btnStart5.setText2("自动跳过:关");
                        context.toast.show("今日跳过" + IntFormatter.format(skipLimit) + "次数已用尽", "", 0, 0);
                    } else {
                        // The counter is raised before the item check, so it is written to the
                        // save data whether or not the item is then consumed.
                        JsonObjects.setValue(data, "跳过次数", JsonObjects.getInt(data, "跳过次数", 0) + 1);
                        // consumeItem decides success. Only on success are the flags set, the save
                        // is written asynchronously, and the used/limit counter is shown in the
                        // speed button's text.
                        if (AttributeRefiner.consumeItem(context, "流光灵宝", AttributeCalculator.autoSkipCost)) {
                            AttributeCalculator.autoSkip = true;
                            AttributeCalculator.isPreviewing = true;
                            context.buttons.btnStart5.setText2("自动跳过:开");
                            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                            context.buttons.btnStartSpeed.setText2("跳过次数:" + JsonObjects.getString(data, "跳过次数") + "/" + IntFormatter.format(skipLimit));
                            context.buttons.btnStartSpeed.setVisible(true);
                        } else {
                            AttributeCalculator.autoSkip = false;
                            context.buttons.btnStart5.setText2("自动跳过:关");
                            context.toast.show(EquipmentUtils.getColoredItemName("流光灵宝", "") + "不足", "", 0, 0);
                        }
                    }
                } else {
                    // Turning the toggle off clears the flag and resets the label; the skip count
                    // and the item are left untouched.
                    AttributeCalculator.autoSkip = false;
                    context.buttons.btnStart5.setText2("自动跳过:关");
                }
            }
        });
        // 撤退按钮
        context.buttons.btnStart8.setClickEnabled(true);
        context.buttons.btnStart8.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // Retreat: it marks the battle stopped and clears all stage slots. Auto-skip is
                // switched off so it cannot carry over into the next battle.
                context.buttons.getOverlay().setVisible(false);
                context.mapScreen.backButton.setVisible(false);
                AttributeCalculator.battleStopped = true;
                context.battleStage.resetAllSlots();
                if (AttributeCalculator.autoSkip) {
                    context.buttons.btnStart5.setText2("自动跳过:关");
                    AttributeCalculator.autoSkip = false;
                }
            }
        });
        // 离线按钮
        context.buttons.btnStart9.setClickEnabled(true);
        context.buttons.btnStart9.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // Offline prompt. The shared notice dialog gets its title, HTML body and button
                // labels here, and both button listeners are replaced, because showCharacterInfo
                // reuses the same dialog with other handlers.
                context.noticeDialog.contentText.setText2("离线挂机");
                context.noticeDialog.emptyText.setGravity2(3);
                context.noticeDialog.emptyText.setHtmlText("离线可以获得<font color='#00bb22'>90% ~ 110%</font>的在线收益，支持加成，装备拾取遵从自动出售规则，若地图进度未达到100时，<font color='#ffbb00'>离线支持自动推图</font>，推到100进度后停止(离线不支持挑战首领)，最高可以<font color='#00a8ff'>离线24小时</font>，是否开始离线？");
                context.noticeDialog.cancelButton.setText2("取消");
                context.noticeDialog.confirmButton.setText2("离线");
                context.noticePopup.show();
                context.noticeDialog.cancelButton.setClickEnabled(true);
                context.noticeDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        context.noticePopup.dismissPopup();
                    }
                });

                context.noticeDialog.confirmButton.setClickEnabled(true);
                context.noticeDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        context.loadingDialog.show("正在连接服务器");
                        // The server time is fetched with a 6000 timeout while the loading dialog
                        // is up. The save data is written only inside the response listener, once
                        // a timestamp has been parsed.
                        context.timeRequester.fetchText(ServerUrls.timeUrl, null, 6000, CharsetUtil.utf8());
                        context.timeRequester.setResponseListener(new HttpRequester.ResponseListener() {
                            @Override
                            public void dispatch(String resp, byte[] respBytes, String contentType) {
                                context.loadingDialog.dismiss();
                                try {
                                    // The response is decrypted, parsed as JSON and read for
                                    // "time", which falls back to 0 if the key is absent. An
                                    // exception anywhere in this block is only printed: the
                                    // loading dialog is already gone, the prompt stays open and
                                    // nothing is saved.
                                    long timestamp = JsonObjects.getLong(JsonObjects.parseObject(AesUtil.decrypt(resp)), "time", 0);
                                    JSONObject data = context.saveData;
                                    context.noticePopup.dismissPopup();
                                    // Three values are stored encrypted: the offline start time,
                                    // the current map level and the battle type. Each is formatted
                                    // as a string before encryption.
                                    JsonObjects.setValue(data, "离线时间", SecureStrings.encryptString(LongFormatter.format(timestamp), ""));
                                    JsonObjects.setValue(data, "地图索引", SecureStrings.encryptString(IntFormatter.format(AttributeCalculator.currentLevel), ""));
                                    JsonObjects.setValue(data, "战斗模式", SecureStrings.encryptString(IntFormatter.format(AttributeCalculator.battleType), ""));
                                    GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                                    // After the asynchronous save is queued, the activity finishes
                                    // and the app returns to the home screen.
                                    context.finish();
                                    ActivityHelper.goHome();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });

        // 加速按钮
        context.buttons.btnStart10.setClickEnabled(true);
        context.buttons.btnStart10.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONObject data = context.saveData;

                // Speed is unlocked when the config level is above 4 or the decrypted player level
                // is above 149, which matches the level-150 message in the else branch.
                if (LevelConfig.getLevel() > 4 || SecureStrings.decryptInt(JsonObjects.getString(data, "等级"), "") > 149) {
                    // Speed values alternate: 120 is labelled x1 and 70 is labelled x2. Any other
                    // value also switches to 120.
                    if (AttributeCalculator.speedSetting == 120) {
                        AttributeCalculator.speedSetting = 70;
                        context.buttons.btnStart10.setText2("加速x2");
                    } else {
                        AttributeCalculator.speedSetting = 120;
                        context.buttons.btnStart10.setText2("加速x1");
                    }
                } else {
                    context.toast.show("150级开启加速", "", 0, 0);
                }
            }
        });
        // 自动重试按钮
        context.buttons.btnStart2.setClickEnabled(true);
        context.buttons.btnStart2.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // Both auto toggles flip their flag and then call refreshAutoButtons, which
                // redraws both buttons and may also show or hide the boss button.
                AttributeCalculator.autoRetry = BoolUtil.toggle(AttributeCalculator.autoRetry);
                refreshAutoButtons(context);
            }
        });
        // 自动挑战按钮
        context.buttons.btnStart3.setClickEnabled(true);
        context.buttons.btnStart3.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                AttributeCalculator.autoChallenge = BoolUtil.toggle(AttributeCalculator.autoChallenge);
                refreshAutoButtons(context);
            }
        });
        // Boss按钮
        context.buttons.btnStart.setClickEnabled(true);
        context.buttons.btnStart.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONObject mainMap = (JSONObject) JsonObjects.get(context.saveData, "主线地图");
                // Progress is decrypted only for battle type 0, because of short-circuiting: type
                // 0 needs main-map progress of at least 100, and type 1 needs no check. Either way
                // the boss is only flagged as pending here, and the button hides so it cannot be
                // pressed twice.
                if ((AttributeCalculator.battleType == 0 && SecureStrings.decryptInt(JsonObjects.getString(mainMap, "进度"), "") >= 100) || AttributeCalculator.battleType == 1) {
                    AttributeCalculator.bossPending = true;
                    context.buttons.btnStart.setVisible(false);
                    context.toast.show("即将挑战首领，请勿退出战斗", "", 0, 0);
                } else if (AttributeCalculator.battleType == 6) {
                    // Battle type 6 reads its floor data from its own save section: current floor,
                    // highest floor and remaining attempts, all stored encrypted.
                    JSONObject data = (JSONObject) JsonObjects.get(context.saveData, "朱雀大陆");
                    int currentFloor = SecureStrings.decryptInt(JsonObjects.getString(data, "当前层数"), "");
                    int maxFloor = SecureStrings.decryptInt(JsonObjects.getString(data, "最高层数"), "");
                    int attempts = SecureStrings.decryptInt(JsonObjects.getString(data, "挑战次数"), "");
                    // A boss can be challenged only on the highest floor reached. On any other
                    // floor the button is hidden after the warning.
                    if (currentFloor != maxFloor) {
                        context.toast.show("请前往最高层挑战首领", "", 0, 0);
                        context.buttons.btnStart.setVisible(false);
                    } else {
                        // With no battle running, a new type-6 battle is started on the current
                        // floor, provided attempts are above zero. The overlay is shown, and
                        // bossPending is set after the start.
                        if (AttributeCalculator.battleStopped) {
                            if (attempts <= 0) {
                                context.toast.show("挑战次数不足，每日00点刷新", "", 0, 0);
                            } else if (AttributeCalculator.battleStopped || !AttributeCalculator.battleActive) {
                                AttributeCalculator.startBattle(context, 6, currentFloor);
                                AttributeCalculator.showBattleMessage(context, "朱雀大陆-" + currentFloor);
                                context.buttons.getOverlay().setVisible(true);
                                AttributeCalculator.bossPending = true;
                                context.buttons.btnStart.setVisible(false);
                                context.toast.show("即将挑战首领，请勿退出战斗", "", 0, 0);
                            } else {
                                context.toast.show("正在其它战场战斗中，请先停止", "", 0, 0);
                                context.mapScreen.backButton.setVisible(true);
                            }
                        } else {
                            // A battle is already running on this type, so the press only flags
                            // the boss as pending, as in the first branch.
                            AttributeCalculator.bossPending = true;
                            context.buttons.btnStart.setVisible(false);
                            context.toast.show("即将挑战首领，请勿退出战斗", "", 0, 0);
                        }
                    }
                } else {
                    context.toast.show("地图进度达到100可挑战首领", "", 0, 0);
                }
            }
        });

        // Boss提示按钮
        context.buttons.btnStart4.setClickEnabled(true);
        context.buttons.btnStart4.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // Boss hint: it swaps the card container for the unlock panel that holds the
                // slider thumb; the slider's UP branch swaps them back.
                context.ui.unlockPanel.setVisible(true);
                context.ui.cardContainer.setVisible(false);
            }
        });

        // 滑动拖拽竖条
        context.ui.sliderThumb.setTouchEnabled(true);
        context.ui.sliderThumb.setTouchListener(new BaseView.TouchListener() {
            @Override
            public boolean dispatch(MotionEvent event) {
                // Each action is handled in one of three branches; any other action only reaches
                // the return at the end.
                if (TouchEvents.getAction(event) == TouchActions.DOWN) {
                    context.ui.sliderThumb.setBackgroundResource(thumbNormal);
                    dragOffset = TouchEvents.getX(event) - context.ui.sliderThumb.getX();
                } else if (TouchEvents.getAction(event) == TouchActions.MOVE && dragEnabled) {
                    // The new x is the finger position minus dragOffset, clamped between the
                    // dimensions for 4 and 164. For example, with bounds of 8 and 328, a raw 400
                    // becomes 328 and a raw 2 becomes 8.
                    context.ui.sliderThumb.setX(NumberUtils.minDouble(ItemSlotHelper.getDimension(context, 164), NumberUtils.maxDouble(ItemSlotHelper.getDimension(context, 4), TouchEvents.getX(event) - dragOffset)));
                    // At the right bound the pressed background shows that releasing now will
                    // unlock.
                    if (context.ui.sliderThumb.getX() >= ItemSlotHelper.getDimension(context, 164)) {
                        context.ui.sliderThumb.setBackgroundResource(thumbPressed);
                    } else {
                        context.ui.sliderThumb.setBackgroundResource(thumbNormal);
                    }
                } else if (TouchEvents.getAction(event) == TouchActions.UP || TouchEvents.getAction(event) == TouchActions.CANCEL) {
                    // Release (UP or CANCEL) at the right bound swaps the unlock panel back to the
                    // card container. In every case the thumb returns to the left bound with the
                    // normal background.
                    if (context.ui.sliderThumb.getX() >= ItemSlotHelper.getDimension(context, 164)) {
                        context.ui.unlockPanel.setVisible(false);
                        context.ui.cardContainer.setVisible(true);
                    }
                    context.ui.sliderThumb.setX(ItemSlotHelper.getDimension(context, 4));
                    context.ui.sliderThumb.setBackgroundResource(thumbNormal);
                }
                // The event counts as consumed only while both public switches are on.
                return dragEnabled && scrollEnabled;
            }
        });


        // 清理掉落按钮
        context.buttons.recordEntryBtn.setClickEnabled(true);
        context.buttons.recordEntryBtn.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // Drop log clearing is done by AttributeCalculator; this listener only confirms it
                // with a toast.
                AttributeCalculator.clearLog(context);
                context.toast.show("已清理掉落日志", "", 0, 0);
            }
        });

        // 友方槽位点击
        context.buttons.myBattleCard.setClickEnabled(true);
        // Each of the six slot views opens the detail dialog for a fixed side and position: side 1
        // for the player's three slots and side 2 for the opponent's three, with positions 1 to 3.
        context.buttons.myBattleCard.setDispatchListener(new ClickRelativeLayout.DispatchListener() {
            @Override
            public void dispatch() {
                showCharacterInfo(context, 1, 1);
            }
        });
        context.buttons.myPlayer.setClickEnabled(true);
        context.buttons.myPlayer.setDispatchListener(new ClickRelativeLayout.DispatchListener() {
            @Override
            public void dispatch() {
                showCharacterInfo(context, 1, 2);
            }
        });
        context.buttons.myPlayer3.setClickEnabled(true);
        context.buttons.myPlayer3.setDispatchListener(new ClickRelativeLayout.DispatchListener() {
            @Override
            public void dispatch() {
                showCharacterInfo(context, 1, 3);
            }
        });
        // 敌方槽位点击
        context.buttons.enemyBattleCard.setClickEnabled(true);
        context.buttons.enemyBattleCard.setDispatchListener(new ClickRelativeLayout.DispatchListener() {
            @Override
            public void dispatch() {
                showCharacterInfo(context, 2, 1);
            }
        });
        context.buttons.otherPlayer.setClickEnabled(true);
        context.buttons.otherPlayer.setDispatchListener(new ClickRelativeLayout.DispatchListener() {
            @Override
            public void dispatch() {
                showCharacterInfo(context, 2, 2);
            }
        });
        context.buttons.otherPlayer3.setClickEnabled(true);
        context.buttons.otherPlayer3.setDispatchListener(new ClickRelativeLayout.DispatchListener() {
            @Override
            public void dispatch() {
                showCharacterInfo(context, 2, 3);
            }
        });
    }

    /**
     * Shows one unit's level and combat stats in the shared notice dialog. side 2 selects the
     * enemy array and any other value selects allies; pos counts from 1. When the array holds
     * fewer than pos entries, nothing is shown.
     */
    public static final void showCharacterInfo(BattleContext context, int side, int pos) {
        // The HTML template has 16 %s slots, filled in the order of the array below: name, level,
        // seven plain stats, six rate stats, then regeneration per turn. Colors come from theme
        // values, and replacing "#FF" with "#" turns an opaque eight-digit hex string such as
        // #FF336699 into #336699.
        String fmt = "\n" +
                "<big><b><font color='" + StringUtils.replaceAll(ColorUtil.toHex(ThemeColors.dividerLight, true, true), "#FF", "#") + "'>%s</big> %s级</b><br><br>\n" +
                "生命：<font color='" + StringUtils.replaceAll(ColorUtil.toHex(ThemeColors.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n" +
                "防御：<font color='" + StringUtils.replaceAll(ColorUtil.toHex(ThemeColors.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n" +
                "攻击：<font color='" + StringUtils.replaceAll(ColorUtil.toHex(ThemeColors.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n" +
                "速度：<font color='" + StringUtils.replaceAll(ColorUtil.toHex(ThemeColors.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n" +
                "穿透：<font color='" + StringUtils.replaceAll(ColorUtil.toHex(ThemeColors.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n" +
                "抗暴：<font color='" + StringUtils.replaceAll(ColorUtil.toHex(ThemeColors.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n" +
                "精力：<font color='" + StringUtils.replaceAll(ColorUtil.toHex(ThemeColors.dividerLight, true, true), "#FF", "#") + "'>%s</font><br>\n" +
                "命中率：<font color='#FFAA00'>%s%%</font><br>\n" +
                "闪避率：<font color='#FFAA00'>%s%%</font><br>\n" +
                "连击率：<font color='#FFAA00'>%s%%</font><br>\n" +
                "暴击率：<font color='#FFAA00'>%s%%</font><br>\n" +
                "暴伤倍率：<font color='#FFAA00'>%s%%</font><br>\n" +
                "狂暴伤害：<font color='#FFAA00'>%s%%</font><br>\n" +
                "生命回复：<font color='" + StringUtils.replaceAll(ColorUtil.toHex(ThemeColors.textDarkGray, true, true), "#FF", "#") + "'>%s</font> " +
                "<small><font color='" + StringUtils.replaceAll(ColorUtil.toHex(ThemeColors.disabledText, true, true), "#FF", "#") + "'>/回合</font></small>\n";
        JSONArray group = AttributeCalculator.allies;
        if (side == 2) {
            group = AttributeCalculator.enemies;
        }
        // For example, with two enemies, pos 3 fails this check and the dialog is not opened, so a
        // tap on an empty slot does nothing.
        if (JsonArrays.size(group) >= pos) {
            // Stats are read from the unit's nested "战斗属性" object, while the name and level come
            // from the unit itself. All values except the name are decrypted and decoded before
            // formatting.
            JSONObject character = (JSONObject) JsonArrays.get(group, pos - 1);
            JSONObject attrs = (JSONObject) JsonObjects.get(character, "战斗属性");
            context.noticeDialog.emptyText.setHtmlText(TextFormatter.format(fmt, new String[]{
                    JsonObjects.getString(character, "名称"),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(character, "等级"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "生命"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "防御"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "攻击"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "速度"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "穿透"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "抗暴"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "精力"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "命中率"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "闪避率"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "连击率"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "暴击率"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "暴伤倍率"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "狂暴伤害"), ""),
                    SecureStrings.decryptAndDecode(JsonObjects.getString(attrs, "生命回复"), ""),
            }));
            context.noticeDialog.emptyText.setGravity2(3);
            context.noticeDialog.contentText.setText2(JsonObjects.getString(character, "名称") + "·属性详情");
            context.noticeDialog.cancelButton.setText2("取消");
            context.noticeDialog.confirmButton.setText2("确定");
            context.noticePopup.show();
            context.noticeDialog.cancelButton.setClickEnabled(true);
            // Both buttons only dismiss the dialog. They must be set here because the offline
            // prompt may have left its confirm handler on the same button.
            context.noticeDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    context.noticePopup.dismissPopup();
                }
            });

            context.noticeDialog.confirmButton.setClickEnabled(true);
            context.noticeDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    context.noticePopup.dismissPopup();
                }
            });
        }
    }

    /**
     * Redraws both auto toggles from their flags: label, text color and border color each switch
     * between a dim off style and a dark on style.
     */
    public final void refreshAutoButtons(BattleContext context) {
        if (!AttributeCalculator.autoChallenge) {
            context.buttons.btnStart3.setText2("自动挑战:关");
            context.buttons.btnStart3.setTextColor2(ThemeColors.dimText);
            ViewAnimator.applyBorder(context.buttons.btnStart3, 0, 3, ThemeColors.borderGray, 10.0);
            // For battle types 0 and 1, turning auto-challenge off brings the boss button back.
            // This happens only if it is hidden and no boss is already pending, so a pending
            // challenge keeps it hidden.
            if ((AttributeCalculator.battleType == 0 || AttributeCalculator.battleType == 1) && !context.buttons.btnStart.isVisible() && !AttributeCalculator.bossPending) {
                context.buttons.btnStart.setVisible(true);
            }
        } else {
            context.buttons.btnStart3.setText2("自动挑战:开");
            context.buttons.btnStart3.setTextColor2(ThemeColors.textDarkGray);
            ViewAnimator.applyBorder(context.buttons.btnStart3, 0, 3, ThemeColors.textDarkGray, 10.0);
            // Turning auto-challenge on hides the boss button for these types, again unless a boss
            // is already pending.
            if ((AttributeCalculator.battleType == 0 || AttributeCalculator.battleType == 1) && context.buttons.btnStart.isVisible() && !AttributeCalculator.bossPending) {
                context.buttons.btnStart.setVisible(false);
            }
        }
        // The retry toggle only changes its own styling and has no effect on the boss button.
        if (!AttributeCalculator.autoRetry) {
            context.buttons.btnStart2.setText2("重复挑战:关");
            context.buttons.btnStart2.setTextColor2(ThemeColors.dimText);
            ViewAnimator.applyBorder(context.buttons.btnStart2, 0, 3, ThemeColors.borderGray, 10.0);
        } else {
            context.buttons.btnStart2.setText2("重复挑战:开");
            context.buttons.btnStart2.setTextColor2(ThemeColors.textDarkGray);
            ViewAnimator.applyBorder(context.buttons.btnStart2, 0, 3, ThemeColors.textDarkGray, 10.0);
        }
    }

}
