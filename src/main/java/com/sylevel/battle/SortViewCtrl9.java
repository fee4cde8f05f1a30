package com.sylevel.battle;

import org.json.JSONArray;
import org.json.JSONObject;
import app.ui.widget.ThemeValues;
import app.text.StringUtils;
import app.text.CharSequenceUtils;

public class SortViewCtrl9 {
    public JsonArraySorter itemSorter = new JsonArraySorter();
    public int sortIndex = 0;
    public boolean showOnlyOwned = false;
    public int minLevel = 0;
    public int layoutMode = 100;

	// 重置模式按钮样式, 再高亮 layoutMode 对应的按钮
	public final void applyEquipLayout(BattleContext activity) {
		ThemeValues.applyShape(activity.bagPanel.modeButtonAll, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagPanel.modeButton0, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagPanel.modeButton1, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagPanel.modeButton2, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagPanel.modeButton3, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagPanel.modeButton4, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagPanel.modeButton5, 0, 3, ThemeColors.textMuted, 0.0);
		// Every button is reset to the plain style first, so exactly one stays highlighted; a
		// layoutMode other than 0 to 5 or 100 leaves none highlighted.
		switch (layoutMode) {
			case 5:ThemeValues.applyShape(activity.bagPanel.modeButton5, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 4:ThemeValues.applyShape(activity.bagPanel.modeButton4, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 3:ThemeValues.applyShape(activity.bagPanel.modeButton3, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 2:ThemeValues.applyShape(activity.bagPanel.modeButton2, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 1:ThemeValues.applyShape(activity.bagPanel.modeButton1, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 0:ThemeValues.applyShape(activity.bagPanel.modeButton0, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			// 100 is the value that selects modeButtonAll and is also the field's initial value.
			case 100:ThemeValues.applyShape(activity.bagPanel.modeButtonAll, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;

		}showBackpack(activity);
	}
	// 重置按钮样式, 再高亮 showOnlyOwned 与 minLevel 对应的按钮
	public final void applyConsumableLayout(BattleContext activity) {
	        ThemeValues.applyShape(activity.consumablePanel.allButton, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.ownedButton, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.levelButton0, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.levelButton1, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.levelButton2, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.levelButton3, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.levelButton4, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.levelButton5, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.levelButton6, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.levelButton7, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.extraButton1, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.consumablePanel.extraButton2, 0, 2, ThemeColors.textMuted, 10.0);
			// Exactly one of allButton and ownedButton is highlighted, chosen by showOnlyOwned.
			if (showOnlyOwned) {
				ThemeValues.applyShape(activity.consumablePanel.ownedButton, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
			} else {
				ThemeValues.applyShape(activity.consumablePanel.allButton, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
			}
			// minLevel outside 0 to 7 highlights no level button; extraButton1 and extraButton2
			// are only ever reset here, never highlighted.
			switch (minLevel) {
				case 0:
					ThemeValues.applyShape(activity.consumablePanel.levelButton0, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 1:
					ThemeValues.applyShape(activity.consumablePanel.levelButton1, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 2:
					ThemeValues.applyShape(activity.consumablePanel.levelButton2, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 3:
					ThemeValues.applyShape(activity.consumablePanel.levelButton3, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 4:
					ThemeValues.applyShape(activity.consumablePanel.levelButton4, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 5:
					ThemeValues.applyShape(activity.consumablePanel.levelButton5, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 6:
					ThemeValues.applyShape(activity.consumablePanel.levelButton6, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 7:
					ThemeValues.applyShape(activity.consumablePanel.levelButton7, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				default:
					break;
				}
	}
        // load 为 true 时从配置读取最低等级到输入框, 否则把输入框的值写回配置并保存存档
        public final void syncSellSettings(BattleContext activity, boolean load) {
            ThemeValues.applyShape(activity.autoSellPanel.actionButton1, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.autoSellPanel.actionButton2, 0, 2, ThemeColors.textMuted, 10.0);
			JSONObject saveData = activity.saveData;
			// The eight config entries are keyed by the strings "0" to "7" and map one to one onto
			// sellToggle1..8 and minLevelInput1..8.
			JSONObject autoSellData = JsonObjects.getObject(saveData, "自动出售控制");
			JSONObject configItem0 = JsonObjects.getObject(autoSellData, "0");
			JSONObject configItem1 = JsonObjects.getObject(autoSellData, "1");
			JSONObject configItem2 = JsonObjects.getObject(autoSellData, "2");
			JSONObject configItem3 = JsonObjects.getObject(autoSellData, "3");
			JSONObject configItem4 = JsonObjects.getObject(autoSellData, "4");
			JSONObject configItem5 = JsonObjects.getObject(autoSellData, "5");
			JSONObject configItem6 = JsonObjects.getObject(autoSellData, "6");
			JSONObject configItem7 = JsonObjects.getObject(autoSellData, "7");
			// The toggle label is rebuilt from 自动出售 on every call, in both directions, with false
			// as the default when the key is missing.
			activity.autoSellPanel.sellToggle1.setLabel((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem0, "自动出售", false), "[guan] 拾取品质1", "[kai] 拾取品质1"));
			activity.autoSellPanel.sellToggle2.setLabel((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem1, "自动出售", false), "[guan] 拾取品质2", "[kai] 拾取品质2"));
			activity.autoSellPanel.sellToggle3.setLabel((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem2, "自动出售", false), "[guan] 拾取品质3", "[kai] 拾取品质3"));
			activity.autoSellPanel.sellToggle4.setLabel((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem3, "自动出售", false), "[guan] 拾取品质4", "[kai] 拾取品质4"));
			activity.autoSellPanel.sellToggle5.setLabel((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem4, "自动出售", false), "[guan] 拾取品质5", "[kai] 拾取品质5"));
			activity.autoSellPanel.sellToggle6.setLabel((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem5, "自动出售", false), "[guan] 拾取品质6", "[kai] 拾取品质6"));
			activity.autoSellPanel.sellToggle7.setLabel((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem6, "自动出售", false), "[guan] 拾取品质7", "[kai] 拾取品质7"));
			activity.autoSellPanel.sellToggle8.setLabel((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem7, "自动出售", false), "[guan] 拾取品质8", "[kai] 拾取品质8"));
			if (!load) {
				// An empty input is stored as "1" so 最低等级 is never saved blank; any other text is
				// stored as typed, without checking that it is a number.
				JsonObjects.setValue(configItem0, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.minLevelInput1.getText()) < 1, "1", activity.autoSellPanel.minLevelInput1.getText()));
				JsonObjects.setValue(configItem1, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.minLevelInput2.getText()) < 1, "1", activity.autoSellPanel.minLevelInput2.getText()));
				JsonObjects.setValue(configItem2, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.minLevelInput3.getText()) < 1, "1", activity.autoSellPanel.minLevelInput3.getText()));
				JsonObjects.setValue(configItem3, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.minLevelInput4.getText()) < 1, "1", activity.autoSellPanel.minLevelInput4.getText()));
				JsonObjects.setValue(configItem4, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.minLevelInput5.getText()) < 1, "1", activity.autoSellPanel.minLevelInput5.getText()));
				JsonObjects.setValue(configItem5, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.minLevelInput6.getText()) < 1, "1", activity.autoSellPanel.minLevelInput6.getText()));
				JsonObjects.setValue(configItem6, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.minLevelInput7.getText()) < 1, "1", activity.autoSellPanel.minLevelInput7.getText()));
				JsonObjects.setValue(configItem7, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.minLevelInput8.getText()) < 1, "1", activity.autoSellPanel.minLevelInput8.getText()));
				// The save runs only in the write direction; loading just fills the inputs and
				// never writes the save.
				GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
			} else 
			    try {
				    activity.autoSellPanel.minLevelInput1.setText(JsonObjects.getString(configItem0, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.minLevelInput2.setText(JsonObjects.getString(configItem1, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.minLevelInput3.setText(JsonObjects.getString(configItem2, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.minLevelInput4.setText(JsonObjects.getString(configItem3, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.minLevelInput5.setText(JsonObjects.getString(configItem4, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.minLevelInput6.setText(JsonObjects.getString(configItem5, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.minLevelInput7.setText(JsonObjects.getString(configItem6, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.minLevelInput8.setText(JsonObjects.getString(configItem7, "最低等级")); //获取配置里的最低等级
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
        // 按 sortIndex 选定的规则排序背包装备, 刷新显示并保存存档
        public final void sortAndSaveBag(BattleContext activity) {
            JSONObject saveData = activity.saveData;
            JSONObject propData = (JSONObject) JsonObjects.get(saveData, "背包");
			JSONArray equipData = (JSONArray) JsonObjects.get(propData, "装备");
            switch (sortIndex) {
				case 0:itemSorter.setPredicate(new JsonArraySorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
							// Ties on 品质 fall back to 等级, so an equal quality never decides the
							// order alone. Both fields go through the same decrypt call as the
							// other modes; the predicate returns true when b should rank against a
							// by the higher value, so this mode and mode 2 mirror each other with
							// the primary and secondary keys swapped.
							if (SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") == SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "")) return BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""));
							else return SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") > SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "");
						}}); break;
				case 1:itemSorter.setPredicate(new JsonArraySorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
							// Same two keys as mode 0 with every comparison reversed, giving the
							// opposite direction. Keep the two cases in step when a key changes,
							// or the ascending and descending views stop being mirror images.
							if (SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") == SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "")) return BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""));
							else return SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") < SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "");
						}}); break;
				case 2:itemSorter.setPredicate(new JsonArraySorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
							// 等级 is decrypted to a BigInteger and compared with BigIntegerMath
							// rather than as an int, so levels past the int range still order
							// correctly; 品质 only breaks ties here.
							if (BigIntegerMath.equalTo(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""))) return SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") > SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "");
							else return BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""));
						}}); break;
				case 3:itemSorter.setPredicate(new JsonArraySorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
							if (BigIntegerMath.equalTo(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""))) return SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") < SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "");
							else return BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""));
						}}); break;
				case 4:itemSorter.setPredicate(new JsonArraySorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
							// 时间 is parsed in base 10 as a long, so only the stored timestamp
							// decides the order; items with equal 时间 compare false both ways.
							return StringUtils.parseLong(JsonObjects.getString(b, "时间"), 10) > StringUtils.parseLong(JsonObjects.getString(a, "时间"), 10);}});break;
				case 5:itemSorter.setPredicate(new JsonArraySorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
												return StringUtils.parseLong(JsonObjects.getString(b, "时间"), 10) < StringUtils.parseLong(JsonObjects.getString(a, "时间"), 10);}});break;	}
			// The sorted array replaces 装备 in the backpack object held by saveData, so the new
			// order is what gets displayed and saved below.
			JsonObjects.setValue(propData, "装备", itemSorter.sort(equipData));
			// sortIndex indexes sortOptions directly, so it must stay within the array; the switch
			// above only sets a new predicate for 0 to 5, and any other value sorts with whatever
			// predicate was set last.
			activity.bagPanel.sortLabel.setText(sortOptions[sortIndex]);
            showBackpack(activity);
            // Saving happens after the display refresh, using the same saveData object that now
            // holds the sorted list.
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
        }
}
