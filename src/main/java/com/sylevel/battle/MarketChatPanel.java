/*
 * Runs the town screen's facility grid, chat feed and ring-income dialog, reaching all UI through
 * the BattleContext passed to each method. initPanel creates the menu adapter and starts the
 * 10-second timer, so refreshMagicInfo and the tick work depend on it running first. Each tick
 * polls chat, credits online time and saves, and may also sync the archive and check the version.
 * Chat flows from refreshChat's server list into the HUD text, while sendChatMessage masks and
 * encrypts outgoing text and refreshes the feed when the send succeeds. The followBottom,
 * lastCount and messageCount fields are shared between the scroll callbacks and refreshChat to
 * choose between auto-scrolling and a new-message tip.
 */
package com.sylevel.battle;

import com.tosen.drawable.CustomForegroundDrawable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ItemAdapter;
import ui.list.DefaultItemAdapter;

import app.ui.widget.TimeUtil;
import app.ui.widget.ClickTextView;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.BaseView;
import app.ui.widget.ItemHolder;
import app.ui.widget.ItemSlotHelper;

import app.util.ObjectLists;
import app.util.PeriodicTimer;

import app.text.ObjectStrings;
import app.text.StringUtils;
import app.text.CharSequenceUtils;
import app.text.IntFormatter;
import app.text.LongFormatter;

/**
 * Holds no view of its own; the fields below carry state between the timer, scroll, click and
 * network callbacks that initPanel and refreshMagicInfo install.
 */
public class MarketChatPanel {

    /**
     * Set false at the start of refreshMagicInfo and true by the grid item binder, so after
     * setItems it shows whether any tile was bound; being static, every instance shares it.
     */
    public static boolean selectionActive;

    /**
     * Tile labels for the facility grid. Each position is the index that the binder and click
     * switches in refreshMagicInfo key on (0 opens the gift menu panel, 9 the mail panel), so
     * reordering this list changes which panel each tile opens.
     */
    public ArrayList<Object> items = ObjectLists.asList(new String[]{"荒野游商", "装备图鉴", "每日任务", "主线任务", "虫谷秘宝", "仙古之地", "虫盟", "活动", "排行榜", "邮箱"});
    /**
     * Used only by refreshChat, which sets its response listener after starting each fetch.
     */
    public HttpRequester chatRequester;
    /**
     * Shared by sendChatMessage and sendSystemMessage, each of which sets its own response
     * listener after firing its request.
     */
    public HttpRequester sendRequester;
    /**
     * Drives the 10-second tick configured in initPanel.
     */
    public PeriodicTimer timer;
    /**
     * True while the chat view follows the newest message; the scroll callbacks flip it and
     * refreshChat reads it to choose between scrolling down and showing the new-message tip.
     */
    public boolean followBottom;
    /**
     * Snapshot of messageCount taken when the user scrolls away from the bottom; refreshChat
     * subtracts it to count new messages.
     */
    public int lastCount;
    /**
     * Size of the list in the most recent chat response.
     */
    public int messageCount;
    /**
     * Millisecond time of the last version check; starting at 0 makes the first tick check
     * straight away.
     */
    public long lastRefreshTime;
    /**
     * Red badge placed on menu tiles whose manager reports something pending.
     */
    public CustomForegroundDrawable menuHighlight;
    /**
     * Built with the same arguments as menuHighlight but kept as a separate instance; it goes on
     * the ring button once the ring duration reaches the threshold.
     */
    public CustomForegroundDrawable timeHighlight;

    /**
     * Starts in follow mode with zero counts and no version check recorded.
     */
    public MarketChatPanel() {
        chatRequester = new HttpRequester();
        sendRequester = new HttpRequester();
        timer = new PeriodicTimer();
        followBottom = true;
        lastCount = 0;
        messageCount = 0;
        lastRefreshTime = 0L;
        menuHighlight = ForegroundDrawableFactory.create(10, 0xFFFF0000, 4, 4);
        timeHighlight = ForegroundDrawableFactory.create(10, 0xFFFF0000, 4, 4);
    }

    /**
     * Wires the HUD for one BattleContext: mounts the HUD view, starts manager setup on a worker
     * thread, starts the timer, builds the menu grid and installs the listeners for back,
     * settings, redeem, chat scrolling, sending, the timer tick, the new-message tip, the
     * scroll-down button and the ring button. Each call adds the HUD view again and sets the
     * listeners again.
     */
    public final void initPanel(final BattleContext activity) {
                        activity.ui.menuIconHolder.addView(activity.hud.getView());
                        activity.hud.getView().setWidth(-1);
                        activity.hud.getView().setHeight(-1);
                        // Manager setup runs off the calling thread, so it may still be in
                        // progress while the grid, listeners and timer below are installed;
                        // nothing in this method waits for it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 初始化
                                activity.toolPanel.bindActions(activity);
                                activity.weaponManager.buildPage(activity);
                                activity.armorManager.setupPage(activity);
                                activity.ringManager.initPage(activity);
                                activity.helmetManager.setupUi(activity);
                                activity.bootsManager.init(activity);
                                activity.shieldManager.init(activity);
                                activity.charmManager.initPanel(activity);
                                activity.magicManager.initTasks(activity);
                                activity.rankManager.init(activity);
                                activity.mailPanel.initView(activity);
                            }
                        }).start();
                        // 定时
                        timer.startPeriodic(10000L, 0L);
                        // 初始化菜单列表
                        activity.gridAdapter9 = DefaultItemAdapter.newInstance(items);
                        activity.gridLayout9.setColumns(4);
                        activity.gridDecoration9.addView(ItemSlotHelper.create(activity, 8));
                        // The portrait list gets the grid layout as its header, the menu adapter
                        // as its body and the decoration as its footer, with a spacing of 40
                        // between items.
                        activity.hud.portrait.setHeaderView(activity.gridLayout9);
                        activity.hud.portrait.setAdapter(activity.gridAdapter9);
                        activity.hud.portrait.setFooterView(activity.gridDecoration9);
                        activity.hud.portrait.setItemSpacing(40);
                        // Every tile position gets its holder from createMenuItemHolder. The
                        // binder in refreshMagicInfo casts these holders to MerchantPanel, so the
                        // two must stay in step.
                        activity.gridAdapter9.setViewCreator(new ItemAdapter.ViewCreator() {
                            @Override
                            public ItemHolder dispatch(int position) {
                                return activity.createMenuItemHolder();
                            }
                        });
                        activity.hud.backButton.setClickEnabled(true);
                        // Back returns to the facility list by hiding every feature panel.
                        activity.hud.backButton.setDispatchListener(new ClickTextView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                showCityView(activity);
                            }
                        });
                        activity.hud.settingsButton.setClickEnabled(true);
                        activity.hud.settingsButton.setDispatchListener(new ClickTextView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                // Opens and refreshes the controls only while they are hidden, so
                                // a second tap while they are open does nothing.
                                if (!activity.controls.getView().isVisible()) {
                                    activity.controls.getView().setVisible(true);
                                    activity.toolPanel.refreshSettings(activity);
                                }
                            }
                        });
                        activity.hud.redeemButton.setClickEnabled(true);
                        activity.hud.redeemButton.setDispatchListener(new ClickTextView.DispatchListener() {
                            @Override
                            public void dispatch() {
                                ShopPanel.showRedeemDialog(activity);
                            }
                        });
                        // 聊天区域：用户查看历史时不自动滚动
                        // "已到底"回调：用户滚回底部，恢复跟随模式 + 隐藏提示
                        activity.hud.chatScroll.setBottomListener(new ReboundScrollPresenter.BottomListener() {
                            @Override
                            public void dispatch(float total) {
                                // Reaching the bottom hides both the tip and the scroll-down
                                // button, so any count refreshChat showed is dropped.
                                followBottom = true;
                                activity.hud.newMsgTip.setVisible(false);
                                activity.hud.scrollDownButton.setVisible(false);
                            }
                        });
                        // "离开底部"回调：用户上滑查看历史，暂停自动跟随
                        activity.hud.chatScroll.setOffsetListener(new ReboundScrollPresenter.OffsetListener() {
                            @Override
                            public void dispatch(float delta) {
                                // Scrolling while at the bottom keeps follow mode. lastCount is
                                // re-snapshotted on each off-bottom offset, so the tip counts
                                // messages that arrived after the most recent such move.
                                if (!activity.hud.chatScroll.isAtBottom()) {
                                    followBottom = false;
                                    lastCount = messageCount;
                                    activity.hud.scrollDownButton.setVisible(true);
                                }
                            }
                        });
                        // 说话按钮
                    activity.hud.sendButton.setClickEnabled(true);
                    activity.hud.sendButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                            @Override
                                            public void dispatch() {
                                                // Speaking needs level 100 or at least VIP 1. A
                                                // level-99 player with VIP 0 is stopped here, while
                                                // VIP 1 passes at any level.
                                                if (SecureStrings.decryptInt(JsonUtil.getString(activity.saveData, "等级"), "") < 100 && VipLevel.getLevel() < 1) {
                                                    activity.toast.show("100级开启发言", "", 0, 0);
                                                    return;
                                                }
                                                // 显示弹窗
                                                activity.messageDialog.infoLabel.setText2("编辑消息");
                                                activity.messageDialog.hintLabel.setText2("输入消息内容：");
                                                activity.messageDialog.errorLabel.setText2("文明用语，营造良好氛围！");
                                                activity.messageDialog.countInput.setHint("输入消息内容...");
                                                // Clears any leftover draft before the popup opens.
                                                activity.messageDialog.countInput.setText2("");
                                                activity.messageDialog.cancelButton.setText2("取消");
                                                activity.messageDialog.confirmButton.setText2("发送");
                                                activity.messagePopup.show();
                                                activity.messageDialog.confirmButton.setClickEnabled(true);
                                                // The confirm listener is installed anew each time
                                                // the send button is tapped.
                                                activity.messageDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                                    @Override
                                                    public void dispatch() {
                                                        String input = ObjectStrings.toStringOf(activity.messageDialog.countInput.getText2());
                                                        // An empty entry shows a toast and leaves the popup
                                                        // open. Otherwise the field is cleared, the chat
                                                        // scrolled down and the popup closed before the
                                                        // request goes out, so a failed send is reported
                                                        // only by a toast.
                                                        if (StringUtils.isEqual(input, "") || input == null) {
                                                            activity.toast.show("消息不能为空", "", 0, 0);
                                                        } else {
                                                            activity.messageDialog.countInput.setText2("");
                                                            activity.hud.chatScroll.scrollToBottom();
                                                            activity.messagePopup.dismissPopup();
                                                            sendChatMessage(activity, input);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        // 定时
                timer.setListener(new PeriodicTimer.TickListener() {
                                            @Override
                                            public void dispatch() {
                                                if (activity.hud.getView().isVisible()) {
                                                    refreshChat(activity);
                                                }
                                                // 累计在线时长
                                                JSONObject sv = activity.saveData;
                                                JSONObject hd = (JSONObject) JsonUtil.getJSONObject(sv, "活动任务");
                                                // Adds 10 per tick, so six ticks add 60 to 在线时长; the
                                                // whole save is then serialized and written again.
                                                JsonUtil.setValue(hd, "在线时长", activity.addInt(JsonUtil.getString(hd, "在线时长"), 10));
                                                GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(sv, 0));
                                                if (activity.taskPanel.getView().isVisible()) {
                                                    // 刷新魔戒
                                                    activity.magicManager.refreshTasks(activity);
                                                }
                                                // 自动同步
                                                if (StringUtils.isEqual(JsonUtil.getString(sv, "自动同步"), "60分钟") && TimeUtil.currentMillis() - JsonUtil.getLong(sv, "自动同步间隔时间", 0) > 3500000L) {
                                                    activity.uploadArchive(false);
                                                    JsonUtil.setValue(sv, "自动同步间隔时间", TimeUtil.currentMillis());
                                                    GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(sv, 0));
                                                }
                                                // 每20秒检查一次版本
                                                if (TimeUtil.currentMillis() - lastRefreshTime > 20000L) {
                                                    lastRefreshTime = TimeUtil.currentMillis();
                                                    activity.checkVersion();
                                                }
                                            }
                                        });
                                        // 新消息提示点击 → 滚到底部
                                        activity.hud.newMsgTip.setClickable4(true);
                                        // Both this tip and the scroll-down button only scroll
                                        // down; the bottom listener then restores follow mode and
                                        // hides them.
                                        activity.hud.newMsgTip.setClickListener(new BaseView.ClickListener() {
                                            @Override
                                            public void dispatch() {
                                                activity.hud.chatScroll.scrollToBottom();
                                            }
                                        });
                                        // 回底按钮点击
                                        activity.hud.scrollDownButton.setClickable4(true);
                                        activity.hud.scrollDownButton.setClickListener(new BaseView.ClickListener() {
                                            @Override
                                            public void dispatch() {
                                                activity.hud.chatScroll.scrollToBottom();
                                            }
                                        });
                                        // 魔戒按钮
                        activity.hud.magicButton.setClickEnabled(true);
                                        // Fetches the server time before computing income, so
                                        // elapsed ring time here is measured on the server clock,
                                        // while refreshMagicInfo uses the device clock. The
                                        // loading dialog closes as soon as any response arrives.
                                        activity.hud.magicButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                            @Override
                                            public void dispatch() {
                                                activity.loadingDialog.showLoading("正在连接服务器");
                                                activity.timeRequester.fetchText(ServerUrls.timeUrl, null, 6000, CharsetUtil.utf8());
                                                activity.timeRequester.setResponseListener(new HttpRequester.ResponseListener() {
                                                    @Override
                                                    public void dispatch(String data, byte[] raw, String mime) {
                                                        activity.loadingDialog.dismiss();
                                                        // The body is decrypted with AesUtil and then
                                                        // parsed. Any exception thrown while parsing or
                                                        // computing is printed, and no dialog is shown.
                                                        try {
                                                            JSONObject json = JsonUtil.parseObject(AesUtil.decrypt(data));
                                                            long ts = JsonUtil.getLong(json, "time", 0);
                                                            JSONObject sv = activity.saveData;
                                                            // Elapsed seconds are the server time minus the
                                                            // stored 魔戒时间. The cap below limits this to 86,400
                                                            // s, so a week offline still counts as 24 hours.
                                                            BigDecimal time = DecimalMath.subtract(DecimalMath.fromLong(ts), SecureStrings.decryptDecimal(JsonUtil.getString(sv, "魔戒时间"), ""));
                                                            BigDecimal max = new BigDecimal("86400");
                                                            if (DecimalMath.greaterThan(time, max)) {
                                                                time = max;
                                                            }
                                                            // Hours are only for display: 86,400 / 3600 shows as
                                                            // 24.00 after setScale(2).
                                                            BigDecimal hours = DecimalMath.divide(time, DecimalMath.parse("3600"));
                                                            long playerLevel = SecureStrings.decryptInt(JsonUtil.getString(sv, "等级"), "");
                                                            // 每10秒收益
                                                            long levelRatio = playerLevel / 50L + 1;
                                                            long expPer10s = 80L * levelRatio + 20L;
                                                            long silverPer10s = levelRatio * 2L;
                                                            // 总收益
                                                            long intervals = StringUtils.parseIntRadix(DecimalMath.toText(time), 10) / 10;
                                                            long totalExp = intervals * expPer10s + playerLevel;
                                                            long totalSilver = intervals * silverPer10s;
                                                            // VIP加成
                                                            String vipHint = "";
                                                            int vip = VipLevel.getLevel();
                                                            if (vip > 0) {
                                                                // levelThresholds is indexed by VIP level, used as a
                                                                // percentage bonus and shown beside both totals.
                                                                vipHint = "<font color='#ffbb00'><b>+" + IntFormatter.format(VipLevel.levelThresholds[vip]) + "%</b></font>";
                                                                // The division by 100 comes before the
                                                                // multiplication, so remainders are dropped. With a
                                                                // threshold of 10, an exp total of 2,246,520 gains
                                                                // 22,465*10 = 224,650.
                                                                totalExp += totalExp / 100 * VipLevel.levelThresholds[vip];
                                                                totalSilver += totalSilver / 100 * VipLevel.levelThresholds[vip];
                                                            }
                                                            // 显示结算对话框
                                                            activity.settleDialog.contentText.setText2("魔戒收益");
                                                            activity.settleDialog.emptyText.setGravity2(3);
                                                            activity.settleDialog.emptyText.setHtmlText(
                                                                "<small>魔戒是魔族三大至宝之一，拥有自动吞噬附近物品和灵气的秘术，"
                                                                + "能为持有者获取源源不断的" + EquipmentUtils.highlightCyan("", "经验") + "和" + EquipmentUtils.highlightBlue("", "银币")
                                                                + "，持有者等级越高魔戒吞噬能力越强，获取的收益越多！</small>"
                                                                + "<br><br>吞噬时长：" + EquipmentUtils.colorText(DecimalMath.toText(DecimalMath.setScale(hours, 2)), 2) + "小时 <small>(最高24小时)</small>"
                                                                + "<br>获得经验：" + EquipmentUtils.highlightCyan(ChineseNumber.formatLong(totalExp), "经验") + vipHint
                                                                + "<br>获得银币：" + EquipmentUtils.highlightBlue(ChineseNumber.formatLong(totalSilver), "银币") + vipHint
                                                                + "<br>每10秒收益：" + EquipmentUtils.highlightCyan(ChineseNumber.formatLong(expPer10s), "经验") + "、" + EquipmentUtils.highlightBlue(ChineseNumber.formatLong(silverPer10s), "银币")
                                                                + "<br><br><small>支持离线(最高" + EquipmentUtils.colorText("24小时", 6) + ")，每" + EquipmentUtils.colorText("5分钟", 2) + "(0.10小时)可结算领取1次收益，是否开始结算？</small>"
                                                            );
                                                            activity.settleDialog.cancelButton.setText2("取消");
                                                            activity.settleDialog.confirmButton.setText2("领取");
                                                            activity.settlePopup.show();
                                                            // The HUD duration label is updated whenever the
                                                            // dialog opens, even if the user then cancels.
                                                            activity.hud.trainingTimeText.setText2("□ 魔戒时长：" + DecimalMath.toText(DecimalMath.setScale(hours, 2)) + "小时");
                                                            activity.settleDialog.cancelButton.setClickEnabled(true);
                                                            activity.settleDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                                                @Override
                                                                public void dispatch() {
                                                                    activity.settlePopup.dismissPopup();
                                                                }
                                                            });
                                                            activity.settleDialog.confirmButton.setClickEnabled(true);
                                                            // Copies into finals so the claim callback pays out
                                                            // the values computed when the dialog opened, not
                                                            // values recomputed at claim time.
                                                            final BigDecimal elapsed = time;
                                                            final long gainedExp = totalExp;
                                                            final long gainedSilver = totalSilver;
                                                            activity.settleDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                                                                @Override
                                                                public void dispatch() {
                                                                    // Under 300 s (5 minutes) the claim is refused and
                                                                    // the dialog stays open.
                                                                    if (DecimalMath.lessThan(elapsed, DecimalMath.parse("300"))) {
                                                                        activity.toast.show("满5分钟(0.10小时)方可结算", "", 0, 0);
                                                                        return;
                                                                    }
                                                                    activity.settlePopup.dismissPopup();
                                                                    // 执行结算
                                                                    JSONObject daily = (JSONObject) JsonUtil.getJSONObject(sv, "每日任务");
                                                                    // The daily count goes up by 1, and storing the
                                                                    // server time ts as the new 魔戒时间 restarts
                                                                    // accumulation from this claim. Exp and silver are
                                                                    // added as strings through addStr before a single
                                                                    // save.
                                                                    JsonUtil.setValue(daily, "魔戒次数", activity.addInt(JsonUtil.getString(daily, "魔戒次数"), 1));
                                                                    JsonUtil.setValue(sv, "魔戒时间", SecureStrings.encryptLong(ts, ""));
                                                                    JsonUtil.setValue(sv, "经验", activity.addStr(JsonUtil.getString(sv, "经验"), LongFormatter.format(gainedExp)));
                                                                    JsonUtil.setValue(sv, "银币", activity.addStr(JsonUtil.getString(sv, "银币"), LongFormatter.format(gainedSilver)));
                                                                    GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(sv, 0));
                                                                    activity.toast.show("获得 " + EquipmentUtils.highlightCyan(ChineseNumber.formatLong(gainedExp), "经验"), "", 0, 0);
                                                                    activity.toast.show("获得 " + EquipmentUtils.highlightBlue(ChineseNumber.formatLong(gainedSilver), "银币"), "", 0, 0);
                                                                    // 刷新魔戒数据
                                                                    refreshMagicInfo(activity);
                                                                    // 刷新经验银币
                                                                    activity.refreshPlayerInfo();
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        });
    }

    /**
     * Returns to the facility list: hides the nav, shop, quest and explore rows and each feature
     * panel, shows the left panel and resets the title. The grid click handler calls it whenever a
     * gate refuses entry, so the user lands back on the list.
     */
    public final void showCityView(BattleContext activity) {
                activity.hud.navRow.setVisible(false);
                activity.hud.shopButton.setVisible(false);
                activity.hud.questButton.setVisible(false);
                activity.hud.exploreRow.setVisible(false);
                activity.giftMenuPanel.getView().setVisible(false);
                activity.equipmentAlbumPanel.getView().setVisible(false);
                activity.taskPanelB.getView().setVisible(false);
                activity.taskPanelC.getView().setVisible(false);
                activity.explorePanel.getView().setVisible(false);
                activity.mapLayout.getView().setVisible(false);
                activity.sectView.getView().setVisible(false);
                activity.sectView.rightDivider.setVisible(true);
                activity.sectView.leftDivider.setVisible(false);
                activity.taskPanel.getView().setVisible(false);
                activity.rankingPanel.getView().setVisible(false);
                activity.mailCountPanel.getView().setVisible(false);
                activity.hud.leftPanel.setVisible(true);
                activity.hud.cityTitle.setText2("城镇设施");

    }

    /**
     * Hides and resets the same views in the same way as showCityView, but is static, so it can be
     * called with only a BattleContext and no panel instance.
     */
    public static final void resetCityView(final BattleContext activity) {
                activity.hud.navRow.setVisible(false);
                activity.hud.shopButton.setVisible(false);
                activity.hud.questButton.setVisible(false);
                activity.hud.exploreRow.setVisible(false);
                activity.giftMenuPanel.getView().setVisible(false);
                activity.equipmentAlbumPanel.getView().setVisible(false);
                activity.taskPanelB.getView().setVisible(false);
                activity.taskPanelC.getView().setVisible(false);
                activity.explorePanel.getView().setVisible(false);
                activity.mapLayout.getView().setVisible(false);
                activity.sectView.getView().setVisible(false);
                activity.sectView.rightDivider.setVisible(true);
                activity.sectView.leftDivider.setVisible(false);
                activity.taskPanel.getView().setVisible(false);
                activity.rankingPanel.getView().setVisible(false);
                activity.mailCountPanel.getView().setVisible(false);
                activity.hud.leftPanel.setVisible(true);
                activity.hud.cityTitle.setText2("城镇设施");
    }

    /**
     * Requests the chat list, renders every entry as HTML into the chat text, and then either
     * scrolls down or shows the new-message tip depending on followBottom.
     */
    public final void refreshChat(final BattleContext activity) {
        // The title table is parsed again on every refresh, before the request is sent, so each
        // title's 品质 can be looked up.
        final JSONObject titles = JsonUtil.parseObject(TitleTable.titleJson);
        String url = ServerUrls.chatUrl + "?do=list";
        chatRequester.fetchText(url, null, 6000, CharsetUtil.utf8());
        chatRequester.setResponseListener(new HttpRequester.ResponseListener() {
                                        @Override
                                        public void dispatch(String data, byte[] raw, String mime) {
                                            // A body that does not contain the text msg is
                                            // ignored, and the previous chat text stays on screen.
                                            if (StringUtils.contains(data, "msg")) {
                                                JSONObject json = JsonUtil.parseObject(data);
                                                JSONArray array = JsonUtil.getArray(json, "list");
                                                // messageCount is updated before rendering, so both
                                                // the offset listener's snapshot and the tip count
                                                // are list sizes.
                                                messageCount = JsonArrays.size(array);
                                                // The placeholder seeds the string and each entry is
                                                // prepended. With entries A then B this builds
                                                // B<br>A<br> followed by the placeholder, and the
                                                // replace below trims it to B<br>A. With no entries
                                                // the placeholder has no leading <br>, so it is
                                                // kept.
                                                String msg = "没有聊天消息！";
                                                for (int i = 0; i < messageCount; i++) {
                                                    json = (JSONObject) JsonArrays.get(array, i);
                                                    String dataStr = JsonUtil.getString(json, "data");
                                                    String user = JsonUtil.getString(json, "user");
                                                    // The title is the encrypted text between the 称号
                                                    // tags in the entry's data field; only titles that
                                                    // TitleTable recognises get a bracketed tag colored
                                                    // by quality.
                                                    String title = SecureStrings.decryptString(StringUtils.substringBetween(dataStr, "<称号>", "</称号>", false), "");
                                                    String t = "";
                                                    if (TitleTable.hasTitle(title)) {
                                                        int quality = JsonUtil.getInt((JSONObject) JsonUtil.getJSONObject(titles, title), "品质", 0);
                                                        t = " <font color='#363636'>[</font>" + EquipmentUtils.colorText(title, quality) + "<font color='#363636'>]</font>";
                                                    }
                                                    // 根据user区分
                                                    if (StringUtils.isEqual(user, "system_gm_0001")) {
                                                        // 系统账号的绿色用户名
                                                        msg = "<font color='#1AE11B'>" + escapeHtml(JsonUtil.getString(json, "name")) + "</font>：" + SecureStrings.decryptString(JsonUtil.getString(json, "item"), "") + "<br>" + msg;
                                                    } else {
                                                        // 默认蓝色用户名 + 称号
                                                        msg = "<font color='#5898ED'>" + escapeHtml(JsonUtil.getString(json, "name")) + "</font>" + t + "：" + SecureStrings.decryptString(JsonUtil.getString(json, "item"), "") + "<br>" + msg;
                                                    }
                                                }
                                                // 显示聊天内容 + 新消息提示
                                                activity.hud.emptyChatText.setHtmlText(StringUtils.replaceAll(msg, "<br>没有聊天消息！", ""));
                                                // 用户已离开底部时，显示"N条新消息"提示
                                                if (!followBottom && messageCount > lastCount) {
                                                    activity.hud.newMsgTip.setVisible(true);
                                                    activity.hud.newMsgTip.setHtmlText("有<font color='#ff6600'>" + IntFormatter.format(messageCount - lastCount) + "</font>条新消息");
                                                }
                                                // 用户在底部时，自动滚到最新
                                                else if (followBottom) {
                                                    activity.hud.chatScroll.scrollToBottom();
                                                }
                                            }
                                        }
                                    });
    }

    /**
     * Escapes the five HTML-significant characters. The & goes first so the entities added
     * afterwards are not escaped again: a<b becomes a&lt;b, not a&amp;lt;b. Null is returned as
     * null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Sends a chat line as a GET request: checks the account against the lock rule, masks banned
     * words, URL-encodes each parameter and refreshes the chat when the reply reports success.
     */
    public final void sendChatMessage(final BattleContext activity, String inputText) {
        JSONObject sv = activity.saveData;
        // 注册时间 is stored in seconds and converted to milliseconds. A missing value gives 0, which
        // makes the age test below false, so the lock rule cannot apply.
        long registerTime = JsonUtil.getLong(sv, "注册时间", 0) * 1000;
        BigInteger silver = SecureStrings.decryptBigInteger(JsonUtil.getString(sv, "银币"), "");
        BigInteger gold = SecureStrings.decryptBigInteger(JsonUtil.getString(sv, "金币"), "");
        // Power is read by rebuilding the attributes from the serialized save and taking 战力 under
        // 战斗属性, so every message costs a full attribute calculation.
        BigInteger power = SecureStrings.decryptBigInteger(JsonUtil.getString((JSONObject) JsonUtil.getJSONObject(JsonUtil.parseObject(AttributeCalculator.buildAttributes(JsonUtil.toJsonString(sv, 0), true)), "战斗属性"), "战力"), "");
        String title = JsonUtil.getString(activity.saveData, "称号");
        // 205,200,000 ms is 57 hours. The age test and the VIP test must both hold, and then
        // power, gold or silver over its limit is enough on its own.
        if ((TimeUtil.currentMillis() - registerTime < 205200000) && VipLevel.getLevel() < 2
                && (BigIntegerMath.greaterThan(power, BigIntegerMath.parse("1000000000"))
                    || BigIntegerMath.greaterThan(gold, BigIntegerMath.parse("2000000000"))
                    || BigIntegerMath.greaterThan(silver, BigIntegerMath.parse("20000000000")))) {
            // 注册不足57小时、VIP低于2且属性过高：标记账号，消息替换为"_"，称号改为"无"
            activity.lockAccount("0");
            inputText = "_";
            title = "无";
        }
        // 屏蔽词过滤
        String[] wd = activity.secureEntries;
        for (String ban : wd) {
            if (StringUtils.contains(inputText, ban)) {
                inputText = StringUtils.replaceAll(inputText, ban, StringUtils.repeat("*", CharSequenceUtils.length(ban)));
            }
        }
        // Free-text values go through encodeParam and the message is encrypted first. Level and
        // title travel in the data field inside 等级 and 称号 tags, which refreshChat later parses to
        // get the title.
        String url = ServerUrls.chatUrl + "?do=do&vip=" + VipLevel.getLevel() + "&user=" + encodeParam(GameSaveManager.userName)
                + "&server=" + encodeParam(GameSaveManager.serverZone)
                + "&name=" + encodeParam(JsonUtil.getString(activity.saveData, "名称"))
                + "&mode=chat" + "&item=" + encodeParam(SecureStrings.encryptString(inputText, "")) + "&data=" + encodeParam("<等级>"
                + JsonUtil.getString(activity.saveData, "等级") + "</等级><称号>" + title + "</称号>") + "&img=空";
        sendRequester.fetchText(url, null, 6000, CharsetUtil.utf8());
        sendRequester.setResponseListener(new HttpRequester.ResponseListener() {
                                @Override
                                public void dispatch(String data, byte[] raw, String mime) {
                                    // A reply containing msg is parsed; if it also contains 成功 the
                                    // chat is refreshed, otherwise the server's msg text is shown.
                                    // A reply without msg is reported as a connection failure.
                                    if (StringUtils.contains(data, "msg")) {
                                        JSONObject json = JsonUtil.parseObject(data);
                                        if (StringUtils.contains(data, "成功")) {
                                            refreshChat(activity);
                                        } else {
                                            activity.toast.show(JsonUtil.getString(json, "msg"), "", 0, 0);
                                        }
                                    } else {
                                        activity.toast.show("服务器连接失败", "", 0, 0);
                                    }
                                }
                            });
    }

    /**
     * URL-encodes as UTF-8. A null argument becomes the text null through String.valueOf, and the
     * catch returns the raw text.
     */
    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

    /**
     * Sends text under the system_gm_0001 account, which refreshChat shows with a green name. It
     * applies the same banned-word masking as sendChatMessage but not the lock rule.
     */
    public final void sendSystemMessage(final BattleContext activity, String text) {
        String[] wd = activity.secureEntries;
        for (String ban : wd) {
            if (StringUtils.contains(text, ban)) {
                text = StringUtils.replaceAll(text, ban, StringUtils.repeat("*", CharSequenceUtils.length(ban)));
            }
        }
        String url = ServerUrls.chatUrl + "?do=do&vip=0&user=system_gm_0001&server=" + GameSaveManager.serverZone
                + "&name=系统&mode=chat&item=" + SecureStrings.encryptString(text, "") + "&data=<等级>1</等级><称号>无</称号>&img=空";
        sendRequester.fetchText(url, null, 6000, CharsetUtil.utf8());
        sendRequester.setResponseListener(new HttpRequester.ResponseListener() {
                                @Override
                                public void dispatch(String data, byte[] raw, String mime) {
                                    // Only the 成功 check is made here, so any other reply,
                                    // including a server message, shows the connection-failure
                                    // toast.
                                    if (StringUtils.contains(data, "成功")) {
                                        refreshChat(activity);
                                    } else {
                                        activity.toast.show("服务器连接失败", "", 0, 0);
                                    }
                                }
                            });
    }

    /**
     * Wraps the equipment text in green underlined markup and sends it as the player's own
     * message, so the lock rule and banned-word masking also apply to it. refreshChat inserts item
     * text without escaping, which is what lets this markup render.
     */
    public final void showEquipment(final BattleContext activity, String text) {
        String equipText = "<font color='#00bb22'><u>展示了1件装备</u></font><br><small>" + text + "</small>";
        activity.hud.chatScroll.scrollToBottom();
        sendChatMessage(activity, equipText);
    }

    /**
     * Updates the ring duration label and button badge from the device clock, then rebinds the
     * menu grid. The binder labels each tile, badges it when its manager reports something, and
     * installs a click that opens the matching panel behind level, account-age and battle gates.
     * If no tile was bound by the time setItems returns, visible panels are refreshed directly
     * instead.
     */
    public final void refreshMagicInfo(final BattleContext activity) {
        JSONObject sv = activity.saveData;
        // Device time in seconds, the same unit as the stored 魔戒时间; the dialog in initPanel uses
        // server time instead.
        BigDecimal now = DecimalMath.fromLong(TimeUtil.currentMillis() / 1000);
        BigDecimal time = DecimalMath.subtract(now, SecureStrings.decryptDecimal(JsonUtil.getString(sv, "魔戒时间"), ""));
        int playerLevel = SecureStrings.decryptInt(JsonUtil.getString(sv, "等级"), "");
        BigDecimal max = new BigDecimal("86400");
        if (DecimalMath.greaterThan(time, max)) {
            time = max;
        }
        BigDecimal hours = DecimalMath.divide(time, DecimalMath.parse("3600"));
        activity.hud.trainingTimeText.setText2("□ 魔戒时长：" + DecimalMath.toText(DecimalMath.setScale(hours, 2)) + "小时");
        activity.hud.magicButton.clearForeground();
        // The badge is cleared first so it goes away once hours drop below
        // AttributeCalculator.magicThreshold, for example right after a claim.
        if (DecimalMath.greaterThanOrEqual(hours, AttributeCalculator.magicThreshold)) {
            activity.hud.magicButton.setForegroundDrawable(timeHighlight);
        }
        // 绑定菜单列表
        selectionActive = false;
        activity.gridAdapter9.setItemBinder(new ItemAdapter.ItemBinder() {
                        @Override
                        public void dispatch(int position, ItemHolder holder, int index) {
                            // The cast relies on the holder creator from initPanel returning
                            // MerchantPanel holders.
                            MerchantPanel mh = (MerchantPanel) holder;
                            ViewStyler.applyUniformRoundedBackground(mh.rootLayout, 0, 3, ThemeColors.textMuted, 8.0, ThemeColors.textBlack, 2, ThemeColors.steelBlue, 6.0, 10);
                            mh.nameLabel.setText2((String) ObjectLists.getItem(items, index));
                            mh.nameLabel.setTextColor2(ThemeColors.dividerLight);
                            // Holders can be bound again, so any earlier badge is cleared before
                            // this tile is checked.
                            mh.rootLayout.clearForeground();
                            selectionActive = true;
                            // Indexes 4, 8 and 9 have no case and are never badged, and index 6 is
                            // only checked from level 50. The same manager calls run again when a
                            // tile is opened.
                            switch (index) {
                                case 0:
                                    if (activity.weaponManager.updateButtons(activity)) {
                                        mh.rootLayout.setForegroundDrawable(menuHighlight);
                                    }
                                    break;
                                case 1:
                                    if (activity.armorManager.refreshItems(activity)) {
                                        mh.rootLayout.setForegroundDrawable(menuHighlight);
                                    }
                                    break;
                                case 2:
                                    if (activity.ringManager.refreshTasks(activity)) {
                                        mh.rootLayout.setForegroundDrawable(menuHighlight);
                                    }
                                    break;
                                case 3:
                                    if (activity.helmetManager.refreshTasks(activity)) {
                                        mh.rootLayout.setForegroundDrawable(menuHighlight);
                                    }
                                    break;
                                case 5:
                                    // tryOpen gets false here and true when index 5 is opened.
                                    if (activity.shieldManager.tryOpen(activity, false)) {
                                        mh.rootLayout.setForegroundDrawable(menuHighlight);
                                    }
                                    break;
                                case 6:
                                    if (playerLevel >= 50) {
                                        if (activity.charmManager.refreshTasks(activity)) {
                                            mh.rootLayout.setForegroundDrawable(menuHighlight);
                                        }
                                    }
                                    break;
                                case 7:
                                    if (activity.magicManager.refreshTasks(activity)) {
                                        mh.rootLayout.setForegroundDrawable(menuHighlight);
                                    }
                                    break;
                            }
                            mh.rootLayout.setClickEnabled(true);
                            mh.rootLayout.setDispatchListener(new ClickRelativeLayout.DispatchListener() {

                                    @Override
                                    public void dispatch() {
                                        // Opening a tile swaps the left list for the nav row and
                                        // titles the screen with the tile label before any gate
                                        // runs; a refused gate calls showCityView to undo this.
                                        activity.hud.leftPanel.setVisible(false);
                                        activity.hud.navRow.setVisible(true);
                                        activity.hud.cityTitle.setText2((String) ObjectLists.getItem(items, index));
                                        switch (index) {
                                            case 0:
                                                activity.giftMenuPanel.getView().setVisible(true);
                                                activity.weaponManager.updateButtons(activity);
                                                break;
                                            case 1:
                                                activity.equipmentAlbumPanel.getView().setVisible(true);
                                                activity.armorManager.refreshItems(activity);
                                                break;
                                            case 2:
                                                activity.taskPanelB.getView().setVisible(true);
                                                activity.ringManager.refreshTasks(activity);
                                                break;
                                            case 3:
                                                activity.taskPanelC.getView().setVisible(true);
                                                activity.helmetManager.refreshTasks(activity);
                                                break;
                                            case 4:
                                                // Level 49 is refused with a toast; from level 50
                                                // the explore panel opens and its card layout starts
                                                // the scalePulse animation.
                                                if (playerLevel < 50) {
                                                    activity.toast.show("50级开启", "", 0, 0);
                                                    showCityView(activity);
                                                    return;
                                                }
                                                activity.explorePanel.getView().setVisible(true);
                                                activity.bootsManager.tryOpen(activity);
                                                activity.explorePanel.cardLayout.startAnimation(activity.scalePulse);
                                                break;
                                            case 5: {
                                                // Index 5 checks, in order: level 100, the lock
                                                // rule, an account age of at least 3 hours
                                                // (10,800,000 ms) unless VIP is 2 or more, and no
                                                // battle running elsewhere.
                                                if (playerLevel < 100) {
                                                    activity.toast.show("100级开启", "", 0, 0);
                                                    showCityView(activity);
                                                    return;
                                                }
                                                // 3小时后开启仙古之地（新注册用户前期限制，VIP2跳过）
                                                JSONObject data = activity.saveData;
                                                long registerTime = JsonUtil.getLong(data, "注册时间", 0) * 1000;
                                                boolean b = true;
                                                BigInteger bi = SecureStrings.decryptBigInteger(JsonUtil.getString(data, "银币"), "");
                                                BigInteger bi2 = SecureStrings.decryptBigInteger(JsonUtil.getString(data, "金币"), "");
                                                BigInteger bi3 = SecureStrings.decryptBigInteger(JsonUtil.getString((JSONObject) JsonUtil.getJSONObject(JsonUtil.parseObject(AttributeCalculator.buildAttributes(JsonUtil.toJsonString(data, 0), true)), "战斗属性"), "战力"), "");
                                                // Same rule as in sendChatMessage; the _ message
                                                // sent here makes sendChatMessage evaluate the rule
                                                // again, and it calls lockAccount there.
                                                if ((TimeUtil.currentMillis() - registerTime < 205200000) && VipLevel.getLevel() < 2 && (BigIntegerMath.greaterThan(bi3, BigIntegerMath.parse("1000000000")) || BigIntegerMath.greaterThan(bi2, BigIntegerMath.parse("2000000000")) || BigIntegerMath.greaterThan(bi, BigIntegerMath.parse("20000000000")))) {
                                                    // 新注册用户属性过高：发送占位消息并锁定
                                                    b = false;
                                                    sendChatMessage(activity, "_");
                                                }
                                                if (!b) {
                                                    showCityView(activity);
                                                    activity.toast.show("正在锁定...5", "", 0, 0);
                                                    return;
                                                }
                                                // With 注册时间 missing, registerTime is 0 and this age
                                                // test is false, so the 3-hour wait is skipped.
                                                if (TimeUtil.currentMillis() - registerTime < 10800000 && VipLevel.getLevel() < 2) {
                                                    showCityView(activity);
                                                    activity.toast.show("3小时后开启", "", 0, 0);
                                                    return;
                                                } else {
                                                    // 检查是否在其他地点战斗中
                                                    if (!AttributeCalculator.battleStopped && AttributeCalculator.battleActive) {
                                                        showCityView(activity);
                                                        activity.toast.show("正在其它战场战斗中，请先停止", "", 0, 0);
                                                        return;
                                                    }
                                                }
                                                activity.mapLayout.getView().setVisible(true);
                                                activity.hud.exploreRow.setVisible(true);
                                                activity.shieldManager.tryOpen(activity, true);
                                                break;
                                            }
                                            case 6:
                                                if (playerLevel < 50) {
                                                    activity.toast.show("50级开启", "", 0, 0);
                                                    showCityView(activity);
                                                    return;
                                                }
                                                activity.hud.shopButton.setVisible(true);
                                                activity.hud.questButton.setVisible(true);
                                                activity.sectView.getView().setVisible(true);
                                                activity.charmManager.refreshTasks(activity);
                                                break;
                                            case 7:
                                                activity.taskPanel.getView().setVisible(true);
                                                activity.magicManager.refreshTasks(activity);
                                                break;
                                            case 8: {
                                                // Index 8 uses the index 5 gates without the battle
                                                // check, at level 50 instead of 100, and then opens
                                                // the level ranking.
                                                if (playerLevel < 50) {
                                                    activity.toast.show("50级开启", "", 0, 0);
                                                    showCityView(activity);
                                                    return;
                                                }
                                                // 检查是否需要锁定
                                                JSONObject data = activity.saveData;
                                                long registerTime = JsonUtil.getLong(data, "注册时间", 0) * 1000;
                                                boolean b = true;
                                                BigInteger bi = SecureStrings.decryptBigInteger(JsonUtil.getString(data, "银币"), "");
                                                BigInteger bi2 = SecureStrings.decryptBigInteger(JsonUtil.getString(data, "金币"), "");
                                                BigInteger bi3 = SecureStrings.decryptBigInteger(JsonUtil.getString((JSONObject) JsonUtil.getJSONObject(JsonUtil.parseObject(AttributeCalculator.buildAttributes(JsonUtil.toJsonString(data, 0), true)), "战斗属性"), "战力"), "");
                                                if ((TimeUtil.currentMillis() - registerTime < 205200000) && VipLevel.getLevel() < 2 && (BigIntegerMath.greaterThan(bi3, BigIntegerMath.parse("1000000000")) || BigIntegerMath.greaterThan(bi2, BigIntegerMath.parse("2000000000")) || BigIntegerMath.greaterThan(bi, BigIntegerMath.parse("20000000000")))) {
                                                    // 新注册用户属性过高：发送占位消息并锁定
                                                    b = false;
                                                    sendChatMessage(activity, "_");
                                                }
                                                if (!b) {
                                                    showCityView(activity);
                                                    activity.toast.show("正在锁定...6", "", 0, 0);
                                                    return;
                                                }
                                                if (TimeUtil.currentMillis() - registerTime < 10800000 && VipLevel.getLevel() < 2) {
                                                    showCityView(activity);
                                                    activity.toast.show("3小时后开启排行榜", "", 0, 0);
                                                    return;
                                                }
                                                activity.rankingPanel.getView().setVisible(true);
                                                activity.rankManager.showLevelRank(activity);
                                                break;
                                            }
                                            case 9:
                                                activity.mailCountPanel.getView().setVisible(true);
                                                activity.mailPanel.refreshMail(activity);
                                                break;
                                        }
                                    }
                                });
                        }
                    });
        // setItems hands the list to the adapter again so the new binder runs for the tiles shown.
        activity.gridAdapter9.setItems(items);
        // 未触发列表绑定时，刷新当前显示的面板
        if (!selectionActive) {
            if (activity.giftMenuPanel.getView().isVisible()) {
                activity.weaponManager.updateButtons(activity);
            }
            if (activity.equipmentAlbumPanel.getView().isVisible()) {
                activity.armorManager.refreshItems(activity);
            }
            if (activity.taskPanelB.getView().isVisible()) {
                activity.ringManager.refreshTasks(activity);
            }
            if (activity.taskPanelC.getView().isVisible()) {
                activity.helmetManager.refreshTasks(activity);
            }
            if (activity.explorePanel.getView().isVisible()) {
                activity.bootsManager.tryOpen(activity);
            }
            if (activity.sectView.getView().isVisible()) {
                activity.charmManager.refreshTasks(activity);
            }
            if (activity.taskPanel.getView().isVisible()) {
                activity.magicManager.refreshTasks(activity);
            }
        }
    }
}
