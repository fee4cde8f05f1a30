/*
 * Builds and drives a list panel of timed reward tasks. The task definitions sit in a wrapped JSON
 * string; initTasks parses them into the shared static tasks list and sets up the panel's
 * one-column list. refreshTasks binds each row against the save data, where progress values sit
 * under the "活动任务" object and claimed task names sit in the "活动任务领取表" array. Each row shows one of
 * three states, and a claim-all button is enabled when any task is claimable. Claiming adds
 * experience and an item to the save data, records the task name, redraws the panel and saves
 * asynchronously.
 */
package com.sylevel.battle;

import com.tosen.drawable.CustomForegroundDrawable;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ListAdapter;

import app.ui.widget.ClickTextView;
import app.ui.widget.ItemHolder;
import app.ui.widget.ViewAnimator;

import app.util.ObjectLists;

import app.text.IntFormatter;
import app.text.StringUtils;

/**
 * Only static data plus two instance methods; every call gets the BattleContext that owns the
 * views and the save data.
 */
public class OnlineTaskPage
{
    /**
     * Wrapped JSON array of task definitions; both methods unwrap and parse it again each time
     * they need it.
     */
    private static String taskConfig;

    /**
     * Reward labels indexed by the task's position in the config; index i must match case i of the
     * reward switches, so the config order and this array must change together.
     */
    private static String[] rewardNames;

    /**
     * Parsed task objects that back the adapter; they are read by index in the row binder and in
     * claim-all.
     */
    private static ArrayList<Object> tasks;

    /**
     * Run before refreshTasks, because the row binder and claim-all both read from the tasks list
     * filled here.
     */
    public final void initTasks(final BattleContext activity)
    {
        activity.hud.contentLayout.addChild(activity.taskPanel.getRootView());
        activity.taskPanel.getRootView().setWidth(-1);
        activity.taskPanel.getRootView().setHeight(-1);
        // The panel starts hidden; refreshTasks only scrolls to a claimable row while it is
        // visible.
        activity.taskPanel.getRootView().setVisible(false);
        activity.taskPanel.claimAllButton.setVisible(true);
        // Each config entry is added as-is, so row index, config index and rewardNames index line
        // up.
        JSONArray taskArray = JsonArrays.parse(SecureStrings.unwrap(taskConfig, ""));
        for(int i = 0; i < JsonArrays.size(taskArray); i++) {
            JSONObject task = (JSONObject)JsonArrays.get(taskArray, i);
            ObjectLists.add(tasks, task);
        }

        // A single span makes a vertical list of full-width rows with 15 spacing and 20 items per
        // page.
        activity.gridLayout16.setSpanCount(1);
        activity.gridDecoration16.setSpacing(15);
        activity.taskPanel.bottomBar.setLayoutManager(activity.gridLayout16);
        activity.taskPanel.bottomBar.setAdapter(activity.gridAdapter16);
        activity.taskPanel.bottomBar.addDecoration(activity.gridDecoration16);
        activity.taskPanel.bottomBar.setPageSize(20);
        // Each row holder comes from the context; the binder set in refreshTasks casts it to
        // TaskStatusView.
        activity.gridAdapter16.setViewCreator(new ListAdapter.ViewCreator() {

            public ItemHolder dispatch(int indexInDataList)
            {
                return activity.createTaskHolder();
            }
        });
    }

    /**
     * Rebinds every row and restyles claim-all from the current save data, then returns true when
     * at least one task is finished but not yet claimed. The click handlers call it again after
     * each claim, so the display never keeps stale state.
     */
    public final boolean refreshTasks(final BattleContext activity)
    {
        // Two drawables are built with the same settings, one shared by claimable row buttons and
        // one for the claim-all button.
        CustomForegroundDrawable _panelBg = ForegroundDrawableFactory.create(10, -65536, 4, 4);
        CustomForegroundDrawable _btnBg = ForegroundDrawableFactory.create(10, -65536, 4, 4);
        JSONObject saveData = activity.saveData;
        JSONObject activityTask = (JSONObject)JsonObjects.get(saveData, "活动任务");
        JSONArray claimedList = (JSONArray)JsonObjects.get(saveData, "活动任务领取表");
        // The task level scales every experience reward; see the formula in the binder.
        int taskLevel = SecureStrings.unwrapInt(JsonObjects.getString(activityTask, "任务等级"), "");
        JSONArray configArray = JsonArrays.parse(SecureStrings.unwrap(taskConfig, ""));
        int claimedCount = JsonArrays.size(claimedList);
        int totalCount = JsonArrays.size(configArray);
        // Claimed entries are counted against the number of config entries, e.g. 2 claimed of 7
        // tasks shows "2/7".
        activity.taskPanel.taskCountText.setText2((new StringBuilder()).append("已完成任务：").append(claimedCount).append("/").append(totalCount).toString());
        // Capping at 10000 keeps the exp formula within int range: the largest term is 500 + 10000
        // × 12 × 6 = 720500.
        if(taskLevel >= 10000) taskLevel = 10000;
        activity.gridAdapter16.setItems(tasks);
        // Copied into a final local so the anonymous binder and listeners can capture it.
        final int level = taskLevel;
        activity.gridAdapter16.setItemBinder(new ListAdapter.ItemBinder() {

            public void dispatch(int pageIndex, ItemHolder holder, int indexInDataList)
            {
                // The holder comes from the view creator set in initTasks.
                TaskStatusView view = (TaskStatusView)holder;
                JSONObject task = (JSONObject)ObjectLists.getItem(OnlineTaskPage.tasks, indexInDataList);
                String taskName = JsonObjects.getString(task, "任务名称");
                String taskKey = JsonObjects.getString(task, "任务键名");
                int required = JsonObjects.getInt(task, "任务要求", 0);
                // Progress is looked up under the task's key, so tasks that share one key share
                // one progress value.
                BigInteger progress = SecureStrings.unwrapBigInteger(JsonObjects.getString(activityTask, taskKey), "");
                view.statusButton.clearForegroundDrawable();
                // Parsed as text into a float for display only; the state checks below use the
                // BigInteger.
                float progressValue = StringUtils.toFloat(BigIntegerMath.toText(progress));
                // A finished task shows exactly its requirement
                if(BigIntegerMath.atLeast(progress, BigIntegerMath.fromInt(required)))
                    progressValue = StringUtils.toFloat(IntFormatter.format(required));
                view.unknownTaskLabel.setText2(taskName);
                view.finishedTaskLabel.setTextColor2(ColorConsts.accentGrayText);
                view.unknownTaskLabel.setTextColor2(ColorConsts.textDarkGray);
                view.noRewardLabel.setTextColor2(ColorConsts.accentGrayText);
                // Both values are in seconds and are shown in minutes, e.g. progress 450 with
                // requirement 600 prints "7.50/10"; progress 900 is clamped to 600 and prints
                // "10.00/10".
                Object formatArgs[] = {
                    Float.valueOf((float)progressValue / 60F), Integer.valueOf(required / 60)
                };
                view.noRewardLabel.setText2(StringUtils.format("%.2f/%d", formatArgs));
                // Experience grows with row index and level, e.g. level 100 at index 3 gives 500 +
                // 100 × 36 = 4100.
                BigInteger rewardExp = BigIntegerMath.fromInt(500 + (level * (12 * indexInDataList)));
                view.finishedTaskLabel.setHtmlText((new StringBuilder()).append("任务奖励:").append(EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(rewardExp), "经验")).append(" ").append(OnlineTaskPage.rewardNames[indexInDataList]).toString());
                ViewAnimator.setBorder(view.listContainer, 0, 3, ColorConsts.borderGray, 8D);
                ViewAnimator.setBorder(view.statusButton, 0, 3, ColorConsts.borderGray, 12D);
                // Claimable means finished and not yet in the claimed list; otherwise the row is
                // shown as claimed, or else as unfinished.
                if(!JsonArrayMatcher.containsString(claimedList, taskName) && BigIntegerMath.atLeast(progress, BigIntegerMath.fromInt(required)))
                {
                    view.statusButton.setText2("领取奖励");
                    view.statusButton.setTextColor2(ColorConsts.textDarkGray);
                    view.noRewardLabel.setTextColor2(ColorConsts.textDarkGray);
                    view.statusButton.setForegroundDrawable(_panelBg);
                    view.statusButton.setEnabled(true);
                    // The listener captures this row's index and name, so it grants exactly this
                    // row's reward.
                    view.statusButton.setDispatchListener(new ClickTextView.DispatchListener() {

                        public void dispatch()
                        {
                            JSONObject data = activity.saveData;
                            // Checked again at click time because claim-all may have claimed this
                            // task after the row was bound; the refresh corrects the row.
                            if(JsonArrayMatcher.containsString(claimedList, taskName))
                            {
                                activity.toast.show("不可重复领取", "", 0, 0);
                                refreshTasks(activity);
                                activity.marketChatPanel.refreshMagicInfo(activity);
                                return;
                            }
                            BigInteger exp = BigIntegerMath.fromInt(500 + (level * (12 * indexInDataList)));
                            // Same formula as the displayed reward, so the amount granted matches
                            // the label.
                            JsonObjects.setValue(data, "\u7ECF\u9A8C", activity.addBigTo(JsonObjects.getString(data, "\u7ECF\u9A8C"), exp));
                            // Cases 0 to 6 match the seven config entries and rewardNames; a row
                            // with no case gets experience only.
                            switch(indexInDataList)
                            {
                            case 0:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u82B1\u9526\u7389\u76D2", "50"));
                                break;

                            case 1:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u82B1\u9526\u7389\u76D2", "50"));
                                break;

                            case 2:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u6CD5\u5B9D\u788E\u7247", "10"));
                                break;

                            case 3:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u7075\u6E90\u77F3", "50"));
                                break;

                            case 4:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u9F99\u9AD3\u6676", "30"));
                                break;

                            case 5:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u82B1\u9526\u7389\u76D2", "100"));
                                break;

                            case 6:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u82B1\u9526\u7389\u76D2", "100"));
                                break;

                            default:
                                break;
                            }
                            activity.toast.show((new StringBuilder()).append("领取成功：<br>").append(EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(exp), "经验")).append("<br>").append(OnlineTaskPage.rewardNames[indexInDataList]).toString(), "", 0, 0);
                            // A separate counter under a nested save object is increased by one
                            // per claim.
                            JSONObject unionTask = (JSONObject)JsonObjects.get((JSONObject)JsonObjects.get(data, "\u866B\u76DF"), "\u4EFB\u52A1");
                            JsonObjects.setValue(unionTask, "\u6D3B\u52A8\u4EFB\u52A1", activity.addInt(JsonObjects.getString(unionTask, "\u6D3B\u52A8\u4EFB\u52A1"), 1));
                            // Recording the name before refreshing is what turns the row into the
                            // claimed state on redraw.
                            JsonArrays.add(claimedList, taskName);
                            refreshTasks(activity);
                            activity.marketChatPanel.refreshMagicInfo(activity);
                            activity.refreshPlayerInfo();
                            // The save data is serialized only after every change, so the async
                            // save gets the final state.
                            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                        }

                    });
                } else
                if(JsonArrayMatcher.containsString(claimedList, taskName))
                {
                    view.statusButton.setText2("已领取");
                    view.statusButton.setTextColor2(ColorConsts.accentGrayText);
                    view.noRewardLabel.setTextColor2(ColorConsts.textDarkGray);
                    view.statusButton.setEnabled(true);
                    view.statusButton.setDispatchListener(new ClickTextView.DispatchListener() {

                        // Claimed rows stay enabled but their click does nothing.
                        public void dispatch()
                        {
                        }
                    });
                } else
                {
                    view.statusButton.setText2("未完成");
                    view.statusButton.setTextColor2(ColorConsts.dimText);
                    view.noRewardLabel.setTextColor2(ColorConsts.dimText);
                    view.statusButton.setEnabled(true);
                    view.statusButton.setDispatchListener(new ClickTextView.DispatchListener() {

                        public void dispatch()
                        {
                        }
                    });
                }
            }

        });
        // Same claimable test as the binder, run over the config to find the first claimable index
        // and the count.
        int firstClaimable = -1;
        int claimableCount = 0;
                for(int i = 0; i < JsonArrays.size(configArray); i++)
        {
            JSONObject config = (JSONObject)JsonArrays.get(configArray, i);
            String configName = JsonObjects.getString(config, "任务名称");
            String configKey = JsonObjects.getString(config, "任务键名");
            int configRequired = JsonObjects.getInt(config, "任务要求", 0);
            BigInteger configProgress = SecureStrings.unwrapBigInteger(JsonObjects.getString(activityTask, configKey), "");
            if(!JsonArrayMatcher.containsString(claimedList, configName) && BigIntegerMath.atLeast(configProgress, BigIntegerMath.fromInt(configRequired)))
            {
                if(firstClaimable == -1) firstClaimable = i;
                claimableCount++;
            }
        }

        // The scroll happens only when the panel is visible, to bring the first claimable row into
        // view.
        if(firstClaimable > -1 && activity.taskPanel.getRootView().isVisible()) activity.taskPanel.bottomBar.scrollToPosition(firstClaimable, 0.0D, false, false);
        // With something claimable, claim-all gets the highlighted drawable, a dark border and a
        // live listener.
        if(firstClaimable > -1)
        {
            activity.taskPanel.claimAllButton.setTextColor2(ColorConsts.textDarkGray);
            activity.taskPanel.claimAllButton.setForegroundDrawable(_btnBg);
            ViewAnimator.setBorder(activity.taskPanel.claimAllButton, 0, 3, ColorConsts.textDarkGray, 10D);
            activity.taskPanel.claimAllButton.setEnabled(true);
            activity.taskPanel.claimAllButton.setDispatchListener(new ClickTextView.DispatchListener() {

                public void dispatch()
                {
                    // It reuses saveData and activityTask captured when this refresh ran; the next
                    // refresh replaces the listener.
                    JSONObject unionTask = (JSONObject)JsonObjects.get((JSONObject)JsonObjects.get(saveData, "\u866B\u76DF"), "\u4EFB\u52A1");
                    BigInteger totalExp = new BigInteger("0");
                    JSONArray rewardList = new JSONArray();
                    int claimed = 0;
                    // Rewards are granted for all finished, unclaimed tasks in one pass, and
                    // experience is summed so it is added once.
                    for(int i = 0; i < ObjectLists.size(OnlineTaskPage.tasks); i++)
                    {
                        JSONObject task = (JSONObject)ObjectLists.getItem(OnlineTaskPage.tasks, i);
                        String taskName = JsonObjects.getString(task, "任务名称");
                        String taskKey = JsonObjects.getString(task, "任务键名");
                        int required = JsonObjects.getInt(task, "任务要求", 0);
                        // Progress is read here as an int, while the row binder reads it as a
                        // BigInteger.
                        int progress = SecureStrings.unwrapInt(JsonObjects.getString(activityTask, taskKey), "");
                        if(progress < required)
                            continue;
                        if(!JsonArrayMatcher.containsString(claimedList, taskName))
                        {
                            // Uses loop index i, which lines up with rewardNames and the switch
                            // because tasks keeps the config order.
                            totalExp = BigIntegerMath.add(totalExp, BigIntegerMath.fromInt(500 + (level * (12 * i))));
                            JsonArrays.add(rewardList, OnlineTaskPage.rewardNames[i]);
                            switch(i)
                            {
                            case 0:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u82B1\u9526\u7389\u76D2", "50"));
                                break;

                            case 1:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u82B1\u9526\u7389\u76D2", "50"));
                                break;

                            case 2:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u6CD5\u5B9D\u788E\u7247", "10"));
                                break;

                            case 3:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u7075\u6E90\u77F3", "50"));
                                break;

                            case 4:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u9F99\u9AD3\u6676", "30"));
                                break;

                            case 5:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u82B1\u9526\u7389\u76D2", "100"));
                                break;

                            case 6:
                                AttributeRefiner.addItem(activity, EquipmentUtils.buildItem("\u82B1\u9526\u7389\u76D2", "100"));
                                break;

                            default:
                                break;
                            }
                            // Marking each task inside the loop means a repeat tap finds nothing
                            // left to claim.
                            JsonArrays.add(claimedList, taskName);
                            claimed++;
                        }
                    }

                    // The counter grows by the number of tasks claimed in this pass, e.g. 3 claims
                    // add 3.
                    JsonObjects.setValue(unionTask, "\u6D3B\u52A8\u4EFB\u52A1", activity.addInt(JsonObjects.getString(unionTask, "\u6D3B\u52A8\u4EFB\u52A1"), claimed));
                    JSONObject data = saveData;
                    JsonObjects.setValue(data, "\u7ECF\u9A8C", activity.addBigTo(JsonObjects.getString(data, "\u7ECF\u9A8C"), totalExp));
                    // The toast lists total experience, each reward label on its own line, and the
                    // claim count.
                    activity.toast.show((new StringBuilder()).append("领取成功：<br>").append(EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(totalExp), "经验")).append("<br>").append(JsonArrays.join(rewardList, "<br>")).append("<br>共领取").append(IntFormatter.format(claimed)).append("次").toString(), "", 0, 0);
                    refreshTasks(activity);
                    activity.marketChatPanel.refreshMagicInfo(activity);
                    activity.refreshPlayerInfo();
                    // It saves after the refresh and after all changes to saveData.
                    GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                }

            });
        } else
        {
            // With nothing claimable, claim-all loses its drawable, gets a gray border and a
            // listener that does nothing.
            activity.taskPanel.claimAllButton.setTextColor2(ColorConsts.accentGrayText);
            activity.taskPanel.claimAllButton.clearForegroundDrawable();
            ViewAnimator.setBorder(activity.taskPanel.claimAllButton, 0, 3, ColorConsts.accentGrayText, 10D);
            activity.taskPanel.claimAllButton.setEnabled(true);
            activity.taskPanel.claimAllButton.setDispatchListener(new ClickTextView.DispatchListener() {

                public void dispatch()
                {
                }
            });
        }
        // Lets callers tell whether any reward is waiting to be claimed.
        return claimableCount > 0;
    }

    public OnlineTaskPage()
    {
    }

    static 
    {
        // Seven entries that all share the same progress key, with requirements of 180, 600, 1200,
        // 1800, 2400, 3000 and 3600 seconds.
        taskConfig = SecureStrings.wrap("\n\t[\n\t{\n\t\"任务名称\":\"在线时长3分钟\",\n\t\"任务键名\":\"在线时长\",\n\t\"任务要求\":180\n\t},\n\t{\n\t\"任务名称\":\"在线时长10分钟\",\n\t\"任务键名\":\"在线时长\",\n\t\"任务要求\":600\n\t},\n\t{\n\t\"任务名称\":\"在线时长20分钟\",\n\t\"任务键名\":\"在线时长\",\n\t\"任务要求\":1200\n\t},\n\t{\n\t\"任务名称\":\"在线时长30分钟\",\n\t\"任务键名\":\"在线时长\",\n\t\"任务要求\":1800\n\t},\n\t{\n\t\"任务名称\":\"在线时长40分钟\",\n\t\"任务键名\":\"在线时长\",\n\t\"任务要求\":2400\n\t},\n\t{\n\t\"任务名称\":\"在线时长50分钟\",\n\t\"任务键名\":\"在线时长\",\n\t\"任务要求\":3000\n\t},\n\t{\n\t\"任务名称\":\"在线时长60分钟\",\n\t\"任务键名\":\"在线时长\",\n\t\"任务要求\":3600\n\t}\n\t]\n\t", "");
        // Seven labels built from amount and item name; each amount matches the one granted in the
        // switch case of the same index.
        rewardNames = (new String[] {
            EquipmentUtils.getColoredNameWithSuffix("50", "\u82B1\u9526\u7389\u76D2", ""), EquipmentUtils.getColoredNameWithSuffix("50", "\u82B1\u9526\u7389\u76D2", ""), EquipmentUtils.getColoredNameWithSuffix("10", "\u6CD5\u5B9D\u788E\u7247", ""), EquipmentUtils.getColoredNameWithSuffix("50", "\u7075\u6E90\u77F3", ""), EquipmentUtils.getColoredNameWithSuffix("30", "\u9F99\u9AD3\u6676", ""), EquipmentUtils.getColoredNameWithSuffix("100", "\u82B1\u9526\u7389\u76D2", ""), EquipmentUtils.getColoredNameWithSuffix("100", "\u82B1\u9526\u7389\u76D2", "")
        });
        // Starts empty; initTasks fills it.
        tasks = new ArrayList<Object>();
    }



}
