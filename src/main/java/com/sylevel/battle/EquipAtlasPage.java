/*
 * Drives a grid page of item names kept in the activity's save data. setupPage attaches the panel
 * hidden, fills itemKeys from catalogOrder, seeds missing names with 0 in a per-name object, and
 * wires a claim-all button. refreshItems binds each cell to one of three states by checking two
 * save-data arrays, then recolors the claim button; findRouteIndex gives a stage index for names
 * not yet collected. Every listener edits activity.saveData in place, then refreshes the grid and
 * persists it through saveSaveDataAsync; setupPage must run before refreshItems, since itemKeys is
 * empty until then.
 */
package com.sylevel.battle;

import com.tosen.drawable.CustomForegroundDrawable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.ItemHolder;
import app.ui.widget.ViewAnimator;
import app.util.ObjectLists;
import app.ui.widget.ColorUtil;
import app.text.IntFormatter;
import app.text.StringUtils;
import ui.list.ListAdapter;

public class EquipAtlasPage {

    /**
     * Grid data source and the iteration order used both by the claim-all loop and by
     * refreshItems; setupPage appends each catalogOrder name here.
     */
    public ArrayList<Object> itemKeys = new ArrayList<>();

    /**
     * Parsed once per page instance from BattleStage.equipmentRows; its string order becomes the
     * cell order.
     */
    public JSONArray catalogOrder = JsonArrays.parseArray(BattleStage.equipmentRows);

    /**
     * Static, so every highlighted cell in every instance shares this one drawable.
     */
    private static CustomForegroundDrawable highlightDrawable =
        ForegroundDrawableFactory.create(10, 0xffff0000, 4, 4);

    public final void setupPage(final BattleContext activity) {
        activity.hud.contentLayout.addChild(activity.equipmentAlbumPanel.getLayout());
        activity.equipmentAlbumPanel.getLayout().setWidth(-1);
        activity.equipmentAlbumPanel.getLayout().setHeight(-1);
        // Starts hidden; refreshItems reads this visibility to decide whether to scroll and
        // recolor the claim button.
        activity.equipmentAlbumPanel.getLayout().setVisible(false);

        JSONObject root = activity.saveData;
        // Per-name integer object; refreshItems uses these values as indexes into
        // ThemeColors.qualityColors, so each catalog name gets a 0 entry here when absent.
        JSONObject collection = (JSONObject) JsonObjects.get(root, "\u88c5\u5907\u56fe\u9274\u54c1\u8d28\u8868");
        boolean changed = false;
        for (int i = 0; i < JsonArrays.size(catalogOrder); i++) {
            String name = JsonArrays.getString(catalogOrder, i);
            ObjectLists.add(itemKeys, name);
            if (!JsonObjects.has(collection, name)) {
                JsonObjects.setValue(collection, name, 0);
                changed = true;
            }
        }
        // Saves only when at least one name was seeded, so a save that already holds every name is
        // not rewritten on each setup.
        if (changed) {
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(root, 0));
        }

        // Four columns with spacing 14 and item height 40 for the icon grid.
        activity.gridLayout11.setSpanCount(4);
        activity.gridDecoration11.setSpacing(14);
        activity.equipmentAlbumPanel.iconView.setLayoutManager(activity.gridLayout11);
        activity.equipmentAlbumPanel.iconView.setAdapter(activity.gridAdapter11);
        activity.equipmentAlbumPanel.iconView.addItemDecoration(activity.gridDecoration11);
        activity.equipmentAlbumPanel.iconView.setItemHeight(40);

        activity.gridAdapter11.setViewCreator(new ListAdapter.ViewCreator() {
            @Override
            public ItemHolder dispatch(int viewType) {
                // refreshItems casts every holder to BagItemHolder, so newItemHolder must return
                // that type.
                return activity.newItemHolder();
            }
        });

        activity.equipmentAlbumPanel.claimButton.setClickEnabled(true);
        activity.equipmentAlbumPanel.claimButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONObject dataObj = activity.saveData;
                // Same key that refreshItems reads as claimed; the array on the next line is the
                // one refreshItems calls obtained.
                JSONArray toClaim = (JSONArray) JsonObjects.get(dataObj, "\u88c5\u5907\u56fe\u9274\u62fe\u53d6\u8868");
                JSONArray claimed = (JSONArray) JsonObjects.get(dataObj, "\u88c5\u5907\u56fe\u9274\u9886\u53d6\u8868");
                int totalGold = 0;
                for (int i = 0; i < ObjectLists.size(itemKeys); i++) {
                    String name = (String) ObjectLists.getItem(itemKeys, i);
                    // Each name in the first array but not the second pays 30 and is appended to
                    // the second, so a later pass skips it; three eligible names give 90.
                    if (JsonArrayMatcher.containsString(toClaim, name) && !JsonArrayMatcher.containsString(claimed, name)) {
                        JsonArrays.add(claimed, name);
                        totalGold += 30;
                    }
                }
                // Zero means nothing was eligible, so nothing is added to gold, refreshed or
                // saved.
                if (totalGold == 0) {
                    activity.toast.show("\u6ca1\u6709\u53ef\u9886\u53d6\u7684\u5956\u52b1", "", 0, 0);
                    return;
                }
                activity.toast.show("\u9886\u53d6\u6210\u529f:\u83b7\u5f97" + EquipmentUtils.highlightOrange(IntFormatter.format(totalGold), "\u91d1\u5e01"), "", 0, 0);
                // Gold is kept as a string, and addInt adds the integer total to it.
                JsonObjects.setValue(dataObj, "\u91d1\u5e01", activity.addInt(JsonObjects.getString(dataObj, "\u91d1\u5e01"), totalGold));
                // Rebinds the grid so the paid cells leave the highlighted state.
                EquipAtlasPage.this.refreshItems(activity);
                activity.marketChatPanel.refreshMagicInfo(activity);
                activity.refreshPlayerInfo();
                GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(dataObj, 0));
            }
        });
    }

    /**
     * Re-registers the item binder on each call and returns true when any name is in claimed but
     * not in obtained.
     */
    public final boolean refreshItems(final BattleContext activity) {
        JSONObject dataObj = activity.saveData;
        final JSONArray stages = JsonArrays.parseArray(BattleStage.equipmentTable);
        final JSONArray claimed = (JSONArray) JsonObjects.get(dataObj, "\u88c5\u5907\u56fe\u9274\u62fe\u53d6\u8868");
        final JSONArray obtained = (JSONArray) JsonObjects.get(dataObj, "\u88c5\u5907\u56fe\u9274\u9886\u53d6\u8868");
        final JSONObject collection = (JSONObject) JsonObjects.get(dataObj, "\u88c5\u5907\u56fe\u9274\u54c1\u8d28\u8868");
        // Shows the size of the claimed array over the number of catalog names.
        activity.equipmentAlbumPanel.countText.setText2("\u88c5\u5907\u56fe\u9274\u6570\u91cf\uff1a" + JsonArrays.size(claimed) + "/" + ObjectLists.size(itemKeys));
        activity.gridAdapter11.setItems(itemKeys);
        activity.gridAdapter11.setItemBinder(new ListAdapter.ItemBinder() {
            @Override
            public void dispatch(int viewType, ItemHolder holder, final int position) {
                BagItemHolder bag = (BagItemHolder) holder;
                final String name = (String) ObjectLists.getItem(itemKeys, position);
                // Only the claimable branch sets a foreground, so clearing first stops a highlight
                // from an earlier binding of this holder showing in the other states.
                bag.container.clearForeground();
                // Claimable when claimed but not yet obtained, owned when in both arrays, and
                // unknown otherwise, which includes a name found only in obtained.
                if (JsonArrayMatcher.containsString(claimed, name) && !JsonArrayMatcher.containsString(obtained, name)) {
                    bag.container.setForegroundDrawable(highlightDrawable);
                    bag.nameText.setText2(name);
                    bag.nameText.setTextColor2(ThemeColors.dividerLight);
                    bag.desc.setTextColor2(ThemeColors.dimText);
                    if (JsonObjects.has(collection, name)) {
                        // A missing entry falls back to 0, the first quality color.
                        int quality = JsonObjects.getInt(collection, name, 0);
                        bag.nameText.setTextColor2(ColorUtil.toColor(ThemeColors.qualityColors[quality]));
                    }
                    bag.desc.setHtmlText(EquipmentUtils.highlightOrange("30", "\u91d1\u5e01"));
                    bag.container.setClickEnabled(true);
                    bag.container.setDispatchListener(new ClickLinearLayout.DispatchListener() {
                        @Override
                        public void dispatch() {
                            // Re-reads the obtained array at click time, so a cell bound before a
                            // claim-all payout shows the repeat message and refreshes instead of
                            // paying again.
                            JSONObject data = activity.saveData;
                            JSONArray obtained2 = (JSONArray) JsonObjects.get(data, "\u88c5\u5907\u56fe\u9274\u9886\u53d6\u8868");
                            if (JsonArrayMatcher.containsString(obtained2, name)) {
                                activity.toast.show("\u4e0d\u53ef\u91cd\u590d\u9886\u53d6", "", 0, 0);
                                EquipAtlasPage.this.refreshItems(activity);
                                activity.marketChatPanel.refreshMagicInfo(activity);
                                return;
                            }
                            activity.toast.show("\u9886\u53d6\u6210\u529f:\u83b7\u5f97" + EquipmentUtils.highlightOrange("30", "\u91d1\u5e01"), "", 0, 0);
                            // Same +30 as the claim-all path, but added through addStr with the
                            // string "30".
                            JsonObjects.setValue(data, "\u91d1\u5e01", activity.addStr(JsonObjects.getString(data, "\u91d1\u5e01"), "30"));
                            JsonArrays.add(obtained2, name);
                            EquipAtlasPage.this.refreshItems(activity);
                            activity.marketChatPanel.refreshMagicInfo(activity);
                            activity.refreshPlayerInfo();
                            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                        }
                    });
                } else if (JsonArrayMatcher.containsString(claimed, name) && JsonArrayMatcher.containsString(obtained, name)) {
                    bag.nameText.setText2(name);
                    bag.desc.setText2("\u5df2\u83b7\u5f97");
                    bag.nameText.setTextColor2(ThemeColors.dimText);
                    bag.desc.setTextColor2(ThemeColors.accentGrayText);
                    if (JsonObjects.has(collection, name)) {
                        int quality = JsonObjects.getInt(collection, name, 0);
                        bag.nameText.setTextColor2(ColorUtil.toColor(ThemeColors.qualityColors[quality]));
                    }
                    bag.container.setClickEnabled(true);
                    // Replaces any listener left from the claimable branch, so tapping an owned
                    // cell does nothing.
                    bag.container.setDispatchListener(new ClickLinearLayout.DispatchListener() {
                        @Override
                        public void dispatch() {
                        }
                    });
                } else {
                    // Hides the real name; a stage found at index 2 shows 3 before the route text,
                    // while -1 shows the other message.
                    int stage = EquipAtlasPage.this.findRouteIndex(stages, name);
                    bag.nameText.setText2("???");
                    if (stage < 0) {
                        bag.desc.setText2("\u672a\u77e5\u83b7\u53d6\u9014\u5f84");
                    } else {
                        bag.desc.setText2(IntFormatter.format(stage + 1) + "\u56fe/\u866b\u6f6e");
                    }
                    bag.nameText.setTextColor2(ThemeColors.accentGrayText);
                    bag.desc.setTextColor2(ThemeColors.accentGrayText);
                    bag.container.setClickEnabled(true);
                    bag.container.setDispatchListener(new ClickLinearLayout.DispatchListener() {
                        @Override
                        public void dispatch() {
                        }
                    });
                }
                // Applied after all three branches, so every cell gets the same border.
                ViewAnimator.setBorder(bag.container, 0, 3, ThemeColors.borderGray, 8.0);
                bag.layoutBox.attachTop(bag.nameText, 6);
                bag.layoutBox.attachBottom(bag.desc, 6);
            }
        });
        // Records the first claimable index to scroll to; hasClaimable becomes the return value.
        int firstUnclaimed = -1;
        boolean hasClaimable = false;
        for (int i = 0; i < ObjectLists.size(itemKeys); i++) {
            String name = (String) ObjectLists.getItem(itemKeys, i);
            if (JsonArrayMatcher.containsString(claimed, name) && !JsonArrayMatcher.containsString(obtained, name)) {
                if (firstUnclaimed == -1) {
                    firstUnclaimed = i;
                }
                hasClaimable = true;
            }
        }
        boolean visible = activity.equipmentAlbumPanel.getLayout().isVisible();
        // When the panel is hidden neither the scroll nor the button colors change, so they keep
        // whatever an earlier visible refresh set.
        if (visible) {
            // Any claimable cell scrolls the grid to the first one and gives the claim button dark
            // text and border; otherwise both turn gray.
            if (firstUnclaimed > -1) {
                activity.equipmentAlbumPanel.iconView.scrollTo(firstUnclaimed, 0.0, false, false);
                activity.equipmentAlbumPanel.claimButton.setTextColor2(ThemeColors.textDarkGray);
                ViewAnimator.setBorder(activity.equipmentAlbumPanel.claimButton, 0, 3, ThemeColors.textDarkGray, 10.0);
            } else {
                activity.equipmentAlbumPanel.claimButton.setTextColor2(ThemeColors.accentGrayText);
                ViewAnimator.setBorder(activity.equipmentAlbumPanel.claimButton, 0, 3, ThemeColors.accentGrayText, 10.0);
            }
        }
        return hasClaimable;
    }

    // 返回最后一个包含该物品的关卡序号，未找到时为 -1
    public final int findRouteIndex(JSONArray stages, String item) {
        int found = -1;
        // Walks stages, then each stage's paths, then each path's name list, without stopping at a
        // match, so a name listed in stages 0 and 4 yields 4.
        for (int s = 0; s < JsonArrays.size(stages); s++) {
            JSONArray paths = (JSONArray) JsonArrays.get(stages, s);
            for (int p = 0; p < JsonArrays.size(paths); p++) {
                JSONArray enemies = (JSONArray) JsonArrays.get(paths, p);
                for (int e = 0; e < JsonArrays.size(enemies); e++) {
                    if (StringUtils.isEqual(JsonArrays.getString(enemies, e), item)) {
                        found = s;
                    }
                }
            }
        }
        return found;
    }

}
