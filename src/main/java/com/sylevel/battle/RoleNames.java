/*
 * Wires the dragon-dungeon screen. setupDragonPanel mounts the challenge panel in the map content
 * and links its progress component to shared progress objects and the dragon adapter. It fills the
 * adapter with ten placeholder rows, one per dungeon, then sets the binder, which derives colors,
 * level and reward from the row position. The row click handler checks level, attempts and any
 * running battle before starting that dungeon. updateCopyCountText refreshes the count line from
 * the save data.
 */
package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONObject;

import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.ShapeDrawables;
import app.ui.widget.ColorUtil;

import app.util.ObjectLists;

import app.text.IntFormatter;

import ui.list.ListAdapter;

public class RoleNames {
	
	// ===== 龙族副本方法 =====
	
	// 龙族副本名称
	public static String[] dragonNames = {
		"银白天蟒", "绿毒魔蛟", "傲霜青龙", "蓝焰冰龙", "紫雷妖龙",
		"赤瞳龙女", "炽天神龙", "九阴烛龙", "真血祖龙", "远古龙骸"
	};
	
	// 各龙族副本对应的品质等级
	public static int[] dragonLevelIndexes = {0, 1, 2, 3, 4, 5, 6, 7, 7, 7};
	
	/**
	 * 设置龙族副本面板
	 */
	public final void setupDragonPanel(BattleContext activity) {
		// The panel root starts hidden, but its two text lines are turned on here so they appear
		// whenever the root is shown.
		activity.mapScreen.mapContent.addView(activity.challengePanel.getRootView());
		activity.challengePanel.getRootView().setWidth(-1);
		activity.challengePanel.getRootView().setHeight(-1);
        activity.challengePanel.getRootView().setVisible(false);
		activity.challengePanel.challengeCountText.setVisible(true);
		activity.challengePanel.dailyBonusText.setVisible(true);
		
		activity.progressValue.setValue(2);
		activity.progressMax.setMaxValue(15);
		activity.challengePanel.progressBar.setProgressValue(activity.progressValue);
		activity.challengePanel.progressBar.setAdapter(activity.dragonAdapter);
		activity.challengePanel.progressBar.setProgressMax(activity.progressMax);
		activity.challengePanel.progressBar.setRadiusDp(20);
		
		// Ten zero entries give one row per dungeon. The binder never reads these values and works
		// from the position alone.
		ArrayList<Object> items = ObjectLists.asList(new BigInteger[]{
			BattleState.ZERO, BattleState.ZERO, BattleState.ZERO, BattleState.ZERO, BattleState.ZERO,
			BattleState.ZERO, BattleState.ZERO, BattleState.ZERO, BattleState.ZERO, BattleState.ZERO
		});
		activity.dragonAdapter.setItems(items);
		
		// 设置 ViewCreator
		activity.dragonAdapter.setViewCreator(new ListAdapter.ViewCreator() {
                @Override
                public ItemViewHolder dispatch(int position) {
                    return activity.createDragonView();
                }
            });
		
        // 颜色数组
        String[] colors = ColorConsts.qualityColors;
        
		// 设置 ItemBinder
		activity.dragonAdapter.setItemBinder(new ListAdapter.ItemBinder() {
                @Override
                public void dispatch(int plac, ItemHolder holder, final int position) {
                    DragonItemView dragonItem = (DragonItemView) holder;
                    // dragonLevelIndexes maps position to a quality index, so positions 7 to 9
                    // share the last color; position 3, for example, uses qualityColors[3].
                    dragonItem.dragonTint.setColorFilter2(ColorUtil.parseColor(colors[dragonLevelIndexes[position]]));
                    // The level line shows the unlock level 100*position+50 and a reward of
                    // 12+12*position² items; for position 2 that is Lv.250 and x60.
                    dragonItem.levelText.setTextColor2(ColorConsts.dimText);
                    // 显示等级和物品（含颜色）
                    dragonItem.levelText.setHtmlText("Lv." + IntFormatter.format((position * 100 + 50)) + "级 " + EquipmentUtils.getColoredItemName("龙髓晶", "x" + IntFormatter.format(12 + (position * position * 12))));
                    // 显示带品质颜色的名称
                    dragonItem.nameText.setHtmlText(EquipmentUtils.colorText(dragonNames[position], dragonLevelIndexes[position]));
                    ShapeDrawables.setRoundedBorder(dragonItem.itemRoot, 0, 3, ColorConsts.borderGray, 10.0);
                    
                    // 设置点击事件
                    dragonItem.itemRoot.setClickEnabled(true);
                    // A new listener is set on each bind and captures that bind's position.
                    dragonItem.itemRoot.setDispatchListener(new ClickRelativeLayout.DispatchListener() {
                            @Override
                            public void dispatch() {
                                JSONObject data = activity.saveData;
                                // Same formula as the displayed level, so the check matches the
                                // row text: position 0 needs 50, position 9 needs 950.
                                int requiredLevel = 50 + position * 100;
                                int playerLevel = SecureStrings.decryptInt(JsonObjects.getString(data, "等级"), "");
                                
                                if (playerLevel < requiredLevel) {
                                    activity.toast.show(IntFormatter.format(requiredLevel) + "级开启副本", "", 0, 0);
                                    return;
                                }
                                
                                // 检查龙族副本次数
                                int secretDragon = SecureStrings.decryptInt(JsonObjects.getString(data, "龙族圣墟次数"), "");
                                if (secretDragon < 1) {
                                    activity.toast.show("副本次数不足", "", 0, 0);
                                    return;
                                }
                                
                                // 检查是否在其他战场战斗中
                                if (!BattleState.battleStopped && BattleState.battleActive) {
                                    activity.toast.show("正在其它战场战斗中，请先停止", "", 0, 0);
                                    activity.mapScreen.backButton.setVisible(true);
                                    return;
                                }
                                
								// Mode 2 with the row position starts the chosen dungeon; then the
								// banner and the buttons layout are shown.
								BattleState.startBattle(activity, 2, position);
                                BattleState.showBattleMessage(activity, "龙族圣墟·" + dragonNames[position]);
								activity.buttons.getLayout().setVisible(true);
                            }
                        });
                }
            });
    }
	
    
	/**
	 * 更新副本次数文本
	 */
	public final void updateCopyCountText(BattleContext activity) {
		// Reads the same save key the click handler checks, but decrypts it as a string and shows
		// it as is.
		String dragonChallenge = SecureStrings.decryptString(JsonObjects.getString(activity.saveData, "龙族圣墟次数"), "");
        activity.challengePanel.challengeCountText.setText2("副本次数：" + dragonChallenge);
    }
	
}
