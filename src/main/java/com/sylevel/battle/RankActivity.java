/*
 * Runs a ranking panel with two lists: one for the level, combat power, endless, abyss and realm
 * tabs, and a cross-server list for combat power. init wires up the lists and buttons once. Each
 * tab click sets the shared static currentTab and goes through showLevelRank or showCrossRank,
 * which either fetch over HTTP or rebuild from the cached player list. The request methods send an
 * encrypted snapshot of the player's stats, then cache the returned list with a timestamp and call
 * the matching populate method. Populating sorts by currentTab, records the player's place in
 * myRank and updates the rank text, reward preview and claim button; the claim handler turns
 * myRank into rewards.
 */
package com.sylevel.battle;

import com.tosen.drawable.CustomForegroundDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ListAdapter;

import app.ui.widget.TimeUtil;
import app.ui.widget.ClickTextView;
import app.ui.widget.ViewAnimator;
import app.ui.widget.ItemHolder;

import app.util.ObjectLists;

import app.text.StringUtils;
import app.text.IntFormatter;

public class RankActivity
{
    /**
     * Key of the active tab. It doubles as the JSON field that rows are sorted and displayed by,
     * and as the claim key. It is static, so every instance and every anonymous listener reads the
     * same value at the moment it runs.
     */
    private static String    currentTab        = "等级";
    /**
     * Cached server ranking list from the last successful level request. It is only replaced when
     * the response message reports success.
     */
    private static JSONArray rankData          = new JSONArray();
    /**
     * Time of the last successful level fetch, compared against TimeUtil.now(). Starting at 0
     * makes the first showLevelRank always request from the server.
     */
    private static long      lastRankFetchTime = 0;
    /**
     * Cross-server counterpart of rankData, with its own fetch time below, so the two lists expire
     * independently.
     */
    private static JSONArray crossRankData     = new JSONArray();
    private static long      lastCrossRankFetchTime = 0;
    /**
     * Sorted rows bound to levelAdapter. The item binder reads this list by position, so it must
     * be rebuilt before the adapter is given it.
     */
    private static ArrayList<Object> rankList      = new ArrayList<>();
    private static ArrayList<Object> crossRankList = new ArrayList<>();
    /**
     * 1-based place of the current account in the last populated list. It is reset to 999 whenever
     * a list is rebuilt and the account is not found. The claim handler derives rewards from it,
     * so a 999 yields the floor amounts (100 shards, 5 stones, 200 gold).
     */
    private int              myRank            = 999;
    /**
     * Shared foreground drawable put on the claim button while today's reward for the active key
     * is still unclaimed, and cleared once it is claimed.
     */
    private static CustomForegroundDrawable highlightDrawable = ForegroundDrawableFactory.create(10, 0xffff0000, 4, 4);
    /**
     * Single sorter reused by both populate methods. Each populate call replaces its predicate
     * before sorting.
     */
    public ItemSorter        rankSorter        = new ItemSorter();
    /**
     * One-time wiring of the panel. It attaches the panel hidden, connects both lists to their
     * adapters, headers and footers, and installs click handlers on the six tab headers and the
     * claim button. Nothing is fetched until a tab is clicked.
     */
    public final void init(final BattleContext context) {
        // The panel's root view is added to the HUD content layout and starts invisible. A tab
        // handler makes one of the two lists visible later.
        context.hud.contentLayout.addView(context.rankingPanel.getRootView());
        context.rankingPanel.getRootView().setWidth(-1);
        context.rankingPanel.getRootView().setHeight(-1);
        context.rankingPanel.getRootView().setVisible(false);
        context.levelHeader.setOrientation(1);
        context.levelFooter.setSpacing(15);
        // listSpinner holds the server ranking (levelAdapter). listEmptyView, set up below, holds
        // the cross-server ranking (crossAdapter). The show methods toggle which one is visible,
        // and the claim handler uses that visibility to choose its claim key.
        context.rankingPanel.listSpinner.addHeader(context.levelHeader);
        context.rankingPanel.listSpinner.setAdapter(context.levelAdapter);
        context.rankingPanel.listSpinner.addFooter(context.levelFooter);
        context.rankingPanel.listSpinner.setPreloadCount(20);
        // Rows of both lists are created by the same factory, so both binders can cast each holder
        // to RankRowView.
        context.levelAdapter.setViewCreator(new ListAdapter.ViewCreator() {
                @Override
                public ItemHolder dispatch(int viewType) {
                    return context.createRankRowView();
                }

            });
        // Same setup as the level list, applied to the cross-server list with its own header,
        // footer and adapter.
        context.crossHeader.setOrientation(1);
        context.crossFooter.setSpacing(15);
        context.rankingPanel.listEmptyView.addHeader(context.crossHeader);
        context.rankingPanel.listEmptyView.setAdapter(context.crossAdapter);
        context.rankingPanel.listEmptyView.addFooter(context.crossFooter);
        context.rankingPanel.listEmptyView.setPreloadCount(20);
        context.crossAdapter.setViewCreator(new ListAdapter.ViewCreator() {
                @Override
                public ItemHolder dispatch(int viewType) {
                    return context.createRankRowView();
                }
            });
        // The five tab handlers below share one pattern: they redraw only when the tab changes or
        // the level list is hidden. Clicking the already visible tab therefore does not re-sort or
        // refetch.
        context.rankingPanel.levelHeader.setClickEnabled(true);
        context.rankingPanel.levelHeader.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    if (StringUtils.isNotEqual(currentTab, "等级") || !context.rankingPanel.listSpinner.isVisible()) {
                        currentTab = "等级";
                        showLevelRank(context);
                    }
                }
            });
        context.rankingPanel.powerHeader.setClickEnabled(true);
        context.rankingPanel.powerHeader.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    if (StringUtils.isNotEqual(currentTab, "战力") || !context.rankingPanel.listSpinner.isVisible()) {
                        currentTab = "战力";
                        showLevelRank(context);
                    }
                }
            });
        // The endless tab is gated on main map progress. The map value is stored encrypted in the
        // save data and decrypted before the compare.
        context.rankingPanel.endlessHeader.setClickEnabled(true);
        context.rankingPanel.endlessHeader.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    // A decrypted map value below 47 shows the unlock hint and leaves currentTab
                    // unchanged.
                    if (CodecUtil.decryptInt(JsonUtil.getString((JSONObject)JsonUtil.get(context.saveData, "主线地图"), "地图"), "") < 47) {
                        context.toast.show("通关主线地图开启", "", 0, 0);
                        return;
                    }
                    if (StringUtils.isNotEqual(currentTab, "无尽") || !context.rankingPanel.listSpinner.isVisible()) {
                        currentTab = "无尽";
                        showLevelRank(context);
                    }
                }
            });
        context.rankingPanel.abyssHeader.setClickEnabled(true);
        context.rankingPanel.abyssHeader.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    if (StringUtils.isNotEqual(currentTab, "深渊") || !context.rankingPanel.listSpinner.isVisible()) {
                        currentTab = "深渊";
                        showLevelRank(context);
                    }
                }
            });
        context.rankingPanel.realmHeader.setClickEnabled(true);
        context.rankingPanel.realmHeader.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    if (StringUtils.isNotEqual(currentTab, "境界") || !context.rankingPanel.listSpinner.isVisible()) {
                        currentTab = "境界";
                        showLevelRank(context);
                    }
                }
            });
        // The cross-server tab always ranks by combat power. It opens only from level 200 upward,
        // with the level read encrypted from the save data.
        context.rankingPanel.crossServerHeader.setClickEnabled(true);
        context.rankingPanel.crossServerHeader.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    if (CodecUtil.decryptInt(JsonUtil.getString(context.saveData, "等级"), "") < 200) {
                        context.toast.show("200级开启跨服排行榜", "", 0, 0);
                        return;
                    }
                    // Visibility is checked on the cross list here, so switching from the level
                    // list's combat power tab still redraws even though currentTab is already 战力.
                    if (StringUtils.isNotEqual(currentTab, "战力") || !context.rankingPanel.listEmptyView.isVisible()) {
                        currentTab = "战力";
                        showCrossRank(context);
                    }
                }
            });
        // Claims today's reward for the active ranking. It checks the claim list, computes rewards
        // from myRank, grants them, records the key and saves.
        context.rankingPanel.claimButton.setClickEnabled(true);
        context.rankingPanel.claimButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
                public void dispatch() {
                    final JSONObject saveData = context.saveData;
                    // Live array inside saveData. Adding the claim key to it below changes the
                    // save data that is then serialized.
                    final JSONArray dailyClaimed = (JSONArray) JsonUtil.get(saveData, "排行榜领取表");
                    String claimKey = currentTab;
                    // The cross-server list records its claim under 跨服 plus the tab, so a claim on
                    // the server combat power list does not block the cross-server one. For
                    // example, 战力 becomes 跨服战力.
                    if (context.rankingPanel.listEmptyView.isVisible()) {
                        claimKey = new StringBuilder().append("跨服").append(currentTab).toString();
                    }
                    if (JsonArrayMatcher.containsString(dailyClaimed, claimKey)) {
                        context.toast.show("今日排行奖励已领取", "", 0, 0);
                        return;
                    }
                    // Zero-based offset from first place. Rank 1 gives 0 and the unset rank 999
                    // gives 998.
                    int i = myRank - 1;
                    // Shards drop by 400/50 = 8 per place with a floor of 100, and gold drops by
                    // 1000/50 = 20 per place with a floor of 200. For example, rank 3 (i=2) gives
                    // 484 shards and 1460 gold, while i=998 gives 100 and 200.
                    int shards = NumberUtils.maxInt(100, 500 - NumberUtils.toInt(NumberUtils.toInt(NumberUtils.toInt(400) / 50) * i));
                    int gold = NumberUtils.maxInt(200, 1500 - NumberUtils.toInt(NumberUtils.toInt(NumberUtils.toInt(1000) / 50) * i));
                    // Stones drop by one per place from 50, down to a floor of 5. Rank 1 gets 50,
                    // rank 10 gets 41, and rank 46 and below get 5.
                    int stones = NumberUtils.maxInt(5, NumberUtils.toInt(50 - i));
                    StringBuilder rewardMsg = new StringBuilder();
                    rewardMsg.append("领取成功<br>");
                    rewardMsg.append(CurrencyFormatter.getColoredItemName("晶石碎片", new StringBuilder().append("x").append(shards).toString())).append("<br>");
                    rewardMsg.append(CurrencyFormatter.getColoredItemName("灵源石", new StringBuilder().append("x").append(stones).toString())).append("<br>");
                    rewardMsg.append(CurrencyFormatter.highlightOrange(new StringBuilder().append("金币x").append(gold).toString(), ""));
                    context.toast.show(rewardMsg.toString(), "", 0, 0);
                    // Shards and stones go through the item grant path. Gold is added straight
                    // into the save data's 金币 field using context.addInt on its stored string.
                    ItemGrantUtils.addItem(context, CurrencyFormatter.buildItem("晶石碎片", IntFormatter.format(shards)));
                    ItemGrantUtils.addItem(context, CurrencyFormatter.buildItem("灵源石", IntFormatter.format(stones)));
                    JsonUtil.setValue(saveData, "金币", context.addInt(JsonUtil.getString(saveData, "金币"), gold));
                    context.refreshPlayerInfo();
                    // The key is recorded before serializing, so the saved payload already marks
                    // this reward as claimed.
                    JsonArrayUtil.add(dailyClaimed, claimKey);
                    String savePayload = JsonUtil.toJsonString(saveData, 0);
                    ItemUtil.saveSaveDataAsync(savePayload);
                    // Redraws the level list so the claim button switches to its claimed style.
                    // The cached data is reused unless it has expired.
                    showLevelRank(context);
                }
            });
    }

    /**
     * Shows the server list, hides the cross list, and either refetches or rebuilds from rankData
     * depending on how old the cache is.
     */
    public final void showLevelRank(final BattleContext context) {
        context.rankingPanel.listSpinner.setVisible(true);
        context.rankingPanel.listEmptyView.setVisible(false);
        long currentTime = TimeUtil.now();
        // the cached ranking is refetched after 10 minutes
        if (currentTime - lastRankFetchTime > 600000) {
            // The fetch path repopulates only after a successful response, so until then the list
            // keeps its previous rows.
            requestLevelRank(context);
        } else {
            populateLevelRank(context);
        }
    }

    /**
     * Mirror of showLevelRank for the cross-server list. It uses its own timestamp and the same
     * 600000 ms threshold.
     */
    public final void showCrossRank(final BattleContext context) {
        context.rankingPanel.listSpinner.setVisible(false);
        context.rankingPanel.listEmptyView.setVisible(true);
        long currentTime = TimeUtil.now();
        if (currentTime - lastCrossRankFetchTime > 600000) {
            requestCrossRank(context);
        } else {
            populateCrossRank(context);
        }
    }

    /**
     * Builds a stats snapshot of the player, uploads it with mode=up, and expects the server's
     * ranking list (data.plist) in return. The snapshot is encrypted as a whole and sent in the
     * query string.
     */
    public final void requestLevelRank(final BattleContext context) {
        JSONObject saveData = context.saveData;
        JSONObject payload = new JSONObject();
        // Combat attributes are computed from a serialized copy of the save data. The name, level
        // and combat power are then read from that result rather than from saveData directly.
        String attributes = BattleState.buildAttributes(JsonUtil.toJsonString(saveData, 0), true);
        JSONObject attributeData = JsonUtil.parseObject(attributes);
        JSONObject battleAttributes = (JSONObject) JsonUtil.get(attributeData, "战斗属性");
        JSONObject normalStage = (JSONObject) JsonUtil.get(saveData, "无尽模式");
        JSONObject abyssStage = (JSONObject) JsonUtil.get(saveData, "暗黑深渊");
        // Endless and abyss best floors and the realm index are stored encrypted and decrypted to
        // ints before being sent.
        int endlessFloor = CodecUtil.decryptInt(JsonUtil.getString(normalStage, "最高层数"), "");
        int abyssFloor = CodecUtil.decryptInt(JsonUtil.getString(abyssStage, "最高层数"), "");
        int realmIndex = CodecUtil.decryptInt(JsonUtil.getString((JSONObject) JsonUtil.get(saveData, "修炼"), "境界"), "");
        // The server zone is decrypted once here and reused both inside the payload and as the
        // server query parameter.
        JsonUtil.setValue(payload, "服区", CodecUtil.decryptString(ItemUtil.serverZone, ""));
        JsonUtil.setValue(payload, "名称", JsonUtil.getString(attributeData, "名称"));
        JsonUtil.setValue(payload, "会员", VipLevel.getLevel());
        JsonUtil.setValue(payload, "账号", ItemUtil.userName);
        JsonUtil.setValue(payload, "头像", JsonUtil.getString(saveData, "头像"));
        JsonUtil.setValue(payload, "等级", CodecUtil.decryptString(JsonUtil.getString(attributeData, "等级"), ""));
        JsonUtil.setValue(payload, "战力", CodecUtil.decryptString(JsonUtil.getString(battleAttributes, "战力"), ""));
        JsonUtil.setValue(payload, "无尽", endlessFloor);
        JsonUtil.setValue(payload, "深渊", abyssFloor);
        JsonUtil.setValue(payload, "境界", realmIndex);
        // The whole payload is encrypted into one string and passed as the data parameter.
        String encodedData = CipherUtil.encrypt(JsonUtil.toJsonString(payload, 0));
        String listQuery = new StringBuilder().append("?mode=up&server=" + JsonUtil.getString(payload, "服区") + "&data=" + encodedData).toString();
        context.loadingDialog.show("正在连接服务器");
        // Sent on requester3. The cross-server request uses requester4, so the two listeners live
        // on separate requesters.
        context.requester3.fetchText(ServerUrls.rankListUrl + listQuery, null, 6000, CharsetUtil.utf8());
        context.requester3.setResponseListener(new HttpRequester.ResponseListener() {
                @Override
                public void dispatch(String response, byte[] bytes, String error) {
                    // The loading dialog is closed first, so it is dismissed on success, on a
                    // server error and on a parse failure alike.
                    context.loadingDialog.dismiss();
                    try {
                        // The response body is encrypted too. Anything that fails to decrypt or
                        // parse lands in the catch below, and the cache is left unchanged.
                        JSONObject json = JsonUtil.parseObject(CipherUtil.decrypt(response));
                        // Success is detected by the message containing 成功. Any other message is
                        // shown to the player as-is.
                        if (StringUtils.contains(JsonUtil.getString(json, "msg"), "成功")) {
                            JSONArray plist = (JSONArray) JsonUtil.get((JSONObject) JsonUtil.get(json, "data"), "plist");
                            // The timestamp is updated only on success, so a failed fetch is
                            // retried on the next showLevelRank.
                            lastRankFetchTime = TimeUtil.now();
                            rankData = plist;
                            populateLevelRank(context);
                        } else {
                            context.toast.show(JsonUtil.getString(json, "msg"), "", 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Sorts rankData by currentTab and rebuilds rankList. For the current account it sets myRank,
     * the rank and reward texts and the claim button style, then installs the row binder for
     * levelAdapter.
     */
    public final void populateLevelRank(final BattleContext context) {
        int index;
        int rewardShards;
        int rewardGold;
        int rewardStones;
        // Reset so that myRank stays 999 if the account is absent from the fetched list.
        myRank = 999;
        final JSONArray dailyClaimed = (JSONArray) JsonUtil.get(context.saveData, "排行榜领取表");
        final String currentUserName = ItemUtil.userName;
        // Values are compared as big integers parsed from strings, so large combat power values
        // compare numerically rather than as text.
        rankSorter.setPredicate(new ItemSorter.PairPredicate() {
            @Override
            public boolean dispatch(JSONObject prev, JSONObject next) {
                // When both rows have the tab field, next is favoured for a larger value. On equal
                // values it is favoured for a smaller time.
                if (JsonUtil.has(prev, currentTab) && JsonUtil.has(next, currentTab)) {
                    if (BigIntegerUtil.equalTo(BigIntegerUtil.parse(JsonUtil.getString(next, currentTab)), BigIntegerUtil.parse(JsonUtil.getString(prev, currentTab)))) {
                        return BigIntegerUtil.lessThan(BigIntegerUtil.parse(JsonUtil.getString(next, "time")), BigIntegerUtil.parse(JsonUtil.getString(prev, "time")));
                    } else {
                        return BigIntegerUtil.greaterThan(BigIntegerUtil.parse(JsonUtil.getString(next, currentTab)), BigIntegerUtil.parse(JsonUtil.getString(prev, currentTab)));
                    }
                } else {
                    // When either row lacks the field, the result is whether next has it. This
                    // lets rows with a value take precedence over rows without one.
                    return JsonUtil.has(next, currentTab);
                }
            }

        });
        // The sorted result is iterated below; rankData itself is only read here.
        JSONArray sorted = rankSorter.sort(rankData);
        // Cleared before refilling, because the binder indexes rankList by adapter position.
        ObjectLists.clear(rankList);
        for (int i = 0; i < JsonArrayUtil.size(sorted); i++) {
            String rankValue;
            final JSONObject item = (JSONObject) JsonArrayUtil.get(sorted, i);
            String playerId = JsonUtil.getString(item, "账号");
            // Rows missing the tab field display as 1.
            if (JsonUtil.has(item, currentTab)) {
                rankValue = JsonUtil.getString(item, currentTab);
            } else {
                rankValue = "1";
            }
            // The account is matched by comparing 账号 with the logged-in user name. Its place is
            // the 1-based sorted index.
            if (StringUtils.isEqual(playerId, currentUserName)) {
                myRank = i + 1;
                index = myRank - 1;
                // Colour index falls from 7 at first place to 1 at seventh place and below. The
                // row binder computes it the same way.
                int highlightColor = NumberUtils.maxInt(1, 7 - i);
                // Same reward formulas as the claim handler, so the preview matches what a claim
                // grants for this rank.
                rewardShards = NumberUtils.maxInt(100, 500 - NumberUtils.toInt(NumberUtils.toInt(NumberUtils.toInt(400) / 50) * index));
                rewardGold = NumberUtils.maxInt(200, 1500 - NumberUtils.toInt(NumberUtils.toInt(NumberUtils.toInt(1000) / 50) * index));
                rewardStones = NumberUtils.maxInt(5, NumberUtils.toInt(50 - index));
                // Formats the player's own value per tab: a level suffix, stage or floor wrappers,
                // the realm name via Cultivation, or a formatted combat power with a suffix.
                if (StringUtils.isEqual(currentTab, "等级")) {
                    rankValue = new StringBuilder().append(rankValue).append("级").toString();
                } else if (StringUtils.isEqual(currentTab, "无尽")) {
                    rankValue = new StringBuilder().append("第").append(rankValue).append("关").toString();
                } else if (StringUtils.isEqual(currentTab, "深渊")) {
                    rankValue = new StringBuilder().append("第").append(rankValue).append("层").toString();
                } else if (StringUtils.isEqual(currentTab, "境界")) {
                    rankValue = Cultivation.formatRealmPlain(rankValue);
                } else if (StringUtils.isEqual(currentTab, "战力")) {
                    rankValue = new StringBuilder().append(BigIntegerFormatUtil.formatDecimalString(rankValue)).append("战力").toString();
                }
                context.rankingPanel.myRankText.setHtmlText(new StringBuilder().append("我的排名：").append(CurrencyFormatter.colorText(new StringBuilder().append("第").append(IntFormatter.format(myRank)).append("名").toString(), highlightColor)).append(" <small>").append(rankValue).append("</small>").toString());
                context.rankingPanel.rewardText.setHtmlText(new StringBuilder().append("奖励:").append(CurrencyFormatter.getColoredItemName("晶石碎片", new StringBuilder().append("x").append(rewardShards).toString())).append(" ").append(CurrencyFormatter.getColoredItemName("灵源石", new StringBuilder().append("x").append(rewardStones).toString())).append(" ").append(CurrencyFormatter.highlightOrange(new StringBuilder().append("金币x").append(rewardGold).toString(), "")).toString());
                // The claim key here is the bare tab. The button is highlighted with
                // highlightDrawable only while that key is absent from the claim list.
                if (!JsonArrayMatcher.containsString(dailyClaimed, currentTab)) {
                    context.rankingPanel.claimButton.setTextColor2(ColorConsts.textDarkGray);
                    ViewAnimator.setBorder(context.rankingPanel.claimButton, 0, 3, ColorConsts.textDarkGray, 10.0);
                    context.rankingPanel.claimButton.setForegroundDrawable(highlightDrawable);
                } else {
                    context.rankingPanel.claimButton.setTextColor2(ColorConsts.accentGrayText);
                    ViewAnimator.setBorder(context.rankingPanel.claimButton, 0, 3, ColorConsts.accentGrayText, 10.0);
                    context.rankingPanel.claimButton.clearForeground();
                }
            }
            // Every sorted row is added, including the player's own.
            ObjectLists.add(rankList, item);
        }
        context.levelAdapter.setItems(rankList);
        // The binder reads currentTab when each row is bound, so it formats using whichever tab is
        // current at bind time.
        context.levelAdapter.setItemBinder(new ListAdapter.ItemBinder() {
            @Override
            public void dispatch(int viewType, ItemHolder holder, int position) {
                String levelText;
                final RankRowView rowView = (RankRowView) holder;
                JSONObject item = (JSONObject) ObjectLists.get(rankList, position);
                String name = JsonUtil.getString(item, "名称");
                String playerId = JsonUtil.getString(item, "账号");
                String levelText2 = "1";
                // Same fallback to 1 as the loop above, for rows without the tab field.
                if (JsonUtil.has(item, currentTab)) {
                    levelText = JsonUtil.getString(item, currentTab);
                } else {
                    levelText = levelText2;
                }
                // Position is zero-based, so the first row gets colour 7 and rows from the seventh
                // on get 1.
                int color = NumberUtils.maxInt(1, 7 - position);
                if (StringUtils.isEqual(currentTab, "等级")) {
                    rowView.levelText.setText2(new StringBuilder().append(levelText).append("级").toString());
                } else if (StringUtils.isEqual(currentTab, "无尽")) {
                    rowView.levelText.setText2(new StringBuilder().append("第").append(levelText).append("关").toString());
                } else if (StringUtils.isEqual(currentTab, "深渊")) {
                    rowView.levelText.setText2(new StringBuilder().append("第").append(levelText).append("层").toString());
                } else if (StringUtils.isEqual(currentTab, "境界")) {
                    rowView.levelText.setHtmlText(Cultivation.formatRealmPlain(levelText));
                } else if (StringUtils.isEqual(currentTab, "战力")) {
                    rowView.levelText.setText2(new StringBuilder().append(BigIntegerFormatUtil.formatDecimalString(levelText)).append("战力").toString());
                } else {
                    rowView.levelText.setText2(levelText);
                }
                String rankLabel = CurrencyFormatter.colorText(IntFormatter.format(position + 1), color);
                String playerName = CurrencyFormatter.colorText(name, color);
                // The current account's row gets a star before its coloured rank number; other
                // rows show only the number.
                String playerRank = StringUtils.isEqual(playerId, currentUserName) ? new StringBuilder().append(" <font color='#ffbb00'>★</font> ").append(CurrencyFormatter.colorText(IntFormatter.format(position + 1), color)).toString() : rankLabel;
                ViewAnimator.setBorder(rowView.row, 0, 3, ColorConsts.borderGray, 10.0);
                rowView.levelText.setTextColor2(ColorConsts.dimText);

                rowView.rankText.setHtmlText(playerRank);
                rowView.playerNameText.setHtmlText(playerName);
            }

        });
    }

    /**
     * Same snapshot and upload as requestLevelRank. It targets the arena ranking URL on requester4
     * and caches the result in crossRankData with lastCrossRankFetchTime.
     */
    public final void requestCrossRank(final BattleContext context) {
        JSONObject saveData = context.saveData;
        JSONObject payload = new JSONObject();
        String attributes = BattleState.buildAttributes(JsonUtil.toJsonString(saveData, 0), true);
        JSONObject attributeData = JsonUtil.parseObject(attributes);
        JSONObject battleAttributes = (JSONObject) JsonUtil.get(attributeData, "战斗属性");
        JSONObject normalStage = (JSONObject) JsonUtil.get(saveData, "无尽模式");
        JSONObject abyssStage = (JSONObject) JsonUtil.get(saveData, "暗黑深渊");
        int endlessFloor = CodecUtil.decryptInt(JsonUtil.getString(normalStage, "最高层数"), "");
        int abyssFloor = CodecUtil.decryptInt(JsonUtil.getString(abyssStage, "最高层数"), "");
        int realmIndex = CodecUtil.decryptInt(JsonUtil.getString((JSONObject) JsonUtil.get(saveData, "修炼"), "境界"), "");
        JsonUtil.setValue(payload, "服区", CodecUtil.decryptString(ItemUtil.serverZone, ""));
        JsonUtil.setValue(payload, "名称", JsonUtil.getString(attributeData, "名称"));
        JsonUtil.setValue(payload, "会员", VipLevel.getLevel());
        JsonUtil.setValue(payload, "账号", ItemUtil.userName);
        JsonUtil.setValue(payload, "头像", JsonUtil.getString(saveData, "头像"));
        JsonUtil.setValue(payload, "等级", CodecUtil.decryptString(JsonUtil.getString(attributeData, "等级"), ""));
        JsonUtil.setValue(payload, "战力", CodecUtil.decryptString(JsonUtil.getString(battleAttributes, "战力"), ""));
        JsonUtil.setValue(payload, "无尽", endlessFloor);
        JsonUtil.setValue(payload, "深渊", abyssFloor);
        JsonUtil.setValue(payload, "境界", realmIndex);
        String encodedData = CipherUtil.encrypt(JsonUtil.toJsonString(payload, 0));
        String listQuery = new StringBuilder().append("?mode=up&server=" + JsonUtil.getString(payload, "服区") + "&data=" + encodedData).toString();
        context.loadingDialog.show("正在连接服务器");
        context.requester4.fetchText(ServerUrls.arenaRankListUrl + listQuery, null, 6000, CharsetUtil.utf8());
        context.requester4.setResponseListener(new HttpRequester.ResponseListener() {
                @Override
                public void dispatch(String response, byte[] bytes, String error) {
                    context.loadingDialog.dismiss();
                    try {
                        JSONObject json = JsonUtil.parseObject(CipherUtil.decrypt(response));
                        if (StringUtils.contains(JsonUtil.getString(json, "msg"), "成功")) {
                            JSONArray plist = (JSONArray) JsonUtil.get((JSONObject) JsonUtil.get(json, "data"), "plist");
                            // As with the level list, the timestamp advances only on a successful
                            // message, so failures are retried on the next show.
                            lastCrossRankFetchTime = TimeUtil.now();
                            crossRankData = plist;
                            populateCrossRank(context);
                        } else {
                            context.toast.show(JsonUtil.getString(json, "msg"), "", 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Cross-server counterpart of populateLevelRank. It sorts crossRankData with the same
     * predicate into crossRankList and binds crossAdapter.
     */
    public final void populateCrossRank(final BattleContext context) {
        int index;
        int rewardShards;
        int rewardGold;
        int rewardStones;
        myRank = 999;
        // Claim state for the cross-server list is looked up under the 跨服-prefixed key, matching
        // the key the claim handler writes when this list is visible.
        final JSONArray dailyClaimed = (JSONArray) JsonUtil.get(context.saveData, "排行榜领取表");
        final String currentUserName = ItemUtil.userName;
        rankSorter.setPredicate(new ItemSorter.PairPredicate() {
            @Override
            public boolean dispatch(JSONObject prev, JSONObject next) {
                if (JsonUtil.has(prev, currentTab) && JsonUtil.has(next, currentTab)) {
                    if (BigIntegerUtil.equalTo(BigIntegerUtil.parse(JsonUtil.getString(next, currentTab)), BigIntegerUtil.parse(JsonUtil.getString(prev, currentTab)))) {
                        return BigIntegerUtil.lessThan(BigIntegerUtil.parse(JsonUtil.getString(next, "time")), BigIntegerUtil.parse(JsonUtil.getString(prev, "time")));
                    } else {
                        return BigIntegerUtil.greaterThan(BigIntegerUtil.parse(JsonUtil.getString(next, currentTab)), BigIntegerUtil.parse(JsonUtil.getString(prev, currentTab)));
                    }
                } else {
                    return JsonUtil.has(next, currentTab);
                }
            }

        });
        // Sorting uses whatever currentTab holds. The cross-server header always sets it to 战力
        // before calling the show method.
        JSONArray sorted = rankSorter.sort(crossRankData);
        ObjectLists.clear(crossRankList);
        for (int i = 0; i < JsonArrayUtil.size(sorted); i++) {
            String rankValue;
            final JSONObject item = (JSONObject) JsonArrayUtil.get(sorted, i);
            String playerId = JsonUtil.getString(item, "账号");
            if (JsonUtil.has(item, currentTab)) {
                rankValue = JsonUtil.getString(item, currentTab);
            } else {
                rankValue = "1";
            }
            // Same self-match and reward preview as the level list, but against the cross-server
            // ordering.
            if (StringUtils.isEqual(playerId, currentUserName)) {
                myRank = i + 1;
                index = myRank - 1;
                int highlightColor = NumberUtils.maxInt(1, 7 - i);
                rewardShards = NumberUtils.maxInt(100, 500 - NumberUtils.toInt(NumberUtils.toInt(NumberUtils.toInt(400) / 50) * index));
                rewardGold = NumberUtils.maxInt(200, 1500 - NumberUtils.toInt(NumberUtils.toInt(NumberUtils.toInt(1000) / 50) * index));
                rewardStones = NumberUtils.maxInt(5, NumberUtils.toInt(50 - index));
                if (StringUtils.isEqual(currentTab, "等级")) {
                    rankValue = new StringBuilder().append(rankValue).append("级").toString();
                } else if (StringUtils.isEqual(currentTab, "无尽")) {
                    rankValue = new StringBuilder().append("第").append(rankValue).append("关").toString();
                } else if (StringUtils.isEqual(currentTab, "深渊")) {
                    rankValue = new StringBuilder().append("第").append(rankValue).append("层").toString();
                } else if (StringUtils.isEqual(currentTab, "境界")) {
                    rankValue = Cultivation.formatRealmPlain(rankValue);
                } else if (StringUtils.isEqual(currentTab, "战力")) {
                    rankValue = new StringBuilder().append(BigIntegerFormatUtil.formatDecimalString(rankValue)).append("战力").toString();
                }
                context.rankingPanel.myRankText.setHtmlText(new StringBuilder().append("我的排名：").append(CurrencyFormatter.colorText(new StringBuilder().append("第").append(IntFormatter.format(myRank)).append("名").toString(), highlightColor)).append(" <small>").append(rankValue).append("</small>").toString());
                context.rankingPanel.rewardText.setHtmlText(new StringBuilder().append("奖励:").append(CurrencyFormatter.getColoredItemName("晶石碎片", new StringBuilder().append("x").append(rewardShards).toString())).append(" ").append(CurrencyFormatter.getColoredItemName("灵源石", new StringBuilder().append("x").append(rewardStones).toString())).append(" ").append(CurrencyFormatter.highlightOrange(new StringBuilder().append("金币x").append(rewardGold).toString(), "")).toString());
                if (!JsonArrayMatcher.containsString(dailyClaimed, new StringBuilder().append("跨服").append(currentTab).toString())) {
                    context.rankingPanel.claimButton.setTextColor2(ColorConsts.textDarkGray);
                    ViewAnimator.setBorder(context.rankingPanel.claimButton, 0, 3, ColorConsts.textDarkGray, 10.0);
                    context.rankingPanel.claimButton.setForegroundDrawable(highlightDrawable);
                } else {
                    context.rankingPanel.claimButton.setTextColor2(ColorConsts.accentGrayText);
                    ViewAnimator.setBorder(context.rankingPanel.claimButton, 0, 3, ColorConsts.accentGrayText, 10.0);
                    context.rankingPanel.claimButton.clearForeground();
                }
            }
            ObjectLists.add(crossRankList, item);
        }
        context.crossAdapter.setItems(crossRankList);
        // The cross row binder also shows each player's server zone and level next to the name.
        context.crossAdapter.setItemBinder(new ListAdapter.ItemBinder() {
            @Override
            public void dispatch(int viewType, ItemHolder holder, int position) {
                String levelText;
                final RankRowView rowView = (RankRowView) holder;
                JSONObject item = (JSONObject) ObjectLists.get(crossRankList, position);
                String name = JsonUtil.getString(item, "名称");
                String playerId = JsonUtil.getString(item, "账号");
                // Level and server zone are read from every row regardless of the active tab. They
                // are shown beside the name.
                String levelValue = JsonUtil.getString(item, "等级");
                String serverZone = JsonUtil.getString(item, "服区");
                String levelText2 = "1";
                if (JsonUtil.has(item, currentTab)) {
                    levelText = JsonUtil.getString(item, currentTab);
                } else {
                    levelText = levelText2;
                }
                int color = NumberUtils.maxInt(1, 7 - position);
                if (StringUtils.isEqual(currentTab, "等级")) {
                    rowView.levelText.setText2(new StringBuilder().append(levelText).append("级").toString());
                } else if (StringUtils.isEqual(currentTab, "无尽")) {
                    rowView.levelText.setText2(new StringBuilder().append("第").append(levelText).append("关").toString());
                } else if (StringUtils.isEqual(currentTab, "深渊")) {
                    rowView.levelText.setText2(new StringBuilder().append("第").append(levelText).append("层").toString());
                } else if (StringUtils.isEqual(currentTab, "境界")) {
                    rowView.levelText.setHtmlText(Cultivation.formatRealmPlain(levelText));
                } else if (StringUtils.isEqual(currentTab, "战力")) {
                    rowView.levelText.setText2(new StringBuilder().append(BigIntegerFormatUtil.formatDecimalString(levelText)).append("战力").toString());
                } else {
                    rowView.levelText.setText2(levelText);
                }
                String rankLabel = CurrencyFormatter.colorText(IntFormatter.format(position + 1), color);
                // Combines the zone in a fixed colour, the name in the rank colour, and the level
                // with its suffix into one HTML string.
                String playerInfo = new StringBuilder().append("<font color='#8F95EE'>").append(serverZone).append("</font> ").append(CurrencyFormatter.colorText(name, color)).append(" ").append(levelValue).append("级").toString();
                String playerRank = StringUtils.isEqual(playerId, currentUserName) ? new StringBuilder().append(" <font color='#ffbb00'>★</font> ").append(CurrencyFormatter.colorText(IntFormatter.format(position + 1), color)).toString() : rankLabel;
                ViewAnimator.setBorder(rowView.row, 0, 3, ColorConsts.borderGray, 10.0);
                rowView.levelText.setTextColor2(ColorConsts.dimText);
                rowView.playerNameText.setTextColor2(ColorConsts.accentGrayText);
                rowView.rankText.setHtmlText(playerRank);
                rowView.playerNameText.setHtmlText(playerInfo);
            }

        });
    }

}
