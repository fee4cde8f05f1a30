/*
 * Builds a shop panel: a three-column grid of items priced from a fixed JSON table, plus buttons
 * for a daily gold gift, a gold-to-silver exchange and a privilege gift. buildPage attaches the
 * panel to context.hud, binds each grid cell to its entry in shopConfig, and installs click
 * handlers that reuse the shared amountDialog and amountPopup to read a count, then check, deduct,
 * grant and save. Every handler reads and writes context.saveData, where balances and gift flags
 * live, and each successful change ends with ItemUtil.saveSaveDataAsync. updateButtons reads the
 * same gift flags to badge the two gift buttons.
 */
package com.sylevel.battle;

import com.tosen.drawable.CustomForegroundDrawable;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONObject;

import ui.list.DefaultItemAdapter;
import ui.list.ItemAdapter;

import app.ui.widget.ButtonView;
import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.TimeUtil;
import app.ui.widget.ViewAnimator;

import app.util.ObjectLists;

import app.text.IntFormatter;
import app.text.StringUtils;

public class TreasureShop{
	/**
	 * The order of this list sets the grid order, because the binder maps an adapter position
	 * straight to an index here; each name is then looked up as a key in shopConfig.
	 */
	private static ArrayList<Object> itemNames = ObjectLists.asList(new String[]{"法宝精华", "修为丹", "流光灵宝", "晶石碎片", "花锦玉盒", "灵源石", "1阶装备盲盒", "附魔碎片", "龙髓残片", "2阶装备盲盒", "经验丹", "宠物经验丹", "易名印", "3阶装备盲盒", "4阶装备盲盒", "法宝碎片", "5阶装备盲盒"});
	/**
	 * Price table kept in encoded form: per item, 售价 is the unit price multiplied by the purchase
	 * count, 数量 is the amount granted per purchase, and 货币 picks the 金币 balance when it equals 金币
	 * and the 银币 balance otherwise.
	 */
	private static String shopConfigJson = CodecUtil.encryptString(" {\n\t\"法宝精华\":{\"数量\":1, \"货币\":\"银币\", \"售价\":100},\n\t\"修为丹\":{\"数量\":1, \"货币\":\"银币\", \"售价\":500},\n\t\"晶石碎片\":{\"数量\":1, \"货币\":\"银币\", \"售价\":1000},\n\t\"流光灵宝\":{\"数量\":1, \"货币\":\"银币\", \"售价\":1000},\n\t\"花锦玉盒\":{\"数量\":1, \"货币\":\"银币\", \"售价\":2000},\n\t\"灵源石\":{\"数量\":1, \"货币\":\"银币\", \"售价\":2500},\n\t\"1阶装备盲盒\":{\"数量\":1, \"货币\":\"金币\", \"售价\":50},\n\t\"附魔碎片\":{\"数量\":1, \"货币\":\"金币\", \"售价\":50},\n\t\"龙髓残片\":{\"数量\":1, \"货币\":\"金币\", \"售价\":100},\n\t\"2阶装备盲盒\":{\"数量\":1, \"货币\":\"金币\", \"售价\":200},\n\t\"经验丹\":{\"数量\":1, \"货币\":\"金币\", \"售价\":100},\n\t\"宠物经验丹\":{\"数量\":1, \"货币\":\"金币\", \"售价\":100},\n\t\"易名印\":{\"数量\":1, \"货币\":\"金币\", \"售价\":800},\n\t\"3阶装备盲盒\":{\"数量\":1, \"货币\":\"金币\", \"售价\":1000},\n\t\"4阶装备盲盒\":{\"数量\":1, \"货币\":\"金币\", \"售价\":2000},\n\t\"5阶装备盲盒\":{\"数量\":1, \"货币\":\"金币\", \"售价\":4000},\n\t\"法宝碎片\":{\"数量\":1, \"货币\":\"金币\", \"售价\":8000}\n\t} ", "");
	/**
	 * Decoded once per instance; the purchase handler later compares this public object against a
	 * fresh decode of shopConfigJson.
	 */
	public JSONObject shopConfig = JsonUtil.parseObject(CodecUtil.decryptString(shopConfigJson, ""));
    public final void buildPage(BattleContext context){
		// The panel is added to the town's content area and reset to fill its parent before the
		// list is attached to the panel.
		context. hud.contentLayout.addView(context. giftMenuPanel.getLayout());
		context. giftMenuPanel.getLayout().setWidth(-1);
		context. giftMenuPanel.getLayout().setHeight(-1);
		context. giftMenuPanel.getLayout().setVisible(false);
		// The adapter is backed by itemNames, so the grid shows exactly those entries in that
		// order.
		context. gridAdapter10 = DefaultItemAdapter.newInstance(itemNames);
		context. gridLayout10.setSpan(3);
		context. gridDecoration10.setMargin(14);
		context. giftMenuPanel.spacerView.addHeaderView(context. gridLayout10);
		context. giftMenuPanel.spacerView.setAdapter(context. gridAdapter10);
		context. giftMenuPanel.spacerView.addFooterView(context. gridDecoration10);
		context. giftMenuPanel.spacerView.setDividerHeight(40);
		JSONObject data = context. saveData;
		// Seeds the privilege gift as claimable only when the key is absent, so a stored claimed
		// value is never reset here; the save is written at once.
		if (!JsonUtil. has(data, "特权礼包")) {
			JsonUtil. setValue(data, "特权礼包", CodecUtil.encryptString("可领取", ""));
			ItemUtil.saveSaveDataAsync(JsonUtil. toJsonString(data, 0));
		}
	// The binder below casts each holder to BagItemHolder, so newItemHolder must return that type
	// or binding throws ClassCastException.
	context. gridAdapter10.setViewCreator(new ItemAdapter.ViewCreator() {
			@Override
			public ItemHolder dispatch(int viewType) {
				return context.newItemHolder();
			}
		});
		context. gridAdapter10.setItemBinder(new ItemAdapter.ItemBinder() {
			@Override
			public void dispatch(int viewType, ItemHolder item,
			int position) {
				BagItemHolder holder = (BagItemHolder) item;
				final String itemName = (String) ObjectLists.getItem(itemNames, position);
				final JSONObject itemConfig = (JSONObject) JsonUtil. get(shopConfig, itemName);
				String itemLabel = CurrencyFormatter.getColoredItemName(itemName, "") + "x" + JsonUtil. getString(itemConfig, "数量");
				String priceText = CurrencyFormatter.highlightBlue(BigIntegerFormatUtil.formatDecimalString(JsonUtil. getString(itemConfig, "售价")), "银币");
				ViewAnimator.setCornerDrawable(holder.container, 0, 3, ColorConsts.borderGray, 8.0);
				holder.nameText.setTextColor2(ColorConsts.dividerLight);
				holder.desc.setTextColor2(ColorConsts.dimText);
				holder.layoutBox.alignBelow(holder.nameText, 6);
				holder.layoutBox.alignRight(holder.desc, 6);
				holder.nameText.setHtmlText(itemLabel);
				if (StringUtils.isEqual(JsonUtil. getString(itemConfig, "货币"), "金币")) {
					priceText = CurrencyFormatter.highlightOrange(BigIntegerFormatUtil.formatDecimalString(JsonUtil. getString(itemConfig, "售价")), "金币");
				}
				holder.desc.setHtmlText("售价:" + priceText);
				holder.container.setClickEnabled(true);
				// A final copy so the anonymous listener can capture the text chosen after the
				// currency check.
				final String priceDisplay = priceText;
				holder.container.setDispatchListener(new ClickLinearLayout.DispatchListener() {
					@Override
					public void dispatch() {
						// Re-parse the built-in price table to detect tampered item entries
						JSONObject shopConfig2 = JsonUtil. parseObject(CodecUtil.decryptString(shopConfigJson, ""));
						JSONObject check = (JSONObject) JsonUtil. get(shopConfig2, itemName);
						JSONObject data = context. saveData;
						// Cost and quantity come from the bound itemConfig, the same object the
						// list was drawn from, and are compared as text against the freshly
						// decoded entry.
						BigInteger cost = new BigInteger(JsonUtil. getString(itemConfig, "售价"));
						BigInteger silver = CodecUtil.decryptBigInteger(JsonUtil.getString(data, "银币"), "");
						BigInteger gold = CodecUtil.decryptBigInteger(JsonUtil.getString(data, "金币"), "");
						BigInteger quantity = new BigInteger(JsonUtil. getString(itemConfig, "数量"));
						// On any mismatch the purchase stops before the dialog opens and a 数据异常
						// flag is set in the save data, though this path does not save it.
						if (StringUtils.isNotEqual(BigIntegerUtil.toText(cost), JsonUtil. getString(check, "售价")) || StringUtils.isNotEqual(BigIntegerUtil.toText(quantity), JsonUtil. getString(check, "数量"))) {
							context.toast.show("商品异常", "", 0, 0);
							JsonUtil. setValue(data, "数据异常", true);
							context. refreshPlayerInfo();
							return;
						}
						context. amountDialog.infoLabel.setText2("购买物品");
						context. amountDialog.errorLabel.setHtmlText(CurrencyFormatter.getColoredItemName(itemName, "") + "：" + CurrencyFormatter.getItemField(itemName, "描述") + "<br>是否消耗" + priceDisplay + "购买" + itemLabel + "？");
						context. amountDialog.hintLabel.setText2("输入购买数量：");
						context. amountDialog.countInput.setText2("1");
						context. amountPopup.show();
						context. amountDialog.confirmButton.setClickEnabled(true);
						context. amountDialog.confirmButton.setDispatchListener(new ButtonView.DispatchListener() {
							@Override
							public void dispatch() {
							 	// Empty input leaves number at zero, which the next check rejects
							 	// along with negative counts.
							 	String gm = context. amountDialog.countInput.getText2();
							 	BigInteger number = new BigInteger("0");
						 		if (StringUtils.isNotEqual(gm, "")) {
									number = BigIntegerUtil. parse(gm);
								}
								if (BigIntegerUtil. lessThanOrEqual(number,BattleState.ZERO)) {
									context.toast.show("数量不得低于1", "", 0, 0);
									return;
								}
								// The same comparison is repeated at confirm time because
								// itemConfig may have changed while the dialog was open.
								if (StringUtils.isNotEqual(BigIntegerUtil.toText(cost), JsonUtil. getString(check, "售价")) || StringUtils.isNotEqual(BigIntegerUtil.toText(quantity), JsonUtil. getString(check, "数量"))) {
									context.toast.show("商品异常", "", 0, 0);
									JsonUtil. setValue(data, "数据异常", true);
									context. refreshPlayerInfo();
									context. amountPopup.dismissPopup();
									return;
								}
							// Warn recently registered low-VIP accounts about very large purchases
							long regTime = JsonUtil. getLong(data, "注册时间", 0) * 1000L;
							// Registration time is stored in seconds; 205200000 ms is 57 hours, so
							// an account younger than that with VIP level below 2 cannot buy more
							// than 1000000 at once.
							if (TimeUtil. now() - regTime < 205200000L && VipLevel.getLevel() < 2 && BigIntegerUtil. greaterThan(number, BigIntegerUtil. parse("1000000"))) {
								context.toast.show("数量过多-01", "", 0, 0);
								context. amountPopup.dismissPopup();
								return;
							}
								// The total is number × cost; for example 3 purchases at 200 gold
								// cost 600, and with 450 gold the toast reports a shortfall of 150
								// and nothing is deducted.
								if (StringUtils.isEqual(JsonUtil. getString(itemConfig, "货币"), "金币")) {
									if (BigIntegerUtil. greaterThan(BigIntegerUtil. multiply(number, cost), gold)) {
										context.toast.show(CurrencyFormatter.highlightOrange("", "金币") + "不足，还差:" + CurrencyFormatter.highlightOrange(BigIntegerFormatUtil.formatBigInteger(BigIntegerUtil. subtract(BigIntegerUtil. multiply(number, cost), gold)), "金币"), "", 0, 0);
										return;
									}
									JsonUtil. setValue(data, "金币", context.subtractBig(gold, BigIntegerUtil. multiply(number, cost)));
								} else {
										if (BigIntegerUtil. greaterThan(BigIntegerUtil. multiply(number, cost), silver)) {
											context.toast.show(CurrencyFormatter.highlightBlue("", "银币") + "不足，还差:" + CurrencyFormatter.highlightBlue(BigIntegerFormatUtil.formatBigInteger(BigIntegerUtil. subtract(BigIntegerUtil. multiply(number, cost), silver)), "银币"), "", 0, 0);
											return;
										}
										JsonUtil. setValue(data, "银币", context.subtractBig(silver, BigIntegerUtil. multiply(number, cost)));
									}
									// Increments the 荒野游商 counter under 虫盟.任务 by one per confirmed
									// purchase, whatever the count.
									JSONObject task = (JSONObject) JsonUtil. get((JSONObject) JsonUtil. get(data, "虫盟"), "任务");
									JsonUtil. setValue(task, "荒野游商", context.addInt(JsonUtil. getString(task, "荒野游商"), 1));
									// Rejects counts above 200000000 and table quantities above
									// 50000.
									if (BigIntegerUtil. greaterThan(number, BigIntegerUtil. fromInt(200000000)) || BigIntegerUtil. greaterThan(quantity, BigIntegerUtil. parse("50000"))) {
										context.toast.show("物品异常-01", "", 0, 0);
										context. amountPopup.dismissPopup();
										return;
									}
									// Grants number × quantity units; with every table quantity at
									// 1, buying 5 grants 5.
									ItemGrantUtils.addItem(context, CurrencyFormatter.buildItem(itemName, BigIntegerUtil.toText(BigIntegerUtil.multiply(number, quantity))));
									context.refreshPlayerInfo();
									context. amountPopup.dismissPopup();
									context.toast.show("已购买" + BigIntegerUtil.toText(number) + "次" + itemLabel, "", 0, 0);
									// Saved last, after balance, task counter and inventory have
									// all been updated in memory.
									ItemUtil.saveSaveDataAsync(JsonUtil. toJsonString(data, 0));
								}
						});
					}
				});
			}
		});
		context. giftMenuPanel.dailyGiftButton.setClickEnabled(true);
		context. giftMenuPanel.dailyGiftButton.setDispatchListener(new ButtonView.DispatchListener() {
			@Override
			public void dispatch() {
				JSONObject data = context. saveData;
				// The flag counts as claimable only while it holds the encoded form of 可领取;
				// writing plain "0" below makes every later click fall to the else branch.
				if (StringUtils.isEqual(JsonUtil. getString(data, "荒野游商礼包"), CodecUtil.encryptString("可领取", ""))) {
					context.toast.show("领取成功:获得" + CurrencyFormatter.highlightOrange("200", "金币"), "", 0, 0);
					JsonUtil. setValue(data, "金币", context.addStr(JsonUtil. getString(data, "金币"), "200"));
					JsonUtil. setValue(data, "荒野游商礼包", "0");
					// Refreshes the badges so the daily button loses its marker right after the
					// claim.
					updateButtons(context);
					context.helmetManager.refreshTasks(context);
					context.refreshPlayerInfo();
					ItemUtil.saveSaveDataAsync(JsonUtil. toJsonString(data, 0));
				} else {
					context.toast.show("今日已领取", "", 0, 0);
				}
			}
		});
		context. giftMenuPanel.exchangeButton.setClickEnabled(true);
		context. giftMenuPanel.exchangeButton.setDispatchListener(new ButtonView.DispatchListener() {
			@Override
			public void dispatch() {
				context. amountDialog.infoLabel.setText2("兑换银币");
				// The dialog states a rate of 1 gold to 100 silver; the handler credits number ×
				// BattleState.HUNDRED silver.
				context. amountDialog.errorLabel.setHtmlText("银币商人：童嫂无欺，平等兑换！<br>兑换比例：" + CurrencyFormatter.highlightOrange("1", "金币") + "可兑换" + CurrencyFormatter.highlightBlue("100", "银币"));
				context. amountDialog.hintLabel.setText2("输入金币数量：");
				context. amountDialog.countInput.setText2("1");
				context. amountDialog.confirmButton.setText2("兑换");
				context. amountPopup.show();
				context. amountDialog.confirmButton.setClickEnabled(true);
				context. amountDialog.confirmButton.setDispatchListener(new ButtonView.DispatchListener() {
					@Override
					public void dispatch() {
						String gm = context. amountDialog.countInput.getText2();
						BigInteger number = new BigInteger("0");
						if (StringUtils.isNotEqual(gm, "")) {
							number = BigIntegerUtil. parse(gm);
						}
						if (BigIntegerUtil. lessThanOrEqual(number, BattleState.ZERO)) {
							context.toast.show("数量不得低于1", "", 0, 0);
							return;
						}
						JSONObject data = context. saveData;
						BigInteger gold = CodecUtil.decryptBigInteger(JsonUtil.getString(data, "金币"), "");
						// Equal balances pass, so the whole gold balance can be exchanged.
						if (BigIntegerUtil. lessThan(gold, number)) {
							context.toast.show(CurrencyFormatter.highlightOrange("", "金币不足"), "", 0, 0);
							return;
						}
						// Both balances are updated from their stored strings before the single
						// save, so a toast is shown only after both values are written.
						JsonUtil. setValue(data, "金币", context.subtractBigFrom(JsonUtil. getString(data, "金币"), number));
						JsonUtil. setValue(data, "银币", context.addBigTo(JsonUtil. getString(data, "银币"), BigIntegerUtil. multiply(number, BattleState.HUNDRED)));
						context.toast.show("兑换成功：获得"+CurrencyFormatter.highlightBlue(BigIntegerUtil.toText(BigIntegerUtil.multiply(number, BattleState.HUNDRED)),"银币"), "", 0, 0);
						ItemUtil.saveSaveDataAsync(JsonUtil. toJsonString(data, 0));
						context.amountPopup.dismissPopup();
						context.refreshPlayerInfo();
					}
				});
			}
		});
		context. giftMenuPanel.privilegeButton.setClickEnabled(true);
		context. giftMenuPanel.privilegeButton.setDispatchListener(new ButtonView.DispatchListener() {
			@Override
			public void dispatch() {
				JSONObject data = context. saveData;
				if (StringUtils.isEqual(JsonUtil. getString(data, "特权礼包"), CodecUtil.encryptString("可领取", ""))) {
					int vipLevel = VipLevel.getLevel();
					// vipPrice is computed from the unclamped level: level 0 gives 1 crystal,
					// level 3 gives 4, and any level of 10 or more gives 15.
					int vipPrice = vipLevel + 1;
					// Clamps to at least 1 so level-0 accounts get the same gold and silver as
					// level 1.
					vipLevel = vipLevel < 1 ? 1 : vipLevel;
					vipPrice = vipLevel >= 10 ? 15 : vipPrice;
					BigInteger level = CodecUtil.decryptBigInteger(JsonUtil. getString(data, "等级"), "");
					// Gold is vipLevel × 300 + 200 + player level; for vipLevel 1 and player level
					// 50 that is 550.
					BigInteger num1 = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(vipLevel), BigIntegerUtil.fromInt(300)), BigIntegerUtil.add(BigIntegerUtil.fromInt(200), level));
					// Silver is vipLevel × 1000 + 2000 + player level × 5; for vipLevel 1 and
					// player level 50 that is 3250.
					BigInteger num2 = BigIntegerUtil.add(BigIntegerUtil.multiply(BigIntegerUtil.fromInt(vipLevel), BigIntegerUtil.fromInt(1000)), BigIntegerUtil.add(BigIntegerUtil.fromInt(2000), BigIntegerUtil.multiply(level, BigIntegerUtil.fromInt(5))));
					ItemGrantUtils.addItem(context, CurrencyFormatter.buildItem("绿晶石", IntFormatter.format(vipPrice)));
					context.toast.show("领取成功:获得" + CurrencyFormatter.highlightOrange(BigIntegerUtil. toText(num1), "金币") + " " + CurrencyFormatter.highlightBlue(BigIntegerUtil. toText(num2), "银币") + " " + CurrencyFormatter.getColoredItemName("绿晶石", "*" + IntFormatter.format(vipPrice)), "", 0, 0);
					JsonUtil. setValue(data, "金币", context.addBigTo(JsonUtil. getString(data, "金币"), num1));
					JsonUtil. setValue(data, "银币", context.addBigTo(JsonUtil. getString(data, "银币"), num2));
					JsonUtil. setValue(data, "特权礼包", "0");
					updateButtons(context);
					context.helmetManager.refreshTasks(context);
					context.refreshPlayerInfo();
					ItemUtil.saveSaveDataAsync(JsonUtil. toJsonString(data, 0));
				} else {
					context.toast.show("今日已领取", "", 0, 0);
				}
			}
		});
	}
	/**
	 * Returns true when at least one of the two gifts is still claimable, badging each claimable
	 * button with the same foreground drawable and clearing it from the others.
	 */
	public final boolean updateButtons(BattleContext context) {
		boolean visible = false;
		CustomForegroundDrawable drawable = ForegroundDrawableFactory.create(10, -65536, 4, 4);
		// Compares against the encoded 可领取 value, matching how the claim handlers test the flags,
		// so a flag set to "0" clears the badge.
		if (StringUtils.isEqual(JsonUtil. getString(context. saveData, "荒野游商礼包"), CodecUtil.encryptString("可领取", ""))) {
			visible = true;
			context.giftMenuPanel.dailyGiftButton.setForegroundDrawable(drawable);
		} else {
			context.giftMenuPanel.dailyGiftButton.clearForeground();
		}
		if (StringUtils.isEqual(JsonUtil. getString(context. saveData, "特权礼包"), CodecUtil.encryptString("可领取", ""))) {
			visible = true;
			context.giftMenuPanel.privilegeButton.setForegroundDrawable(drawable);
		} else {
			context.giftMenuPanel.privilegeButton.clearForeground();
		}
		return visible;
	}
}
