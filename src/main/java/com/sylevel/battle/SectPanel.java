/*
 * Builds a two-tab panel over the 虫盟 object in context.saveData. One tab is a shop that sells
 * fixed bundles for 点券, and the other is a task list whose finished entries pay 贡献 and 点券.
 * initPanel must run first: it attaches the view, fills taskList from the encoded task config,
 * binds the shop list and wires the tab buttons. refreshTasks is the shared redraw path: it turns
 * surplus 贡献 into levels, repaints the header, rebinds the task rows when that tab is visible and
 * sets up the claim-all button. Each purchase or claim changes saveData in place, calls
 * refreshTasks, and then queues an asynchronous save of the whole object as JSON.
 */
package com.sylevel.battle;

import com.tosen.drawable.CustomForegroundDrawable;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ListAdapter;

import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.ItemHolder;
import app.ui.widget.TimeUtil;
import app.ui.widget.ViewAnimator;

import app.util.ObjectLists;

import app.text.IntFormatter;
import app.text.StringUtils;

public class SectPanel {
	
	/**
	 * Display order of the shop grid: the binder maps position i to the key at index i and looks
	 * that key up by name in shopConfigJson.
	 */
	private static ArrayList<Object> shopItemKeys = ObjectLists.asList(new String[]{
		"银币", "流光灵宝", "晶石碎片", "黑晶石", "龙髓晶", "附魔碎片", "绿晶石", "青晶石", "蓝晶石"});
	
	/**
	 * Shop config kept encoded by SecureStrings and decoded where needed. Each entry gives a
	 * bundle size 数量 and a per-bundle price 售价 in 点券. For example, buying 3 of the 银币 entry costs
	 * 3 × 100 = 300 点券 and grants 3 × 10000 = 30000.
	 */
	private static String shopConfigJson = SecureStrings.encryptString(
		" {\n" +
		"	\"银币\":{\"数量\":10000, \"售价\":100},\n" +
		"	\"晶石碎片\":{\"数量\":1, \"售价\":20},\n" +
		"	\"流光灵宝\":{\"数量\":1, \"售价\":15},\n" +
		"	\"黑晶石\":{\"数量\":1, \"售价\":100},\n" +
		"	\"龙髓晶\":{\"数量\":1, \"售价\":100},\n" +
		"	\"附魔碎片\":{\"数量\":1, \"售价\":500},\n" +
		"	\"绿晶石\":{\"数量\":1, \"售价\":1000},\n" +
		"	\"青晶石\":{\"数量\":1, \"售价\":3000},\n" +
		"	\"蓝晶石\":{\"数量\":1, \"售价\":20000}\n" +
		"	} ", ""
	);
	
	/**
	 * Task configs in config order, filled by initPanel. A task's index here is also its row
	 * position and feeds the reward formulas, so reordering the config changes the rewards.
	 */
	private ArrayList<Object> taskList = new ArrayList<>();

	/**
	 * Each task has a display name 任务名称, which is also the value recorded in 任务领取表 once claimed; a
	 * progress key 任务键名 read from the save's 任务 object; and a threshold 任务要求. Several entries
	 * share 击败次数, so one counter of 700 satisfies the 150, 300 and 600 entries together.
	 */
	private String taskConfigJson = SecureStrings.encryptString(
		" [\n" +
		"	{\n" +
		"	\"任务名称\":\"每日虫盟签到\",\n" +                 
		"	\"任务键名\":\"每日登录\",\n" + 
		"	\"任务要求\":1\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"击败150只魔虫\",\n" +                 
		"	\"任务键名\":\"击败次数\",\n" + 
		"	\"任务要求\":150\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"击败300只魔虫\",\n" +                 
		"	\"任务键名\":\"击败次数\",\n" + 
		"	\"任务要求\":300\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"击败600只魔虫\",\n" +                 
		"	\"任务键名\":\"击败次数\",\n" + 
		"	\"任务要求\":600\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"击败1500只魔虫\",\n" +                 
		"	\"任务键名\":\"击败次数\",\n" + 
		"	\"任务要求\":1500\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"击败3000只魔虫\",\n" +                 
		"	\"任务键名\":\"击败次数\",\n" + 
		"	\"任务要求\":3000\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"击败6000只魔虫\",\n" +                 
		"	\"任务键名\":\"击败次数\",\n" + 
		"	\"任务要求\":6000\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"击败9000只魔虫\",\n" +                 
		"	\"任务键名\":\"击败次数\",\n" + 
		"	\"任务要求\":9000\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"击败15000只魔虫\",\n" +                 
		"	\"任务键名\":\"击败次数\",\n" + 
		"	\"任务要求\":15000\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"荒野游商购买1次物品\",\n" +                 
		"	\"任务键名\":\"荒野游商\",\n" + 
		"	\"任务要求\":1\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"完成1次主线任务\",\n" +                 
		"	\"任务键名\":\"主线任务\",\n" + 
		"	\"任务要求\":1\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"完成3次活动任务\",\n" +                 
		"	\"任务键名\":\"活动任务\",\n" + 
		"	\"任务要求\":3\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"完成5次每日任务\",\n" +                 
		"	\"任务键名\":\"每日任务\",\n" + 
		"	\"任务要求\":5\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"挑战10次龙族圣墟\",\n" +                 
		"	\"任务键名\":\"龙族圣墟次数\",\n" + 
		"	\"任务要求\":10\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"挑战10次/扫荡暗黑深渊\",\n" +                 
		"	\"任务键名\":\"暗黑深渊次数\",\n" + 
		"	\"任务要求\":10\n" + 
		"	},\n" +
		"	{\n" +
		"	\"任务名称\":\"挑战10次天劫之战\",\n" +                 
		"	\"任务键名\":\"天劫之战次数\",\n" + 
		"	\"任务要求\":10\n" + 
		"	}\n" +
		"	] ", ""
	);

	/**
	 * Marker set on a task row's button while that task can be claimed.
	 */
	public CustomForegroundDrawable rewardDrawable=ForegroundDrawableFactory.create(10, -0x10000, 4, 4); 
	/**
	 * Marker set on the quest tab button when at least one task can be claimed.
	 */
	public CustomForegroundDrawable taskBadgeDrawable=ForegroundDrawableFactory.create(10, -0x10000, 4, 4); 
	/**
	 * Marker set on the claim-all button when at least one task can be claimed.
	 */
	public CustomForegroundDrawable taskHintDrawable=ForegroundDrawableFactory.create(10, -0x10000, 4, 4); 
	
	/**
	 * Wires both dividers to their adapters, loads taskList, installs the shop binder and sets the
	 * tab handlers; refreshTasks relies on taskList and the dividers set up here.
	 */
	public final void initPanel(final BattleContext context) {
		context.hud.contentLayout.addView(context.sectView.getLayout());
		
		context.sectView.getLayout().setWidth(-1);
		context.sectView.getLayout().setHeight(-1);
		// Starts hidden; nothing in this class makes the sect view itself visible, only its two
		// dividers.
		context.sectView.getLayout().setVisible(false);
		
		context.gridLayout14.setAlign(1);
		context.gridDecoration14.setTextSize(12);
		
		// The right divider holds the task list (gridAdapter14) and is the one the quest button
		// shows.
		context.sectView.rightDivider.setHeader(context.gridLayout14);
		context.sectView.rightDivider.setList(context.gridAdapter14);
		context.sectView.rightDivider.setFooter(context.gridDecoration14);
		context.sectView.rightDivider.setSpacing(20);
		
		context.gridLayout15.setAlign(3);
		context.gridDecoration15.setTextSize(12);
		
		// The left divider holds the shop list (gridAdapter15) and is the one the shop button
		// shows.
		context.sectView.leftDivider.setHeader(context.gridLayout15);
		context.sectView.leftDivider.setList(context.gridAdapter15);
		context.sectView.leftDivider.setFooter(context.gridDecoration15);
		context.sectView.leftDivider.setSpacing(20);
		
		// Decodes the task config and copies each array element into taskList in order.
		JSONArray taskConfigArray = JsonArrays.parseArray(SecureStrings.decryptString(taskConfigJson, ""));
		for (int taskIndex = 0; taskIndex < JsonArrays.size(taskConfigArray); taskIndex++) {
			JSONObject taskConfig = (JSONObject) JsonArrays.get(taskConfigArray, taskIndex);
			ObjectLists.add(taskList, taskConfig);
		}
		
		// Task rows get their holders here, but their binder is installed by refreshTasks because
		// it captures save values read at each refresh.
		context.gridAdapter14.setViewCreator(new ListAdapter.ViewCreator(){
				@Override
				public ItemHolder dispatch(int viewType) {
					return context.createTaskHolder();
				}
			});
		// Shop rows come from newItemHolder; the shop binder casts them to BagItemHolder.
		context.gridAdapter15.setViewCreator(new ListAdapter.ViewCreator(){
				@Override
				public ItemHolder dispatch(int viewType) {
					return context.newItemHolder();
				}
			});
		// Parsed once here, so each row's itemConfig, and with it the price and count that
		// purchases use, is fixed at init time.
		final JSONObject shopConfig = JsonObjects.parseObject(SecureStrings.decryptString(shopConfigJson, ""));

		// Builds each shop row from its key: the label is the item name plus "x" and the bundle
		// size, the second line is the price in 点券, and a click opens the amount dialog.
		context.gridAdapter15.setItemBinder(new ListAdapter.ItemBinder(){
				@Override
				public void dispatch(int viewType, ItemHolder itemHolder, final int itemIndex) {
					BagItemHolder bagHolder = (BagItemHolder) itemHolder;
					final String itemKey = (String) ObjectLists.getItem(shopItemKeys, itemIndex);
					final JSONObject itemConfig = (JSONObject) JsonObjects.get(shopConfig, itemKey);
					String itemName;
					// 银币 takes a separate label path through highlightBlue instead of
					// getColoredItemName; the same key test later decides whether a purchase adds
					// to the save's 银币 field or goes through ItemGrantUtils.
					if (StringUtils.isEqual(itemKey, "银币")) {
						itemName = EquipmentUtils.highlightBlue("", "银币") + "x" + JsonObjects.getString(itemConfig, "数量");
					} else {
						itemName = EquipmentUtils.getColoredItemName(itemKey, "") + "x" + JsonObjects.getString(itemConfig, "数量");
					}
					String itemPrice = EquipmentUtils.highlightBlue(ChineseNumber.formatDecimalString(JsonObjects.getString(itemConfig, "售价")), "点券");
					ViewAnimator.setBorder(bagHolder.container, 0, 3, ColorConsts.borderGray, 8D);
					bagHolder.nameText.setTextColor2(ColorConsts.dividerLight);
					bagHolder.desc.setTextColor2(ColorConsts.dimText);
					bagHolder.layoutBox.addTop(bagHolder.nameText, 6);
					bagHolder.layoutBox.addBottom(bagHolder.desc, 6);
					bagHolder.nameText.setHtmlText(itemName);
					bagHolder.desc.setHtmlText("售价:" + itemPrice);
					bagHolder.container.setClickEnabled(true);
					// A mismatch between the bind-time config and the fresh decode below shows a
					// toast, sets 数据异常 on the save root and refreshes player info without opening
					// the dialog.
					bagHolder.container.setDispatchListener(new ClickLinearLayout.DispatchListener(){
							@Override
							public void dispatch() {
								// Freshly parsed config, compared against the values captured when the item was bound
								JSONObject currentShopConfig = JsonObjects.parseObject(SecureStrings.decryptString(shopConfigJson, ""));
								JSONObject currentItemConfig = (JSONObject) JsonObjects.get(currentShopConfig, itemKey);
								JSONObject data = context.saveData;
								JSONObject sectData = (JSONObject) JsonObjects.get(data, "虫盟");
								// The balance is read once per shop click. Both the affordability
								// check and the subtraction in the confirm handler start from this
								// captured value.
								BigInteger pointsCoupon = SecureStrings.decryptBigInteger(JsonObjects.getString(sectData, "点券"), "");
								// Price and count are parsed as BigInteger from the bind-time
								// config, so the products computed below cannot overflow.
								BigInteger unitPrice = new BigInteger(JsonObjects.getString(itemConfig, "售价"));
								BigInteger itemCount = new BigInteger(JsonObjects.getString(itemConfig, "数量"));
								if (StringUtils.isNotEqual(BigIntegerMath.toText(unitPrice), JsonObjects.getString(currentItemConfig, "售价"))
									|| StringUtils.isNotEqual(BigIntegerMath.toText(itemCount), JsonObjects.getString(currentItemConfig, "数量"))) {
									context.toast.show("商品异常", "", 0, 0);
									JsonObjects.setValue(data, "数据异常", true);
									context.refreshPlayerInfo();
								} else {
									context.amountDialog.infoLabel.setText2("购买物品");
									if (StringUtils.isEqual(itemKey, "银币")) {
										context.amountDialog.errorLabel.setHtmlText(EquipmentUtils.highlightBlue("", "银币") + "：用于各类交易和消耗！<br>是否消耗" + itemPrice + "购买" + itemName + "？");
									} else {
										context.amountDialog.errorLabel.setHtmlText(EquipmentUtils.getColoredItemName(itemKey, "") + "：" + EquipmentUtils.getItemField(itemKey, "描述") + "<br>是否消耗" + itemPrice + "购买" + itemName + "？");
									}
									context.amountDialog.hintLabel.setText2("输入购买数量：");
									context.amountDialog.countInput.setText2("1");
									context.amountPopup.show();
									context.amountDialog.confirmButton.setClickEnabled(true);
									// Set anew on each shop click, with that item's captured
									// price, count, balance and labels.
									context.amountDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener(){
											@Override
											public void dispatch() {
												// Empty input leaves buyCount at 0, which the ≤ 0
												// check below rejects.
												String buyCountText = context.amountDialog.countInput.getText2();
												BigInteger buyCount = new BigInteger("0");
												if (StringUtils.isNotEqual(buyCountText, "")) {
													buyCount = BigIntegerMath.parse(buyCountText);
												}
												// Checks run in order: positive quantity, config
												// consistency, enough 点券, then the new-account cap.
												// The first three never change the balance.
												if (BigIntegerMath.lessThanOrEqual(buyCount, AttributeCalculator.ZERO)) {
													context.toast.show("数量不得低于1", "", 0, 0);
												} else if (StringUtils.isNotEqual(BigIntegerMath.toText(unitPrice), JsonObjects.getString(currentItemConfig, "售价"))
													|| StringUtils.isNotEqual(BigIntegerMath.toText(itemCount), JsonObjects.getString(currentItemConfig, "数量"))) {
													context.toast.show("商品异常", "", 0, 0);
													JsonObjects.setValue(data, "数据异常", true);
													context.refreshPlayerInfo();
													context.amountPopup.dismissPopup();
												} else if (BigIntegerMath.greaterThan(BigIntegerMath.multiply(buyCount, unitPrice), pointsCoupon)) {
													context.toast.show(EquipmentUtils.highlightBlue("", "点券") + "不足，还差:" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(BigIntegerMath.subtract(BigIntegerMath.multiply(buyCount, unitPrice), pointsCoupon)), "点券"), "", 0, 0);
												} else {
													// 注册时间 is stored in seconds and scaled to
													// milliseconds to match TimeUtil.now(). A missing
													// value gives 0, so the young-account window below
													// cannot apply.
													long createTime = (JsonObjects.getLong(data, "注册时间", 0) * 1000L);
													long now = TimeUtil.now();
													// An account younger than 205200000 ms (57 hours)
													// with LevelConfig level under 2 may not buy more
													// than 1000000 bundles at once; the dialog closes
													// before any charge.
													if (now - createTime < 205200000 && LevelConfig.getLevel() < 2 && BigIntegerMath.greaterThan(buyCount, BigIntegerMath.parse("1000000"))) {
														context.toast.show("数量过多-01", "", 0, 0);
														context.amountPopup.dismissPopup();
														return;
													}
													// Stores the captured balance minus the total cost
													// through context.subtractBig; for example, 1000 点券
													// minus 3 × 100 leaves 700.
													JsonObjects.setValue(sectData, "点券", context.subtractBig(pointsCoupon, BigIntegerMath.multiply(buyCount, unitPrice)));
													// More than 200000000 purchases, or a bundle size
													// above 50000, ends with the 物品异常-03 toast.
													if (BigIntegerMath.greaterThan(buyCount, BigIntegerMath.fromInt(200000000))
														|| BigIntegerMath.greaterThan(itemCount, BigIntegerMath.parse("50000"))) {
														context.toast.show("物品异常-03", "", 0, 0);
														context.amountPopup.dismissPopup();
													} else {
														if (StringUtils.isEqual(itemKey, "银币")) {
															// 银币 goes into the save's top-level 银币 string
															// through addBigTo. Other items are built with the
															// total count buyCount × itemCount and passed to
															// ItemGrantUtils.
															JsonObjects.setValue(data, "银币", context.addBigTo(JsonObjects.getString(data, "银币"), BigIntegerMath.multiply(buyCount, itemCount)));
														} else {
															ItemGrantUtils.addItem(context, EquipmentUtils.buildItem(itemKey, BigIntegerMath.toText(BigIntegerMath.multiply(buyCount, itemCount))));
														}
														// The task panel is refreshed before player info,
														// then the dialog closes, the toast shows and the
														// whole saveData is queued for saving.
														refreshTasks(context);
														context.refreshPlayerInfo();
														context.amountPopup.dismissPopup();
														context.toast.show("已购买" + BigIntegerMath.toText(buyCount) + "次" + itemName, "", 0, 0);
														GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
													}
												}
											}
										});
								}
							}
						});
				}	
			});
		// The shop list's items are the key list itself, so row i binds shopItemKeys[i].
		context.gridAdapter15.setItems(shopItemKeys);
		context.hud.questButton.setClickEnabled(true);
		// setVisible runs before refreshTasks because refreshTasks rebinds task rows only while
		// the right divider is visible.
		context.hud.questButton.setDispatchListener(new ClickTextView.DispatchListener(){
				@Override
				public void dispatch() {
					context.sectView.rightDivider.setVisible(true);
					context.sectView.leftDivider.setVisible(false);
					refreshTasks(context);
				}
			});
		context.hud.shopButton.setClickEnabled(true);
		// The shop tab also calls refreshTasks so the header, badge and claim-all button stay
		// current; the task rebind is skipped since the right divider is now hidden.
		context.hud.shopButton.setDispatchListener(new ClickTextView.DispatchListener(){
				@Override
				public void dispatch() {
					context.sectView.rightDivider.setVisible(false);
					context.sectView.leftDivider.setVisible(true);
					refreshTasks(context);
				}
			});
	}
	
	/**
	 * Recomputes the panel from saveData and returns whether any task can be claimed. It decodes
	 * 任务等级, 职位, 贡献 and 点券 from the 虫盟 object. After a level-up it writes, saves, calls itself to
	 * repaint and returns false whatever that inner call found.
	 */
	public final boolean refreshTasks(final BattleContext context) {
		final JSONObject data = context.saveData;
		final JSONObject sectData = (JSONObject) JsonObjects.get(data, "虫盟");
		final JSONObject taskData = (JSONObject) JsonObjects.get(sectData, "任务");
		final JSONArray taskClaimTable = (JSONArray) JsonObjects.get(sectData, "任务领取表");
		final int taskLevel = SecureStrings.decryptInt(JsonObjects.getString(taskData, "任务等级"), "");
		int level = SecureStrings.decryptInt(JsonObjects.getString(sectData, "职位"), "");
		BigInteger contribution = SecureStrings.decryptBigInteger(JsonObjects.getString(sectData, "贡献"), "");
		BigInteger pointsCoupon = SecureStrings.decryptBigInteger(JsonObjects.getString(sectData, "点券"), "");
		// dataError becomes true only when the loop below applies at least one level-up.
		boolean dataError = false;
		// Contribution beyond the current level cost carries over into the next level
		while (BigIntegerMath.greaterThanOrEqual(contribution, calcLevelCost(level))) {
			contribution = BigIntegerMath.subtract(contribution, calcLevelCost(level));
			level++;
			dataError = true;
		}
		if (dataError) {
			JsonObjects.setValue(sectData, "职位", SecureStrings.encryptInt(level, ""));
			JsonObjects.setValue(sectData, "贡献", SecureStrings.encryptBigInteger(contribution, ""));
			GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
			context.toast.show("<font color='#FFFFFF'>虫盟等级已提升至 " + IntFormatter.format(level) + "级</font>", "40", -14244308, -14244308);
			// The loop already consumed the surplus, so this inner call reads the saved values,
			// finds no level-up and takes the normal path.
			refreshTasks(context);
			return false;
		}
		// The tier colour index is level / 100, capped at the last entry of qualityColors; for
		// example, level 250 gives index 2.
		int maxColorIndex = level / 100;
		if (maxColorIndex > ColorConsts.qualityColors.length - 1) {
			maxColorIndex = ColorConsts.qualityColors.length - 1;
		}
		context.sectView.rewardTitleText.setHtmlText(EquipmentUtils.colorText(level + "级赏金猎人", maxColorIndex));
		context.sectView.guildContributionText.setHtmlText("虫盟贡献：" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(contribution) + "/" + ChineseNumber.formatBigInteger(calcLevelCost(level)), ""));
		context.sectView.couponText.setHtmlText(EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(pointsCoupon), "点券"));
		// Task rows are rebound only while the task tab is visible; the badge and claim-all state
		// below are updated in either case.
		if (context.sectView.rightDivider.isVisible()) {
			// The binder captures taskLevel, sectData, taskData and taskClaimTable from this
			// refresh, and each refresh installs a new binder holding the current objects.
			context.gridAdapter14.setItemBinder(new ListAdapter.ItemBinder(){
					@Override
					public void dispatch(int viewType, ItemHolder itemHolder, int itemIndex) {
						final TaskStatusView taskHolder = (TaskStatusView) itemHolder;
						JSONObject taskConfig = (JSONObject) ObjectLists.getItem(taskList, itemIndex);
						final String taskName = JsonObjects.getString(taskConfig, "任务名称");
						final String taskKey = JsonObjects.getString(taskConfig, "任务键名");
						final int taskRequire = JsonObjects.getInt(taskConfig, "任务要求", 0);
						BigInteger taskLevelBig = BigIntegerMath.fromInt(taskLevel);
						// Row rewards: 贡献 = taskLevel × 3 + 30 + 2 × index, and 点券 = taskLevel / 2
						// + 20 + index. With taskLevel 4 at index 3 that gives 12 + 30 + 6 = 48 贡献
						// and 2 + 20 + 3 = 25 点券.
						final BigInteger levelBonus = BigIntegerMath.multiply(taskLevelBig, BigIntegerMath.parse("3"));
						final BigInteger contributionValue = BigIntegerMath.add(levelBonus, BigIntegerMath.add(BigIntegerMath.parse("30"), BigIntegerMath.fromInt(itemIndex * 2)));
						final BigInteger rewardPointsValue = BigIntegerMath.add(BigIntegerMath.divide(taskLevelBig, BigIntegerMath.parse("2")), BigIntegerMath.add(BigIntegerMath.parse("20"), BigIntegerMath.fromInt(itemIndex)));
						int progress = SecureStrings.decryptInt(JsonObjects.getString(taskData, taskKey), "");
						taskHolder.unknownTaskLabel.setTextColor2(ColorConsts.dimText);
						taskHolder.finishedTaskLabel.setTextColor2(ColorConsts.accentGrayText);
						taskHolder.noRewardLabel.setTextColor2(ColorConsts.accentGrayText);
						taskHolder.statusButton.setTextColor2(ColorConsts.dimText);
						taskHolder.unknownTaskLabel.setText2(taskName);
						// Progress shown on the row is capped at the requirement, so 700 against
						// 600 shows 600/600.
						String progressText = IntFormatter.format(progress);
						if (progress >= taskRequire) {
							progressText = IntFormatter.format(taskRequire);
						}
						taskHolder.noRewardLabel.setText2(progressText + "/" + taskRequire);
						taskHolder.finishedTaskLabel.setHtmlText("完成奖励:" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(contributionValue), "贡献") + " " + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(rewardPointsValue), "点券"));
						ViewAnimator.setBorder(taskHolder.listContainer, 0, 3, ColorConsts.borderGray, 8D);
						ViewAnimator.setBorder(taskHolder.statusButton, 0, 3, ColorConsts.borderGray, 12D);
						// Cleared on every bind so the marker appears only where the claimable
						// branch sets it.
						taskHolder.statusButton.clearForeground();
						// There are three states: reached and not yet named in 任务领取表 (claimable),
						// reached and named (claimed), and not reached.
						if (progress >= taskRequire && !JsonArrayMatcher.containsString(taskClaimTable, taskName)) {
							taskHolder.statusButton.setForegroundDrawable(rewardDrawable);
							taskHolder.statusButton.setText2("领取奖励");
							taskHolder.statusButton.setTextColor2(ColorConsts.textDarkGray);
							taskHolder.noRewardLabel.setTextColor2(ColorConsts.textDarkGray);
							taskHolder.statusButton.setClickEnabled(true);
							taskHolder.statusButton.setDispatchListener(new ClickTextView.DispatchListener(){
									@Override
									public void dispatch() {
										// Re-checked at click time, because claim-all or an
										// earlier click may have added the name after this row was
										// bound.
										if (JsonArrayMatcher.containsString(taskClaimTable, taskName)) {
											context.toast.show("不可重复领取", "", 0, 0);
											refreshTasks(context);
											context.marketChatPanel.refreshMagicInfo(context);
											return;
										}
										// Both rewards are added to the stored strings through
										// addBigTo before the name is appended, and the refresh
										// that follows may turn the new 贡献 into levels.
										JsonObjects.setValue(sectData, "贡献", context.addBigTo(JsonObjects.getString(sectData, "贡献"), contributionValue));
										JsonObjects.setValue(sectData, "点券", context.addBigTo(JsonObjects.getString(sectData, "点券"), rewardPointsValue));
										context.toast.show("领取成功：" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(contributionValue), "贡献") + " " + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(rewardPointsValue), "点券"), "", 0, 0);
										JsonArrays.add(taskClaimTable, taskName);
										refreshTasks(context);
										context.marketChatPanel.refreshMagicInfo(context);
										context.refreshPlayerInfo();
										GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
									}
								});
						} else if (progress >= taskRequire) {
							taskHolder.statusButton.setText2("已领取");
							taskHolder.statusButton.setTextColor2(ColorConsts.accentGrayText);
							taskHolder.noRewardLabel.setTextColor2(ColorConsts.textDarkGray);
							taskHolder.statusButton.setClickEnabled(true);
							// Claimed and unfinished rows get an empty handler, so clicking them
							// does nothing.
							taskHolder.statusButton.setDispatchListener(new ClickTextView.DispatchListener(){
									@Override
									public void dispatch() {
									}
								});
						} else {
							taskHolder.statusButton.setText2("未完成");
							taskHolder.statusButton.setTextColor2(ColorConsts.dimText);
							taskHolder.noRewardLabel.setTextColor2(ColorConsts.dimText);
							taskHolder.statusButton.setClickEnabled(true);
							taskHolder.statusButton.setDispatchListener(new ClickTextView.DispatchListener(){
									@Override
									public void dispatch() {
									}
								});
						}
					}
				});
			context.gridAdapter14.setItems(taskList);
		}
		// Uses the same claimability test as the row binder to count claimable tasks and record
		// the first one.
		int firstClaimableIndex = -1;
		int claimableCount = 0;
		for (int taskIndex = 0; taskIndex < ObjectLists.size(taskList); taskIndex++) {
			JSONObject taskConfig = (JSONObject) ObjectLists.getItem(taskList, taskIndex);
			String taskName = JsonObjects.getString(taskConfig, "任务名称");
			String taskKey = JsonObjects.getString(taskConfig, "任务键名");
			int taskRequire = JsonObjects.getInt(taskConfig, "任务要求", 0);
			int progress = SecureStrings.decryptInt(JsonObjects.getString(taskData, taskKey), "");
			if (progress >= taskRequire && !JsonArrayMatcher.containsString(taskClaimTable, taskName)) {
				claimableCount++;
				if (firstClaimableIndex == -1) {
					firstClaimableIndex = taskIndex;
				}
			}
		}
		if (firstClaimableIndex > -1) {
			// Scrolls the task list to the first claimable row and marks the quest and claim-all
			// buttons.
			context.sectView.rightDivider.scrollTo(firstClaimableIndex, 0, false, false);
			context.hud.questButton.setForegroundDrawable(taskBadgeDrawable);
			context.sectView.claimButton.setTextColor2(ColorConsts.textDarkGray);
			context.sectView.claimButton.setForegroundDrawable(taskHintDrawable);
			ViewAnimator.setBorder(context.sectView.claimButton, 0, 3, ColorConsts.textDarkGray, 10D);
			context.sectView.claimButton.setClickEnabled(true);
			// Sums the rewards of every claimable task with the row formula, using taskIndex as
			// the index, and adds each name to the claim table. For example, tasks 0 and 1 at
			// taskLevel 0 give 30 + 32 = 62 贡献 and 20 + 21 = 41 点券, added in one write each.
			context.sectView.claimButton.setDispatchListener(new ClickTextView.DispatchListener(){
					@Override
					public void dispatch() {
						BigInteger totalContribution = new BigInteger("0");
						BigInteger totalPoints = new BigInteger("0");
						int claimedCount = 0;
						for (int taskIndex = 0; taskIndex < ObjectLists.size(taskList); taskIndex++) {
							JSONObject taskConfig = (JSONObject) ObjectLists.getItem(taskList, taskIndex);
							String taskName = JsonObjects.getString(taskConfig, "任务名称");
							String taskKey = JsonObjects.getString(taskConfig, "任务键名");
							int taskRequire = JsonObjects.getInt(taskConfig, "任务要求", 0);
							int progress = SecureStrings.decryptInt(JsonObjects.getString(taskData, taskKey), "");
							if (progress >= taskRequire && !JsonArrayMatcher.containsString(taskClaimTable, taskName)) {
								BigInteger taskLevelBig = BigIntegerMath.fromInt(taskLevel);
								BigInteger levelBonus = BigIntegerMath.multiply(taskLevelBig, BigIntegerMath.parse("3"));
								BigInteger contributionValue = BigIntegerMath.add(levelBonus, BigIntegerMath.add(BigIntegerMath.parse("30"), BigIntegerMath.fromInt(taskIndex * 2)));
								BigInteger rewardPointsValue = BigIntegerMath.add(BigIntegerMath.divide(taskLevelBig, BigIntegerMath.parse("2")), BigIntegerMath.add(BigIntegerMath.parse("20"), BigIntegerMath.fromInt(taskIndex)));
								totalContribution = BigIntegerMath.add(totalContribution, contributionValue);
								totalPoints = BigIntegerMath.add(totalPoints, rewardPointsValue);
								JsonArrays.add(taskClaimTable, taskName);
								claimedCount++;
							}
						}
						JsonObjects.setValue(sectData, "贡献", context.addBigTo(JsonObjects.getString(sectData, "贡献"), totalContribution));
						JsonObjects.setValue(sectData, "点券", context.addBigTo(JsonObjects.getString(sectData, "点券"), totalPoints));
						context.toast.show("领取成功：" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(totalContribution), "贡献") + " " + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(totalPoints), "点券，共领取" + IntFormatter.format(claimedCount) + "次"), "", 0, 0);
						refreshTasks(context);
						context.marketChatPanel.refreshMagicInfo(context);
						context.refreshPlayerInfo();
						GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
					}
				});
		} else {
			// With nothing to claim, the claim-all button is greyed, both markers are cleared, and
			// its handler does nothing.
			context.sectView.claimButton.setTextColor2(ColorConsts.accentGrayText);
			context.sectView.claimButton.clearForeground();
			ViewAnimator.setBorder(context.sectView.claimButton, 0, 3, ColorConsts.accentGrayText, 10D);
			context.hud.questButton.clearForeground();
			context.sectView.claimButton.setClickEnabled(true);
			context.sectView.claimButton.setDispatchListener(new ClickTextView.DispatchListener(){
					@Override
					public void dispatch() {
					}
				});
		}
		// True when at least one task can be claimed; the level-up branch returns false before
		// reaching here.
		return claimableCount > 0;
	}
		
	/**
	 * Cost to finish a level is level² × 20 + 200, so level 0 costs 200 and level 10 costs 2200,
	 * computed in BigInteger.
	 */
	public final BigInteger calcLevelCost(int level) {
		return BigIntegerMath.add(BigIntegerMath.multiply(BigIntegerMath.raise(BigIntegerMath.fromInt(level), 2), BigIntegerMath.parse("20")), BigIntegerMath.parse("200"));
	}
	
}
