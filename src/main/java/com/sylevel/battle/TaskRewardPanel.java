/*
 * Shows a one-column list of reward tasks, one row per progress source: main map, character level,
 * realm, combat power and three floor-based modes. Each claim pays experience or silver. setupUi
 * must run first. It attaches the panel hidden, installs the row holder factory and points the
 * shared stage cursors at an object inside the save data. refreshTasks reads every progress value
 * once, picks the row list and installs a binder. For each row the binder walks from the saved
 * cursor to the first unclaimed stage key, shows that stage's requirement and reward, and attaches
 * a claim handler that pays all consecutive reached stages, appends their keys to the save's
 * claimed list, refreshes and saves. The end of refreshTasks repeats the stage search without
 * touching the UI, to count claimable types, move cursors and scroll to the first claimable row.
 */
package com.sylevel.battle;

import com.tosen.drawable.CustomForegroundDrawable;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ItemAdapter;

import app.ui.widget.ClickTextView;
import app.ui.widget.ViewAnimator;
import app.ui.widget.ItemHolder;

import app.util.ObjectLists;

import app.text.IntFormatter;

/**
 * Builds and fills the task reward list. Each task type shows one row for its lowest stage that
 * has not been claimed, and a claim on that row takes every consecutive reached stage at once.
 */
public class TaskRewardPanel {

    /**
     * Item order here is the row order, and the index scrolled to at the end of refreshTasks is an
     * index into whichever of these two lists is active.
     */
    private static ArrayList<Object> taskTypes = ObjectLists.asList(new String[]{"主线地图", "人物等级", "人物境界", "人物战力", "无尽虫潮", "暗黑深渊", "虫谷秘宝"});
    /**
     * Same as taskTypes without the main map entry. It is used once main map stage 47 has been
     * claimed.
     */
    private static ArrayList<Object> taskTypesNoMain = ObjectLists.asList(new String[]{"人物等级", "人物境界", "人物战力", "无尽虫潮", "暗黑深渊", "虫谷秘宝"});

    /**
     * Stage cursor per task type, keyed by the type name. It is static, so every panel instance
     * shares it, and setupUi rebinds it to the object stored in the save data. Writes here
     * therefore land in the save and persist with it.
     */
    private static JSONObject progressJson = new JSONObject();
    /**
     * One drawable instance is shared as the foreground of every claimable row.
     */
    public CustomForegroundDrawable claimDrawable = ForegroundDrawableFactory.create(10, -65536, 4, 4);

    /**
     * Attaches the task panel to the activity layout, hidden, and wires the list. This must run
     * before refreshTasks, because it binds progressJson to the save data.
     */
    public final void setupUi(final BattleContext context) {
        // Only the last statement of this method uses this local. The view wiring in between reads
        // from context alone.
        final JSONObject saveData = context.saveData;
        // The panel's root view joins the HUD content layout before it is sized and hidden, so the
        // panel is already in the hierarchy when its size and visibility are set.
        context.hud.contentLayout.addView(context.taskPanelC.getRootView());
        // Width and height both receive -1 through the two calls that follow.
        context.taskPanelC.getRootView().setWidth(-1);
        context.taskPanelC.getRootView().setHeight(-1);
        // The panel starts hidden. refreshTasks checks this visibility before scrolling, so while
        // the panel stays hidden a refresh updates rows and cursors but leaves the scroll position
        // alone.
        context.taskPanelC.getRootView().setVisible(false);
        // Nothing in this class shows the claim-all button again. Claims here go through each
        // row's own label, and that label already batches consecutive reached stages.
        context.taskPanelC.claimAllButton.setVisible(false);
        // A single span gives one task row per line, which the scroll target index in refreshTasks
        // relies on.
        context.gridLayout13.setSpanCount(1);
        // Spacing is set on the decoration before the decoration is attached to the list below.
        context.gridDecoration13.setSpacing(15);
        // The rows live in the bottomBar view. The layout manager, adapter and decoration are
        // attached to it once here, and refreshTasks only swaps the items and the binder.
        context.taskPanelC.bottomBar.setLayoutManager(context.gridLayout13);
        context.taskPanelC.bottomBar.setAdapter(context.gridAdapter13);
        context.taskPanelC.bottomBar.addItemDecoration(context.gridDecoration13);
        // Preload count for the row list, set once with the rest of the list wiring.
        context.taskPanelC.bottomBar.setPreloadCount(20);
        // Every view type gets the same holder kind, which the binder casts to TaskRowHolder.
        context.gridAdapter13.setViewCreator(new ItemAdapter.ViewCreator() {

            // The viewType argument is ignored, so the adapter never mixes holder kinds.
            @Override
            public ItemHolder dispatch(int viewType) {
                // Each call asks the context for a fresh holder. The binder installed in
                // refreshTasks fills it and later refills it when it is reused.
                return context.createTaskRowHolder();
            }
        });
        // Binds the stage cursors to the save. From here on, getProgress reads and writes the
        // saved object.
        progressJson = (JSONObject)JsonObjects.get(saveData,"主线任务基数");
    }

    /**
     * Rebinds the list to the current save data and sets the row binder. It also advances the
     * stage cursors past claimed stages and returns true when at least one task type has a
     * claimable reward. Claim handlers call it again so that the rows pick up the new state.
     */
    public final boolean refreshTasks(final BattleContext context) {
        // Read once per refresh. The section objects and the claimed-task list taken from it below
        // are references into this object, so handlers that write through them change the save
        // itself.
        final JSONObject saveData = context.saveData;
        // Each of these five lookups fetches the nested section that holds one progress source.
        // The values inside are decrypted a few lines down.
        JSONObject dungeonData = (JSONObject)JsonObjects.get(saveData,"主线地图");
        JSONObject xiuWei = (JSONObject)JsonObjects.get(saveData,"修炼");
        JSONObject ENDLESS = (JSONObject)JsonObjects.get(saveData,"无尽模式");
        JSONObject DARK = (JSONObject)JsonObjects.get(saveData,"暗黑深渊");
        JSONObject INSECT = (JSONObject)JsonObjects.get(saveData,"虫谷秘宝");
        // Combat power is not stored directly. It is taken from the attributes built over a
        // serialized copy of the whole save.
        JSONObject battleStatObj = JsonObjects.parseObject(BattleState.buildAttributes(JsonObjects.toJsonString(saveData,0), true));
        // The combat section of the rebuilt attributes holds the encrypted power string that is
        // decrypted below.
        JSONObject mainAttributes = (JSONObject)JsonObjects.get(battleStatObj,"战斗属性");
        
        // All progress values are read once per refresh. Row binders and claim handlers compare
        // against these captured values, not against live save data.
        int dungeonLevel = SecureStrings.decryptInt(JsonObjects.getString(dungeonData,"地图"), "");
        // Character level. Stage r of the level task needs at least r·100 of it.
        int personLevel = SecureStrings.decryptInt(JsonObjects.getString(saveData,"等级"), "");
        // Realm as a plain integer. Realm stage j needs realm j itself.
        int realmLevel = SecureStrings.decryptInt(JsonObjects.getString(xiuWei,"境界"), "");
        // Power is the only BigInteger progress value. Its stages are compared with the BigInteger
        // helpers, never as int.
        BigInteger combatPower = SecureStrings.decryptBigInteger(JsonObjects.getString(mainAttributes,"战力"), "");
        // Highest endless floor. Each stage of that task adds 50 floors to the requirement.
        int endlessLevel = SecureStrings.decryptInt(JsonObjects.getString(ENDLESS,"最高层数"), "");
        // Highest abyss floor. Each stage adds 100 floors to the requirement.
        int darkLevel = SecureStrings.decryptInt(JsonObjects.getString(DARK,"最高层数"), "");
        // Highest floor of the last mode. Each stage also adds 100 floors.
        int insectLevel = SecureStrings.decryptInt(JsonObjects.getString(INSECT,"最高层数"), "");
        
        
        // This list of claimed task keys is mutated in place by the claim handlers. A stage counts
        // as claimed only when its exact key string is present in it.
        JSONArray finishTasks = (JSONArray)JsonObjects.get(saveData,"主线任务领取表");
        // The count shown is the total number of claimed keys across all task types.
        context.taskPanelC.taskCountText.setText2("完成任务次数：" + JsonArrays.size(finishTasks));
        // Once the last main map task is claimed, the main map entry is hidden
        if (dungeonLevel >= 47 && JsonArrayMatcher.containsString(finishTasks, "<任务>主线地图_47</任务>")) {
            // Six rows without the main map, so every other type sits one index lower. The scroll
            // index computed below follows this because it iterates the same list.
            context.gridAdapter13.setItems(taskTypesNoMain);
        } else {
            // Seven rows, with the main map at index 0.
            context.gridAdapter13.setItems(taskTypes);
        }
        // The binder runs on every bind and on holder reuse. Each branch must set the text, the
        // click state and the listener, or the row keeps the values of whatever it showed before.
        context.gridAdapter13.setItemBinder(new ItemAdapter.ItemBinder() {

            // The binder is only installed here, and the adapter calls it whenever it binds a row.
            // Each call rebuilds the row from the progress values captured in this refresh and
            // from the shared claimed list.
            @Override
            public void dispatch(int position, ItemHolder factory, final int rawPosition) {
                // The cast relies on the view creator in setupUi producing this holder kind for
                // every view type.
                TaskRowHolder item = (TaskRowHolder)factory;
                // The type name is looked up by rawPosition in the adapter's current items, so a
                // row follows whichever type list setItems installed. The position argument is not
                // used.
                final String item1 = (String)ObjectLists.getItem(context.gridAdapter13.getItems(), rawPosition);
                // Resets foreground, colors and borders first, because a recycled holder may still
                // carry the claimable style from another row.
                item.incompleteLabel.clearForeground();
                // Default gray and dim colors. Claimable rows darken only the claim label and the
                // progress label afterwards.
                item.finishedTaskLabel.setTextColor2(ColorConsts.accentGrayText);
                item.unknownTaskLabel.setTextColor2(ColorConsts.textDarkGray);
                item.progressLabel.setTextColor2(ColorConsts.accentGrayText);
                item.progressLabel.setBackgroundColor(ColorConsts.textBlack);
                item.incompleteLabel.setTextColor2(ColorConsts.dimText);
                // Column border radius 8 and label border radius 12. No branch changes these, so
                // every row state shares them.
                ViewAnimator.setBorder(item.taskColumn, 0, 3, ColorConsts.borderGray, 8.0);
                ViewAnimator.setBorder(item.incompleteLabel, 0, 3, ColorConsts.borderGray, 12.0);
                // Only the six known type names are handled. Any other string leaves the row with
                // its reset style and its old texts.
                switch (item1) {
                    // Main map row. It is the only type with a fixed last stage and a finished
                    // state.
                    case "主线地图":
                        // Matches the list choice above. Stage 47 is the last main map stage, so
                        // once it is claimed the row is fixed as finished with a no-op listener.
                        if (dungeonLevel >= 47 && JsonArrayMatcher.containsString(finishTasks, "<任务>主线地图_47</任务>")) {
                            // Fixed texts for the finished state, showing 47/47 and a completion
                            // line in place of the reward.
                            item.unknownTaskLabel.setText2("主线关卡通关第47关");
                            item.progressLabel.setText2("47/47");
                            item.finishedTaskLabel.setHtmlText("已完成此项任务！");
                            item.incompleteLabel.setText2("已完成");
                            // The label stays click-enabled with an empty listener. This replaces
                            // any claim listener that a recycled holder still carries.
                            item.incompleteLabel.setClickEnabled(true);
                            item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                    @Override
                                    public void dispatch() {
                                    }
                                });
                            // Ends the switch case here, so the stage loop below never runs for a
                            // finished main map.
                            break;
                        }
                        // Main map stages start at the cursor, not at cursor+1, and are capped
                        // below 48. Every other type starts at cursor+1 and has no upper bound.
                        for (int stage = getProgress(item1); stage < 48; stage++) {
                            // Each stage has its own key string. Claiming a stage means appending
                            // exactly this string to finishTasks.
                            final String taskKey = "<任务>主线地图_" + stage + "</任务>";
                            if (!JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                // Moves the cursor forward to the first unclaimed stage, so later
                                // refreshes skip the claimed ones.
                                JsonObjects.setValue(progressJson, item1, stage);
                                // Reward is stage²·500+500 experience. For example, stage 3 gives
                                // 9·500+500 = 5000.
                                final BigInteger finalReward = BigIntegerMath.fromInt(stage * stage * 500 + 500);
                                item.unknownTaskLabel.setText2("主线关卡通关第" + stage + "关");
                                // Shows the current map level over the stage number, for example
                                // 5/3 when map 5 is reached and stage 3 is the open one.
                                item.progressLabel.setHtmlText(dungeonLevel + "/" + stage);
                                // The reward amount is formatted in Chinese numerals and
                                // highlighted together with the currency name for experience.
                                item.finishedTaskLabel.setHtmlText("完成奖励:" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(finalReward),"经验"));
                                // The key is known to be unclaimed at this point, so this checks
                                // only whether the map has been reached.
                                if (!JsonArrayMatcher.containsString(finishTasks, taskKey) && dungeonLevel >= stage) {
                                    // Claimable state: darker text, the shared drawable as
                                    // foreground, and a live claim listener.
                                    item.incompleteLabel.setText2("领取奖励");
                                    item.incompleteLabel.setTextColor2(ColorConsts.textDarkGray);
                                    item.progressLabel.setTextColor2(ColorConsts.textDarkGray);
                                    item.incompleteLabel.setForegroundDrawable(claimDrawable);
                                    item.incompleteLabel.setClickEnabled(true);
                                    // The loop variable cannot be captured, so the stage is copied
                                    // into a final local for the handler.
                                    final int finalStage = stage;
                                    // This listener replaces the earlier one on the label, so a
                                    // click only ever uses the stage and key from the latest bind.
                                    item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                            @Override
                                            public void dispatch() {
                                                // The save is read again at click time. It supplies
                                                // the counter section and the balance, while
                                                // progress values and the claimed list are the ones
                                                // captured when the row was bound.
                                                final JSONObject saveData = context.saveData;
                                                // Re-checks at click time. An earlier click, or a
                                                // claim from another row, may already have added the
                                                // key before this row was rebound.
                                                if (JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                                    // The toast says the reward cannot be claimed twice.
                                                    // The refresh then rebinds the row to its next
                                                    // unclaimed stage.
                                                    context.toast.show("不可重复领取", "", 0, 0);
                                                    refreshTasks(context);
                                                    // The market chat panel is refreshed after every
                                                    // refreshTasks call in these handlers, on both the
                                                    // rejected and the successful path.
                                                    context.marketChatPanel.refreshMagicInfo(context);
                                                } else {
                                                    // Claims consecutive stages from this one upward.
                                                    // The walk stops at the first stage that is already
                                                    // claimed or not yet reached, so a gap ends the
                                                    // batch. For example, with map 5 and stages 3 and 4
                                                    // open, both are claimed for 5000+8500 = 13500.
                                                    int nextLevel = finalStage;
                                                    // The total starts at zero. The first stage of the
                                                    // walk is the one just shown as claimable, and it is
                                                    // rechecked as unclaimed above, so f always ends at
                                                    // 1 or more.
                                                    BigInteger rewardTotal = new BigInteger("0");
                                                    // Both constants are 500: H1 multiplies the squared
                                                    // stage and H2 is added afterwards.
                                                    BigInteger H1 = new BigInteger("500");
                                                    BigInteger H2 = new BigInteger("500");
                                                    // Number of stages claimed in this click. It feeds
                                                    // the shared counter and the toast.
                                                    int f = 0;
                                                    // Claims every consecutive reached stage at once
                                                    while (true) {
                                                        // Same value as the displayed reward:
                                                        // nextLevel²·500+500, computed in BigInteger.
                                                        final BigInteger finalReward = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.raise(new BigInteger(IntFormatter.format(nextLevel)),2),H1),H2);
                                                        final String level = "<任务>主线地图_" + nextLevel + "</任务>";
                                                        // Uses the map level captured at refresh time. For
                                                        // example, with map 4 and stages 3 and 4 open, stage
                                                        // 3 pays 5000, stage 4 pays 8500, and stage 5 ends
                                                        // the walk because 4 < 5.
                                                        if (!JsonArrayMatcher.containsString(finishTasks, level) && dungeonLevel >= nextLevel) {
                                                            // Each key is appended as soon as its stage is
                                                            // counted. A later click on a stale row therefore
                                                            // hits the duplicate check above.
                                                            JsonArrays.add(finishTasks, level);
                                                            rewardTotal = BigIntegerMath.add(rewardTotal, finalReward);
                                                            f = f + 1;
                                                            // Steps one stage at a time. The loop ends only
                                                            // through the break.
                                                            nextLevel = nextLevel + 1;
                                                        }
                                                        else {
                                                            // A claimed key or an unreached map level both end
                                                            // the walk.
                                                            break;
                                                        }
                                                    }
                                                    // Every claim, of any task type, adds the number of
                                                    // stages claimed to this single counter.
                                                    JSONObject act = (JSONObject)JsonObjects.get((JSONObject)JsonObjects.get(saveData,"虫盟"),"任务");
                                                    // The counter lives under the task section of the 虫盟
                                                    // object in the save. addInt combines its stored
                                                    // string with f, and the result is written back as
                                                    // the new value.
                                                    JsonObjects.setValue(act, "主线任务", context.addInt(JsonObjects.getString(act,"主线任务"), f));
                                                    // Experience is read as a string, raised by the
                                                    // BigInteger total through addBigTo, and written
                                                    // back under the same key.
                                                    JsonObjects.setValue(saveData, "经验", context.addBigTo(JsonObjects.getString(saveData,"经验"), rewardTotal));
                                                    // The toast names the total reward and the number of
                                                    // stages f claimed in this click.
                                                    context.toast.show("领取成功：" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(rewardTotal),"经验") + "，共领取" + f + "次", "", 0, 0);
                                                    // Order matters. Save data is updated first, then
                                                    // the list and screen are refreshed from it, and
                                                    // last a serialized snapshot is saved. Saving
                                                    // earlier would miss the new keys.
                                                    refreshTasks(context);
                                                    // Runs after refreshTasks, so both views see the
                                                    // updated claimed list.
                                                    context.marketChatPanel.refreshMagicInfo(context);
                                                    // Refreshes the player display so that the new
                                                    // experience balance shows.
                                                    context.refreshPlayerInfo();
                                                    // The snapshot string is built here before the
                                                    // asynchronous save starts. Because Java strings are
                                                    // immutable, later changes to the save cannot alter
                                                    // what this call writes.
                                                    GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData,0));
                                                }
                                            }
                                        });
                                    // Leaves the stage loop once the claimable row is set. The
                                    // final break of the loop body is the exit for the other
                                    // outcomes.
                                    break;
                                }
                                // Defensive branch. The loop only reaches here for unclaimed keys,
                                // so the remaining branch is the unreached one below.
                                if (JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                    item.incompleteLabel.setText2("已完成");
                                    item.incompleteLabel.setClickEnabled(true);
                                    item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                            @Override
                                            public void dispatch() {
                                            }
                                        });
                                    break;
                                }
                                // The stage lies beyond the map level. The label reads not
                                // completed, and an empty listener replaces any claim listener
                                // left on the holder.
                                if (dungeonLevel < stage) {
                                    item.incompleteLabel.setText2("未完成");
                                    item.incompleteLabel.setClickEnabled(true);
                                    item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                            @Override
                                            public void dispatch() {
                                            }
                                        });
                                }
                                // Always stops at the first unclaimed stage, so a row shows
                                // exactly one stage.
                                break;
                            }
                        }
                        // Ends the main map case. Each break inside the stage loop above only
                        // leaves the loop.
                        break;
                    case "人物等级":
                        {
                            // The level reward is 500 per squared stage plus 1000, built from
                            // these two constants.
                            BigInteger BaseNum1 = new BigInteger("500");
                            BigInteger BaseNum2 = new BigInteger("1000");
                            // Starts one below the cursor because the loop increments before
                            // testing. Without a claimed-key gap, the first tested stage is the
                            // cursor itself.
                            int r = getProgress(item1) -1;
                            // The loop runs until the first unclaimed key. Claimed keys skip
                            // straight to the next stage.
                            while (true) {
                                r = r + 1;
                                // The 100 in the key marks the level step. The number after the
                                // underscore is the stage r.
                                final String taskKey = "<任务>人物等级100_" + r + "</任务>";
                                if(!JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                    // The cursor moves to this first unclaimed stage whether it is
                                    // reached or not, so the next refresh starts here.
                                    JsonObjects.setValue(progressJson, item1, r);
                                    // Stage r requires level r·100. Reward is r²·500+1000
                                    // experience, so r=2 requires level 200 and pays 3000.
                                    int requiredLevel = r * 100;
                                    final BigInteger finalReward = BigIntegerMath.add(BigIntegerMath.multiply(
                                                                                                              BigIntegerMath.raise( new BigInteger(IntFormatter.format(r)),2),BaseNum1),BaseNum2);
                                    // The requirement text shows the level number, for example 200
                                    // for stage 2.
                                    item.unknownTaskLabel.setText2("等级达到" + requiredLevel + "级");
                                    // Shows the current level over the required level, for example
                                    // 250/200 for a claimable stage 2.
                                    item.progressLabel.setHtmlText(personLevel + "/" + requiredLevel);
                                    item.finishedTaskLabel.setHtmlText("完成奖励:" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(finalReward),"经验"));
                                    // The key is unclaimed here, so only the unreached case sets a
                                    // label. Its other half cannot hold.
                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey) || personLevel < requiredLevel) {
                                        // The unreached case: a not-completed label with an empty
                                        // listener.
                                        if (personLevel < requiredLevel) {
                                            item.incompleteLabel.setText2("未完成");
                                            item.incompleteLabel.setClickEnabled(true);
                                            item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                    @Override
                                                    public void dispatch() {
                                                    }
                                                });
                                        }
                                    } else {
                                        // Claimable state, styled the same way as the main map
                                        // row.
                                        item.incompleteLabel.setText2("领取奖励");
                                        item.incompleteLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.progressLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.incompleteLabel.setForegroundDrawable(claimDrawable);
                                        item.incompleteLabel.setClickEnabled(true);
                                        final int finalR = r;
                                        item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                @Override
                                                public void dispatch() {
                                                    // As in the main map handler, the save is fetched at
                                                    // click time for the counter and the balance.
                                                    final JSONObject saveData = context.saveData;
                                                    // Rejects the click if a previous click already
                                                    // appended this stage's key.
                                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                                        context.toast.show("不可重复领取", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                    } else {
                                                        // Walk example: level 250 with stage 2 open pays
                                                        // 3000 for stage 2 and stops at stage 3 because 250
                                                        // < 300, so f is 1.
                                                        int nextLevel = finalR;
                                                        BigInteger rewardTotal = new BigInteger("0");
                                                        int f = 0;
                                                        while (true) {
                                                            // Same formula as the row display: 500 times the
                                                            // squared stage, plus 1000.
                                                            final BigInteger finalReward = BigIntegerMath.add(BigIntegerMath.multiply(
                                                                                                                                          BigIntegerMath.raise( new BigInteger(IntFormatter.format(nextLevel)),2),BaseNum1),BaseNum2);
                                                            final String level = "<任务>人物等级100_" + nextLevel + "</任务>";
                                                            // Uses the same level threshold as the row, r·100,
                                                            // so the batch covers every consecutive
                                                            // hundred-level milestone that has been reached.
                                                            if (!JsonArrayMatcher.containsString(finishTasks, level) && personLevel >= nextLevel * 100) {
                                                                JsonArrays.add(finishTasks, level);
                                                                rewardTotal = BigIntegerMath.add(rewardTotal, finalReward);
                                                                f = f + 1;
                                                                nextLevel = nextLevel + 1;
                                                            }
                                                            else {
                                                                break;
                                                            }
                                                        }
                                                        JSONObject act = (JSONObject)JsonObjects.get((JSONObject)JsonObjects.get(saveData,"虫盟"),"任务");
                                                        // Level claims are added to the same counter as the
                                                        // main map.
                                                        JsonObjects.setValue(act, "主线任务", context.addInt(JsonObjects.getString(act,"主线任务"), f));
                                                        // Level rewards are paid in experience.
                                                        JsonObjects.setValue(saveData, "经验", context.addBigTo(JsonObjects.getString(saveData,"经验"), rewardTotal));
                                                        context.toast.show("领取成功：" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(rewardTotal),"经验")+ "，共领取" + f + "次", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                        context.refreshPlayerInfo();
                                                        // Saved after the refreshes, in the same order as
                                                        // the main map handler.
                                                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData,0));
                                                    }
                                                }
                                            });
                                    }
                                    // Leaves the search loop after the first unclaimed stage has
                                    // been shown. Without it the loop would never end.
                                    break;
                                }
                            }

                        }
                        // Ends the level case after its braced block.
                        break;
                    case "人物境界":
                        {
                            // Realm stage j requires realm j directly. Reward is j²·12+1000
                            // experience, so j=5 pays 1300.
                            BigInteger H1=new BigInteger("12");
                            // Realm reward constants: 12 per squared stage plus 1000.
                            BigInteger H2=new BigInteger("1000");
                            // Starts one below the cursor, like the level loop, because j is
                            // increased before the first test.
                            int j = getProgress(item1) -1;
                            while (true) {
                                int previous = j;
                                // previous serves only to step j up by one on each pass.
                                j = previous + 1;
                                // This key carries no step number, because stage j is realm j
                                // itself.
                                final String taskKey = "<任务>人物境界_" + j + "</任务>";
                                if(!JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                    // The cursor moves to the first unclaimed realm stage, reached
                                    // or not.
                                    JsonObjects.setValue(progressJson, item1, j);
                                    // For example, j=1 gives 1·12+1000 = 1012.
                                    final BigInteger finalReward =BigIntegerMath.add( BigIntegerMath.multiply(BigIntegerMath.raise(new BigInteger(IntFormatter.format(j)),2),H1),H2);
                                    // Realm numbers are shown through the realm formatters, not as
                                    // raw integers.
                                    item.unknownTaskLabel.setHtmlText("境界达到" + Cultivation.formatRealmDot(IntFormatter.format(j)));
                                    // Both sides are formatted as realms: the current realm over
                                    // the required one.
                                    item.progressLabel.setHtmlText(Cultivation.formatRealmShort(IntFormatter.format(realmLevel)) + "/" + Cultivation.formatRealmShort(IntFormatter.format(j)));
                                    item.finishedTaskLabel.setHtmlText("完成奖励:" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(finalReward),"经验"));
                                    // The key is unclaimed at this point, so only the realm
                                    // comparison can make this true.
                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey) || realmLevel < j) {
                                        if (realmLevel < j) {
                                            item.incompleteLabel.setText2("未完成");
                                            item.incompleteLabel.setClickEnabled(true);
                                            item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                    @Override
                                                    public void dispatch() {
                                                    }
                                                });
                                        }
                                    } else {
                                        item.incompleteLabel.setText2("领取奖励");
                                        item.incompleteLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.progressLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.incompleteLabel.setForegroundDrawable(claimDrawable);
                                        item.incompleteLabel.setClickEnabled(true);
                                        // The stage is copied into a final local so the listener
                                        // can capture it.
                                        final int finalJ = j;
                                        item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                @Override
                                                public void dispatch() {
                                                    final JSONObject saveData = context.saveData;
                                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                                        context.toast.show("不可重复领取", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                    } else {
                                                        // Walk example: realm 3 with stage 1 open pays
                                                        // 1012+1048+1108 = 3168 for stages 1 to 3, then
                                                        // stops at stage 4.
                                                        int nextLevel = finalJ;
                                                        BigInteger rewardTotal = new BigInteger("0");
                                                        int f = 0;
                                                        while (true) {
                                                            // Same realm reward formula as the row.
                                                            final BigInteger finalReward =BigIntegerMath.add( BigIntegerMath.multiply(BigIntegerMath.raise(new BigInteger(IntFormatter.format(nextLevel)),2),H1),H2);
                                                            final String level = "<任务>人物境界_" + nextLevel + "</任务>";
                                                            // The batch stops at the first realm stage that has
                                                            // not been reached.
                                                            if (!JsonArrayMatcher.containsString(finishTasks, level) && realmLevel >= nextLevel) {
                                                                JsonArrays.add(finishTasks, level);
                                                                rewardTotal = BigIntegerMath.add(rewardTotal, finalReward);
                                                                f = f + 1;
                                                                nextLevel = nextLevel + 1;
                                                            }
                                                            else {
                                                                break;
                                                            }
                                                        }
                                                        JSONObject act = (JSONObject)JsonObjects.get((JSONObject)JsonObjects.get(saveData,"虫盟"),"任务");
                                                        JsonObjects.setValue(act, "主线任务", context.addInt(JsonObjects.getString(act,"主线任务"), f));
                                                        // Realm rewards are paid in experience.
                                                        JsonObjects.setValue(saveData, "经验", context.addBigTo(JsonObjects.getString(saveData,"经验"), rewardTotal));
                                                        context.toast.show("领取成功：" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(rewardTotal),"经验") + "，共领取" + f + "次", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                        context.refreshPlayerInfo();
                                                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData,0));
                                                    }
                                                }
                                            });
                                    }
                                    // Leaves the search loop after the first unclaimed realm stage
                                    // has been shown.
                                    break;
                                }
                            }

                        }
                        // Ends the realm case.
                        break;
                    case "人物战力":
                        {
                            // Stage n requires floor(n²/2)·10000+10000 power and pays n²·50+500
                            // silver. For n=3 that is 4·10000+10000 = 50000 power for 950 silver.
                            BigInteger powerDivisor = new BigInteger("2");
                            // Together with the divisor 2 declared above, these fix the two power
                            // formulas: 50 and 500 for the silver reward, 10000 for the
                            // requirement.
                            BigInteger rewardFactor = new BigInteger("50");
                            BigInteger rewardBase = new BigInteger("500");
                            // 10000 serves as both the multiplier and the constant in the
                            // requirement formula.
                            BigInteger powerBase = new BigInteger("10000");
                            // The loop tests p+1 and advances p only past claimed stages, at the
                            // bottom.
                            int p = getProgress(item1) - 1;
                            while (true) {
                                // Declared final, so the claim listener below can capture it
                                // without a separate copy.
                                final int stage = p + 1;
                                // The 10000 in the key is part of the fixed key text. The stage
                                // number follows the underscore.
                                final String taskKey = "<任务>人物战力10000_" + stage + "</任务>";
                                if(!JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                    // The cursor moves to the first unclaimed power stage, reached
                                    // or not.
                                    JsonObjects.setValue(progressJson, item1, stage);
                                    final BigInteger n1 = new BigInteger(IntFormatter.format(stage));
                                    // The division truncates before the multiply, so n=1 requires
                                    // 10000, the same as n=0.
                                    final BigInteger requiredPower = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.divide(BigIntegerMath.raise(n1,2),powerDivisor),powerBase),powerBase);
                                    // Silver reward: n²·50+500, so n=1 pays 550 and n=2 pays 700.
                                    final BigInteger finalReward = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.raise(n1,2),rewardFactor),rewardBase);
                                    // The requirement is formatted in Chinese numerals, since it
                                    // can grow beyond int range.
                                    item.unknownTaskLabel.setText2("战力达到" + ChineseNumber.formatBigInteger(requiredPower));
                                    // Shows the current power over the required power, both as
                                    // BigInteger values formatted the same way.
                                    item.progressLabel.setHtmlText(ChineseNumber.formatBigInteger(combatPower) + "/" + ChineseNumber.formatBigInteger(requiredPower));
                                    item.finishedTaskLabel.setHtmlText("完成奖励:" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(finalReward),"银币"));
                                    // Power is compared as BigInteger because it can exceed the
                                    // int range.
                                    if (!JsonArrayMatcher.containsString(finishTasks, taskKey) && BigIntegerMath.greaterThanOrEqual(combatPower, requiredPower)) {
                                        item.incompleteLabel.setText2("领取奖励");
                                        item.incompleteLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.progressLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.incompleteLabel.setForegroundDrawable(claimDrawable);
                                        item.incompleteLabel.setClickEnabled(true);
                                        // The claim listener captures stage, taskKey and the
                                        // captured combatPower.
                                        item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                @Override
                                                public void dispatch() {
                                                    final JSONObject saveData = context.saveData;
                                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                                        context.toast.show("不可重复领取", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                    } else {
                                                        // Captures the stage directly, since stage is
                                                        // already final in this scope.
                                                        int nextLevel = stage;
                                                        BigInteger rewardTotal = new BigInteger("0");
                                                        int f = 0;
                                                        while (true) {
                                                            // The BigInteger form of the stage, used by both
                                                            // formulas on each pass.
                                                            final BigInteger levelNum = new BigInteger(IntFormatter.format(nextLevel));
                                                            // Must match the row formula and the summary formula
                                                            // below, or a claim could pay stages the row did not
                                                            // show as reached.
                                                            final BigInteger levelPower = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.divide(BigIntegerMath.raise(levelNum,2),powerDivisor),powerBase),powerBase);
                                                            final BigInteger finalReward = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.raise(levelNum,2),rewardFactor),rewardBase);
                                                            final String level = "<任务>人物战力10000_" + nextLevel + "</任务>";
                                                            // Walk example: power 60000 from stage 1 takes
                                                            // stages 1 (needs 10000), 2 (30000) and 3 (50000)
                                                            // and stops at 4 (90000). It pays 550+700+950 = 2200
                                                            // silver, with f = 3.
                                                            if (!JsonArrayMatcher.containsString(finishTasks, level) && BigIntegerMath.greaterThanOrEqual(combatPower, levelPower)) {
                                                                JsonArrays.add(finishTasks, level);
                                                                rewardTotal = BigIntegerMath.add(rewardTotal, finalReward);
                                                                f = f + 1;
                                                                nextLevel = nextLevel + 1;
                                                            }
                                                            else {
                                                                break;
                                                            }
                                                        }
                                                        JSONObject act = (JSONObject)JsonObjects.get((JSONObject)JsonObjects.get(saveData,"虫盟"),"任务");
                                                        // Power claims add to the same shared counter as
                                                        // every other type.
                                                        JsonObjects.setValue(act, "主线任务", context.addInt(JsonObjects.getString(act,"主线任务"), f));
                                                        // Power rewards go to silver, not experience.
                                                        JsonObjects.setValue(saveData, "银币", context.addBigTo(JsonObjects.getString(saveData,"银币"), rewardTotal));
                                                        // The silver total is highlighted in blue, while
                                                        // experience uses cyan.
                                                        context.toast.show("领取成功：" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(rewardTotal),"银币") + "，共领取" + f + "次", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                        context.refreshPlayerInfo();
                                                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData,0));
                                                    }
                                                }
                                            });
                                        // Exits the search loop after the claimable row is set up.
                                        // The unreached case below exits by the break after it.
                                        break;
                                    }
                                    // Unreached: power is below the requirement. The label gets an
                                    // empty listener.
                                    if (BigIntegerMath.lessThan(combatPower, requiredPower)) {
                                        item.incompleteLabel.setText2("未完成");
                                        item.incompleteLabel.setClickEnabled(true);
                                        item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                @Override
                                                public void dispatch() {
                                                }
                                            });
                                    }
                                    // Leaves the search loop whenever the first unclaimed stage is
                                    // found, whatever its state.
                                    break;
                                }
                                // Advances past a claimed stage. This is reached only when taskKey
                                // is already in the claimed list.
                                p = stage;
                            }

                        }
                        // Ends the power case.
                        break;
                    case "无尽虫潮":
                        {
                            // Stage n requires floor 50·n and pays n²·500+5000 experience. For
                            // example, n=2 requires 100 floors and pays 7000.
                            BigInteger H1 = new BigInteger("500");
                            // Endless reward constants: 500 per squared stage plus 5000.
                            BigInteger H2 = new BigInteger("5000");
                            // Starts one below the cursor, because n is increased before the first
                            // test.
                            int n = getProgress(item1) -1;
                            while (true) {
                                int previous = n;
                                n = previous + 1;
                                // The 50 in the key matches the 50-floor step of the requirement.
                                final String taskKey = "<任务>无尽虫潮50_" + n + "</任务>";
                                if(!JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                    // The cursor moves to the first unclaimed endless stage.
                                    JsonObjects.setValue(progressJson, item1, n);
                                    final BigInteger n1 = new BigInteger(IntFormatter.format(n));
                                    // For example, n=3 requires floor 150.
                                    final int requiredLevel = n * 50;
                                    // For example, n=1 gives 500+5000 = 5500.
                                    final BigInteger finalReward = BigIntegerMath.add( BigIntegerMath.multiply(BigIntegerMath.raise(n1,2),H1),H2);
                                    item.unknownTaskLabel.setText2("无尽虫潮达到" + requiredLevel + "层");
                                    item.progressLabel.setHtmlText(endlessLevel + "/" + requiredLevel);
                                    item.finishedTaskLabel.setHtmlText("完成奖励:" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger( finalReward),"经验"));
                                    // Only the floor comparison can be true here, because the key
                                    // is already known to be unclaimed.
                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey) || endlessLevel < requiredLevel) {
                                        if (endlessLevel < requiredLevel) {
                                            item.incompleteLabel.setText2("未完成");
                                            item.incompleteLabel.setClickEnabled(true);
                                            item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                    @Override
                                                    public void dispatch() {
                                                    }
                                                });
                                        }
                                    } else {
                                        item.incompleteLabel.setText2("领取奖励");
                                        item.incompleteLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.progressLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.incompleteLabel.setForegroundDrawable(claimDrawable);
                                        item.incompleteLabel.setClickEnabled(true);
                                        // The stage is copied into a final local for the listener.
                                        final int finalN = n;
                                        item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                @Override
                                                public void dispatch() {
                                                    final JSONObject saveData = context.saveData;
                                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                                        context.toast.show("不可重复领取", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                    } else {
                                                        // Walk example: floor 120 with stage 1 open takes
                                                        // stages 1 (floor 50) and 2 (floor 100), stops at 3
                                                        // (floor 150), and pays 5500+7000 = 12500.
                                                        int nextLevel = finalN;
                                                        BigInteger rewardTotal = new BigInteger("0");
                                                        int f = 0;
                                                        while (true) {
                                                            final BigInteger finalReward = BigIntegerMath.add( BigIntegerMath.multiply(BigIntegerMath.raise( new BigInteger(IntFormatter.format(nextLevel)),2),H1),H2);
                                                            final String level = "<任务>无尽虫潮50_" + nextLevel + "</任务>";
                                                            // The threshold nextLevel·50 matches the row, so the
                                                            // batch covers consecutive 50-floor milestones.
                                                            if (!JsonArrayMatcher.containsString(finishTasks, level) && endlessLevel >= nextLevel * 50) {
                                                                JsonArrays.add(finishTasks, level);
                                                                rewardTotal = BigIntegerMath.add(rewardTotal, finalReward);
                                                                f = f + 1;
                                                                nextLevel = nextLevel + 1;
                                                            }
                                                            else {
                                                                break;
                                                            }
                                                        }
                                                        JSONObject act = (JSONObject)JsonObjects.get((JSONObject)JsonObjects.get(saveData,"虫盟"),"任务");
                                                        JsonObjects.setValue(act, "主线任务", context.addInt(JsonObjects.getString(act,"主线任务"), f));
                                                        // Endless rewards are paid in experience.
                                                        JsonObjects.setValue(saveData, "经验", context.addBigTo(JsonObjects.getString(saveData,"经验"), rewardTotal));
                                                        context.toast.show("领取成功：" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(rewardTotal),"经验") + "，共领取" + f + "次", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                        context.refreshPlayerInfo();
                                                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData,0));
                                                    }
                                                }
                                            });
                                    }
                                    // Leaves the endless search loop after the first unclaimed
                                    // stage.
                                    break;
                                }
                            }

                        }
                        // Ends the endless case.
                        break;
                    case "暗黑深渊":
                        {
                            // Stage n requires floor 100·n and pays n²·50+1000 silver. For
                            // example, n=2 requires 200 floors and pays 1200.
                            BigInteger H1 = new BigInteger("50");
                            // Abyss reward constants: 50 per squared stage plus 1000, paid in
                            // silver.
                            BigInteger H2 = new BigInteger("1000");
                            // Starts one below the cursor, like the other open-ended types.
                            int n = getProgress(item1) -1;
                            while (true) {
                                int previous = n;
                                n = previous + 1;
                                // The 100 in the key matches the 100-floor step.
                                final String taskKey = "<任务>暗黑深渊100_" + n + "</任务>";
                                if(!JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                    JsonObjects.setValue(progressJson, item1, n);
                                    final BigInteger n1 = new BigInteger(IntFormatter.format(n));
                                    // For example, n=3 requires floor 300.
                                    final int requiredLevel = n * 100;
                                    // For example, n=1 gives 50+1000 = 1050.
                                    final BigInteger finalReward = BigIntegerMath.add( BigIntegerMath.multiply(BigIntegerMath.raise(n1,2),H1),H2);
                                    item.unknownTaskLabel.setText2("暗黑深渊达到" + requiredLevel + "层");
                                    item.progressLabel.setHtmlText(darkLevel + "/" + requiredLevel);
                                    // The reward is shown in silver with the blue highlight.
                                    item.finishedTaskLabel.setHtmlText("完成奖励:" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger( finalReward),"银币"));
                                    // Only the floor comparison can be true here.
                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey) || darkLevel < requiredLevel) {
                                        if (darkLevel < requiredLevel) {
                                            item.incompleteLabel.setText2("未完成");
                                            item.incompleteLabel.setClickEnabled(true);
                                            item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                    @Override
                                                    public void dispatch() {
                                                    }
                                                });
                                        }
                                    } else {
                                        item.incompleteLabel.setText2("领取奖励");
                                        // Same claimable styling as the other rows. Only the order
                                        // of the two color calls differs.
                                        item.progressLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.incompleteLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.incompleteLabel.setForegroundDrawable(claimDrawable);
                                        item.incompleteLabel.setClickEnabled(true);
                                        final int finalN = n;
                                        item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                @Override
                                                public void dispatch() {
                                                    final JSONObject saveData = context.saveData;
                                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                                        context.toast.show("不可重复领取", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                    } else {
                                                        // Walk example: floor 250 with stage 1 open takes
                                                        // stages 1 and 2 for 1050+1200 = 2250, then stops at
                                                        // 3 (floor 300).
                                                        int nextLevel = finalN;
                                                        BigInteger rewardTotal = new BigInteger("0");
                                                        int f = 0;
                                                        while (true) {
                                                            final BigInteger finalReward = BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.raise( new BigInteger(IntFormatter.format(nextLevel)),2),H1),H2);
                                                            final String level = "<任务>暗黑深渊100_" + nextLevel + "</任务>";
                                                            // The batch continues while each 100-floor milestone
                                                            // has been reached and not yet claimed.
                                                            if (!JsonArrayMatcher.containsString(finishTasks, level) && darkLevel >= nextLevel * 100) {
                                                                JsonArrays.add(finishTasks, level);
                                                                rewardTotal = BigIntegerMath.add(rewardTotal, finalReward);
                                                                f = f + 1;
                                                                nextLevel = nextLevel + 1;
                                                            }
                                                            else {
                                                                break;
                                                            }
                                                        }
                                                        JSONObject act = (JSONObject)JsonObjects.get((JSONObject)JsonObjects.get(saveData,"虫盟"),"任务");
                                                        JsonObjects.setValue(act, "主线任务", context.addInt(JsonObjects.getString(act,"主线任务"), f));
                                                        // Abyss rewards are paid in silver.
                                                        JsonObjects.setValue(saveData, "银币", context.addBigTo(JsonObjects.getString(saveData,"银币"), rewardTotal));
                                                        context.toast.show("领取成功：" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(rewardTotal),"银币") + "，共领取" + f + "次", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                        context.refreshPlayerInfo();
                                                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData,0));
                                                    }
                                                }
                                            });
                                    }
                                    // Leaves the abyss search loop.
                                    break;
                                }
                            }

                        }
                        // Ends the abyss case.
                        break;
                    case "虫谷秘宝":
                        {
                            // Stage n requires floor 100·n and pays n²·500+2000 silver. For
                            // example, n=2 requires 200 floors and pays 4000.
                            BigInteger H1 = new BigInteger("500");
                            // Reward constants for the last mode: 500 per squared stage plus 2000,
                            // paid in silver.
                            BigInteger H2 = new BigInteger("2000");
                            // Starts one below the cursor.
                            int n = getProgress(item1) - 1;
                            while (true) {
                                int previous = n;
                                n = previous + 1;
                                // The 100 in the key matches the 100-floor step.
                                final String taskKey = "<任务>虫谷秘宝100_" + n + "</任务>";
                                if(!JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                    JsonObjects.setValue(progressJson, item1, n);
                                    final BigInteger n1 =  new BigInteger(IntFormatter.format(n));
                                    // For example, n=2 requires floor 200.
                                    final int requiredLevel = n * 100;
                                    // For example, n=1 gives 500+2000 = 2500.
                                    final BigInteger finalReward = BigIntegerMath.add( BigIntegerMath.multiply(BigIntegerMath.raise(n1,2),H1),H2);
                                    item.unknownTaskLabel.setText2("虫谷秘宝达到" + requiredLevel + "层");
                                    item.progressLabel.setHtmlText(insectLevel + "/" + requiredLevel);
                                    // Shown in silver with the blue highlight.
                                    item.finishedTaskLabel.setHtmlText("完成奖励:" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger( finalReward),"银币"));
                                    // Only the floor comparison can be true here.
                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey) || insectLevel < requiredLevel) {
                                        if (insectLevel < requiredLevel) {
                                            item.incompleteLabel.setText2("未完成");
                                            item.incompleteLabel.setClickEnabled(true);
                                            item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                    @Override
                                                    public void dispatch() {
                                                    }
                                                });
                                        }
                                    } else {
                                        item.incompleteLabel.setText2("领取奖励");
                                        item.incompleteLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.progressLabel.setTextColor2(ColorConsts.textDarkGray);
                                        item.incompleteLabel.setForegroundDrawable(claimDrawable);
                                        item.incompleteLabel.setClickEnabled(true);
                                        // The stage is copied into a final local for the listener.
                                        final int finalN = n;
                                        item.incompleteLabel.setDispatchListener(new ClickTextView.DispatchListener() {
                                                @Override
                                                public void dispatch() {
                                                    final JSONObject saveData = context.saveData;
                                                    if (JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                                                        context.toast.show("不可重复领取", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                    } else {
                                                        // Walk example: floor 100 with stage 1 open pays
                                                        // 2500 for stage 1, then stops at stage 2 because
                                                        // 100 < 200.
                                                        int nextLevel = finalN;
                                                        BigInteger rewardTotal = new BigInteger("0");
                                                        int f = 0;
                                                        while (true) {
                                                            final BigInteger finalReward =BigIntegerMath.add( BigIntegerMath.multiply( BigIntegerMath.raise( new BigInteger(IntFormatter.format(nextLevel)),2),H1),H2);
                                                            final String level = "<任务>虫谷秘宝100_" + nextLevel + "</任务>";
                                                            // Uses the same 100-floor threshold as the row
                                                            // above.
                                                            if (!JsonArrayMatcher.containsString(finishTasks, level) && insectLevel >= nextLevel * 100) {
                                                                JsonArrays.add(finishTasks, level);
                                                                rewardTotal = BigIntegerMath.add(rewardTotal, finalReward);
                                                                f = f + 1;
                                                                nextLevel = nextLevel + 1;
                                                            }
                                                            else {
                                                                break;
                                                            }
                                                        }
                                                        JSONObject act = (JSONObject)JsonObjects.get((JSONObject)JsonObjects.get(saveData,"虫盟"),"任务");
                                                        JsonObjects.setValue(act, "主线任务", context.addInt(JsonObjects.getString(act,"主线任务"), f));
                                                        // Paid in silver.
                                                        JsonObjects.setValue(saveData, "银币", context.addBigTo(JsonObjects.getString(saveData,"银币"), rewardTotal));
                                                        context.toast.show("领取成功：" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(rewardTotal),"银币") + "，共领取" + f + "次", "", 0, 0);
                                                        refreshTasks(context);
                                                        context.marketChatPanel.refreshMagicInfo(context);
                                                        context.refreshPlayerInfo();
                                                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData,0));
                                                    }
                                                }
                                            });
                                    }
                                    // Leaves the search loop after the first unclaimed stage.
                                    break;
                                }

                            }
                            // Ends this case. The extra break placement has no effect on the other
                            // cases.
                            break;
                        }
                    // Names outside the seven cases bind nothing and keep the row's reset styling.
                    default:
                        break;
                }

            }
        });
        // Counts task types with a claimable reward and remembers the first one
        int pendingReward = 0;
        // Index of the first row with a claimable stage, or -1 when none has one. The scroll
        // target is this index in the active list.
        int f = -1;
        // Iterates the adapter's current items, the same list the binder reads, so i equals the
        // row index used for scrolling.
        for(int i = 0; i < ObjectLists.size(context.gridAdapter13.getItems()); i++) {
            final String item = (String)ObjectLists.getItem(context.gridAdapter13.getItems(), i);
            // r is the stage index and taskKey the key under test. Each case sets both before use.
            int r;
            String taskKey;
            switch (item) {
                case "主线地图":
                    // Same cap as the binder: main map stages 1 to 47.
                    int maxTaskLevel = 48;
                    // Starts at the cursor itself, matching the binder's main map loop.
                    r = getProgress(item);
                    while (true) {
                        // Same cap of 48 as the binder, so stage 47 is the last one tested.
                        if (r >= maxTaskLevel) {
                            break;
                        }
                        // Same key format as the binder.
                        taskKey = "<任务>主线地图_" + r + "</任务>";
                        if (!JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                            // The first half repeats the test above. The map level check decides
                            // the outcome.
                            if (!JsonArrayMatcher.containsString(finishTasks, taskKey) && dungeonLevel >= r) {
                                // For the main map the cursor advances here only when the stage is
                                // reached. The binder advances it regardless.
                                JsonObjects.setValue(progressJson, item, r);
                                // Counts one per task type, not per stage, even when several
                                // stages of a type are open.
                                pendingReward++;
                                // Only the first claimable row index is kept. Later claimable rows
                                // do not change it.
                                if (f == -1) {
                                    f = i;
                                }
                            }
                            // Stops at the first unclaimed stage whether it is reached or not.
                            break;
                        }
                        // Steps past a claimed stage.
                        r++;
                    }
                    break;
                case "人物等级":
                    // Starts one below the cursor, as the binder does.
                    r = getProgress(item) -1;
                    while (true) {
                        r = r + 1;
                        taskKey = "<任务>人物等级100_" + r + "</任务>";
                        if (!JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                            // For example, level 250 with stage 2 open counts. Stage 3 would need
                            // 300 and would not count.
                            if (!JsonArrayMatcher.containsString(finishTasks, taskKey) && personLevel >= r * 100) {
                                pendingReward++;
                                if (f == -1) {
                                    f = i;
                                }
                            }
                            // For the other types the cursor moves to the first unclaimed stage
                            // whether or not it is reached.
                            JsonObjects.setValue(progressJson, item, r);
                            // Stops at the first unclaimed stage after the cursor has been
                            // written.
                            break;
                        }
                    }
                    break;
                case "人物境界":
                    r = getProgress(item) -1;
                    while (true) {
                        r = r + 1;
                        taskKey = "<任务>人物境界_" + r + "</任务>";
                        if (!JsonArrayMatcher.containsString(finishTasks, taskKey)) {
                            // The realm must be at least the stage number.
                            if (!JsonArrayMatcher.containsString(finishTasks, taskKey) && realmLevel >= r) {
                                pendingReward++;
                                if (f == -1) {
                                    f = i;
                                }
                            }
                            // The cursor is written whether the stage is reached or not.
                            JsonObjects.setValue(progressJson, item, r);
                            break;
                        }
                    }
                    break;
                case "人物战力":
                    // 10000 serves as both the multiplier and the constant, as in the binder's
                    // power formula.
                    BigInteger BaseNum1 = new BigInteger("10000");
                    r=getProgress(item) -1;
                    while(true){
                        r=r+1;
                        taskKey = "<任务>人物战力10000_"+r+"</任务>";
                        if(!JsonArrayMatcher.containsString(finishTasks,taskKey)){
                            // Integer division gives the same truncated value as the row formula.
                            // For r=3, 9/2 = 4, so 50000 is required.
                            BigInteger requiredPower = BigIntegerMath.add(
                                                                          BigIntegerMath.multiply(
                                                                                                  BigIntegerMath.fromInt(r*r/2)
                                                                                                  ,BaseNum1),BaseNum1);
                            // For example, r=1 needs 0·10000+10000 = 10000, and r=2 needs
                            // 2·10000+10000 = 30000.
                            if (!JsonArrayMatcher.containsString(finishTasks,taskKey) && BigIntegerMath.greaterThanOrEqual(combatPower, requiredPower)) {
                                pendingReward ++;
                                if(f==-1){
                                    f=i;
                                }
                            }
                            // The cursor is written for power as for the other open-ended types.
                            JsonObjects.setValue(progressJson,item,r);
                            break;}}break;
                case "无尽虫潮":
                    r=getProgress(item) - 1;
                    while(true){
                        r=r+1;
                        taskKey = "<任务>无尽虫潮50_"+r+"</任务>";
                        if(!JsonArrayMatcher.containsString(finishTasks,taskKey)){
                            // For example, floor 120 at stage 2 counts, because 120 ≥ 100.
                            if (!JsonArrayMatcher.containsString(finishTasks,taskKey) && endlessLevel >= r * 50){
                                pendingReward ++;
                                if(f==-1){
                                    f=i;
                                }
                            }
                            JsonObjects.setValue(progressJson,item,r);

                            break;}}break;
                case "暗黑深渊":
                    r=getProgress(item) - 1;
                    while(true){
                        r=r+1;
                        taskKey = "<任务>暗黑深渊100_"+r+"</任务>";
                        if(!JsonArrayMatcher.containsString(finishTasks,taskKey)){
                            // For example, floor 250 at stage 2 counts, because 250 ≥ 200.
                            if (!JsonArrayMatcher.containsString(finishTasks,taskKey) && darkLevel >= r * 100) {
                                pendingReward ++;
                                if(f==-1){
                                    f=i;
                                }
                            }
                            JsonObjects.setValue(progressJson,item,r);
                            break;}}break;
                case "虫谷秘宝":
                    r=getProgress(item) - 1;
                    while(true){
                        r=r+1;
                        taskKey = "<任务>虫谷秘宝100_"+r+"</任务>";
                        if(!JsonArrayMatcher.containsString(finishTasks,taskKey)){
                            // Same 100-floor step as the binder for this mode.
                            if(!JsonArrayMatcher.containsString(finishTasks,taskKey) && insectLevel >= r * 100){
                                pendingReward ++;
                                if(f==-1){
                                    f=i;
                                }
                            }
                            JsonObjects.setValue(progressJson,item,r);
                            break;
                        }
                    }break;
                // Unknown names add nothing to the count or to the scroll target.
                default:
                    break;
            }
        }

        // Scrolls only when the panel is showing, so background refreshes do not move a hidden
        // list.
        if(f > -1 &&context.taskPanelC.getRootView().isVisible()){
            // Scrolls to row f. The remaining arguments are 0.0 and two false flags.
            context.taskPanelC.bottomBar.scrollTo(f, 0.0, false, false);
        }
        // True when any task type has at least one reward ready to claim.
        return pendingReward > 0;
    }

    // Cached stage index per task type, starting at 1
    public final int getProgress(String key) {
        // The first use of a type stores 1. Once setupUi has pointed progressJson into the save,
        // this default is written into the save as well.
        if (!JsonObjects.has(progressJson, key)) {
            JsonObjects.setValue(progressJson, key, 1);
        }
        // Returns the stored cursor. A type seen for the first time reads the 1 stored just above.
        return JsonObjects.getInt(progressJson, key, 0);
    }
}
