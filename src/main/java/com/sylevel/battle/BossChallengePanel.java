/*
 * Builds and fills the single-player boss challenge list from the player's save data.
 * setupBattleView places the battle view into the map screen and gives the grid adapter eight
 * entries, one per name in BossNames, plus a view creator. loadBossList must run after it, because
 * it attaches a binder that casts each created holder to UnknownMapCard. Each card shows its
 * boss's unlock level and rewards. A click checks the level, the daily count and whether another
 * battle is running before it starts the fight.
 */
package com.sylevel.battle;

import android.graphics.Bitmap;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONObject;

import ui.list.ItemAdapter;

import app.text.IntFormatter;
import app.ui.widget.AssetFileReader;
import app.ui.widget.BitmapUtil;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ColorUtil;
import app.ui.widget.ItemHolder;
import app.ui.widget.ShapeDrawables;
import app.ui.widget.StorageUtil;
import app.util.ObjectLists;

public class BossChallengePanel {
	
	/**
	 * The cap of 10 challenges is kept only in encrypted form and is decrypted each time it is
	 * shown or compared.
	 */
	static public String maxChallenges = SecureStrings.encryptString("10", "");

	/**
	 * A boss index idx selects the name, the image and the quality colour, so
	 * ThemeColors.qualityColors needs at least eight entries.
	 */
	static public String[] BossNames = {"天劫使者","魔道尊者","魔界虫母","暗黑噬魂者","六道邪君","血煞鬼王","冰魄魔主","梵天魔神"};

	final public void setupBattleView(final BattleContext activity) {
		activity.mapScreen.mapContent.addView(activity.battleView.getRootView());
		activity.battleView.getRootView().setWidth(-1);
		activity.battleView.getRootView().setHeight(-1);
		activity.battleView.getRootView().setVisible(false);
		activity.battleView.challengeCountText.setVisible(true);
		activity.battleView.dailyBonusText.setVisible(true);
		activity.battleView.dailyBonusText.setText2("天劫之战(单人BOSS)每天00点重置挑战次数！");

		activity.gridLayout23.setOrientation(1);
		activity.gridDecoration23.setSpacing(15);
		activity.battleView.progressBar.setLayoutManager(activity.gridLayout23);
		activity.battleView.progressBar.setAdapter(activity.gridAdapter23);
		activity.battleView.progressBar.setItemDecoration(activity.gridDecoration23);
		activity.battleView.progressBar.setListPadding(20);

		// one list entry per boss
		ArrayList<Object> bosses = ObjectLists.asList(new BigInteger[]{AttributeCalculator.plainBossIds, AttributeCalculator.plainBossIds,
				AttributeCalculator.plainBossIds, AttributeCalculator.plainBossIds, AttributeCalculator.plainBossIds,
				AttributeCalculator.plainBossIds, AttributeCalculator.plainBossIds, AttributeCalculator.plainBossIds});
		// The binder reads only the index, never the list items, so these eight entries only set
		// how many cards appear.
		activity.gridAdapter23.setItems(bosses);
		activity.gridAdapter23.setViewCreator(new ItemAdapter.ViewCreator() {
			@Override
			public ItemHolder dispatch(int position) {
				// The binder casts each holder to UnknownMapCard, so this factory must produce
				// that type.
				return activity.createUnknownMapCard();
			}
		});
	}

	final public void loadBossList(final BattleContext activity) {
		JSONObject saveData = activity.saveData;
		// The count and basePower are read once at bind time for display, while the click handler
		// reads saveData again on every tap.
		String consume = JsonObjects.getString(saveData, "天劫之战次数");
		consume = SecureStrings.decryptString(consume, "");
		activity.battleView.challengeCountText.setText2("挑战次数：" + consume + "/" + SecureStrings.decryptString(maxChallenges, ""));

		String powerString = JsonObjects.getString(saveData, "等级");
		final BigInteger basePower = SecureStrings.decryptBigInteger(powerString, "");

		activity.gridAdapter23.setItemBinder(new ItemAdapter.ItemBinder() {
				@Override
				public void dispatch(int position, ItemHolder holder, final int idx) {
					final UnknownMapCard view = (UnknownMapCard) holder;
					// Pet-exp reward is basePower plus 12 per index; for idx 2 with basePower 50
					// it is 50 + 24 = 74.
					BigInteger multiplyValue = BigIntegerMath.fromInt(idx * 12);
					final BigInteger finalPower = BigIntegerMath.add(multiplyValue, basePower);

					view.iconFrame.setColor(ThemeColors.textBlack);
					view.titleText.setTextColor(ColorUtil.getColor(ThemeColors.qualityColors[idx]));
					view.descriptionText.setTextColor(ThemeColors.dimText);

					String desc = "BOSS等级：Lv." + IntFormatter.format(idx * 100 + 100) + "级<br>" +
					"击败奖励：" + EquipmentUtils.getColoredItemName("神髓晶魄", "x" + IntFormatter.format(idx + 1)) + "、" + 
					EquipmentUtils.getColoredItemName("宠物经验丹", "x" + BigIntegerMath.toText(finalPower));
					view.descriptionText.setHtmlText(desc);
					view.titleText.setText2(BossNames[idx]);
					
                    String imagePath = "tianjie/" + idx + ".jpg";

					// Loads the portrait from the app's base directory, for example tianjie/3.jpg
					// for idx 3.
					Bitmap bitmap = BitmapUtil.decodeBitmap(AssetFileReader.openFile(StorageUtil.getBaseDir(activity), imagePath));
					view.icon.setBitmap(bitmap);

					ShapeDrawables.applyBorder(view.root, 0, 3, ThemeColors.borderGray, 0.0);

					view.root.setClickEnabled(true);
					view.root.setDispatchListener(new ClickRelativeLayout.DispatchListener(){
							@Override
							public void dispatch()
							{
								// The unlock level is compared as an int, while the reward text
								// above uses the same field as a BigInteger.
								String recordString = JsonObjects.getString(activity.saveData, "等级");
								int maxBoss = SecureStrings.decryptInt(recordString, "");
								int bossLevel = idx * 100 + 100;
								// Boss idx unlocks at idx*100+100, so idx 0 needs 100 and idx 7
								// needs 800; lower records only get a toast.
								if (maxBoss < bossLevel) {
									activity.toast.show(IntFormatter.format(bossLevel) + "级开启","",0,0);
									return;
								}
								int consume = SecureStrings.decryptInt(JsonObjects.getString(activity.saveData, "天劫之战次数"), "");
								if(consume >= SecureStrings.decryptInt(maxChallenges, "")) {
									activity.toast.show("副本次数不足", "", 0, 0);
									return;
								}

								// If a battle is active and not stopped, the fight is refused and
								// the back button is shown so the player can leave.
								if (!AttributeCalculator.battleStopped && AttributeCalculator.battleActive) {
									activity.toast.show("正在其它战场战斗中，请先停止", "", 0, 0);
									activity.mapScreen.backButton.setVisible(true);
									return;
								}
								AttributeCalculator.startBattle(activity, 4, idx);
								AttributeCalculator.showBattleMessage(activity, "天劫之战·" + BossNames[idx]);
								activity.buttons.getLayout().setVisible(true);
							}

						});
				}
			});
	}

}
