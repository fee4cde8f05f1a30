/*
 * Fills a one-column list of main-line maps and turns a tap on an open map row into a battle
 * start. setupListView must run first: it attaches the hidden page, wires layout manager,
 * decoration and adapter, and makes the adapter build rows through createFloorHolder. show then
 * reads the unlocked map index from save data, binds each row as locked or open from it, and
 * scrolls the list near that index. Both methods reach all state through the BattleContext passed
 * in.
 */
package com.sylevel.battle;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.ViewAnimator;
import app.text.IntFormatter;
import app.text.ObjectStrings;
import app.util.ObjectLists;
import ui.list.ListAdapter;

public class MapListController {
    public final void setupListView(BattleContext activity) {
        // The page is added with -1 on both axes and left invisible, so other code must call
        // setVisible(true) on its layout to reveal it.
        activity.mapScreen.mapContent.addView(activity.mapPage.getLayout());
        activity.mapPage.getLayout().setWidth(-1);
        activity.mapPage.getLayout().setHeight(-1);
        activity.mapPage.getLayout().setVisible(false);
        activity.gridLayout20.setColumns(1);
        activity.gridDecoration20.setSpacing(12);
        activity.mapPage.progressBar.setLayoutManager(activity.gridLayout20);
        activity.mapPage.progressBar.setAdapter(activity.mapAdapter);
        activity.mapPage.progressBar.setItemDecoration(activity.gridDecoration20);
        activity.mapPage.progressBar.setSpacing(20);
        // Every row comes from createFloorHolder, and the binder in show casts each holder to
        // MapLockedPage, so that method must return that type.
        activity.mapAdapter.setViewCreator(new ListAdapter.ViewCreator() {
            @Override
            public ItemHolder dispatch(int position) {
                return activity.createFloorHolder();
            }
        });
    }

    public final void show(final BattleContext activity) {
        // Index of the furthest main-line map the player has unlocked
        int unlockedMap = SecureStrings.decryptInt(JsonObjects.getString((JSONObject) JsonObjects.get(activity.saveData, "主线地图"), "地图"), "");
        // Parsed once per show call and shared by all row bindings. The row position indexes this
        // table, the drop-slot table and mapNames alike, so each table needs at least as many
        // entries as mapNames.
        final JSONArray mapInfoList = JsonArrays.parseArray(BattleStage.slotTripleTable);
        activity.mapAdapter.setItemBinder(new ListAdapter.ItemBinder() {
            @Override
            public void dispatch(int i, ItemHolder holder, final int position) {
                MapLockedPage item = (MapLockedPage) holder;
                // Each map covers three monster levels in steps of 12: position 0 gives 1-3, and
                // position 2 gives 25-27.
                final int minLevel = position * 12 + 1;
                String[] slotNames = EquipmentUtils.slotNames;
                JSONArray allDropSlots = JsonArrays.parseArray(BattleStage.slotPairTable);
                final JSONArray mapInfo = (JSONArray) JsonArrays.get(mapInfoList, position);
                JSONArray dropSlots = JsonArrays.getArray(allDropSlots, position);
                // The drop pair holds two indexes into slotNames, joined with a space; the open
                // branch colours this text by the quality taken from entry 2 of the map's info
                // row.
                final String dropText = slotNames[JsonArrays.getInt(dropSlots, 0)] + " " + slotNames[JsonArrays.getInt(dropSlots, 1)];
                int quality = JsonArrays.getInt(mapInfo, 2);
                item.mapTitleText.setText2(IntFormatter.format(position + 1) + "." + ObjectStrings.toStringOf(ObjectLists.get(BattleStage.mapNames, position)));
                item.mapTitleText.setTextColor2(ThemeColors.dividerLight);
                item.mapHintText.setTextColor2(ThemeColors.dimText);
                item.lockedText.setTextColor2(ThemeColors.dimText);
                ViewAnimator.setBorder(item.mapPanel, 0, 3, ThemeColors.borderGray, 10.0D);
                // The adapter recycles rows, so both branches set alpha, locked-text visibility
                // and hint text; skipping one would leave a previous row's state on screen. A row
                // is locked only when its position is past unlockedMap, so the row at index
                // unlockedMap itself is playable.
                if (position > unlockedMap) {
                    item.mapRootLayout.setAlpha(0.6D);
                    item.lockedText.setVisible(true);
                    item.mapHintText.setHtmlText("怪物等级:<b>" + IntFormatter.format(minLevel) + "-" + IntFormatter.format(minLevel + 2) + "</b><br>掉落装备:" + dropText);
                } else {
                    item.mapRootLayout.setAlpha(1.0D);
                    item.lockedText.setVisible(false);
                    item.mapHintText.setHtmlText("怪物等级:<font color='#00BB22'><b>" + IntFormatter.format(minLevel) + "-" + IntFormatter.format(minLevel + 2) + "</font></b><br>掉落装备:" + EquipmentUtils.colorText(dropText, quality));
                }

                item.mapPanel.setClickEnabled(true);
                // The listener captures unlockedMap from the show call that bound it, so after a
                // new map unlocks, show must run again before that row accepts taps.
                item.mapPanel.setDispatchListener(new ClickLinearLayout.DispatchListener() {
                    @Override
                    public void dispatch() {
                        if (position > unlockedMap) {
                            activity.toast.show("通关上一个地图首领后解锁", "", 0, 0);
                            return;
                        }
                        // A battle counts as running only while it is active and not stopped; in
                        // that case the tap is refused and the back button is shown instead.
                        if (!AttributeCalculator.battleStopped && AttributeCalculator.battleActive) {
                            activity.toast.show("正在其它战场战斗中，请先停止", "", 0, 0);
                            activity.mapScreen.backButton.setVisible(true);
                            return;
                        }
                        // Starts the battle with 0 as the second argument and the row position as
                        // the map index, then announces it by map name and reveals the buttons
                        // layout.
                        AttributeCalculator.startBattle(activity, 0, position);
                        AttributeCalculator.showBattleMessage(activity, ObjectStrings.toStringOf(ObjectLists.get(BattleStage.mapNames, position)));
                        activity.buttons.getLayout().setVisible(true);
                    }
                });
            }
        });
        activity.mapAdapter.setItems(BattleStage.mapNames);
        // Scrolls to the row before the furthest unlocked map, with zero offset: unlockedMap 5
        // lands on position 4.
        activity.mapPage.progressBar.scrollToPosition(unlockedMap - 1, 0.0D, false, false);
    }
}
