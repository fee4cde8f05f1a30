package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ItemAdapter;
import app.ui.widget.BaseView;
import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.ItemHolder;
import app.ui.widget.ViewAnimator;

import app.util.ObjectLists;
import app.util.StringLists;

import app.text.CharSequenceUtils;
import app.text.IntFormatter;
import app.text.ObjectStrings;
import app.text.StringUtils;

public class AttributeRefiner {
	/**
	 * These static fields are shared by every instance and record the last tapped equipment index
	 * and item position.
	 */
	private static int pageIndex = 0;
	private static int pageCount = 0;
	public static BigInteger seed = new BigInteger( "0" );
	public String equipText = "";
	public JsonArraySorter itemSorter = new JsonArraySorter();

	// equipment type shown in the bag list; 100 shows every type
	public int layoutMode = 100;
	public ArrayList<String> equipIds = new ArrayList<String>();

	/**
	 * Rebuilds the list on whichever tab is showing, either the equipment tab or the item tab.
	 * Every action that changes the save calls this again afterwards to redraw from the updated
	 * data.
	 */
	public final void showBackpack(final BattleContext activity){
		if ( activity.bagPanel.bagView.isVisible() ){
			// equipIds is cleared before it is refilled, so it stays in step with the filtered
			// list that is built in the same pass.
			StringLists.clear( equipIds );
			JSONObject playerData = (JSONObject) JsonObjects.get( activity.saveData, "背包" );
			final JSONArray equipArray = (JSONArray) JsonObjects.get( playerData, "装备" );
			String[] colorTable = EquipmentUtils.colorTable;
			String[] slotNames = EquipmentUtils.slotNames;
			ArrayList filtered = new ArrayList<>();
			for (
			int i = 0;
			i < JsonArrays.size( equipArray );
			i++ ){
				JSONObject equipment = (JSONObject) JsonArrays.get( equipArray, i );
				int equipType = SecureStrings.decryptInt( JsonObjects.getString( equipment, "类型" ), "" );
				// A layoutMode of 100 lets every type through; any other value keeps only the
				// items whose decrypted type equals it.
				if ( layoutMode == equipType || layoutMode == 100 ){
					StringLists.add( equipIds, IntFormatter.format( i ) );
					ObjectLists.add( filtered, i );
				}
			}
			String filterSuffix = "";
			// The filtered count is shown only while a filter is active, since with no filter it
			// would just repeat the total.
			if ( layoutMode != 100 ){
				filterSuffix = " <font color='#8A8A8A'>(" + IntFormatter.format( ObjectLists.size( filtered ) ) + ")</font>";
			}
			activity.bagPanel.capacityText.setHtmlText( "背包容量：<font color='#00BB22'>" 
			+ IntFormatter.format( JsonArrays.size( equipArray ) ) + "/" 
			+ SecureStrings.decryptString( JsonObjects.getString( playerData, "装备容量" ), "" ) 
			+ "</font>" + filterSuffix );

			activity.equipList.setItemBinder( new ItemAdapter.ItemBinder() {
					@Override
					public void dispatch(int viewType,ItemHolder holder,final int position) {
						String idStr = StringLists.get( equipIds, position );
						// equipIds holds the original array indices as decimal strings, in the
						// same order as the filtered list, so position maps back to the unfiltered
						// equipment array.
						int actualIndex = StringUtils.parseIntRadix( idStr, 10 );
						BagItemHolder item = (BagItemHolder) holder;
						JSONObject equipment = (JSONObject) JsonArrays.get( equipArray, actualIndex );
						int quality = SecureStrings.decryptInt( JsonObjects.getString( equipment, "品质" ), "" );
						int equipType = SecureStrings.decryptInt( JsonObjects.getString( equipment, "类型" ), "" );
						boolean isLocked = JsonObjects.getBoolean( equipment, "锁定", false );
						String lockMark = isLocked ? " <font color='#ff6600'>锁</font>" : "";
						// The quality and type values are used directly as array indices, so they
						// must lie within colorTable and slotNames or binding this row throws.
						String nameHtml = "<font color='" + colorTable[quality] + "'>" + JsonObjects.getString( equipment, "名称" ) + "</font>";
						String levelStr = slotNames[equipType] + " " + SecureStrings.decryptString( JsonObjects.getString( equipment, "等级" ), "" ) + "级" + lockMark;
						ViewAnimator.setBorder( item.background, 0, 3, ThemeColors.borderGray, 5.0 );
						item.nameText.setHtmlText( nameHtml );
						item.levelText.setHtmlText( levelStr );
						item.nameText.setTextColor2( ThemeColors.dividerLight );
						item.levelText.setTextColor2( ThemeColors.dimText );
						item.indexText.setText2( StringLists.get( equipIds, position ) );
						item.itemButton.setClickEnabled( true );
						item.itemButton.setDispatchListener( new ClickLinearLayout.DispatchListener() {
								@Override
								public void dispatch() {
									// The tapped row's real index in the equipment array is read
									// back from the text of its index label, because position only
									// counts rows in the filtered list.
									pageIndex = StringUtils.parseIntRadix( item.indexText.getText2(), 10 );
									equipText = "";
									refreshPanel( activity, pageIndex );
									activity.equipPanel.titleText.setText2( "装备信息" );
									activity.detailPopup.show();
									activity.equipPanel.actionButton.setClickEnabled( true );
									activity.equipPanel.actionButton.setDispatchListener( new ClickTextView.DispatchListener() {
											@Override
											public void dispatch() {
												activity.detailPopup.dismiss();
											}
										} );
								}
							} );
					}
				} );
			activity.equipList.setItems( filtered );
		}else{
			JSONObject save = activity.saveData;
			JSONObject playerData = (JSONObject) JsonObjects.get( save, "背包" );
			JSONArray itemArray = (JSONArray) JsonObjects.get( playerData, "物品" );
			// Empty entries are removed before sorting, so the sorter and the row binder never get
			// a blank item.
			removeEmptyItems( itemArray );
			itemSorter.setPredicate( new JsonArraySorter.PairPredicate() {
					@Override
					public boolean dispatch(JSONObject first,JSONObject second) {
						// Items are ordered by quality, highest first. When two items have equal
						// quality, the higher level goes first.
						if ( SecureStrings.decryptInt( JsonObjects.getString( second, "品质" ), "" ) == SecureStrings.decryptInt( JsonObjects.getString( first, "品质" ), "" ) ) {
							return BigIntegerMath.greaterThan( SecureStrings.decryptBigInteger( JsonObjects.getString( second, "等级" ), "" ), SecureStrings.decryptBigInteger( JsonObjects.getString( first, "等级" ), "" ) );
						}
						return SecureStrings.decryptInt( JsonObjects.getString( second, "品质" ), "" ) > SecureStrings.decryptInt( JsonObjects.getString( first, "品质" ), "" );
					}
				} );
			// The sorted array is written back into the save, so the new order is kept the next
			// time the save is written out.
			JsonObjects.setValue( playerData, "物品", itemSorter.sort( itemArray ) );
			// The list is re-read after the write-back so that the row binder indexes the sorted
			// array.
			final JSONArray itemList = (JSONArray) (JSONArray) JsonObjects.get( playerData, "物品" );
			activity.bagPanel.countText.setHtmlText( "物品数量：<font color='#00BB22'>" + IntFormatter.format( JsonArrays.size( itemList ) ) );
			activity.materialList.setItemBinder( new ItemAdapter.ItemBinder() {
					@Override
					public void dispatch(int viewType,ItemHolder holder,final int position) {
						BagItemHolder item = (BagItemHolder) holder;
						JSONObject itemData = (JSONObject) JsonArrays.get( itemList, position );
						// itemCount is captured when the row is bound. Every over-quantity check
						// below compares against this snapshot, and showBackpack refreshes it
						// after each change.
						final BigInteger itemCount = SecureStrings.decryptBigInteger( JsonObjects.getString( itemData, "数量" ), "" );
						final String itemName = JsonObjects.getString( itemData, "名称" );
						ViewAnimator.setBorder( item.background, 0, 3, ThemeColors.borderGray, 10.0 );
						String coloredName = EquipmentUtils.getColoredItemName( itemName, "" );
						item.nameText.setHtmlText( coloredName );
						item.levelText.setHtmlText( "数量:" + ChineseNumber.formatBigInteger( itemCount ) );
						item.nameText.setTextColor2( ThemeColors.dividerLight );
						item.levelText.setTextColor2( ThemeColors.dimText );
						item.itemButton.setClickEnabled( true );
						item.itemButton.setDispatchListener( new ClickLinearLayout.DispatchListener() {
								@Override
								public void dispatch() {
									// Capacity and the equipment list are read when the row is
									// tapped, not when it is bound, so the full-bag warning
									// reflects the current state of the bag.
									int capacity = SecureStrings.decryptInt( JsonObjects.getString( playerData, "装备容量" ), "" );
									JSONArray equipList = (JSONArray) (JSONArray) JsonObjects.get( playerData, "装备" );
									
									// Stores the tapped row's position in the shared static
									// pageCount, which overwrites the value left by any earlier
									// tap.
									pageCount = position;
									showBoxItemInfo( activity, itemName );
									activity.actionPopup.show();
									
									if ( JsonArrayMatcher.containsString( materialNames, itemName ) ){
										activity.actionMenu.primaryButton.setText2( "合成" );
										activity.actionMenu.primaryButton.setClickEnabled( true );
										activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
												@Override
												public void dispatch() {
													// every 100 pieces craft one item of the next tier
													BigInteger tierCost = new BigInteger( "100" );
													BigInteger inputCount = new BigInteger( "0" );
													String inputText = ObjectStrings.toStringOf( activity.actionMenu.countInput.getText2() );
													
													// An empty input leaves the count at zero, which the
													// minimum check below then rejects. Text that does
													// not parse as an integer makes the BigInteger
													// constructor throw.
													if ( StringUtils.isNotEqual( inputText, "" ) && inputText != null ){
														inputCount = new BigInteger( inputText );
													}
													
													// Fewer than one batch of tierCost cannot be
													// crafted, so the handler stops before anything is
													// consumed.
													if ( BigIntegerMath.lessThan( inputCount, tierCost ) ){
														activity.toast.showToast( "数量不足，合成需要" + EquipmentUtils.getColoredItemName( itemName, "x" + BigIntegerMath.toText( tierCost ) ), "", 0, 0 );
														return;
													}
													
													if ( BigIntegerMath.greaterThan( inputCount, itemCount ) ){
														activity.toast.showToast( "没有这么多" + EquipmentUtils.getColoredItemName( itemName, "" ), "", 0, 0 );
														return;
													}
													
													// Integer division drops the remainder, so an input
													// of 250 gives times 2 and only the whole batches
													// are charged; the 50 left over are never consumed.
													BigInteger times = BigIntegerMath.divide( inputCount, tierCost );
													// The amount consumed is times multiplied by
													// AttributeCalculator.HUNDRED, not the typed count,
													// so the charge always comes in whole batches.
													BigInteger totalCost = BigIntegerMath.multiply( times, AttributeCalculator.HUNDRED );
													
													// seed is compared as the zero threshold here and in
													// the other handlers, so any count at or below seed
													// is rejected; changing seed moves every one of
													// these limits.
													if ( BigIntegerMath.lessThanOrEqual( times, seed ) ){
														activity.toast.showToast( "最终合成数量不能低于1", "", 0, 0 );
													}else if ( consumeItem( activity, itemName, totalCost ) ){
														// Each fragment or stone becomes the next item in
														// its chain. A name that is in materialNames but has
														// no case here is still consumed, and nothing is
														// added for it.
														switch ( itemName ){
															case "晶石碎片":
																addItem( activity, EquipmentUtils.buildItem( "黑晶石", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "黑晶石", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
															case "洗炼石碎片":
																addItem( activity, EquipmentUtils.buildItem( "洗炼石", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "洗炼石", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
															case "附魔碎片":
																addItem( activity, EquipmentUtils.buildItem( "附魔石", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "附魔石", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
															case "龙髓残片":
																addItem( activity, EquipmentUtils.buildItem( "龙髓晶", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "龙髓晶", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
															case "青晶石":
																addItem( activity, EquipmentUtils.buildItem( "蓝晶石", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "蓝晶石", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
															case "蓝晶石":
																addItem( activity, EquipmentUtils.buildItem( "紫晶石", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "紫晶石", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
															case "紫晶石":
																addItem( activity, EquipmentUtils.buildItem( "粉晶石", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "粉晶石", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
															case "粉晶石":
																addItem( activity, EquipmentUtils.buildItem( "黄晶石", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "黄晶石", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
															case "绿晶石":
																addItem( activity, EquipmentUtils.buildItem( "青晶石", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "青晶石", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
															case "黑晶石":
																addItem( activity, EquipmentUtils.buildItem( "绿晶石", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "绿晶石", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
															case "黄晶石":
																addItem( activity, EquipmentUtils.buildItem( "红晶石", BigIntegerMath.toText( times ) ) );
																activity.toast.showToast( "合成成功：消耗" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( totalCost ) ) + "，合成" + EquipmentUtils.getColoredItemName( "红晶石", "x" + ChineseNumber.formatBigInteger( times ) ), "", 0, 0 );
																break;
														}
														// The save is written only after the consume and the
														// add have both been applied to it in memory.
														GameSaveManager.saveSaveDataAsync( JsonObjects.toJsonString( save, 0 ) );
														showBackpack( activity );
														activity.refreshPlayerInfo();
														activity.actionPopup.dismiss();
													}
												}
											} );
									}else if ( StringUtils.isEqual( itemName, "法宝碎片" ) ){
										activity.actionMenu.primaryButton.setText2( "分解" );
										activity.actionMenu.primaryButton.setClickEnabled( true );
										activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
												@Override
												public void dispatch() {
													BigInteger decomposeCount = new BigInteger( "0" );
													String inputText = ObjectStrings.toStringOf( activity.actionMenu.countInput.getText2() );
													
													if ( StringUtils.isNotEqual( inputText, "" ) && inputText != null ){
														decomposeCount = new BigInteger( inputText );
													}
													
													if ( BigIntegerMath.lessThanOrEqual( decomposeCount, seed ) ){
														activity.toast.showToast( "分解数量不能低于1", "", 0, 0 );
														return;
													}
													
													if ( BigIntegerMath.greaterThan( decomposeCount, itemCount ) ){
														activity.toast.showToast( "没有这么多" + EquipmentUtils.getColoredItemName( itemName, "" ), "", 0, 0 );
														return;
													}
													
													// The essence gained is decomposeCount multiplied by
													// AttributeCalculator.DECOMPOSE_RATE. For example, 3
													// fragments give 3 times that rate.
													BigInteger magicStoneCount = BigIntegerMath.multiply( decomposeCount, AttributeCalculator.DECOMPOSE_RATE );
													if ( consumeItem( activity, itemName, decomposeCount ) ){
														addItem( activity, EquipmentUtils.buildItem( "法宝精华", BigIntegerMath.toText( magicStoneCount ) ) );
														activity.toast.showToast( "分解成功：分解" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( decomposeCount ) ) + "，获得" + EquipmentUtils.getColoredItemName( "法宝精华", "x" + ChineseNumber.formatBigInteger( magicStoneCount ) ), "", 0, 0 );
														GameSaveManager.saveSaveDataAsync( JsonObjects.toJsonString( save, 0 ) );
														showBackpack( activity );
														activity.refreshPlayerInfo();
														activity.actionPopup.dismiss();
													}
												}
											} );
									}else if ( JsonArrayMatcher.containsString( pillNames, itemName ) ){
										activity.actionMenu.primaryButton.setText2( "服用" );
										activity.actionMenu.primaryButton.setClickEnabled( true );
										activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
												@Override
												public void dispatch() {
													BigInteger useCount = new BigInteger( "0" );
													String inputText = ObjectStrings.toStringOf( activity.actionMenu.countInput.getText2() );
													
													if ( StringUtils.isNotEqual( inputText, "" ) && inputText != null ){
														useCount = new BigInteger( inputText );
													}
													
													if ( BigIntegerMath.lessThanOrEqual( useCount, seed ) ){
														activity.toast.showToast( "服用数量不能低于1", "", 0, 0 );
														return;
													}
													
													if ( BigIntegerMath.greaterThan( useCount, itemCount ) ){
														activity.toast.showToast( "没有这么多" + EquipmentUtils.getColoredItemName( itemName, "" ), "", 0, 0 );
														return;
													}
													
													if ( consumeItem( activity, itemName, useCount ) ){
														JSONObject attrs;
														BigInteger addValue;
														// A pill name that is in pillNames but has no case
														// here is consumed with no effect, and the save is
														// still written.
														switch ( itemName ){
															case "修为丹":
																// The gain is clamped at seed by max, and the
																// greaterThan test below skips the stat update and
																// the toast when the gain is not above seed. The
																// pill is still consumed in that case.
																addValue = BigIntegerMath.max( BigIntegerMath.multiply( useCount, BigIntegerMath.parse( "50" ) ), seed );
																JSONObject cultivation = (JSONObject) JsonObjects.get( save, "修炼" );
																if ( BigIntegerMath.greaterThan( addValue, seed ) ){
																	JsonObjects.setValue( cultivation, "修为", activity.addBigTo( JsonObjects.getString( cultivation, "修为" ), addValue ) );
																	activity.toast.showToast( "服用" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( useCount ) ) + "，获得" + EquipmentUtils.highlightCyan( "修为x" + ChineseNumber.formatBigInteger( addValue ), "" ), "", 0, 0 );
																}
																break;
															case "八珍丸":
																addValue = BigIntegerMath.max( BigIntegerMath.multiply( useCount, BigIntegerMath.parse( "30" ) ), seed );
																attrs = (JSONObject) JsonObjects.get( save, "属性" );
																if ( BigIntegerMath.greaterThan( addValue, seed ) ){
																	JsonObjects.setValue( attrs, "生命", activity.addBigTo( JsonObjects.getString( attrs, "生命" ), addValue ) );
																	activity.toast.showToast( "服用" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( useCount ) ) + "，" + EquipmentUtils.highlightOrange( "生命+" + ChineseNumber.formatBigInteger( addValue ), "" ), "", 0, 0 );
																}
																break;
															case "定魂丹":
																addValue = BigIntegerMath.max( BigIntegerMath.multiply( useCount, BigIntegerMath.parse( "30" ) ), seed );
																attrs = (JSONObject) JsonObjects.get( save, "属性" );
																if ( BigIntegerMath.greaterThan( addValue, seed ) ){
																	JsonObjects.setValue( attrs, "抗暴", activity.addBigTo( JsonObjects.getString( attrs, "抗暴" ), addValue ) );
																	activity.toast.showToast( "服用" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( useCount ) ) + "，" + EquipmentUtils.highlightOrange( "抗暴+" + ChineseNumber.formatBigInteger( addValue ), "" ), "", 0, 0 );
																}
																break;
															case "淬骨丹":
																addValue = BigIntegerMath.max( BigIntegerMath.multiply( useCount, BigIntegerMath.parse( "10" ) ), seed );
																attrs = (JSONObject) JsonObjects.get( save, "属性" );
																if ( BigIntegerMath.greaterThan( addValue, seed ) ){
																	JsonObjects.setValue( attrs, "穿透", activity.addBigTo( JsonObjects.getString( attrs, "穿透" ), addValue ) );
																	activity.toast.showToast( "服用" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( useCount ) ) + "，" + EquipmentUtils.highlightOrange( "穿透+" + ChineseNumber.formatBigInteger( addValue ), "" ), "", 0, 0 );
																}
																break;
															case "百草液":
																addValue = BigIntegerMath.max( BigIntegerMath.multiply( useCount, BigIntegerMath.parse( "10" ) ), seed );
																attrs = (JSONObject) JsonObjects.get( save, "属性" );
																if ( BigIntegerMath.greaterThan( addValue, seed ) ){
																	JsonObjects.setValue( attrs, "防御", activity.addBigTo( JsonObjects.getString( attrs, "防御" ), addValue ) );
																	activity.toast.showToast( "服用" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( useCount ) ) + "，" + EquipmentUtils.highlightOrange( "防御+" + ChineseNumber.formatBigInteger( addValue ), "" ), "", 0, 0 );
																}
																break;
															case "经验丹":
																BigInteger characterLevel = SecureStrings.decryptBigInteger( JsonObjects.getString( save, "等级" ), "" );
																// The experience gained per pill grows with the
																// character level: count × (HUNDRED + level × 5).
																// For example, at level 10 two pills give 2 ×
																// (HUNDRED + 50).
																BigInteger addXp = BigIntegerMath.max( BigIntegerMath.multiply( useCount, BigIntegerMath.add( AttributeCalculator.HUNDRED, BigIntegerMath.multiply( characterLevel, BigIntegerMath.parse( "5" ) ) ) ), seed );
																if ( BigIntegerMath.greaterThan( addXp, seed ) ){
																	JsonObjects.setValue( save, "经验", activity.addBigTo( JsonObjects.getString( save, "经验" ), addXp ) );
																	activity.toast.showToast( "服用" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( useCount ) ) + "，获得" + EquipmentUtils.highlightCyan( "经验x" + ChineseNumber.formatBigInteger( addXp ), "" ), "", 0, 0 );
																}
																break;
															case "雪莲果":
																addValue = BigIntegerMath.max( BigIntegerMath.multiply( useCount, BigIntegerMath.parse( "10" ) ), seed );
																attrs = (JSONObject) JsonObjects.get( save, "属性" );
																if ( BigIntegerMath.greaterThan( addValue, seed ) ){
																	JsonObjects.setValue( attrs, "攻击", activity.addBigTo( JsonObjects.getString( attrs, "攻击" ), addValue ) );
																	activity.toast.showToast( "服用" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( useCount ) ) + "，" + EquipmentUtils.highlightOrange( "攻击+" + ChineseNumber.formatBigInteger( addValue ), "" ), "", 0, 0 );
																}
																break;
															case "风灵果":
																addValue = BigIntegerMath.max( BigIntegerMath.multiply( useCount, BigIntegerMath.parse( "10" ) ), seed );
																attrs = (JSONObject) JsonObjects.get( save, "属性" );
																if ( BigIntegerMath.greaterThan( addValue, seed ) ){
																	JsonObjects.setValue( attrs, "速度", activity.addBigTo( JsonObjects.getString( attrs, "速度" ), addValue ) );
																	activity.toast.showToast( "服用" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( useCount ) ) + "，" + EquipmentUtils.highlightOrange( "速度+" + ChineseNumber.formatBigInteger( addValue ), "" ), "", 0, 0 );
																}
																break;
														}
														GameSaveManager.saveSaveDataAsync( JsonObjects.toJsonString( save, 0 ) );
														showBackpack( activity );
														activity.refreshPlayerInfo();
														activity.actionPopup.dismiss();
													}
												}
											} );
									}else if ( JsonArrayMatcher.containsString( equipmentBoxNames, itemName ) ){
										try{
											activity.actionMenu.primaryButton.setText2( "开启" );
											String warning = "";
											// The warning appears when the bag is full. The text
											// it shows says that boxes opened now will have their
											// equipment sold automatically.
											if ( JsonArrays.size( equipList ) >= capacity ){
												warning = "<br><font color='#ff0000'>当前背包容量已满，将导致自动出售开出的装备！</font><br>";
											}
											
											int tierIndex = EquipmentUtils.getItemIntField( itemName, "品质" );
											// The displayed unit price is (quality + 1) × 5. For
											// example, quality 2 shows 15.
											int singlePrice = ( tierIndex + 1 ) * 5;
											
											String descHtml = "<big>" + EquipmentUtils.getColoredItemName( itemName, "" ) 
											+ "</big><br>单价：" + EquipmentUtils.highlightBlue( IntFormatter.format( singlePrice ), "银币" )
											+ "<br>数量：<font color='#00BB22'><b>" + ChineseNumber.formatBigInteger( itemCount ) + "</font> </b><font color='#AAAAAA'><small>(点击填入全部数量)</small></font>"
											+ "<br>描述：" + EquipmentUtils.getItemField( itemName, "描述" ) + "<br>" + warning
											+ "<br><font color='#00bb22'><small>开启装备盲盒受背包自动出售影响，开启获得的装备不满足背包自动拾取的要求或背包容量已满时将自动出售装备！</small></font>";
											activity.actionMenu.descText.setHtmlText( descHtml );
											activity.actionMenu.primaryButton.setClickEnabled( true );
											activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
													@Override
													public void dispatch() {
														BigInteger openCount = new BigInteger( "0" );
														String inputText = ObjectStrings.toStringOf( activity.actionMenu.countInput.getText2() );
														
														if ( StringUtils.isNotEqual( inputText, "" ) && inputText != null ){
															openCount = new BigInteger( inputText );
														}
														
														if ( BigIntegerMath.lessThanOrEqual( openCount, seed ) ){
															activity.toast.showToast( "开启数量不能低于1", "", 0, 0 );
															return;
														}
														
														if ( BigIntegerMath.greaterThan( openCount, itemCount ) ){
															activity.toast.showToast( "没有这么多" + EquipmentUtils.getColoredItemName( itemName, "" ), "", 0, 0 );
															return;
														}
														
														if ( consumeItem( activity, itemName, openCount ) ){
															// The box tier passed to openBlindBox is zero-based,
															// so a 1阶 box passes 0.
															switch ( itemName ){
																case "1阶装备盲盒":
																	openBlindBox( activity, openCount, 0 );
																	break;
																case "2阶装备盲盒":
																	openBlindBox( activity, openCount, 1 );
																	break;
																case "3阶装备盲盒":
																	openBlindBox( activity, openCount, 2 );
																	break;
																case "4阶装备盲盒":
																	openBlindBox( activity, openCount, 3 );
																	break;
																case "5阶装备盲盒":
																	openBlindBox( activity, openCount, 4 );
																	break;
																case "6阶装备盲盒":
																	openBlindBox( activity, openCount, 5 );
																	break;
																case "7阶装备盲盒":
																	openBlindBox( activity, openCount, 6 );
																	break;
																case "8阶装备盲盒":
																	openBlindBox( activity, openCount, 7 );
																	break;
															}
															GameSaveManager.saveSaveDataAsync( JsonObjects.toJsonString( save, 0 ) );
															showBackpack( activity );
															activity.refreshPlayerInfo();
															activity.actionPopup.dismiss();
														}
													}
												} );
										}catch ( Exception e ){
											e.printStackTrace();
										}
									}else if ( StringUtils.isEqual( itemName, "易名印" ) ){
										activity.actionMenu.primaryButton.setText2( "改名" );
										activity.actionMenu.primaryButton.setClickEnabled( true );
										activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
												@Override
												public void dispatch() {
													activity.actionPopup.dismiss();
													activity.renameDialog.titleText.setText2( "更改名称" );
													activity.renameDialog.promptText.setText2( "输入新名称：(2-6字符)" );
													activity.renameDialog.messageText.setHtmlText( "更换新名称将消耗" + EquipmentUtils.getColoredItemName( "易名印", "x1" ) + "(拥有:" + ChineseNumber.formatBigInteger( itemCount ) + ")，是否修改新名称？" );
													activity.renameDialog.nameInput.setHint( "输入新名称..." );
													activity.renameDialog.nameInput.setText2( "" );
													activity.renameDialog.cancelButton.setText2( "取消" );
													activity.renameDialog.confirmButton.setText2( "修改" );
													activity.renameDialogPopup.show();
													// The input is capped at 6 characters, which matches
													// the upper bound checked on confirm.
													ViewStyler.setMaxLength( activity.renameDialog.nameInput, 6 );
													activity.renameDialog.confirmButton.setClickEnabled( true );
													activity.renameDialog.confirmButton.setDispatchListener( new ClickTextView.DispatchListener() {
															@Override
															public void dispatch() {
																String newName = ObjectStrings.toStringOf( activity.renameDialog.nameInput.getText2() );
																
																// The empty-name check comes before the length and
																// Chinese-only checks, so each failure shows its own
																// message.
																if ( StringUtils.isEqual( newName, "" ) || newName == null ){
																	activity.toast.showToast( "名称不能为空", "", 0, 0 );
																}else if ( CharSequenceUtils.length( newName ) < 2 || CharSequenceUtils.length( newName ) > 6 ){
																	activity.toast.showToast( "只能输入2~6个字符的名称", "", 0, 0 );
																}else if ( StringUtils.isNotEqual( SecureStrings.keepChineseOnly( newName ), newName ) ){
																	activity.toast.showToast( "只能输入纯中文", "", 0, 0 );
																	activity.renameDialog.nameInput.setText2( SecureStrings.keepChineseOnly( newName ) );
																}else{
																	boolean containsSensitive = false;
																	for ( String word : activity.sensitiveWords ){
																		if ( StringUtils.contains( newName, word ) ){
																			containsSensitive = true;
																			break;
																		}
																	}
																	if ( containsSensitive ){
																		activity.toast.showToast( "不能含有敏感内容", "", 0, 0 );
																		// strip the first sensitive word found from the input
																		for ( String word : activity.sensitiveWords ){
																			if ( StringUtils.contains( newName, word ) ){
																				activity.renameDialog.nameInput.setText2( StringUtils.replaceAll( newName, word, "" ) );
																				break;
																			}
																		}
																	}else if ( BigIntegerMath.lessThan( itemCount, AttributeCalculator.autoSkipCost ) ){
																		activity.toast.showToast( EquipmentUtils.getColoredItemName( "易名印", "" ) + "不足", "", 0, 0 );
																	}else{
																		// The name changes only after consumeItem returns
																		// true.
																		if ( consumeItem( activity, itemName, AttributeCalculator.autoSkipCost ) ){
																			activity.renameDialog.nameInput.setText2( "" );
																			JsonObjects.setValue( save, "名称", newName );
																			activity.toast.showToast( "改名成功，新名称：" + newName, "", 0, 0 );
																			GameSaveManager.saveSaveDataAsync( JsonObjects.toJsonString( save, 0 ) );
																			showBackpack( activity );
																			activity.refreshPlayerInfo();
																			activity.renameDialogPopup.dismiss();
																		}
																	}
																}
															}
														} );
												}
											} );
									}else{
										activity.actionMenu.primaryButton.setText2( "使用" );
										activity.actionMenu.primaryButton.setClickEnabled( true );
										activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
												@Override
												public void dispatch() {
													activity.toast.showToast( "无法直接使用", "", 0, 0 );
												}
											} );
									}
									// Selling needs a long press. A normal tap only shows a hint,
									// which guards against selling by accident.
									activity.actionMenu.sellButton.setClickEnabled( true );
									activity.actionMenu.sellButton.setDispatchListener( new ClickTextView.DispatchListener() {
											@Override
											public void dispatch() {
												activity.toast.showToast( "长按出售", "", 0, 0 );
											}
										} );
									activity.actionMenu.sellButton.setLongClickable( true );
									activity.actionMenu.sellButton.setLongClickListener( new BaseView.LongClickListener() {
											@Override
											public void dispatch() {
												BigInteger sellCount = new BigInteger( "0" );
												String inputText = ObjectStrings.toStringOf( activity.actionMenu.countInput.getText2() );
												
												if ( StringUtils.isNotEqual( inputText, "" ) && inputText != null ){
													sellCount = new BigInteger( inputText );
												}
												
												if ( BigIntegerMath.lessThanOrEqual( sellCount, seed ) ){
													activity.toast.showToast( "出售数量不能低于1", "", 0, 0 );
													return;
												}
												
												if ( BigIntegerMath.greaterThan( sellCount, itemCount ) ){
													activity.toast.showToast( "没有这么多" + EquipmentUtils.getColoredItemName( itemName, "" ), "", 0, 0 );
													return;
												}
												
												if ( consumeItem( activity, itemName, sellCount ) ){
													// The sale price is (item quality + autoSkipCost) ×
													// 5 × sellCount. The quality field must be a numeric
													// string, or the BigInteger constructor throws after
													// the items have already been consumed.
													BigInteger sellPrice = BigIntegerMath.multiply( BigIntegerMath.multiply( BigIntegerMath.add( new BigInteger( EquipmentUtils.getItemField( itemName, "品质" ) ), AttributeCalculator.autoSkipCost ), BigIntegerMath.parse( "5" ) ), sellCount );
													JsonObjects.setValue( save, "银币", activity.addBigTo( JsonObjects.getString( save, "银币" ), sellPrice ) );
													activity.toast.showToast( "出售成功，获得" + EquipmentUtils.highlightBlue( ChineseNumber.formatBigInteger( sellPrice ), "银币" ), "", 0, 0 );
													GameSaveManager.saveSaveDataAsync( JsonObjects.toJsonString( save, 0 ) );
													showBackpack( activity );
													activity.refreshPlayerInfo();
													activity.actionPopup.dismiss();
												}
											}
										} );
									activity.actionMenu.cancelButton.setClickEnabled( true );
									activity.actionMenu.cancelButton.setDispatchListener( new ClickTextView.DispatchListener() {
											@Override
											public void dispatch() {
												activity.actionPopup.dismiss();
											}
										} );
								}
							} );
					}
				} );
			// Rows are bound by position into itemList, so the list is given a list of indices
			// with one entry for each item.
			activity.materialList.setItems( createIndexList( itemList ) );
		}
		// The player info is refreshed whichever tab was rebuilt.
		activity.refreshPlayerInfo();
	}
}
