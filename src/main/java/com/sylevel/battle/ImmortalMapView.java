/*
 * Runs a grid-based multiplayer map screen. The player stands on a cell keyed "x{X}y{Y}" in
 * mapData and can step to its eight neighbours, teleport from a zone list, run timed exploration
 * on zone types 1003 and 1004, claim a daily reward scaled by win rate, and challenge other
 * players on the same cell. init wires every button once. move and teleport change posX/posY and
 * call refreshGrid, which redraws the 3×3 tile ring and, when asked, calls sendMove. loadPlayers,
 * sendMove and sendFight each post the encrypted player-plus-pet team to the same list URL in a
 * different mode, then rebuild the static playerList, battleLog and myPlayerRecord from the reply
 * before renderPlayerList rebinds the rows. Exploration start times, the reward flag and the
 * challenge counter live in the save's "仙古存档" object and are written back through GameSaveManager.
 */
package com.sylevel.battle;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.tosen.drawable.CustomForegroundDrawable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.DefaultItemAdapter;
import ui.list.ItemAdapter;

import app.ui.widget.AnimationFactory;
import app.ui.widget.AnimationUtil;
import app.ui.widget.AssetFileReader;
import app.ui.widget.BitmapUtil;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.ItemHolder;
import app.ui.widget.RandomUtil;
import app.ui.widget.StorageUtil;
import app.ui.widget.TimeUtil;
import app.ui.widget.ViewAnimator;

import app.util.ObjectLists;

import app.text.IntFormatter;
import app.text.LongFormatter;
import app.text.ObjectStrings;
import app.text.StringUtils;

/**
 * Each instance holds its own position, win rate and exploration gains. The player list, cell
 * keys, own record, battle log and badges are static, so every instance shares them.
 */
public class ImmortalMapView {

	/**
	 * 仙古地图之地
	 */
	public static ArrayList<Object> playerList = new ArrayList<>();
	/**
	 * Holds the keys of mapData, in the order getKeyList returns them. It is filled in init and
	 * backs the teleport list, whose rows look up their zone by position in this list.
	 */
	public static ArrayList<Object> mapCells = new ArrayList<>();
	/**
	 * Holds this account's team array as last returned by the server, with the player object
	 * first. sendMove, sendFight and each row binding read element 0, and this field is only
	 * reassigned when a reply lists this account.
	 */
	public static JSONArray myPlayerRecord = new JSONArray();
	/**
	 * Holds the server's "clist" entries and is replaced on every successful list reply. The
	 * newest entry is the last one, which the announcement marquee and the stand-still message
	 * show.
	 */
	public static JSONArray battleLog = new JSONArray();
	/**
	 * Set by init and by every list render. The challenge handler refuses a fight when more than
	 * 1000×60 of TimeUtil.now()'s units have passed since then.
	 */
	private static long lastRefreshTime = 0L;
	/**
	 * Holds the newest battle-log entry already announced, so the marquee only starts for an entry
	 * that differs from it.
	 */
	private static String lastAnnouncement = "";
	/**
	 * The reward and explore badge drawables are shared by all instances. tryOpen clears both
	 * buttons first and then attaches whichever badges apply.
	 */
	private static CustomForegroundDrawable rewardBadge = ForegroundDrawableFactory.create(10, Color.RED, 4, 4);
	private static CustomForegroundDrawable exploreBadge = ForegroundDrawableFactory.create(10, Color.RED, 4, 4);
	/**
	 * Holds the player's own win percentage as a string encoded by SecureStrings. It is written
	 * when this account's row is bound or opened and decoded by the reward dialog, so it stays
	 * ZERO_VALUE until such a row appears.
	 */
	private String winRate = AttributeCalculator.ZERO_VALUE;
	/**
	 * Per-settlement gains computed while the explore dialog is built and read later by its settle
	 * handler. Each dialog build resets them before recomputing.
	 */
	public BigInteger expGain = AttributeCalculator.ZERO;
	public BigInteger coinGain = AttributeCalculator.ZERO;
	public BigInteger crystalGain = AttributeCalculator.ZERO;
	/**
	 * The announcement slides get a 400 duration in init, matching the 400 ms the marquee thread
	 * waits after starting the slide-out.
	 */
	public Animation marqueeSlideIn = AnimationFactory.slide(0.0, 0.0, -200.0, 0.0);
	public Animation marqueeSlideOut = AnimationFactory.slide(0.0, 0.0, 0.0, -200.0);
	/**
	 * Set while the marquee thread runs. A newer battle-log entry arriving during the animation
	 * only replaces the text and does not start a second thread.
	 */
	public boolean marqueeRunning = false;
	/**
	 * Maps each cell key to a zone name, e.g. "x20y40" to its name. Tile labels, the teleport list
	 * and the explore dialog all read names here, while MapZoneLookup.zoneTypeOf gives each key's
	 * type.
	 */
	public JSONObject mapData = JsonObjects.parseObject(MapZoneLookup.zoneNamesJson);

	/**
	 * The current cell column. It starts at 20, is changed by move and teleport, and is
	 * overwritten when a load reply lists this account.
	 */
	public int posX = 20;

	/**
	 * The current cell row. It starts at 40, and move adds 1 to go down, so directions 7 to 9
	 * increase it.
	 */
	public int posY = 40;

	/**
	 * 初始化仙古地图之地
	 */
	public final void init(final BattleContext activity) {
		// 图片地图
		activity.hud.contentLayout.addView(activity.mapLayout.getRootView());
		// The map root is added to the HUD content layout and hidden. Each call to init adds this
		// view, the list headers and footers and all listeners again, so calling it twice would
		// attach them twice.
		activity.mapLayout.getRootView().setWidth(-1);
		activity.mapLayout.getRootView().setHeight(-1);
		activity.mapLayout.getRootView().setVisible(false);

		// 图片地图
		activity.mapLayout.tileOne.setVisibility(View.INVISIBLE);
		activity.mapLayout.tileTwo.setVisibility(View.INVISIBLE);
		activity.mapLayout.tileThree.setVisibility(View.INVISIBLE);
		activity.mapLayout.tileFour.setVisibility(View.INVISIBLE);
		activity.mapLayout.tileSix.setVisibility(View.INVISIBLE);
		activity.mapLayout.tileSeven.setVisibility(View.INVISIBLE);
		activity.mapLayout.tileEight.setVisibility(View.INVISIBLE);
		activity.mapLayout.tileNine.setVisibility(View.INVISIBLE);

		// 公告动画时长
		AnimationUtil.setDuration(marqueeSlideIn, 400L);
		AnimationUtil.setDuration(marqueeSlideOut, 400L);

		// 记录刷新时间
		lastRefreshTime = TimeUtil.now();

		// 设置玩家列表
		activity.playerAdapter = DefaultItemAdapter.newInstance(playerList);
		// The player list view uses the static playerList. Its item binder is only installed by
		// renderPlayerList, so rows get bound after the first successful server reply.
		activity.playerHeader.setRows(2);
		activity.playerFooter.setPaddingDp(15);
		activity.mapLayout.bannerImage.addHeaderView(activity.playerHeader);
		activity.mapLayout.bannerImage.setAdapter(activity.playerAdapter);
		activity.mapLayout.bannerImage.addFooterView(activity.playerFooter);
		activity.mapLayout.bannerImage.setItemSpacing(40);
		// Each player row is created by createPlayerPanel, and the binder in renderPlayerList
		// casts the holder to PlayerPanel, so creator and binder must stay matched.
		activity.playerAdapter.setViewCreator(new ItemAdapter.ViewCreator() {
			@Override
			public ItemHolder dispatch(int position) {
				return activity.createPlayerPanel();
			}
		});

		// 判断是否有仙古存档
		if (!JsonObjects.has(activity.saveData, "仙古存档")) {
			// On a first visit this creates the save section. It holds an empty "探索" map of cell
			// key to encoded start time and a false "奖励" flag, and is saved at once. tryOpen adds
			// the "挑战次数" counter later.
			JsonObjects.setValue(activity.saveData, "仙古存档", new JSONObject());
			// "探索" is looked up again by the explore button, move, refreshGrid and tryOpen, so its
			// shape of cell key to encoded start time must stay the same everywhere.
			JsonObjects.setValue(JsonObjects.getObject(activity.saveData, "仙古存档"), "探索", new JSONObject());
			JsonObjects.setValue(JsonObjects.getObject(activity.saveData, "仙古存档"), "奖励", false);

			// 保存存档数据
			GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
		}

		// 设置地图列表
		mapCells = JsonObjects.getKeyList(mapData);
		activity.zoneAdapter = DefaultItemAdapter.newInstance(mapCells);
		activity.zoneHeader.setRows(1);
		activity.zoneFooter.setPaddingDp(10);
		activity.mapLayout.closeMapIcon.addHeaderView(activity.zoneHeader);
		activity.mapLayout.closeMapIcon.setAdapter(activity.zoneAdapter);
		activity.mapLayout.closeMapIcon.addFooterView(activity.zoneFooter);
		activity.mapLayout.closeMapIcon.setItemSpacing(40);
		// Teleport rows use RankRowView holders, which the binder below casts back.
		activity.zoneAdapter.setViewCreator(new ItemAdapter.ViewCreator() {
			@Override
			public ItemHolder dispatch(int position) {
				return activity.createRankRowView();
			}
		});

		activity.zoneAdapter.setItemBinder(new ItemAdapter.ItemBinder() {
			@Override
			public void dispatch(final int i, final ItemHolder h0, final int i1) {
				// 列表项绑定
				final RankRowView v1 = (RankRowView) h0;
				// Turns a key into display coordinates. "x20y40" loses "x" and has "y" replaced
				// with ",", giving "20,40", which is shown as "[20,40]". The confirm handler
				// parses this same label back into coordinates.
				final String zoneName = (String) ObjectLists.get(mapCells, i1);
				String zoneText = StringUtils.replaceAll(zoneName, "x", "");
				zoneText = StringUtils.replaceAll(zoneText, "y", ",");

				// Styling is reapplied on every bind, so a reused row never keeps colours from a
				// previous zone.
				ViewAnimator.applyBorder(v1.row, Color.TRANSPARENT, 3, ThemeColors.borderGray, 10.0);
				v1.rankText.setTextColor2(ThemeColors.accentGrayText);
				v1.playerNameText.setTextColor2(ThemeColors.dimText);
				v1.levelText.setTextColor2(ThemeColors.accentGrayText);
				v1.rankText.setTextSize2(12);
				v1.levelText.setTextSize2(12);

				v1.rankText.setText2("[" + zoneText + "]");
				v1.levelText.setText2("点击传送");
				String zoneTypeText = "普通地图";
				// The zone type picks the label: 1004 contested, 1003 resource and 1002 peace. Any
				// other type keeps the plain normal-map text.
				if (MapZoneLookup.zoneTypeOf(zoneName) == 1004) {
					zoneTypeText = "<font color='#ffbb00'>争夺地图</font>";
				} else if (MapZoneLookup.zoneTypeOf(zoneName) == 1003) {
					zoneTypeText = "<font color='#00a8ff'>资源地图</font>";
				} else if (MapZoneLookup.zoneTypeOf(zoneName) == 1002) {
					zoneTypeText = "<font color='#2EB254'>和平地图</font>";
				}
				// The name comes from mapData and the type label goes into a small tag, both set
				// as HTML text.
				v1.playerNameText.setHtmlText("<font color='#2EB254'>" + JsonObjects.getString(mapData, zoneName) + "</font>" + " <small>" + zoneTypeText + "</small>");
				v1.root.setClickEnabled(true);
				v1.root.setDispatchListener(new ClickRelativeLayout.DispatchListener() {
					@Override
					public void dispatch() {
						// Only types 1002 and 1001 can be teleported to. Other types get a toast
						// and no dialog.
						if (MapZoneLookup.zoneTypeOf(zoneName) == 1002 || MapZoneLookup.zoneTypeOf(zoneName) == 1001) {
							activity.avatarDialog.contentText.setText2("传送地图");
							activity.avatarDialog.emptyText.setHtmlText("是否消耗" + EquipmentUtils.highlightOrange("1", "金币") + "传送至<font color='#2EB254'>" + JsonObjects.getString(mapData, zoneName) + "</font>？");
							activity.avatarDialog.cancelButton.setText2("取消");
							activity.avatarDialog.confirmButton.setText2("确定");
							activity.avatarPopup.show();

							// 关闭按钮
							activity.avatarDialog.cancelButton.setClickEnabled(true);
							activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
								@Override
								public void dispatch() {
									activity.avatarPopup.dismissPopup();
								}
							});

							// 确定按钮
							activity.avatarDialog.confirmButton.setClickEnabled(true);
							activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
								@Override
								public void dispatch() {
									// Gold is decoded through SecureStrings and compared with
									// AttributeCalculator.autoSkipCost. A shortfall only toasts
									// and returns, leaving the dialog open.
									if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(activity.saveData, "金币"), ""), AttributeCalculator.autoSkipCost)) {
										// The empty first argument leaves only the highlighted
										// currency name, so the toast reads as "gold
										// insufficient".
										activity.toast.showToast(EquipmentUtils.highlightOrange("", "金币") + "不足", "", 0, 0);
										return;
									}
									// The one-gold deduction is saved and the HUD refreshed before
									// the position changes, so the cost persists whatever the
									// later list request returns.
									JsonObjects.setValue(activity.saveData, "金币", activity.subtractStr(JsonObjects.getString(activity.saveData, "金币"), "1"));
									GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
									activity.refreshPlayerInfo();
									activity.avatarPopup.dismissPopup();
									// The target cell is read back from the row's "[20,40]" label
									// as a JSON array, so posX becomes 20 and posY 40. Changing
									// that label format would break this parse.
									JSONArray tile = JsonArrays.parseArray(ObjectStrings.toStringOf(v1.rankText.getText2()));
									posX = JsonArrays.getInt(tile, 0);
									posY = JsonArrays.getInt(tile, 1);
									// Passing refresh=true makes refreshGrid call sendMove, which
									// reports the new cell and reloads its players. The toast
									// below appears before that reply arrives.
									refreshGrid(activity, posX, posY, true);
									activity.toast.showToast("已传送至" + "<font color='#2EB254'>" + JsonObjects.getString(mapData, zoneName) + "</font>", "", 0, 0);
								}
							});
						} else {
							activity.toast.showToast("仅支持传送普通地图、和平地图", "", 0, 0);
						}
					}
				});
			}
		});

		// 启用按钮
		ViewStyler.setClickable2(activity.mapLayout.closeMapRow, true);
		// The map button toggles the teleport list row, and refreshGrid hides it again after every
		// move.
		activity.hud.mapButton.setClickEnabled(true);
		activity.hud.mapButton.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				if (activity.mapLayout.closeMapRow.isVisible()) {
					activity.mapLayout.closeMapRow.setVisible(false);
				} else {
					activity.mapLayout.closeMapRow.setVisible(true);
				}
			}
		});

		activity.mapLayout.closeMapButton.setClickEnabled(true);
		activity.mapLayout.closeMapButton.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				activity.mapLayout.closeMapRow.setVisible(false);
			}
		});

		// 地图探索按钮
		activity.hud.exploreButton.setClickEnabled(true);
		activity.hud.exploreButton.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				// Exploration works only on types 1004 and 1003. Both branches first make sure the
				// current key exists in "探索", set to ZERO_VALUE and saved. They then fetch the
				// server time, so elapsed minutes are measured against the server's "time" value,
				// not the device clock.
				final JSONObject explore = JsonObjects.getObject(JsonObjects.getObject(activity.saveData, "仙古存档"), "探索");
				if (MapZoneLookup.zoneTypeOf(getPositionKey()) == 1004) {
					if (!JsonObjects.has(explore, getPositionKey())) {
						JsonObjects.setValue(explore, getPositionKey(), AttributeCalculator.ZERO_VALUE);
						GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
					}
					activity.loadingDialog.showMessage("正在连接服务器");
					// 获取服务器时间
					activity.timeRequester.fetchText(ServerUrls.timeUrl, null, 6000, CharsetUtil.utf8());
					// The listener is set on timeRequester on each click, and the loading dialog
					// stays up until a reply reaches it.
					activity.timeRequester.setResponseListener(new HttpRequester.ResponseListener() {
						@Override
						public void dispatch(String s, byte[] bodyBytes, String contentType) {
							activity.loadingDialog.dismiss();
							try {
								// The reply is decrypted and its "time" field read, with 0 when
								// absent. Any failure here goes to the catch, which only prints
								// the trace, so no explore dialog appears.
								s = CipherUtilPlaceholder.decrypt(s);
								JSONObject st = JsonObjects.parseObject(s);
								long time = JsonObjects.getLong(st, "time", 0);
								String explore_msg = "<small>探索状态</small>" + "<br>" + "<font color='#00ff00'>未开始探索</font>";
								// A stored value that decodes to zero means nothing is running on
								// this cell. In that case the "开始" handler set below stays in
								// place. When a start time exists, the settle handler further down
								// replaces it.
								BigInteger exploreTime = SecureStrings.decryptBigInteger(JsonObjects.getString(explore, getPositionKey()), "");
								activity.avatarDialog.confirmButton.setText2("开始");
								activity.avatarDialog.confirmButton.setClickEnabled(true);
								// Starting clears every cell's start time and then stores the
								// fetched server time for this cell, so at most one cell runs an
								// exploration at a time.
								activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
									@Override
									public void dispatch() {
										for (String key : JsonObjects.getKeys(explore)) {
											JsonObjects.setValue(explore, key, AttributeCalculator.ZERO_VALUE);
										}
										JsonObjects.setValue(explore, getPositionKey(), SecureStrings.encryptString(LongFormatter.format(time), ""));
										GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
										activity.avatarPopup.dismissPopup();
										activity.toast.showToast("开始探索" + "：" + "请勿离开此地图", "", 0, 0);
									}
								});

								// 计算奖励
								int level = SecureStrings.decryptInt(JsonObjects.getString(activity.saveData, "等级"), "");
								// Per-minute rates come from the decoded character level L:
								// experience 2L and silver L. Two named zones override them. For
								// L=100, the first gives 200+1600=1800 experience and
								// (100+1200)/2=650 silver, and the second gives 200+1000=1200 and
								// (100+800)/2=450. The level variable then holds the silver rate
								// shown in the dialog.
								int exp = level * 2;
								if (StringUtils.isEqual(JsonObjects.getString(mapData, getPositionKey()), "飘渺仙宫")) {
									exp += 1600;
									level += 1200;
									level /= 2;
								} else if (StringUtils.isEqual(JsonObjects.getString(mapData, getPositionKey()), "仙王洞府")) {
									exp += 1000;
									level += 800;
									level /= 2;
								}
								// Gains are zeroed first, so a dialog opened with no exploration
								// running shows zero totals.
								expGain = AttributeCalculator.ZERO;
								coinGain = AttributeCalculator.ZERO;
								crystalGain = AttributeCalculator.ZERO;

								BigInteger expGain0 = BigIntegerMath.fromInt(exp);
								BigInteger coinGain0 = BigIntegerMath.fromInt(level);
								// Elapsed minutes are (server time − start) / 60, kept to two
								// places. For example, start 1000 and now 3130 give 2130 / 60 =
								// 35.50 minutes.
								if (BigIntegerMath.greaterThan(exploreTime, AttributeCalculator.ZERO)) {
									BigDecimal elapsed = DecimalMath.parse(BigIntegerMath.toText(BigIntegerMath.subtract(BigIntegerMath.fromLong(time), exploreTime)));
									elapsed = DecimalMath.divide(elapsed, DecimalMath.parse("60"));
									elapsed = DecimalMath.setScale(elapsed, 2);
									// The minutes are capped at
									// NumberConstants.decimalMinutesPerDay, the limit the dialog
									// shows as 1440.
									final BigDecimal minutes = DecimalMath.min(elapsed, NumberConstants.decimalMinutesPerDay);
									explore_msg = "<small>探索状态</small>" + "<br>" + "探索时长：<font color='#ffbb00'>" + DecimalMath.toText(minutes) + "</font>" + "/" + "1440" + "(分钟)";
									activity.avatarDialog.confirmButton.setText2("结算");
									// Gains multiply the capped minute count by the per-minute
									// rates, and crystal shards are that count divided by bigTwo.
									// A count of 30 at 1800 experience and 650 silver per minute
									// yields 54000 experience, 19500 silver and 15 shards.
									BigInteger minuteBig = BigIntegerMath.min(BigIntegerMath.parse(DecimalMath.toText(minutes)), NumberConstants.bigMinutesPerDay);
									expGain = BigIntegerMath.multiply(minuteBig, expGain0);
									coinGain = BigIntegerMath.multiply(minuteBig, coinGain0);
									crystalGain = BigIntegerMath.divide(minuteBig, NumberConstants.bigTwo);
									activity.avatarDialog.confirmButton.setClickEnabled(true);
									activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
										@Override
										public void dispatch() {
											// The settle handler recomputes the count from the
											// minutes captured when this dialog was built, not
											// from the current time. Anything below bigThree is
											// refused with a toast.
											BigInteger duration = BigIntegerMath.min(BigIntegerMath.parse(DecimalMath.toText(minutes)), NumberConstants.bigMinutesPerDay);
											if (BigIntegerMath.lessThan(duration, NumberConstants.bigThree)) {
												activity.toast.showToast("最少3分钟可结算1次", "", 0, 0);
												return;
											}
											// Rewards are added to the save first. Then the start
											// time is reset to the fetched server time, so the
											// next settlement counts only minutes after this one.
											JsonObjects.setValue(activity.saveData, "经验", activity.addBigTo(JsonObjects.getString(activity.saveData, "经验"), expGain));
											JsonObjects.setValue(activity.saveData, "银币", activity.addBigTo(JsonObjects.getString(activity.saveData, "银币"), coinGain));
											// Shards are granted as an item through
											// ItemGrantUtils, not as a save field like experience
											// and silver.
											ItemGrantUtils.addItem(activity, EquipmentUtils.buildItem("晶石碎片", BigIntegerMath.toText(crystalGain)));
											activity.toast.showToast("探索收益" +
											"<br>" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(expGain), "经验") +
											"<br>" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(coinGain), "银币") +
											"<br>" + EquipmentUtils.colorByItemQuality("晶石碎片", ChineseNumber.formatBigInteger(crystalGain) + "晶石碎片") + "", "", 0, 0);
											JsonObjects.setValue(explore, getPositionKey(), SecureStrings.encryptString(LongFormatter.format(time), ""));
											GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
											// The save is written before the panels refresh, and
											// tryOpen then recomputes the badges from the new
											// start time.
											activity.marketChatPanel.refreshMagicInfo(activity);
											activity.refreshPlayerInfo();
											activity.avatarPopup.dismissPopup();
											tryOpen(activity, false);
										}
									});
								}
								// The dialog text is built after the gain fields are set, so it
								// shows the totals computed above next to the per-minute rates.
								activity.avatarDialog.contentText.setText2("探索地图");
								activity.avatarDialog.emptyText.setGravity2(Gravity.LEFT);
								activity.avatarDialog.emptyText.setHtmlText("探索" + "<font color='#ffbb00'>" + JsonObjects.getString(mapData, getPositionKey()) + "</font>" + "可获得" + EquipmentUtils.highlightCyan("", "经验") +
								"、" + EquipmentUtils.highlightBlue("", "银币") + "、" + EquipmentUtils.getColoredItemName("晶石碎片", "") + "<br>" + "人物等级越高、探索时间越长，探索收益越高，当战力低于本地图最后一名的战力时，将会自动传出此地图！<br><br>" + explore_msg + "<br><br>" +
								EquipmentUtils.highlightCyan("经验：" + ChineseNumber.formatBigInteger(expGain), "") + " <small>(" + exp + "/分钟)</small><br>" +
								EquipmentUtils.highlightBlue("银币：" + ChineseNumber.formatBigInteger(coinGain), "") + " <small>(" + level + "/分钟)</small><br>" +
								EquipmentUtils.colorByItemQuality("晶石碎片", "晶石碎片：" + ChineseNumber.formatBigInteger(crystalGain)) + " <small>(1/2分钟)</small><br><br><small>探索期间不可移动到其它地图，移动位置过后将重置探索时间，需要重新探索，探索期间支持离线或关闭仙古地图！</small>");
								activity.avatarDialog.cancelButton.setText2("取消");
								activity.avatarPopup.show();

								// 关闭按钮
								activity.avatarDialog.cancelButton.setClickEnabled(true);
								activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
									@Override
									public void dispatch() {
										activity.avatarPopup.dismissPopup();
									}
								});

							} catch (Exception e) {
								// 捕获并处理异常
								e.printStackTrace();
							}
						}
					});
				} else if (MapZoneLookup.zoneTypeOf(getPositionKey()) == 1003) {
					// Resource maps (1003) use the same start and settle flow, including the
					// single running cell and the three-minute floor.
					if (!JsonObjects.has(explore, getPositionKey())) {
						JsonObjects.setValue(explore, getPositionKey(), AttributeCalculator.ZERO_VALUE);
						GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
					}
					activity.loadingDialog.showMessage("正在连接服务器");
					// 获取服务器时间
					activity.timeRequester.fetchText(ServerUrls.timeUrl, null, 6000, CharsetUtil.utf8());
					activity.timeRequester.setResponseListener(new HttpRequester.ResponseListener() {
						@Override
						public void dispatch(String s, byte[] bodyBytes, String contentType) {
							activity.loadingDialog.dismiss();
							try {
								s = CipherUtilPlaceholder.decrypt(s);
								JSONObject st = JsonObjects.parseObject(s);
								long time = JsonObjects.getLong(st, "time", 0);
								String explore_msg = "<small>探索状态</small>" + "<br>" + "<font color='#00ff00'>未开始探索</font>";
								BigInteger exploreTime = SecureStrings.decryptBigInteger(JsonObjects.getString(explore, getPositionKey()), "");
								activity.avatarDialog.confirmButton.setText2("开始");
								activity.avatarDialog.confirmButton.setClickEnabled(true);
								activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
									@Override
									public void dispatch() {
										for (String key : JsonObjects.getKeys(explore)) {
											JsonObjects.setValue(explore, key, AttributeCalculator.ZERO_VALUE);
										}
										JsonObjects.setValue(explore, getPositionKey(), SecureStrings.encryptString(LongFormatter.format(time), ""));
										GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
										activity.avatarPopup.dismissPopup();
										activity.toast.showToast("开始探索" + "：" + "请勿离开此地图", "", 0, 0);
									}
								});

								// No named-zone overrides apply on resource maps.
								int level = SecureStrings.decryptInt(JsonObjects.getString(activity.saveData, "等级"), "");
								// Only experience is paid here, at 2L+800 per minute, e.g. 1000
								// per minute at level 100. Silver and shard gains are not computed
								// in this branch.
								int exp = level * 2 + 800;
								expGain = AttributeCalculator.ZERO;
								BigInteger expGain0 = BigIntegerMath.fromInt(exp);
								if (BigIntegerMath.greaterThan(exploreTime, AttributeCalculator.ZERO)) {
									BigDecimal elapsed = DecimalMath.parse(BigIntegerMath.toText(BigIntegerMath.subtract(BigIntegerMath.fromLong(time), exploreTime)));
									elapsed = DecimalMath.divide(elapsed, DecimalMath.parse("60"));
									elapsed = DecimalMath.setScale(elapsed, 2);
									final BigDecimal minutes = DecimalMath.min(elapsed, NumberConstants.decimalMinutesPerDay);
									explore_msg = "<small>探索状态</small>" + "<br>" + "探索时长：<font color='#ffbb00'>" + DecimalMath.toText(minutes) + "</font>" + "/" + "1440" + "(分钟)";
									activity.avatarDialog.confirmButton.setText2("结算");
									BigInteger minuteBig = BigIntegerMath.min(BigIntegerMath.parse(DecimalMath.toText(minutes)), NumberConstants.bigMinutesPerDay);
									expGain = BigIntegerMath.multiply(minuteBig, expGain0);
									activity.avatarDialog.confirmButton.setClickEnabled(true);
									activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
										@Override
										public void dispatch() {
											// Settlement uses the same capped minute count and
											// three-minute floor as the contested-map branch.
											BigInteger duration = BigIntegerMath.min(BigIntegerMath.parse(DecimalMath.toText(minutes)), NumberConstants.bigMinutesPerDay);
											if (BigIntegerMath.lessThan(duration, NumberConstants.bigThree)) {
												activity.toast.showToast("最少3分钟可结算1次", "", 0, 0);
												return;
											}
											JsonObjects.setValue(activity.saveData, "经验", activity.addBigTo(JsonObjects.getString(activity.saveData, "经验"), expGain));
											activity.toast.showToast("探索收益" +
											"<br>" + EquipmentUtils.highlightCyan(ChineseNumber.formatBigInteger(expGain), "经验"), "", 0, 0);
											JsonObjects.setValue(explore, getPositionKey(), SecureStrings.encryptString(LongFormatter.format(time), ""));
											GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
											activity.refreshPlayerInfo();
											activity.marketChatPanel.refreshMagicInfo(activity);
											activity.avatarPopup.dismissPopup();
											tryOpen(activity, false);
										}
									});
								}
								activity.avatarDialog.contentText.setText2("探索地图");
								activity.avatarDialog.emptyText.setGravity2(Gravity.LEFT);
								activity.avatarDialog.emptyText.setHtmlText("探索" + "<font color='#00a8ff'>" + JsonObjects.getString(mapData, getPositionKey()) + "</font>" + "可获得" + EquipmentUtils.highlightCyan("", "经验") + "，人物等级越高、探索时间越长，探索收益越高！<br><br>" + explore_msg + "<br><br>" +
								EquipmentUtils.highlightCyan("经验：" + ChineseNumber.formatBigInteger(expGain), "") + " <small>(" + exp + "/分钟)</small><br><br>" +
								"<small>探索期间不可移动到其它地图，移动位置过后将重置探索时间，需要重新探索，探索期间支持离线或关闭仙古地图！</small>");
								activity.avatarDialog.cancelButton.setText2("取消");
								activity.avatarPopup.show();

								// 关闭按钮
								activity.avatarDialog.cancelButton.setClickEnabled(true);
								activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
									@Override
									public void dispatch() {
										activity.avatarPopup.dismissPopup();
									}
								});

							} catch (Exception e) {
								// 捕获并处理异常
								e.printStackTrace();
							}
						}
					});
				} else {
					// Any other zone type only gets a toast naming the two explorable types.
					activity.toast.showToast("请前往资源、争夺地图探索", "", 0, 0);
				}
			}
		});

		// 奖励按钮
		activity.hud.rewardButton.setClickEnabled(true);
		activity.hud.rewardButton.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				// The daily "奖励" flag is checked before the dialog is built and again on confirm,
				// in case it was set while the dialog stayed open.
				if (JsonObjects.getBoolean(JsonObjects.getObject(activity.saveData, "仙古存档"), "奖励", false)) {
					activity.toast.showToast("今日奖励已领取", "", 0, 0);
					return;
				}
				// Silver per percent is (L×bigHundred + bigTenThousand) / bigHundred. With L=150
				// that is (15000+10000)/100 = 250, and a 60% win rate then yields 250×60 = 15000
				// silver and 5×60 = 300 gold.
				BigInteger silverBase = BigIntegerMath.add(BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(activity.saveData, "等级"), ""), NumberConstants.bigHundred), NumberConstants.bigTenThousand);
				silverBase = BigIntegerMath.divide(silverBase, NumberConstants.bigHundred);
				// The decoded win rate is parsed as a float and truncated to an int, so 66.67
				// counts as 66. Zero or less is replaced by autoSkipCost, and a suffix marks it as
				// the 1% minimum.
				BigInteger winRateBig = BigIntegerMath.fromInt((int) StringUtils.parseFloat(SecureStrings.decryptString(winRate, "")));
				String winRateSuffix = "";
				if (BigIntegerMath.lessThanOrEqual(winRateBig, AttributeCalculator.ZERO)) {
					winRateBig = AttributeCalculator.autoSkipCost;
					winRateSuffix = "<font color='#ffbb00'>(最低1%)</font>";
				}
				// Both rewards are final locals captured by the confirm handler, so the amounts
				// claimed are the ones this dialog showed.
				final BigInteger dailyGoldReward = BigIntegerMath.multiply(BigIntegerMath.parse("5"), winRateBig);
				final BigInteger dailySilverReward = BigIntegerMath.multiply(silverBase, winRateBig);
				activity.avatarDialog.contentText.setText2("仙古奖励");
				activity.avatarDialog.emptyText.setGravity2(Gravity.LEFT);
				activity.avatarDialog.emptyText.setHtmlText("每位修真者可按胜率领取仙古奖励，每日可领取" + EquipmentUtils.highlightOrange("金币(500×胜率百分比)", "") + "、" + EquipmentUtils.highlightBlue("银币([人物等级×100+10000]×胜率百分比)", "") + "<br><br>" + "<small>今日可领取：</small>" + "<br>" + EquipmentUtils.highlightOrange("金币：" + BigIntegerMath.toText(dailyGoldReward), "<br>") + EquipmentUtils.highlightBlue("银币：" + ChineseNumber.formatBigInteger(dailySilverReward), "<br>") + "<br>" + "胜率：<font color='#00bb22'>" + SecureStrings.decryptString(winRate, "") + "%</font>" + winRateSuffix + "<br>" +
				"<small>移动到和平地图切换和平状态可免战，胜率较低时可通过挑战其他玩家提升胜率！</small>"
				);
				activity.avatarDialog.cancelButton.setText2("取消");
				activity.avatarDialog.confirmButton.setText2("领取");
				activity.avatarPopup.show();

				// 关闭按钮
				activity.avatarDialog.cancelButton.setClickEnabled(true);
				activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						activity.avatarPopup.dismissPopup();
					}
				});

				// 领取按钮
				activity.avatarDialog.confirmButton.setClickEnabled(true);
				activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						JSONObject explore = JsonObjects.getObject(activity.saveData, "仙古存档");
						// 判断奖励
						if (JsonObjects.getBoolean(explore, "奖励", false)) {
							activity.toast.showToast("今日奖励已领取", "", 0, 0);
							return;
						}
						// Non-positive totals are refused. The flag is set and the save written
						// only after both currencies have been added.
						if (BigIntegerMath.lessThanOrEqual(dailyGoldReward, AttributeCalculator.ZERO)
								|| BigIntegerMath.lessThanOrEqual(dailySilverReward, AttributeCalculator.ZERO)) {
							activity.toast.showToast("胜率过低，无法领取奖励", "", 0, 0);
							return;
						}
						// The popup is dismissed before the grant, so a second tap cannot reach
						// this handler through the same dialog.
						activity.avatarPopup.dismissPopup();
						// 给予奖励
						JsonObjects.setValue(activity.saveData, "金币", activity.addBigTo(JsonObjects.getString(activity.saveData, "金币"), dailyGoldReward));
						JsonObjects.setValue(activity.saveData, "银币", activity.addBigTo(JsonObjects.getString(activity.saveData, "银币"), dailySilverReward));
						activity.toast.showToast("仙古奖励" +
						"<br>" + EquipmentUtils.highlightOrange(ChineseNumber.formatBigInteger(dailyGoldReward), "金币") +
						"<br>" + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(dailySilverReward), "银币"), "", 0, 0);

						// 设置奖励
						JsonObjects.setValue(explore, "奖励", true);
						// Saving after setting the flag persists the claim. tryOpen then drops the
						// reward badge.
						GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
						activity.refreshPlayerInfo();
						activity.marketChatPanel.refreshMagicInfo(activity);
						tryOpen(activity, false);
					}
				});
			}
		});

		// 仙古战况
		activity.mapLayout.warNoticeButton.setClickEnabled(true);
		// The battle-report dialog joins all current battleLog entries with line breaks. Both
		// buttons only close it.
		activity.mapLayout.warNoticeButton.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				activity.avatarDialog.contentText.setText2("战况动态");
				activity.avatarDialog.emptyText.setGravity2(Gravity.LEFT);
				// The text comes from the battleLog held at the moment of the click, so it
				// reflects the latest list reply.
				activity.avatarDialog.emptyText.setHtmlText("最近10场挑战/单挑战况：<br>" + "<small>" + JsonArrays.join(battleLog, "<br>") + "</small>");
				activity.avatarDialog.cancelButton.setText2("取消");
				activity.avatarDialog.confirmButton.setText2("确定");
				activity.avatarPopup.show();

				// 关闭按钮
				activity.avatarDialog.cancelButton.setClickEnabled(true);
				activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						activity.avatarPopup.dismissPopup();
					}
				});

				// 确定按钮
				activity.avatarDialog.confirmButton.setClickEnabled(true);
				activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						activity.avatarPopup.dismissPopup();
					}
				});
			}
		});

		// 仙古指南
		activity.mapLayout.helpButton.setClickEnabled(true);
		// Shows static rules text. The three status names in it match the "0", "1" and "2" codes
		// that renderPlayerList displays.
		activity.mapLayout.helpButton.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				activity.avatarDialog.contentText.setText2("仙古之地说明");
				activity.avatarDialog.emptyText.setGravity2(Gravity.LEFT);
				activity.avatarDialog.emptyText.setHtmlText("仙古之地内所有修真者随意切磋争斗，对战信息将记录战胜和战败次数并记录近10次的对战玩家信息，每日00点刷新挑战记录！" + "<br><br>" + "状态说明：" + "<br>" +
				"<font color='#00bb22'>和平</font>：不能挑战任何人，任何人也挑战不了你。" + "<br>" +
				"<font color='#ff0000'>应战</font>：应战或单挑者可以挑战你，你可以挑战除和平状态下的所有人。" + "<br>" +
				"<font color='#00a8ff'>单挑</font>：需要输入对方的账号，即可发起单方面单挑，只要对方是应战状态就可以挑战，单挑状态下，只有你单挑的账号可以向你发起挑战，其他人无法挑战。");
				activity.avatarDialog.cancelButton.setText2("取消");
				activity.avatarDialog.confirmButton.setText2("确定");
				activity.avatarPopup.show();

				// 关闭按钮
				activity.avatarDialog.cancelButton.setClickEnabled(true);
				activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						activity.avatarPopup.dismissPopup();
					}
				});

				// 确定按钮
				activity.avatarDialog.confirmButton.setClickEnabled(true);
				activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
					@Override
					public void dispatch() {
						activity.avatarPopup.dismissPopup();
					}
				});
			}
		});

		// The nine tiles send keypad-style directions 1 to 9. The centre transportTile sends 5,
		// which stays in place.
		activity.mapLayout.tileOne.setClickEnabled(true);
		activity.mapLayout.tileOne.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				move(activity, 1, false);
			}
		});

		activity.mapLayout.tileTwo.setClickEnabled(true);
		activity.mapLayout.tileTwo.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				move(activity, 2, false);
			}
		});

		activity.mapLayout.tileThree.setClickEnabled(true);
		activity.mapLayout.tileThree.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				move(activity, 3, false);
			}
		});

		activity.mapLayout.tileFour.setClickEnabled(true);
		activity.mapLayout.tileFour.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				move(activity, 4, false);
			}
		});

		activity.mapLayout.transportTile.setClickEnabled(true);
		activity.mapLayout.transportTile.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				move(activity, 5, false);
			}
		});

		activity.mapLayout.tileSix.setClickEnabled(true);
		activity.mapLayout.tileSix.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				move(activity, 6, false);
			}
		});

		activity.mapLayout.tileSeven.setClickEnabled(true);
		activity.mapLayout.tileSeven.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				move(activity, 7, false);
			}
		});

		activity.mapLayout.tileEight.setClickEnabled(true);
		activity.mapLayout.tileEight.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				move(activity, 8, false);
			}
		});

		activity.mapLayout.tileNine.setClickEnabled(true);
		activity.mapLayout.tileNine.setDispatchListener(new ClickTextView.DispatchListener() {
			@Override
			public void dispatch() {
				move(activity, 9, false);
			}
		});

	}


	/**
	 * 更新仙古地图之地角标
	 * @param refresh 是否刷新玩家列表
	 */
	public final boolean tryOpen(BattleContext activity, boolean refresh) {
		// Recomputes both badges from the save and returns true when at least one was attached.
		// With refresh=true it also reloads the player list through loadPlayers.
		JSONObject saveDate = activity.saveData;
		JSONObject explore = JsonObjects.getObject(activity.saveData, "仙古存档");
		// Cast directly, so the "探索" object created in init must exist before this runs.
		JSONObject exploreItem = (JSONObject) JsonObjects.get(explore, "探索");

		// 初始化图标
		activity.hud.rewardButton.clearForeground();
		activity.hud.exploreButton.clearForeground();

		// The return value is derived from rewardCount only, not from the list reload.
		boolean flag = false;

		// 判断挑战次数
		if (!JsonObjects.has(explore, "挑战次数")) {
			// The daily challenge counter is created as ZERO_VALUE when missing. The challenge
			// handler decodes and increments it.
			JsonObjects.setValue(explore, "挑战次数", AttributeCalculator.ZERO_VALUE);
			GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
		}

		// 刷新玩家列表
		if (refresh) {
			// loadPlayers is asynchronous, so the badges below are computed from the local save
			// without waiting for its reply.
			loadPlayers(activity);
		}

		// 获取等级
		int level = SecureStrings.decryptInt(JsonObjects.getString(saveDate, "等级"), "");

		// 角标数量
		int rewardCount = 0;

		// 大于99级再显示
		if (level > 99) {
			// 添加奖励角标
			if (!JsonObjects.getBoolean(explore, "奖励", false)) {
				// Badges appear only above level 99. The reward badge shows while "奖励" is false.
				activity.hud.rewardButton.setForegroundDrawable(rewardBadge);
				rewardCount++;
			}

			// 探索图标
			for (String keys : JsonObjects.getKeys(exploreItem)) {
				// The explore badge shows for any cell whose start time is more than 600 seconds
				// before now, e.g. start 5000 and now 5601. Each such cell adds to rewardCount,
				// but the caller only learns whether it is above zero.
				if (BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(exploreItem, keys), ""), AttributeCalculator.ZERO)) {
					// 探索超过600秒
					if (BigIntegerMath.greaterThan(
							BigIntegerMath.subtract(
									BigIntegerMath.fromLong(TimeUtil.now() / 1000L),
									SecureStrings.decryptBigInteger(JsonObjects.getString(exploreItem, keys), "")), BigIntegerMath.parse("600"))) {
						activity.hud.exploreButton.setForegroundDrawable(exploreBadge);
						rewardCount++;
					}
				}
			}
		}

		// 存在奖励
		if (rewardCount > 0) {
			// flag is true exactly when rewardCount is positive.
			flag = true;
		}


		// The callers shown ignore this result and use the badge side effects.
		return flag;
	}

	/**
	 * 移动方向
	 *
	 * @param direction 1-9，5为原地
	 * @param force     是否强制移动
	 */
	public final void move(final BattleContext activityRef, final int direction, boolean force) {
		// A move goes ahead at once when the current cell is not type 1003 or 1004, when forced,
		// when staying put (5), or when no exploration is running on the current cell. Otherwise a
		// confirm dialog asks first.
		JSONObject explore = JsonObjects.getObject(JsonObjects.getObject(activityRef.saveData, "仙古存档"), "探索");
		if (!((MapZoneLookup.zoneTypeOf(getPositionKey()) == 1003) || (MapZoneLookup.zoneTypeOf(getPositionKey()) == 1004)) ||
				force || direction == 5 || !BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(explore, getPositionKey()), ""), AttributeCalculator.ZERO)) {
			// Directions follow a phone keypad around the centre, with y growing downward. From
			// (20,40), 1 gives (19,39), 3 gives (21,39) and 8 gives (20,41). Direction 5 or any
			// value outside 1 to 9 leaves the position unchanged.
			switch (direction) {
			case 1:
				posX--; posY--;
				break;
			case 2:
				posY--;
				break;
			case 3:
				posX++; posY--;
				break;
			case 4:
				posX--;
				break;
			case 6:
				posX++;
				break;
			case 7:
				posX--; posY++;
				break;
			case 8:
				posY++;
				break;
			case 9:
				posX++; posY++;
				break;
			}
			// Staying put neither clears exploration nor contacts the server.
			if (direction == 5) {
				// The newest battle-log entry is shown as a rumour only when more than two entries
				// exist.
				if (JsonArrays.size(battleLog) > 2) {
					activityRef.mapLayout.travelingText.setHtmlText("你在原地踱步，听到传闻 [" + JsonArrays.get(battleLog, JsonArrays.size(battleLog) - 1) + "]");
				} else {
					activityRef.mapLayout.travelingText.setHtmlText("你在原地踱步。");
				}
			} else {
				// 重置探索时间
				for (String key : JsonObjects.getKeys(explore)) {
					// Any real move clears every exploration start time, then refreshGrid redraws
					// and reports the new cell. The step is applied even onto a key missing from
					// mapData, in which case refreshGrid hides the centre tile.
					JsonObjects.setValue(explore, key, AttributeCalculator.ZERO_VALUE);
				}
				refreshGrid(activityRef, posX, posY, true);
			}
		} else {
			activityRef.avatarDialog.contentText.setText2("地图探索中");
			// This dialog appears only while an exploration runs on the current resource or
			// contested cell.
			activityRef.avatarDialog.emptyText.setText2("当前地图正在探索中，若离开将自动取消探索，是否仍然离开此地图？");
			activityRef.avatarDialog.cancelButton.setText2("取消");
			activityRef.avatarDialog.confirmButton.setText2("离开");
			activityRef.avatarPopup.show();

			// 关闭按钮
			activityRef.avatarDialog.cancelButton.setClickEnabled(true);
			activityRef.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
				@Override
				public void dispatch() {
					activityRef.avatarPopup.dismissPopup();
				}
			});

			// 离开按钮
			activityRef.avatarDialog.confirmButton.setClickEnabled(true);
			// Leaving calls move again with force=true, which skips the exploration check and
			// replays the captured direction.
			activityRef.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
				@Override
				public void dispatch() {
					activityRef.avatarPopup.dismissPopup();
					// The popup is closed first because the recursive move may open other UI
					// through refreshGrid.
					move(activityRef, direction, true);
				}
			});
		}
	}

	/**
	 * 刷新仙古地图之地
	 */
	public final void refreshGrid(final BattleContext activity, int x, int y, boolean refresh) {
		// Hides the teleport list, then builds the nine keys around (x,y). For (20,40) the corners
		// are "x19y39" and "x21y41".
		activity.mapLayout.closeMapRow.setVisible(false);
		String gridX0 = IntFormatter.format(x - 1);
		// The keys must match mapData's "x{X}y{Y}" format exactly; this is the same format
		// getPositionKey produces.
		String gridKey00 = "x" + gridX0 + "y" + IntFormatter.format(y - 1);
		String gridKey01 = "x" + x + "y" + IntFormatter.format(y - 1);
		String gridKey02 = "x" + IntFormatter.format(x + 1) + "y" + IntFormatter.format(y - 1);
		String gridKey10 = "x" + IntFormatter.format(x - 1) + "y" + y;
		String gridKey11 = "x" + x + "y" + y;
		String gridKey12 = "x" + IntFormatter.format(x + 1) + "y" + y;
		String gridKey20 = "x" + gridX0 + "y" + IntFormatter.format(y + 1);
		String gridKey21 = "x" + x + "y" + IntFormatter.format(y + 1);
		String gridKey22 = "x" + IntFormatter.format(x + 1) + "y" + IntFormatter.format(y + 1);

		// 西北
		if (JsonObjects.has(mapData, gridKey00)) {
			// Each neighbour tile shows its zone name when mapData has that key and is hidden
			// otherwise, so the map edge needs no bounds check.
			activity.mapLayout.tileOne.setVisibility(View.VISIBLE);
			activity.mapLayout.tileOne.setHtmlText(JsonObjects.getString(mapData, gridKey00));
		} else {
			activity.mapLayout.tileOne.setVisibility(View.INVISIBLE);
		}

		// 北
		if (JsonObjects.has(mapData, gridKey01)) {
			activity.mapLayout.tileTwo.setVisibility(View.VISIBLE);
			activity.mapLayout.tileTwo.setHtmlText(JsonObjects.getString(mapData, gridKey01));
		} else {
			activity.mapLayout.tileTwo.setVisibility(View.INVISIBLE);
		}

		// 东北
		if (JsonObjects.has(mapData, gridKey02)) {
			activity.mapLayout.tileThree.setVisibility(View.VISIBLE);
			activity.mapLayout.tileThree.setHtmlText(JsonObjects.getString(mapData, gridKey02));
		} else {
			activity.mapLayout.tileThree.setVisibility(View.INVISIBLE);
		}

		// 西
		if (JsonObjects.has(mapData, gridKey10)) {
			activity.mapLayout.tileFour.setVisibility(View.VISIBLE);
			activity.mapLayout.tileFour.setHtmlText(JsonObjects.getString(mapData, gridKey10));
		} else {
			activity.mapLayout.tileFour.setVisibility(View.INVISIBLE);
		}

		// 中
		if (JsonObjects.has(mapData, gridKey11)) {
			// The centre cell's type picks the arrival message. Types other than 1002 to 1004 get
			// a plain line in a different colour.
			if (MapZoneLookup.zoneTypeOf(gridKey11) == 1002) {
				activity.mapLayout.travelingText.setHtmlText("你来到了" + ColoredText.colorText(ThemeColors.textDarkGray, JsonObjects.getString(mapData, gridKey11)) + "，此处是<font color='#00ff00'>和平地图</font>。");
			} else if (MapZoneLookup.zoneTypeOf(gridKey11) == 1003) {
				activity.mapLayout.travelingText.setHtmlText("你来到了" + ColoredText.colorText(ThemeColors.textDarkGray, JsonObjects.getString(mapData, gridKey11)) + "，此处是<font color='#00a8ff'>资源地图</font>。");
			} else if (MapZoneLookup.zoneTypeOf(gridKey11) == 1004) {
				activity.mapLayout.travelingText.setHtmlText("你来到了" + ColoredText.colorText(ThemeColors.textDarkGray, JsonObjects.getString(mapData, gridKey11)) + "，此处是<font color='#ffbb00'>争夺地图</font>。");
			} else {
				activity.mapLayout.travelingText.setHtmlText("你来到了" + ColoredText.colorText(ThemeColors.dimText, JsonObjects.getString(mapData, gridKey11)) + "。");
			}
			activity.mapLayout.transportTile.setVisibility(View.VISIBLE);
			// The centre tile labels the current zone, and clicking it triggers direction 5.
			activity.mapLayout.transportTile.setHtmlText(JsonObjects.getString(mapData, gridKey11));
		} else {
			// With no zone at the centre, the arrival text is left as it was.
			activity.mapLayout.transportTile.setVisibility(View.INVISIBLE);
		}

		// 东
		if (JsonObjects.has(mapData, gridKey12)) {
			activity.mapLayout.tileSix.setVisibility(View.VISIBLE);
			activity.mapLayout.tileSix.setHtmlText(JsonObjects.getString(mapData, gridKey12));
		} else {
			activity.mapLayout.tileSix.setVisibility(View.INVISIBLE);
		}

		// 西南
		if (JsonObjects.has(mapData, gridKey20)) {
			activity.mapLayout.tileSeven.setVisibility(View.VISIBLE);
			activity.mapLayout.tileSeven.setHtmlText(JsonObjects.getString(mapData, gridKey20));
		} else {
			activity.mapLayout.tileSeven.setVisibility(View.INVISIBLE);
		}

		// 南
		if (JsonObjects.has(mapData, gridKey21)) {
			activity.mapLayout.tileEight.setVisibility(View.VISIBLE);
			activity.mapLayout.tileEight.setHtmlText(JsonObjects.getString(mapData, gridKey21));
		} else {
			activity.mapLayout.tileEight.setVisibility(View.INVISIBLE);
		}

		// 东南
		if (JsonObjects.has(mapData, gridKey22)) {
			activity.mapLayout.tileNine.setVisibility(View.VISIBLE);
			activity.mapLayout.tileNine.setHtmlText(JsonObjects.getString(mapData, gridKey22));
		} else {
			activity.mapLayout.tileNine.setVisibility(View.INVISIBLE);
		}

		// 非资源图与争夺地图取消探索
		if (!((MapZoneLookup.zoneTypeOf(getPositionKey()) == 1003) || (MapZoneLookup.zoneTypeOf(getPositionKey()) == 1004))) {
			JSONObject explore = JsonObjects.getObject(JsonObjects.getObject(activity.saveData, "仙古存档"), "探索");
			// The cleared values are only saved when a later call writes the save data.
			for (String key : JsonObjects.getKeys(explore)) {
				JsonObjects.setValue(explore, key, AttributeCalculator.ZERO_VALUE);
			}
		}

		// Only with refresh=true is the position sent to the server. loadPlayers passes true, so
		// each load reply that lists this account is followed by a move request.
		if (refresh) {
			sendMove(activity);
		}
	}

	/**
	 * 加载当前位置的玩家列表
	 */
	public final void loadPlayers(final BattleContext activity) {
		// 编码数据
		JSONObject saveData = activity.saveData;
		// The uploaded player object comes from AttributeCalculator.buildAttributes over the
		// serialised save. It then gets the server zone, member level, account and avatar added.
		JSONObject item = JsonObjects.parseObject(AttributeCalculator.buildAttributes(JsonObjects.toJsonString(saveData, 0), true));
		// The server zone is decoded and also reused as the server request parameter below.
		JsonObjects.setValue(item, "服区", SecureStrings.decryptString(GameSaveManager.serverZone, ""));
		JsonObjects.setValue(item, "会员", LevelConfig.getLevel());
		JsonObjects.setValue(item, "账号", GameSaveManager.userName);
		JsonObjects.setValue(item, "头像", JsonObjects.getString(saveData, "头像"));
		JSONObject properties = (JSONObject) JsonObjects.get(item, "战斗属性");
		JsonObjects.setValue(item, "人物等级", SecureStrings.decryptString(JsonObjects.getString(item, "等级"), ""));
		JsonObjects.setValue(item, "人物战力", SecureStrings.decryptString(JsonObjects.getString(properties, "战力"), ""));
		// The team array holds the player first. When "参战宠物" is an index inside "宠物", that pet is
		// added second, and renderPlayerList shows the array's size as the team count.
		JSONArray team = new JSONArray();
		JsonArrays.add(team, item);

		// 添加宠物
		JSONArray questInfo = JsonObjects.getArray(saveData, "宠物");
		// A missing "参战宠物" reads as 0, so the first pet is sent whenever any pet exists.
		int value = JsonObjects.getInt(saveData, "参战宠物", 0);
		if ((value > -1) && (value < JsonArrays.size(questInfo))) {
			JsonArrays.add(team, JsonArrays.getObject(questInfo, value));
		}

		// 编码队伍数据
		String encryptedTeam = CipherUtilPlaceholder.encrypt(JsonArrays.toJsonString(team, 0));

		// 构建请求参数
		String parms = "?mode=load&server=" + JsonObjects.getString(item, "服区") + "&data=" + encryptedTeam;

		// 发送请求
		activity.loadingDialog.dismiss();
		// Any earlier loading dialog is dismissed before this one is shown, so only one is ever
		// visible.
		activity.loadingDialog.showMessage("正在更新玩家列表");
		// mode=load sends no position, so the server's reply is what supplies this account's cell.
		activity.gameClient.fetchText(ServerUrls.xianguListUrl + parms, null, 6000, CharsetUtil.utf8());
		activity.gameClient.setResponseListener(new HttpRequester.ResponseListener() {
			@Override
			public void dispatch(String s, byte[] bodyBytes, String contentType) {
				activity.loadingDialog.dismiss();
				try {
					// The reply is decrypted, then parsed. Any failure goes to the catch, which
					// only prints the trace after the loading dialog has closed.
					JSONObject data = JsonObjects.parseObject(CipherUtilPlaceholder.decrypt(s));
					// A reply counts as success when "msg" contains "成功". A power-requirement
					// notice can arrive inside a success: the figure between 【 and 】 is shown, and
					// the list is still rebuilt here.
					if (StringUtils.contains(JsonObjects.getString(data, "msg"), "成功")) {
						// 战力太低
						if (StringUtils.contains(JsonObjects.getString(data, "msg"), "战力不得低于")) {
							// 提取战力要求
							String level = StringUtils.substringBetween(JsonObjects.getString(data, "msg"), "【", "】", false);
							activity.toast.showToast("战力大于" + "<font color='#ffbb00'>" + ChineseNumber.formatDecimalString(level) + "</font>" + "才能进入此地图", "", 0, 0);
						}

						// 更新地图
						JSONObject mapItem = (JSONObject) JsonObjects.get(data, "data");
						JSONArray pList = (JSONArray) JsonObjects.get(mapItem, "plist");
						// battleLog is replaced wholesale by the reply's "clist".
						battleLog = (JSONArray) JsonObjects.get(mapItem, "clist");
						// playerList is cleared and refilled with only the entries on the current
						// cell. Each entry's key "x{x}y{y}" is taken from its first object.
						ObjectLists.clear(playerList);
						for (int i = 0; i < JsonArrays.size(pList); i++) {
							JSONArray targetItem = (JSONArray) JsonArrays.get(pList, i);
							JSONObject playerItem = (JSONObject) JsonArrays.get(targetItem, 0);
							String okey = "x" + JsonObjects.getString(playerItem, "x") + "y" + JsonObjects.getString(playerItem, "y");
							if (StringUtils.isEqual(JsonObjects.getString(playerItem, "账号"), GameSaveManager.userName)) {
								// For this account the server position wins: posX/posY are
								// overwritten, the grid is redrawn and a move request is sent.
								// Entries earlier in plist were compared against the position held
								// before this update.
								myPlayerRecord = targetItem;
								boolean positionChanged = (posX != JsonObjects.getInt(playerItem, "x", 0)) || (posY != JsonObjects.getInt(playerItem, "y", 0));
								posX = JsonObjects.getInt(playerItem, "x", 0);
								posY = JsonObjects.getInt(playerItem, "y", 0);
								refreshGrid(activity, posX, posY, true);
								// Badges are recomputed only when the server moved the player,
								// since a new cell may clear exploration.
								if (positionChanged) {
									tryOpen(activity, false);
								}
							}
							// This comparison uses posX/posY as they stand at each iteration.
							if (StringUtils.isEqual(okey, "x" + posX + "y" + posY)) {
								ObjectLists.add(playerList, targetItem);
							}
						}
						// Rendering happens after the loop, so the header count reflects every
						// matching entry.
						renderPlayerList(activity);
					}
					// 失败
					else if (StringUtils.contains(JsonObjects.getString(data, "msg"), "失败")) {
						// A "失败" reply resets the city view through MarketChatPanel and shows the
						// message. Any other message is only toasted.
						MarketChatPanel.resetCityView(activity);
						activity.toast.showToast(JsonObjects.getString(data, "msg"), "", 0, 0);
					}
					// 错误
					else {
						activity.toast.showToast(JsonObjects.getString(data, "msg"), "", 0, 0);
					}
				} catch (Exception e) {
					// 捕获并处理异常
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 上传移动信息并刷新玩家列表
	 */
	public final void sendMove(final BattleContext activity) {
		// 编码数据
		JSONObject saveData = activity.saveData;
		// The player payload is built exactly as in loadPlayers.
		JSONObject item = JsonObjects.parseObject(AttributeCalculator.buildAttributes(JsonObjects.toJsonString(saveData, 0), true));
		JsonObjects.setValue(item, "服区", SecureStrings.decryptString(GameSaveManager.serverZone, ""));
		JsonObjects.setValue(item, "会员", LevelConfig.getLevel());
		JsonObjects.setValue(item, "账号", GameSaveManager.userName);
		JsonObjects.setValue(item, "头像", JsonObjects.getString(saveData, "头像"));
		JSONObject properties = (JSONObject) JsonObjects.get(item, "战斗属性");
		JsonObjects.setValue(item, "人物等级", SecureStrings.decryptString(JsonObjects.getString(item, "等级"), ""));
		JsonObjects.setValue(item, "人物战力", SecureStrings.decryptString(JsonObjects.getString(properties, "战力"), ""));
		// Server-held fields are copied from myPlayerRecord's first element: refresh time,
		// challenge count and log, wins, losses, status and duel target. A reply listing this
		// account must therefore have filled it first. The status and duel edits made in
		// renderPlayerList reach the server this way.
		JSONObject oldValue = (JSONObject) JsonArrays.get(myPlayerRecord, 0);
		JsonObjects.setValue(item, "刷新时间", JsonObjects.getString(oldValue, "刷新时间"));
		JsonObjects.setValue(item, "挑战次数", JsonObjects.getInt(oldValue, "挑战次数", 0));
		JsonObjects.setValue(item, "挑战记录", JsonObjects.getArray(oldValue, "挑战记录"));
		JsonObjects.setValue(item, "胜场", JsonObjects.getInt(oldValue, "胜场", 0));
		JsonObjects.setValue(item, "败场", JsonObjects.getInt(oldValue, "败场", 0));
		JsonObjects.setValue(item, "状态", JsonObjects.getInt(oldValue, "状态", 0));
		JsonObjects.setValue(item, "单挑", JsonObjects.getString(oldValue, "单挑"));
		// Unlike loadPlayers, this request carries the local position.
		JsonObjects.setValue(item, "x", posX);
		JsonObjects.setValue(item, "y", posY);
		JSONArray team = new JSONArray();
		JsonArrays.add(team, item);

		// 添加宠物
		JSONArray questInfo = JsonObjects.getArray(saveData, "宠物");
		// The pet is added with the same index check as in loadPlayers.
		int value = JsonObjects.getInt(saveData, "参战宠物", 0);
		if ((value > -1) && (value < JsonArrays.size(questInfo))) {
			JsonArrays.add(team, JsonArrays.getObject(questInfo, value));
		}

		// 编码队伍数据
		String encryptedTeam = CipherUtilPlaceholder.encrypt(JsonArrays.toJsonString(team, 0));

		// 构建请求参数
		String parms = "?mode=move&server=" + JsonObjects.getString(item, "服区") + "&data=" + encryptedTeam;

		// 发送请求
		activity.loadingDialog.dismiss();
		activity.loadingDialog.showMessage("正在更新玩家列表");
		// mode=move reports the position and returns the refreshed list.
		activity.gameClient.fetchText(ServerUrls.xianguListUrl + parms, null, 6000, CharsetUtil.utf8());
		activity.gameClient.setResponseListener(new HttpRequester.ResponseListener() {
			@Override
			public void dispatch(String s, byte[] bodyBytes, String contentType) {
				activity.loadingDialog.dismiss();
				try {
					JSONObject data = JsonObjects.parseObject(CipherUtilPlaceholder.decrypt(s));
					if (StringUtils.contains(JsonObjects.getString(data, "msg"), "成功")) {
						// 战力太低
						if (StringUtils.contains(JsonObjects.getString(data, "msg"), "战力不得低于")) {
							// 提取战力要求
							String level = StringUtils.substringBetween(JsonObjects.getString(data, "msg"), "【", "】", false);
							// Here the power notice aborts the update: the list is reloaded
							// through loadPlayers and nothing else from this reply is used.
							activity.toast.showToast("战力大于" + "<font color='#ffbb00'>" + ChineseNumber.formatDecimalString(level) + "</font>" + "才能进入此地图", "", 0, 0);
							// 刷新地图玩家信息
							loadPlayers(activity);
							return;
						}

						// 更新地图
						JSONObject mapItem = (JSONObject) JsonObjects.get(data, "data");
						JSONArray pList = (JSONArray) JsonObjects.get(mapItem, "plist");
						// On success the battle log and cell list are rebuilt as in loadPlayers.
						battleLog = (JSONArray) JsonObjects.get(mapItem, "clist");
						ObjectLists.clear(playerList);
						for (int i = 0; i < JsonArrays.size(pList); i++) {
							JSONArray targetItem = (JSONArray) JsonArrays.get(pList, i);
							JSONObject playerItem = (JSONObject) JsonArrays.get(targetItem, 0);
							String okey = "x" + JsonObjects.getString(playerItem, "x") + "y" + JsonObjects.getString(playerItem, "y");
							if (StringUtils.isEqual(JsonObjects.getString(playerItem, "账号"), GameSaveManager.userName)) {
								// The own entry only refreshes myPlayerRecord. The position is not
								// taken from the server, so no further move request follows.
								myPlayerRecord = targetItem;
							}
							if (StringUtils.isEqual(okey, "x" + posX + "y" + posY)) {
								ObjectLists.add(playerList, targetItem);
							}
						}
						renderPlayerList(activity);
					}
					// 失败
					else if (StringUtils.contains(JsonObjects.getString(data, "msg"), "失败")) {
						MarketChatPanel.resetCityView(activity);
						activity.toast.showToast(JsonObjects.getString(data, "msg"), "", 0, 0);
					}
					// 错误
					else {
						activity.toast.showToast(JsonObjects.getString(data, "msg"), "", 0, 0);
					}
				} catch (Exception e) {
					// 捕获并处理异常
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reports a finished challenge. It sends the same player payload as sendMove, plus the
	 * opponent's account from AttributeCalculator.enemySnapshot and the encrypted outcome, then
	 * rebuilds the list from the reply.
	 */
	public final void sendFight(final BattleContext activity, boolean isWin) {
		// 编码数据
		JSONObject saveData = activity.saveData;
		JSONObject item = JsonObjects.parseObject(AttributeCalculator.buildAttributes(JsonObjects.toJsonString(saveData, 0), true));
		JsonObjects.setValue(item, "服区", SecureStrings.decryptString(GameSaveManager.serverZone, ""));
		JsonObjects.setValue(item, "会员", LevelConfig.getLevel());
		JsonObjects.setValue(item, "账号", GameSaveManager.userName);
		JsonObjects.setValue(item, "头像", JsonObjects.getString(saveData, "头像"));
		JSONObject properties = (JSONObject) JsonObjects.get(item, "战斗属性");
		JsonObjects.setValue(item, "人物等级", SecureStrings.decryptString(JsonObjects.getString(item, "等级"), ""));
		JsonObjects.setValue(item, "人物战力", SecureStrings.decryptString(JsonObjects.getString(properties, "战力"), ""));
		// Reads myPlayerRecord's first element like sendMove, so a list reply naming this account
		// is needed first.
		JSONObject oldValue = (JSONObject) JsonArrays.get(myPlayerRecord, 0);
		JsonObjects.setValue(item, "刷新时间", JsonObjects.getString(oldValue, "刷新时间"));
		JsonObjects.setValue(item, "挑战次数", JsonObjects.getInt(oldValue, "挑战次数", 0));
		JsonObjects.setValue(item, "挑战记录", JsonObjects.getArray(oldValue, "挑战记录"));
		JsonObjects.setValue(item, "胜场", JsonObjects.getInt(oldValue, "胜场", 0));
		JsonObjects.setValue(item, "败场", JsonObjects.getInt(oldValue, "败场", 0));
		JsonObjects.setValue(item, "状态", JsonObjects.getInt(oldValue, "状态", 0));
		JsonObjects.setValue(item, "单挑", JsonObjects.getString(oldValue, "单挑"));
		JsonObjects.setValue(item, "x", posX);
		JsonObjects.setValue(item, "y", posY);

		// 编码胜负结果
		String winString = CipherUtilPlaceholder.encrypt("胜利");
		// The outcome is sent as the encrypted "胜利" or "落败" text in the w parameter.
		if (!isWin) {
			winString = CipherUtilPlaceholder.encrypt("落败");
		}

		JSONArray newTeam = new JSONArray();
		JsonArrays.add(newTeam, item);

		// 添加宠物
		JSONArray questInfo0 = JsonObjects.getArray(saveData, "宠物");
		// The team is built as in the other requests: player first, then the selected pet when its
		// index is in range.
		int value0 = JsonObjects.getInt(saveData, "参战宠物", 0);
		if ((value0 > -1) && (value0 < JsonArrays.size(questInfo0))) {
			JsonArrays.add(newTeam, JsonArrays.getObject(questInfo0, value0));
		}

		// 编码队伍数据
		String encryptedTeam = CipherUtilPlaceholder.encrypt(JsonArrays.toJsonString(newTeam, 0));

		// 找到敌方
		JSONObject enemy = (JSONObject) JsonArrays.get(AttributeCalculator.enemySnapshot, 0);

		// 构建请求参数
		String parms = "?mode=fight&server=" + JsonObjects.getString(item, "服区") + "&data=" + encryptedTeam + "&euser=" + CipherUtilPlaceholder.encrypt(JsonObjects.getString(enemy, "账号")) + "&w=" + winString;

		// 发送请求
		activity.loadingDialog.dismiss();
		// enemySnapshot must already hold the opponent's team array. The challenge handler sets it
		// before runBattle, and its first object supplies the account.
		activity.loadingDialog.showMessage("正在连接服务器");
		// mode=fight goes to the same list URL as load and move.
		activity.gameClient.fetchText(ServerUrls.xianguListUrl + parms, null, 6000, CharsetUtil.utf8());
		activity.gameClient.setResponseListener(new HttpRequester.ResponseListener() {
			@Override
			public void dispatch(String s, byte[] bodyBytes, String contentType) {
				activity.loadingDialog.dismiss();
				try {
					JSONObject data = JsonObjects.parseObject(CipherUtilPlaceholder.decrypt(s));
					if (StringUtils.contains(JsonObjects.getString(data, "msg"), "成功")) {
						// 战力太低
						if (StringUtils.contains(JsonObjects.getString(data, "msg"), "战力不得低于")) {
							// 提取战力要求
							String level = StringUtils.substringBetween(JsonObjects.getString(data, "msg"), "【", "】", false);
							// A power notice triggers a reload through loadPlayers instead of this
							// update. Otherwise the reply is handled as in sendMove.
							activity.toast.showToast("战力大于" + "<font color='#ffbb00'>" + ChineseNumber.formatDecimalString(level) + "</font>" + "才能进入此地图", "", 0, 0);
							// 刷新地图玩家信息
							loadPlayers(activity);
						} else {
							// 更新地图
							JSONObject mapItem = (JSONObject) JsonObjects.get(data, "data");
							JSONArray pList = (JSONArray) JsonObjects.get(mapItem, "plist");
							// On a normal success the log and cell list are rebuilt here, and only
							// myPlayerRecord is refreshed from the own entry.
							battleLog = (JSONArray) JsonObjects.get(mapItem, "clist");
							ObjectLists.clear(playerList);
							for (int i = 0; i < JsonArrays.size(pList); i++) {
								JSONArray item = (JSONArray) JsonArrays.get(pList, i);
								JSONObject item0 = (JSONObject) JsonArrays.get(item, 0);
								String oKey = "x" + JsonObjects.getString(item0, "x") + "y" + JsonObjects.getString(item0, "y");
								if (StringUtils.isEqual(JsonObjects.getString(item0, "账号"), GameSaveManager.userName)) {
									myPlayerRecord = item;
								}
								if (StringUtils.isEqual(oKey, "x" + posX + "y" + posY)) {
									ObjectLists.add(playerList, item);
								}
							}
							renderPlayerList(activity);
						}
					}
					// 失败
					else if (StringUtils.contains(JsonObjects.getString(data, "msg"), "失败")) {
						MarketChatPanel.resetCityView(activity);
						activity.toast.showToast(JsonObjects.getString(data, "msg"), "", 0, 0);
					}
					// 错误
					else {
						activity.toast.showToast(JsonObjects.getString(data, "msg"), "", 0, 0);
					}
				} catch (Exception e) {
					// 捕获并处理异常
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 渲染玩家列表
	 */
	public final void renderPlayerList(final BattleContext activity) {
		// Closes both popups and stamps lastRefreshTime, which starts the window in which
		// challenges are accepted.
		activity.avatarPopup.dismissPopup();
		activity.playerInfoPopup.dismissPopup();
		lastRefreshTime = TimeUtil.now();
		final AssetManager am = StorageUtil.getAssets(activity);
		// The header reads like "[20,40] zone 玩家列表(3)", built from the current position, the zone
		// name and the size of playerList.
		activity.mapLayout.playerListLabel.setText2("[" + posX + "," + posY + "] " + JsonObjects.getString(mapData, "x" + posX + "y" + posY) + " " + "玩家列表" + "(" + ObjectLists.size(playerList) + ")");

		// 设置玩家列表
		activity.playerAdapter.setItemBinder(new ItemAdapter.ItemBinder() {
			// The binder is replaced on every render. Its handlers capture each row's entry and
			// the own record as they were at binding time.
			@Override
			public void dispatch(final int i, final ItemHolder h0, final int i1) {
				// 列表项绑定
				final PlayerPanel panel0 = (PlayerPanel) h0;
				// Each entry is a team array: the player object first, then an optional pet.
				final JSONArray item0 = (JSONArray) ObjectLists.get(playerList, i1);
				final JSONObject item = ((JSONObject) (JsonArrays.get(item0, 0)));
				final JSONObject item1 = (JSONObject) JsonObjects.get(item, "战斗属性");
				final String name = JsonObjects.getString(item, "名称");
				final String level = SecureStrings.decryptString(JsonObjects.getString(item, "等级"), "");
				// Power is decoded with decryptAndDecode, while level uses decryptString. Both
				// come from encoded fields in the entry.
				final String power = SecureStrings.decryptAndDecode(JsonObjects.getString(item1, "战力"), "");
				final String status = JsonObjects.getString(item, "状态");
				final String account = JsonObjects.getString(item, "账号");
				final String bitmap = JsonObjects.getString(item, "头像");
				// linshi is this account's server record taken from myPlayerRecord at bind time.
				// The state buttons edit it, and the challenge checks read its status, duel target
				// and count.
				final JSONObject linshi = (JSONObject) JsonArrays.get(myPlayerRecord, 0);
				// Status codes are "0" peace, "1" open to challenges and "2" duel. Any other value
				// leaves the button text and colour as they were.
				if (StringUtils.isEqual(status, "0")) {
					panel0.actionButton.setTextColor2(0xFF00BB22);
					panel0.actionButton.setText2("和平");
				} else if (StringUtils.isEqual(status, "1")) {
					panel0.actionButton.setTextColor2(0xFFFF0000);
					panel0.actionButton.setText2("应战");
				} else if (StringUtils.isEqual(status, "2")) {
					panel0.actionButton.setTextColor2(0xFF00A8FF);
					panel0.actionButton.setText2("单挑");
				}

				// 当前玩家
				if (StringUtils.isEqual(account, GameSaveManager.userName)) {
					// The badge marks the row belonging to this account.
					panel0.statusBadge.setVisible(true);
					// 计算胜率
					int win = JsonObjects.getInt(item, "胜场", 0);
					// Win rate is wins/(wins+losses)×100 to two places: 3 wins and 1 loss give
					// 75.00, and no games give 0.00. Binding this row is what refreshes winRate
					// for the reward dialog.
					int loss = JsonObjects.getInt(item, "败场", 0);
					BigDecimal rate = new BigDecimal("0");
					if ((loss + win) > 0) {
						rate = DecimalMath.divide(DecimalMath.fromInt(win), DecimalMath.fromInt(loss + win));
						rate = DecimalMath.multiply(rate, AttributeCalculator.HUNDRED_DECIMAL);
					}
					rate = DecimalMath.setScale(rate, 2);

					// 设置胜率
					winRate = SecureStrings.encryptString(DecimalMath.toText(rate), "");
				} else {
					panel0.statusBadge.setVisible(false);
				}

				// 和平地图显示状态
				if (MapZoneLookup.zoneTypeOf(getPositionKey()) == 1002) {
					// The status button shows only on type 1002 maps.
					panel0.actionButton.setVisible(true);
				} else {
					panel0.actionButton.setVisible(false);
				}
				// Styling is reapplied on each bind so a reused panel never keeps another player's
				// look.
				panel0.nameLabel.setTextColor2(ThemeColors.dimText);
				panel0.powerLabel.setTextColor2(ThemeColors.textDarkGray);
				panel0.powerLabel.setText2("战力：" + power);
				panel0.avatarFrame.setBackgroundColor(ThemeColors.accentGrayText);
				panel0.avatarBadgeImage.setTint(ThemeColors.textBlack);
				panel0.nameLabel.setHtmlText(name + " <small>" + level + "级" + "</small>");
				ViewAnimator.applyBorder(panel0.rootLayout, Color.TRANSPARENT, 3, ThemeColors.borderGray, 10.0);

				// The avatar is decoded from assets at image/{头像}.png, and the same bitmap is
				// reused by the detail popup.
				final Bitmap bitmap0 = BitmapUtil.decodeStream(AssetFileReader.open(am, "image/" + bitmap + ".png"));
				panel0.statusIcon.setImageBitmap(bitmap0);

				panel0.rootLayout.setClickEnabled(true);
				panel0.rootLayout.setDispatchListener(new ClickRelativeLayout.DispatchListener() {
					@Override
					public void dispatch() {
						// The detail popup repeats the same win-rate formula, adds the team size
						// from the entry array, and joins the challenge log with line breaks.
						JSONArray challangeList = JsonObjects.getArray(item, "挑战记录");

						// 构建对战页面
						int win = JsonObjects.getInt(item, "胜场", 0);
						int loss = JsonObjects.getInt(item, "败场", 0);
						BigDecimal rate = new BigDecimal("0");
						if ((loss + win) > 0) {
							rate = DecimalMath.divide(DecimalMath.fromInt(win), DecimalMath.fromInt(loss + win));
							rate = DecimalMath.multiply(rate, AttributeCalculator.HUNDRED_DECIMAL);
						}

						// 战绩信息
						String winRateText = "胜场：" + "<font color='#ffbb00'>" + win + "</font>" + "<br>" +
						"败场：" + "<font color='#ff0000'>" + loss + "</font>" + "<br>" +
						"<font color='#00bb22'>胜率：" + DecimalMath.toText(DecimalMath.setScale(rate, 2)) + "%</font>" + "<br>" +
						"<small><font color='#00a8ff'>队伍人数：" + JsonArrays.size(item0) + "</font></small>";

						// 挑战记录
						String challenge = JsonArrays.join(challangeList, "<br>");
						// The popup is shown before its fields are filled. Every field is set on
						// each open, because one popup serves all players.
						activity.playerInfoPopup.show();
						activity.playerInfoPanel.modeHint.setHtmlText(name + " <small>" + level + "级" + "</small>");
						activity.playerInfoPanel.statusText.setText2("战力：" + power);
						activity.playerInfoPanel.avatarImage.setImageBitmap(bitmap0);
						activity.playerInfoPanel.spacer.setHtmlText(winRateText);

						// 挑战记录
						if (JsonArrays.size(challangeList) > 0) {
							// The recent box expands only when there are log entries. Otherwise a
							// fixed no-battles line is shown.
							activity.playerInfoPanel.recentText.setHtmlText(challenge);
							activity.playerInfoPanel.recentBox.expand();
						} else {
							activity.playerInfoPanel.recentText.setText2("未参与任何战斗！");
						}
						ViewAnimator.applyBorder(activity.playerInfoPanel.peaceButton, Color.TRANSPARENT, 2, ThemeColors.borderGray, 0.0);
						ViewAnimator.applyBorder(activity.playerInfoPanel.warButton, Color.TRANSPARENT, 2, ThemeColors.borderGray, 0.0);
						ViewAnimator.applyBorder(activity.playerInfoPanel.duelButton, Color.TRANSPARENT, 2, ThemeColors.borderGray, 0.0);

						// 状态
						if (StringUtils.isEqual(status, "0")) {
							activity.playerInfoPanel.peaceLabel.setTextColor2(0xFF00BB22);
							activity.playerInfoPanel.peaceLabel.setText2("和平");
							ViewAnimator.applyBorder(activity.playerInfoPanel.peaceLabel, 0x2800BB22, 2, 0xFF00BB22, 0.0);
							ViewAnimator.applyBorder(activity.playerInfoPanel.peaceButton, 0x2800BB22, 4, 0xFF00BB22, 0.0);
						} else if (StringUtils.isEqual(status, "1")) {
							activity.playerInfoPanel.peaceLabel.setTextColor2(0xFFFF0000);
							activity.playerInfoPanel.peaceLabel.setText2("应战");
							ViewAnimator.applyBorder(activity.playerInfoPanel.peaceLabel, 0x28FF0000, 2, 0xFFFF0000, 0.0);
							ViewAnimator.applyBorder(activity.playerInfoPanel.warButton, 0x28FF0000, 4, 0xFFFF0000, 0.0);
						} else if (StringUtils.isEqual(status, "2")) {
							activity.playerInfoPanel.peaceLabel.setTextColor2(0xFF00A8FF);
							activity.playerInfoPanel.peaceLabel.setText2("单挑");
							ViewAnimator.applyBorder(activity.playerInfoPanel.peaceLabel, 0x2800A8FF, 2, 0xFF00A8FF, 0.0);
							ViewAnimator.applyBorder(activity.playerInfoPanel.duelButton, 0x2800A8FF, 4, 0xFF00A8FF, 0.0);
						}
						// The state label shows only on type 1002 maps, matching the row's status
						// button.
						if (MapZoneLookup.zoneTypeOf(getPositionKey()) == 1002) {
							activity.playerInfoPanel.peaceLabel.setVisible(true);
						} else {
							activity.playerInfoPanel.peaceLabel.setVisible(false);
						}

						// The own popup hides the challenge button and shows the state controls,
						// the duel field and the avatar button. Other players' popups do the
						// reverse.
						if (StringUtils.isEqual(account, GameSaveManager.userName)) {
							activity.playerInfoPanel.challengeButton.setVisible(false);
							activity.playerInfoPanel.stateRow.setVisible(true);
							activity.playerInfoPanel.duelAccountInput.setVisible(true);
							activity.playerInfoPanel.infoColumn.setFocusable(true);
							activity.playerInfoPanel.toggleStateLabel.setVisible(true);
							activity.playerInfoPanel.changeAvatarButton.setVisible(true);
							// The own popup adds the challenge count from linshi, shown out of 10,
							// and stores winRate again from this popup's rate.
							activity.playerInfoPanel.spacer.setHtmlText(winRateText + "<br>" + "<small><font color='#00a8ff'>挑战次数：" + JsonObjects.getString(linshi, "挑战次数") + "/10" + "</font></small>");

							// 更新胜率
							winRate = SecureStrings.encryptString(DecimalMath.toText(DecimalMath.setScale(rate, 2)), "");

							// 单挑
							if (StringUtils.isEqual(status, "2") && StringUtils.isNotEqual(JsonObjects.getString(item, "单挑"), "无")) {
								// The duel target is stored with a "PK_" prefix and shown without
								// it. The field is read-only here.
								activity.playerInfoPanel.duelAccountInput.setText2(StringUtils.replaceAll(JsonObjects.getString(item, "单挑"), "PK_", ""));
							} else {
								activity.playerInfoPanel.duelAccountInput.setText2("");
							}
							// Clearing focus keeps the read-only field from taking input until the
							// popup is rebuilt.
							activity.playerInfoPanel.duelAccountInput.setEditable(false);
							activity.playerInfoPanel.duelAccountInput.clearFocus();

							// 更换头像
							activity.playerInfoPanel.changeAvatarButton.setClickEnabled(true);
							activity.playerInfoPanel.changeAvatarButton.setDispatchListener(new ClickTextView.DispatchListener() {
								@Override
								public void dispatch() {
									activity.avatarDialog.contentText.setText2("更换头像");
									activity.avatarDialog.emptyText.setHtmlText("是否消耗" + EquipmentUtils.highlightOrange("200", "金币") + "<font color='#00a8ff'>随机更换</font>1次头像？");
									activity.avatarDialog.cancelButton.setText2("取消");
									activity.avatarDialog.confirmButton.setText2("更换");
									activity.avatarPopup.show();

									// 更换按钮
									activity.avatarDialog.confirmButton.setClickEnabled(true);
									activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
										@Override
										public void dispatch() {
											// A change costs 200 gold, and a shortfall only toasts
											// and returns.
											if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(activity.saveData, "金币"), ""), BigIntegerMath.parse("200"))) {
												activity.toast.showToast(EquipmentUtils.highlightOrange("", "金币") + "不足", "", 0, 0);
												return;
											}
											String image = JsonObjects.getString(activity.saveData, "头像");
											int num = 0;
											// 随机到与当前不同的头像
											do {
												// Numbers are drawn with RandomUtil.nextInt(0, 52)
												// until the number's text differs from the current
												// avatar string.
												num = RandomUtil.nextInt(0, 52);
											} while (!StringUtils.isNotEqual(IntFormatter.format(num), image));
											activity.avatarPopup.dismissPopup();
											// 更换头像
											JsonObjects.setValue(activity.saveData, "金币", activity.subtractInt(JsonObjects.getString(activity.saveData, "金币"), 200));
											// The avatar is stored as that number's text and used
											// as the asset file name image/{n}.png.
											JsonObjects.setValue(activity.saveData, "头像", IntFormatter.format(num));
											GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(activity.saveData, 0));
											activity.toast.showToast("更换成功", "", 0, 0);
											// Calling tryOpen with refresh=true reloads the list,
											// and loadPlayers uploads the new avatar from the
											// save.
											tryOpen(activity, true);
											activity.refreshPlayerInfo();
										}
									});
								}
							});

							activity.playerInfoPanel.peaceButton.setClickEnabled(true);
							activity.playerInfoPanel.peaceButton.setDispatchListener(new ClickTextView.DispatchListener() {
								@Override
								public void dispatch() {
									// Each state button acts only when the status differs. It
									// edits linshi in place and calls sendMove, which copies 状态
									// and 单挑 from myPlayerRecord's first element. Peace and open
									// both reset the duel target to "无".
									if (StringUtils.isNotEqual(status, "0")) {
										JsonObjects.setValue(linshi, "状态", "0");
										JsonObjects.setValue(linshi, "单挑", "无");
										activity.playerInfoPopup.dismissPopup();
										// The popup closes before sendMove so the list re-render
										// that follows starts from a clean screen.
										sendMove(activity);
										activity.toast.showToast("状态切换为：" + ("<font color='#00bb22'>" + "和平" + "</font>"), "", 0, 0);
									}
								}
							});
							activity.playerInfoPanel.warButton.setClickEnabled(true);
							activity.playerInfoPanel.warButton.setDispatchListener(new ClickTextView.DispatchListener() {
								@Override
								public void dispatch() {
									if (StringUtils.isNotEqual(status, "1")) {
										JsonObjects.setValue(linshi, "状态", "1");
										JsonObjects.setValue(linshi, "单挑", "无");
										activity.playerInfoPopup.dismissPopup();
										sendMove(activity);
										activity.toast.showToast("状态切换为：" + ("<font color='#ff0000'>" + "应战" + "</font>"), "", 0, 0);
									}
								}
							});
							activity.playerInfoPanel.duelButton.setClickEnabled(true);
							activity.playerInfoPanel.duelButton.setDispatchListener(new ClickTextView.DispatchListener() {
								@Override
								public void dispatch() {
									if (StringUtils.isNotEqual(status, "2")) {
										// Switching to duel reads the account typed into the
										// field.
										String strings = activity.playerInfoPanel.duelAccountInput.getText2();
										// 输入不存在
										if (StringUtils.isEqual(strings, "") || (strings == null)) {
											// A duel needs a non-empty account that is not this
											// account.
											activity.toast.showToast("请输入单挑账号", "", 0, 0);
											return;
										}
										// 账号一致
										if (StringUtils.isEqual(strings, GameSaveManager.userName)) {
											activity.toast.showToast("不能单挑自己", "", 0, 0);
											return;
										}
										boolean exist = false;
										// 账号不存在地图
										for (int i = 0; i < ObjectLists.size(playerList); i++) {
											JSONArray item = (JSONArray) ObjectLists.get(playerList, i);
											JSONObject checkPlayerItem = (JSONObject) JsonArrays.get(item, 0);
											if (StringUtils.isEqual(JsonObjects.getString(checkPlayerItem, "账号"), strings)) {
												exist = true;
												break;
											}
										}
										// The account must be in playerList, which holds only
										// players on the current cell.
										if (!exist) {
											activity.toast.showToast("仙古不存在此修真者", "", 0, 0);
											return;
										}
										JsonObjects.setValue(linshi, "状态", "2");
										// The target is stored as "PK_" plus the account, the same
										// form the popup strips when displaying it.
										JsonObjects.setValue(linshi, "单挑", "PK_" + strings);
										activity.playerInfoPopup.dismissPopup();
										sendMove(activity);
										activity.toast.showToast("状态切换为：" + ("<font color='#00a8ff'>" + "单挑" + "</font>"), "", 0, 0);
									}
								}
							});
						} else {
							// For another player, the state controls are hidden. The avatar button
							// gets an empty listener, so a handler left over from an own-row popup
							// does nothing here.
							activity.playerInfoPanel.challengeButton.setVisible(true);
							activity.playerInfoPanel.stateRow.setVisible(false);
							activity.playerInfoPanel.duelAccountInput.setVisible(false);
							activity.playerInfoPanel.toggleStateLabel.setVisible(false);
							activity.playerInfoPanel.changeAvatarButton.setVisible(false);
							activity.playerInfoPanel.changeAvatarButton.setClickEnabled(true);
							activity.playerInfoPanel.changeAvatarButton.setDispatchListener(new ClickTextView.DispatchListener() {
								@Override
								public void dispatch() {
								}
							});
							activity.playerInfoPanel.challengeButton.setClickEnabled(true);
							activity.playerInfoPanel.challengeButton.setDispatchListener(new ClickTextView.DispatchListener() {
								@Override
								public void dispatch() {
									// Rejects challenging this account itself, checked against the
									// entry's own account field.
									if (StringUtils.isEqual(JsonObjects.getString(item, "账号"), GameSaveManager.userName)) {
										activity.toast.showToast("不能挑战自己", "", 0, 0);
										return;
									}
									// The list must have been rendered within the last 1000×60
									// TimeUtil units; otherwise the player is asked to re-enter
									// before any fight.
									if ((TimeUtil.now() - lastRefreshTime) > (1000L * 60L)) {
										activity.toast.showToast("玩家列表长时间未刷新" + "<br>" + "请重新进入" + ("<font color='#00bb22'>" + "仙古之地" + "</font>"), "", 0, 0);
										return;
									}

									// 挑战对象
									String sDuel = StringUtils.replaceAll(JsonObjects.getString(item, "单挑"), "PK_", "");
									// sDuel is the target's duel account and mDuel this account's,
									// both without "PK_". count is the local daily challenge
									// counter decoded from the save.
									String mDuel = StringUtils.replaceAll(JsonObjects.getString(linshi, "单挑"), "PK_", "");
									JSONObject exploreData = activity.saveData;
									JSONObject exploreSave = JsonObjects.getObject(exploreData, "仙古存档");
									int count = SecureStrings.decryptInt(JsonObjects.getString(exploreSave, "挑战次数"), "");

									// 对方不可被挑战
									if (!StringUtils.isEqual(status, "1")
											&& (!StringUtils.isEqual(status, "2") || !StringUtils.isEqual(sDuel, GameSaveManager.userName))
											&& MapZoneLookup.zoneTypeOf(getPositionKey()) != 1003
											&& MapZoneLookup.zoneTypeOf(getPositionKey()) != 1004
											&& MapZoneLookup.zoneTypeOf(getPositionKey()) != 1001) {
										// Target check: outside types 1001, 1003 and 1004 the
										// target must be open ("1") or dueling this account ("2"
										// with a matching target). On those three types this check
										// is skipped.
										if (StringUtils.isEqual(status, "0")) {
											activity.toast.showToast("和平状态下无法挑战", "", 0, 0);
										} else {
											activity.toast.showToast("对方单挑对象不是你", "", 0, 0);
										}
									}
									// 自己无法发起挑战或次数不足
									else if (MapZoneLookup.zoneTypeOf(getPositionKey()) != 1001
											&& MapZoneLookup.zoneTypeOf(getPositionKey()) != 1003
											&& MapZoneLookup.zoneTypeOf(getPositionKey()) != 1004
											&& !StringUtils.isEqual(JsonObjects.getString(linshi, "状态"), "1")
											&& (!StringUtils.isEqual(JsonObjects.getString(linshi, "状态"), "2") || !StringUtils.isEqual(mDuel, JsonObjects.getString(item, "账号")))
											|| JsonObjects.getInt(linshi, "挑战次数", 0) <= 0
											|| count >= 10) {
										// Own check: because && binds tighter than ||, the status
										// test applies only outside types 1001, 1003 and 1004. The
										// server's 挑战次数 being 0 or less, or the local count
										// reaching 10, blocks on any map. Toasts are tried in this
										// order: own peace, wrong duel target, a duel message
										// while counts allow, else the daily limit.
										if (StringUtils.isEqual(JsonObjects.getString(linshi, "状态"), "0")) {
											activity.toast.showToast("你处于和平状态无法发起挑战", "", 0, 0);
										} else if ((StringUtils.isEqual(JsonObjects.getString(linshi, "状态"), "2")) && StringUtils.isNotEqual(mDuel, JsonObjects.getString(item, "账号"))) {
											activity.toast.showToast("你的单挑对象不是他", "", 0, 0);
										} else if (JsonObjects.getInt(linshi, "挑战次数", 0) > 0 && count < 10) {
											activity.toast.showToast("对方单挑对象不是你", "", 0, 0);
										} else {
											activity.toast.showToast("今日挑战次数不足", "", 0, 0);
										}
									} else {
										// A fight runs only when no other battle is active.
										// enemySnapshot is set to the target's team before
										// runBattle. Result 1 reports a win and 2 a loss through
										// sendFight, and any other value toasts an error.
										if (AttributeCalculator.battleStopped || !AttributeCalculator.battleActive) {
											AttributeCalculator.enemySnapshot = item0;
											// The row index i1 is passed to the battle calls along
											// with the fixed mode value 5.
											int result = AttributeCalculator.runBattle(activity, 5, i1);
											if (result == 1) {
												sendFight(activity, true);
											} else if (result == 2) {
												sendFight(activity, false);
											} else {
												activity.toast.showToast("挑战异常", "", 0, 0);
											}
											// After reporting, the battle view is started for the
											// same target, with enemySnapshot set again just
											// before.
											AttributeCalculator.showBattleMessage(activity, "仙古之地" + "·" + "对决");
											AttributeCalculator.enemySnapshot = item0;
											AttributeCalculator.startBattle(activity, 5, i1);
											// The local counter is stored encoded and saved.
											// tryOpen created it as ZERO_VALUE.
											JsonObjects.setValue(exploreSave, "挑战次数", SecureStrings.encryptInt(count + 1, ""));
											GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(exploreData, 0));
											activity.hidePanels();
											activity.playerInfoPopup.dismissPopup();
											// The map panels are hidden and the battle screen and
											// its buttons shown.
											activity.mapScreen.getRootView().setVisible(true);
											activity.buttons.getRootView().setVisible(true);
										} else {
											activity.toast.showToast("正在其它战场战斗中，请先停止", "", 0, 0);
										}
									}
								}
							});
						}
					}
				});
			}
		});
		// Items are set after the binder, so every row binds with the handlers installed above.
		activity.playerAdapter.setItems(playerList);

		// 最新挑战信息动画
		if (JsonArrays.size(battleLog) > 0) {
			// Only the newest battle-log entry is announced, and only once, because
			// lastAnnouncement is static and compared before showing.
			final String last = JsonArrays.getString(battleLog, JsonArrays.size(battleLog) - 1);
			// 发现新的挑战信息
			if (StringUtils.isNotEqual(lastAnnouncement, last)) {
				// 更新对战信息
				lastAnnouncement = last;
				// The text is replaced even while a marquee is running, so the newest entry is
				// what stays visible.
				activity.mapLayout.announcementText.setVisible(true);
				activity.mapLayout.announcementText.setHtmlText("<font color='#00ff00'>[对战公告]</font> " + last);

				// While a marquee runs, a newer entry only updates the text and does not start
				// another thread.
				if (!marqueeRunning) {
					marqueeRunning = true;
					// The marquee runs on a background thread: slide in, wait, slide out, wait,
					// then hide the line and clear marqueeRunning.
					new Thread(new Runnable() {
						@Override
						public void run() {
							activity.mapLayout.announcementText.startAnimation(marqueeSlideIn);
							// 等待
							try {
								// The wait of 1000+1200 ms covers the 400 ms slide-in plus the
								// time the line stays readable.
								Thread.sleep(1000L + 1200L);
							} catch (Exception ex) {
								// 捕获并处理异常
								ex.printStackTrace();
							}
							activity.mapLayout.announcementText.startAnimation(marqueeSlideOut);
							// 等待
							try {
								Thread.sleep(0L + 400L);
							} catch (Exception ex) {
								// 捕获并处理异常
								ex.printStackTrace();
							}
							// Hiding the line and clearing the flag happen on the UI thread after
							// the 400 ms slide-out wait.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									activity.mapLayout.announcementText.setVisible(false);
									marqueeRunning = false;
								}
							});
						}
					}).start();
				}
			}
		}
	}

	/**
	 * 获取当前坐标键
	 */
	public final String getPositionKey() {
		// Uses the same "x{X}y{Y}" format as the mapData keys and refreshGrid, e.g. "x20y40". It
		// reads posX/posY on each call, so it reflects moves and server position updates at once.
		return "x" + posX + "y" + posY;
	}

}
