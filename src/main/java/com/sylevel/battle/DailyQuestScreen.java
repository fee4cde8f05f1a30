/*
 * Builds and drives the daily-task page. initPage mounts the hidden panel, parses the task table
 * into taskList and sets up the list view, so it has to run before refreshTasks. refreshTasks
 * reads the player level, today's progress object and the list of claimed task names from
 * app.saveData. It then binds every row and the claim-all button from those values. A claim, from
 * one row or all at once, adds currency to the save data, records the task name as claimed, raises
 * the daily-task counter under 虫盟.任务, re-runs refreshTasks and saves asynchronously.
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

import app.text.BigIntegerStringifier;

public class DailyQuestScreen {

	/**
	 * Task table as JSON, one object per task: name, progress key, required amount, unlock level
	 * and reward type (经验, 金币 or 银币). Every reader runs it through SecureStrings.decryptString
	 * before parsing. The five kill tasks share the key 击败次数, so one counter unlocks them at 50,
	 * 100, 500, 2000 and 5000. Claims are recorded by task name, so names must stay distinct.
	 */
	public static String taskConfig = SecureStrings.encryptString("\n\t[\n\t{\n\t\"任务名称\":\"每日登录游戏\",\n\t\"任务键名\":\"每日登录\",\n\t\"任务要求\":1,\n\t\"限制等级\":0,\n\t\"任务奖励\":\"金币\"\n\t},\n\t{\n\t\"任务名称\":\"击败50只魔虫\",\n\t\"任务键名\":\"击败次数\",\n\t\"任务要求\":50,\n\t\"限制等级\":0,\n\t\"任务奖励\":\"经验\"\n\t},\n\t{\n\t\"任务名称\":\"击败100只魔虫\",\n\t\"任务键名\":\"击败次数\",\n\t\"任务要求\":100,\n\t\"限制等级\":0,\n\t\"任务奖励\":\"经验\"\n\t},\n\t{\n\t\"任务名称\":\"击败500只魔虫\",\n\t\"任务键名\":\"击败次数\",\n\t\"任务要求\":500,\n\t\"限制等级\":0,\n\t\"任务奖励\":\"经验\"\n\t},\n\t{\n\t\"任务名称\":\"击败2000只魔虫\",\n\t\"任务键名\":\"击败次数\",\n\t\"任务要求\":2000,\n\t\"限制等级\":0,\n\t\"任务奖励\":\"经验\"\n\t},\n\t{\n\t\"任务名称\":\"击败5000只魔虫\",\n\t\"任务键名\":\"击败次数\",\n\t\"任务要求\":5000,\n\t\"限制等级\":0,\n\t\"任务奖励\":\"经验\"\n\t},\n\t{\n\t\"任务名称\":\"领取1次魔戒收益\",\n\t\"任务键名\":\"魔戒次数\",\n\t\"任务要求\":1,\n\t\"限制等级\":0,\n\t\"任务奖励\":\"银币\"\n\t},\n\t{\n\t\"任务名称\":\"领取1次修炼收益\",\n\t\"任务键名\":\"修炼收益次数\",\n\t\"任务要求\":1,\n\t\"限制等级\":0,\n\t\"任务奖励\":\"银币\"\n\t},\n\t{\n\t\"任务名称\":\"出售1次装备\",\n\t\"任务键名\":\"装备出售次数\",\n\t\"任务要求\":1,\n\t\"限制等级\":0,\n\t\"任务奖励\":\"银币\"\n\t},\n\t{\n\t\"任务名称\":\"挑战1次/扫荡暗黑深渊\",\n\t\"任务键名\":\"暗黑深渊次数\",\n\t\"任务要求\":1,\n\t\"限制等级\":50,\n\t\"任务奖励\":\"银币\"\n\t},\n\t{\n\t\"任务名称\":\"挑战1次龙族圣墟\",\n\t\"任务键名\":\"龙族圣墟次数\",\n\t\"任务要求\":1,\n\t\"限制等级\":50,\n\t\"任务奖励\":\"银币\"\n\t},\n\t{\n\t\"任务名称\":\"挑战1次天劫之战\",\n\t\"任务键名\":\"天劫之战次数\",\n\t\"任务要求\":1,\n\t\"限制等级\":100,\n\t\"任务奖励\":\"银币\"\n\t},\n\t{\n\t\"任务名称\":\"探索1次虫谷秘宝\",\n\t\"任务键名\":\"虫谷秘宝次数\",\n\t\"任务要求\":1,\n\t\"限制等级\":100,\n\t\"任务奖励\":\"银币\"\n\t},\n\t{\n\t\"任务名称\":\"挑战1次仙古之地\",\n\t\"任务键名\":\"仙古之地次数\",\n\t\"任务要求\":1,\n\t\"限制等级\":100,\n\t\"任务奖励\":\"银币\"\n\t}\n\t]\n\t", "");
	/**
	 * Parsed task objects in table order, filled by initPage; the adapter binds row n to element
	 * n, so this order must match taskConfig.
	 */
	public static ArrayList<Object> taskList = new ArrayList<Object>();

	/**
	 * Upper bound for the gold (金币) reward only; experience and silver rewards are not capped.
	 */
	public static BigInteger rewardCap = new BigInteger("4000");

	/**
	 * Foreground for a single row's claim button.
	 */
	private static CustomForegroundDrawable claimDrawable = ForegroundDrawableFactory.create(10, 0xFFFF0000, 4, 4);
	/**
	 * Foreground for the claim-all button; a separate instance with the same settings as the row
	 * drawable.
	 */
	private static CustomForegroundDrawable activeDrawable = ForegroundDrawableFactory.create(10, 0xFFFF0000, 4, 4);
	
	//任务页
	public final void initPage(final BattleContext app) {
		// The panel is added hidden; refreshTasks only rewires the claim-all button while the
		// panel is visible.
		app.hud.contentLayout.addView(app.taskPanelB.getRootView());
		app.taskPanelB.getRootView().setWidth(-1);
		app.taskPanelB.getRootView().setHeight(-1);
		app.taskPanelB.getRootView().setVisible(false);
		app.taskPanelB.claimAllButton.setVisible(true);
		
		// 初始化任务列表
		JSONArray taskConfigArray = JsonArrays.parseArray(SecureStrings.decryptString(taskConfig, ""));
		// Copies each task object into taskList in table order, which fixes the row positions the
		// binder reads later.
		for (int index = 0; index < JsonArrays.size(taskConfigArray); index++) {
			JSONObject task = (JSONObject) JsonArrays.get(taskConfigArray, index);
			ObjectLists.add(taskList, task);
		}

		// 初始化列表视图
		app.gridLayout12.setDirection(1);
		app.gridDecoration12.setPadding(15);
		app.taskPanelB.bottomBar.setHeader(app.gridLayout12);
		app.taskPanelB.bottomBar.setAdapter(app.gridAdapter12);
		app.taskPanelB.bottomBar.setFooter(app.gridDecoration12);
		app.taskPanelB.bottomBar.setPageSize(20);
        // Every row holder comes from app.createTaskHolder, and the binder casts it to
        // TaskStatusView, so the two must agree.
        app.gridAdapter12.setViewCreator(new ListAdapter.ViewCreator() {
                @Override
                public ItemHolder dispatch(int p1) {
                    return app.createTaskHolder();
                }
            });
	}

	

	/**
	 * Rebinds all rows and the claim-all button from the current save data. Returns true when at
	 * least one unlocked, unclaimed task has reached its target. Each claim handler calls it again
	 * so the rows show the new claimed state.
	 */
	public final boolean refreshTasks(final BattleContext app) {
		
		final JSONObject saveData = app.saveData;
		// The player level is stored as an encrypted string under 等级 and compared against each
		// task's 限制等级.
		final int userLevel = SecureStrings.decryptInt(JsonObjects.getString(saveData, "等级") , "");

		// Today's progress object holds one encrypted counter per progress key, plus 任务等级, which
		// scales every reward.
		final JSONObject 今日任务 = (JSONObject) JsonObjects.get(saveData, "每日任务");

		// Names of tasks already claimed today; its size is shown as the completed count, so a
		// task that has reached its target but has not been claimed is not counted.
		final JSONArray 任务领取表 = (JSONArray) JsonObjects.get(saveData, "每日任务领取表");
		
		int taskLevel = SecureStrings.decryptInt(JsonObjects.getString(今日任务, "任务等级"), "");

		JSONArray taskArray = JsonArrays.parseArray(SecureStrings.decryptString(taskConfig, ""));

		// 计算已解锁任务数
		int unlockedTaskCount = 0;		
		// Counts tasks whose unlock level the player meets; for example, level 60 unlocks the nine
		// level-0 and two level-50 tasks, giving 11 of 14.
		for (int index = 0; index < JsonArrays.size(taskArray); index++) {
			JSONObject task = (JSONObject) JsonArrays.get(taskArray, index);
			int taskLimit = JsonObjects.getInt(task, "限制等级", 0);
			if (userLevel >= taskLimit) {
				unlockedTaskCount++;
			}
		}
		// With three claims at level 60 this shows 3/11.
		app.taskPanelB.taskCountText.setText2("已完成任务：" + JsonArrays.size(任务领取表) + "/" + unlockedTaskCount);

		
		// The adapter reads taskList directly, and the binder below looks up each position in the
		// same list.
		app.gridAdapter12.setItems(taskList);
		app.gridAdapter12.setItemBinder(new ListAdapter.ItemBinder() {
				@Override
				public void dispatch(int type, ItemHolder ih, int position) {
					TaskStatusView item = (TaskStatusView) ih;
					JSONObject task = (JSONObject) ObjectLists.get(taskList, position);
					
					String taskName = JsonObjects.getString(task, "任务名称");
					
					String taskKey = JsonObjects.getString(task, "任务键名");
					int taskRequirement = JsonObjects.getInt(task, "任务要求", 0); 
					String taskReward = JsonObjects.getString(task, "任务奖励");
					int taskLimit = JsonObjects.getInt(task, "限制等级", 0); 



					// 获取当前进度
					BigInteger currentProgress = SecureStrings.decryptBigInteger(JsonObjects.getString(今日任务, taskKey), "");

					// Clears any claim highlight from an earlier bind; only the claimable branch
					// below sets it again.
					item.statusButton.clearForeground();
					
					String currentProgressStr = BigIntegerMath.toText(currentProgress);
					// Progress is clamped for display: 73 kills against a target of 50 shows
					// 50/50.
					if (BigIntegerMath.greaterThanOrEqual(currentProgress, BigIntegerMath.fromInt(taskRequirement))) {
						currentProgressStr = BigIntegerStringifier.format(taskRequirement);
					}
					item.unknownTaskLabel.setText2(taskName);
					item.finishedTaskLabel.setTextColor2(ThemeColors.accentGrayText);
					item.unknownTaskLabel.setTextColor2(ThemeColors.dimText);
					item.noRewardLabel.setTextColor2(ThemeColors.accentGrayText);
					// Unlocked rows show progress and reward; locked rows are dimmed to 0.48 alpha
					// and show their unlock level instead.
					if (userLevel >= taskLimit) {
						item.rootLayout.setAlpha(1.0f);
						item.noRewardLabel.setText2(currentProgressStr + "/" + BigIntegerStringifier.format(taskRequirement));

						// 奖励随任务等级变化
						BigInteger rewardAmount = new BigInteger("0");
						// The same three reward formulas appear again in the row claim handler and
						// in the claim-all handler; a change must be made in all three places.
						// Example with 任务等级 30: experience 30*60+600 = 2400, silver 30*20+400 =
						// 1000.
						switch (taskReward) {
							case "经验": {
								rewardAmount = BigIntegerMath.fromInt(taskLevel * 60 + 600);
								String rewstr = ChineseNumber.formatBigInteger(rewardAmount);
								item.finishedTaskLabel.setHtmlText("任务奖励:" + CurrencyFormatter.highlightCyan(rewstr, "经验"));
								break;
							}
							case "金币": {
								// Integer division: 任务等级 30 gives 30/10+200 = 203. The cap applies
								// only above 4000, first at 任务等级 38010, which gives 4001.
								rewardAmount = BigIntegerMath.fromInt(taskLevel / 10 + 200);
								if (BigIntegerMath.greaterThan(rewardAmount, rewardCap)) {
									rewardAmount = rewardCap;
								}
								String rewstr = ChineseNumber.formatBigInteger(rewardAmount);
								item.finishedTaskLabel.setHtmlText("任务奖励:" + CurrencyFormatter.highlightOrange(rewstr, "金币"));
								break;
							}
							case "银币": {
								rewardAmount = BigIntegerMath.fromInt(taskLevel * 20 + 400);
								String rewstr = ChineseNumber.formatBigInteger(rewardAmount);
								item.finishedTaskLabel.setHtmlText("任务奖励:" + CurrencyFormatter.highlightBlue(rewstr, "银币"));
								break;
							}
							// Reward types other than the three known ones are labelled as having
							// no reward.
							default: {
								item.finishedTaskLabel.setText2("任务奖励:无奖励");
							}
						}

					}
					else {
						item.finishedTaskLabel.setText2("任务奖励:未解锁");
						item.noRewardLabel.setText2(taskLimit + "级解锁");
						item.rootLayout.setAlpha(0.48f);
					}

					// Borders are set on every bind, whichever state branch follows.
					ViewAnimator.setBorder(item.listContainer, 0, 3, ThemeColors.borderGray, 8);
					ViewAnimator.setBorder(item.statusButton, 0, 3, ThemeColors.borderGray, 12);
					// 等级检查和任务状态
					if (userLevel >= taskLimit && !JsonArrayMatcher.containsString(任务领取表, taskName) &&
						BigIntegerMath.greaterThanOrEqual(currentProgress, BigIntegerMath.fromInt(taskRequirement))) {
						// Claimable means unlocked, not yet in the claimed list, and progress at
						// or above the target; the scan after the binder uses the same test.
						item.statusButton.setText2("领取奖励");
						item.statusButton.setTextColor2(ThemeColors.textDarkGray);
						item.noRewardLabel.setTextColor2(ThemeColors.textDarkGray);
						item.statusButton.setForegroundDrawable(claimDrawable);
						item.statusButton.setClickEnabled(true);

						// The listener captures this row's task fields and today's objects as they
						// were at bind time.
						item.statusButton.setDispatchListener(new ClickTextView.DispatchListener(){

								@Override
								public void dispatch() {
									final JSONObject saveData = app.saveData;
									// Checks the claimed list again, so a second tap on a row that
									// was bound before its claim grants nothing; it only shows a
									// toast and refreshes.
									if (JsonArrayMatcher.containsString(任务领取表, taskName)) {
										app.toast.show("不可重复领取", "", 0, 0);
										refreshTasks(app);
										app.marketChatPanel.refreshMagicInfo(app);
										return;
									}else{
										BigInteger rewardAmount = new BigInteger("0");
										switch (taskReward) {
											case "经验": {
												rewardAmount = BigIntegerMath.fromInt(taskLevel * 60 + 600);
												// addBigTo combines the stored string value with the
												// reward, and the result replaces the 经验 entry in
												// the save data.
												JsonObjects.setValue(saveData, "经验", app.addBigTo(JsonObjects.getString(saveData, "经验"), rewardAmount));
												app.toast.show("领取成功：" + CurrencyFormatter.highlightCyan(ChineseNumber.formatBigInteger(rewardAmount), "经验"), "", 0, 0);
												break;
											}
											case "金币": {
												rewardAmount = BigIntegerMath.fromInt(taskLevel / 10 + 200);
												if (BigIntegerMath.greaterThan(rewardAmount, rewardCap)) {
													rewardAmount = rewardCap;
												}
												JsonObjects.setValue(saveData, "金币", app.addBigTo(JsonObjects.getString(saveData, "金币"), rewardAmount));
												app.toast.show("领取成功：" + CurrencyFormatter.highlightOrange(ChineseNumber.formatBigInteger(rewardAmount), "金币"), "", 0, 0);
												break;
											}
											case "银币": {
												rewardAmount = BigIntegerMath.fromInt(taskLevel * 20 + 400);
												JsonObjects.setValue(saveData, "银币", app.addBigTo(JsonObjects.getString(saveData, "银币"), rewardAmount));
												app.toast.show("领取成功：" + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(rewardAmount), "银币"), "", 0, 0);
												break;
											}
											// An unknown reward type grants no currency, but the
											// task is still recorded as claimed and counted below.
											default: {
												item.finishedTaskLabel.setText2("任务奖励：无奖励");
												app.toast.show("领取了个寂寞", "", 0, 0);
											}
										}
										JSONObject 虫盟 = (JSONObject) JsonObjects.get(saveData, "虫盟");
										JSONObject 任务 = (JSONObject) JsonObjects.get(虫盟, "任务");
										// The counter under 虫盟.任务.每日任务 rises by one for each
										// claim.
										JsonObjects.setValue(任务, "每日任务", app.addInt(JsonObjects.getString(任务, "每日任务"), 1));
										
										// The name is appended before refreshTasks runs, so the
										// rebound row shows 已领取 and the completed count includes
										// it. The save is written after that.
										JsonArrays.add(任务领取表, taskName);
										refreshTasks(app);
										app.marketChatPanel.refreshMagicInfo(app);
										app.refreshPlayerInfo();
										GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
									}
								}
							});
					} else if (JsonArrayMatcher.containsString(任务领取表, taskName)) {
						// Claimed rows stay clickable, but the listener does nothing.
						item.statusButton.setText2("已领取");
						item.statusButton.setTextColor2(ThemeColors.accentGrayText);
						item.noRewardLabel.setTextColor2(ThemeColors.textDarkGray);
						item.statusButton.setClickEnabled(true);

						item.statusButton.setDispatchListener(new ClickTextView.DispatchListener(){

								@Override
								public void dispatch() {
									return;
								}
							});
					} else if (userLevel < taskLimit) {
						// Locked rows get the same no-op listener.
						item.statusButton.setText2("未解锁");
						item.statusButton.setTextColor2(ThemeColors.dimText);
						item.noRewardLabel.setTextColor2(ThemeColors.dimText);
						item.statusButton.setClickEnabled(true);

						item.statusButton.setDispatchListener(new ClickTextView.DispatchListener(){

								@Override
								public void dispatch() {
									return;
								}
							});
					} else {
						// Unlocked rows that have not reached their target also get a no-op
						// listener.
						item.statusButton.setText2("未完成");
						item.statusButton.setTextColor2(ThemeColors.dimText);
						item.noRewardLabel.setTextColor2(ThemeColors.dimText);
						item.statusButton.setClickEnabled(true);

						item.statusButton.setDispatchListener(new ClickTextView.DispatchListener(){

								@Override
								public void dispatch() {
									return;
								}
							});
					}

				}
			});



		// 滚动到第一个可领取奖励的位置
		int firstClaimableIndex = -1;
		// Scans a fresh parse of the table; indexes line up with list rows because taskList holds
		// the same order.
		int claimableCount = 0;
		// Parallel arrays holding the claimable names and their reward types, captured for the
		// claim-all handler below.
		JSONArray availableNames = new JSONArray();
		JSONArray availableRewards = new JSONArray();
		for (int index = 0; index < JsonArrays.size(taskArray); index++) {
			JSONObject task = (JSONObject) JsonArrays.get(taskArray, index);
			String taskName = JsonObjects.getString(task, "任务名称");
			int taskLimit = JsonObjects.getInt(task, "限制等级", 0);
			String taskKey = JsonObjects.getString(task, "任务键名");
			int taskRequirement = JsonObjects.getInt(task, "任务要求", 0);
			String taskReward = JsonObjects.getString(task, "任务奖励");
			BigInteger currentProgress = SecureStrings.decryptBigInteger(JsonObjects.getString(今日任务, taskKey), "");

			if (userLevel >= taskLimit && !JsonArrayMatcher.containsString(任务领取表, taskName) && BigIntegerMath.greaterThanOrEqual(currentProgress, BigIntegerMath.fromInt(taskRequirement))) {
				claimableCount++;
				JsonArrays.add(availableNames, taskName);
				JsonArrays.add(availableRewards, taskReward);
				if (firstClaimableIndex == -1) {
					firstClaimableIndex = index;
				}
			}
		}
		// While the panel is hidden, the claim-all button keeps its previous look and listener.
		if (app.taskPanelB.getRootView().isVisible()) {
			if (firstClaimableIndex > -1) {
				// Scrolls to the first claimable row in table order.
				app.taskPanelB.bottomBar.scrollToPosition(firstClaimableIndex, 0, false, false);

				app.taskPanelB.claimAllButton.setTextColor2(ThemeColors.textDarkGray);
				app.taskPanelB.claimAllButton.setForegroundDrawable(activeDrawable);
				ViewAnimator.setBorder(app.taskPanelB.claimAllButton, 0, 3, ThemeColors.textDarkGray, 10);
				app.taskPanelB.claimAllButton.setClickEnabled(true);
				
				app.taskPanelB.claimAllButton.setDispatchListener(new ClickTextView.DispatchListener(){

						@Override
						public void dispatch() {
							BigInteger rewardAmount = new BigInteger("0");
							JSONArray rewardDesc = new JSONArray();
							int index = 0;

							// Works from the list captured at refresh time and checks each name
							// against the live claimed list, so a task claimed since then is
							// skipped. index counts how many tasks this pass records.
							for (int i = 0; i < JsonArrays.size(availableRewards); i++) {
								String taskName = (String) JsonArrays.get(availableNames, i);
								String taskReward = (String) JsonArrays.get(availableRewards, i);
								
								if (!JsonArrayMatcher.containsString(任务领取表, taskName)) {
									// There is no default case: an unknown reward type adds
									// nothing to rewardDesc but is still counted and recorded.
									switch (taskReward) {
										case "经验": {
											rewardAmount = BigIntegerMath.fromInt(taskLevel * 60 + 600);
											JsonObjects.setValue(saveData, "经验", app.addBigTo(JsonObjects.getString(saveData, "经验"), rewardAmount));
											JsonArrays.add(rewardDesc, CurrencyFormatter.highlightCyan(ChineseNumber.formatBigInteger(rewardAmount), "经验"));
											break;
										}
										case "金币": {
											rewardAmount = BigIntegerMath.fromInt(taskLevel / 10 + 200);
											if (BigIntegerMath.greaterThan(rewardAmount, rewardCap)) {
												rewardAmount = rewardCap;
											}
											JsonObjects.setValue(saveData, "金币", app.addBigTo(JsonObjects.getString(saveData, "金币"), rewardAmount));
											JsonArrays.add(rewardDesc, CurrencyFormatter.highlightOrange(ChineseNumber.formatBigInteger(rewardAmount), "金币"));
											break;
										}
										case "银币": {
											rewardAmount = BigIntegerMath.fromInt(taskLevel * 20 + 400);
											JsonObjects.setValue(saveData, "银币", app.addBigTo(JsonObjects.getString(saveData, "银币"), rewardAmount));
											JsonArrays.add(rewardDesc, CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(rewardAmount), "银币"));
											break;
										}
									}
									index++;
									// 记录已完成的任务
									JsonArrays.add(任务领取表, taskName);
								}
							}
							// Runs only when something was recorded. Three claims raise the
							// daily-task counter by 3 and produce one toast, with the reward lines
							// joined by <br>.
							if (index > 0) {
								JSONObject 虫盟 = (JSONObject) JsonObjects.get(saveData, "虫盟");
								JSONObject 任务 = (JSONObject) JsonObjects.get(虫盟, "任务");
								JsonObjects.setValue(任务, "每日任务", app.addInt(JsonObjects.getString(任务, "每日任务"), index));
								refreshTasks(app);
								app.marketChatPanel.refreshMagicInfo(app);
								app.refreshPlayerInfo();
								GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
								app.toast.show(JsonArrays.join(rewardDesc, "<br>"), "", 0, 0);
							}
						}
					});
			
			} else {
				// With nothing to claim, the button is greyed and its listener does nothing.
				app.taskPanelB.claimAllButton.setTextColor2(ThemeColors.accentGrayText);
				app.taskPanelB.claimAllButton.clearForeground();
				ViewAnimator.setBorder(app.taskPanelB.claimAllButton, 0, 3, ThemeColors.accentGrayText, 10);
				app.taskPanelB.claimAllButton.setClickEnabled(true);

				app.taskPanelB.claimAllButton.setDispatchListener(new ClickTextView.DispatchListener(){

						@Override
						public void dispatch() {
							return;
						}
					});
			}
			
		}

		// The count comes from the scan above, which runs whether or not the panel is visible.
		return claimableCount>0;
	}


}
