package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.adapter.ListAdapter;
import ui.list.DefaultItemAdapter;
import app.ui.widget.ClickTextView;
import app.ui.widget.ClickImageView;
import app.ui.widget.BaseView;
import app.ui.widget.ItemHolder;
import ui.widget.base.BoolUtil;
import app.util.StringLists;
import app.text.StringUtils;
import app.text.IntFormatter;

/**
 * Holds the bag screen's filter state (sort index, sell quality cap, owned-only flag, item-type
 * layout) and builds every listener on those panels; the listeners read these fields when they
 * fire, not when they are registered.
 */
public class AttributeRefiner {
    public int sortIndex = 0;
    public boolean showOnlyOwned = false;
    public int minLevel = 0;
    public int layoutMode = 100;

    // Sets up the bag, equipment, sell and auto-sell panels and wires their buttons.
    public final void bindViews(BattleContext context) {
        // The bag root is added to the screen and set to width and height -1, then hidden until it
        // is opened.
        context.ui.root.addView(context.bagUi.getRootView());
        context.bagUi.getRootView().setWidth(-1);
        context.bagUi.getRootView().setHeight(-1);
        context.bagUi.getRootView().setVisible(false);
        // Each grid gets its own adapter over a new empty list; items come later through
        // showBackpack and the layout methods.
        context.equipItems = DefaultItemAdapter.newInstance(new ArrayList<>());
        context.equipGrid.setColumnCount(3);
        context.equipSpacing.setSpacing(12);
        context.consumableItems = DefaultItemAdapter.newInstance(new ArrayList<>());
        context.consumableGrid.setColumnCount(3);
        context.consumableSpacing.setSpacing(12);
        context.sellItems = DefaultItemAdapter.newInstance(new ArrayList<>());
        context.sellGrid.setColumnCount(2);
        context.sellSpacing.setSpacing(12);
        context.equipPopup.setHasStatusBar(false);
        context.equipPopup.setViewMode(true);
        context.equipPopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
        context.equipPopup.setContent(context.equipUi);
        context.equipPopup.setClickable3(context.equipUi.equipRoot, true);
        context.equipUi.closeEquipButton.setClickable4(true);
        context.equipUi.closeEquipButton.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                context.equipPopup.dismissPopup();
            }
        });
        context.bagUi.equipPanel.setColumnConfig(context.equipGrid);
        context.bagUi.equipPanel.setItemAdapter(context.equipItems);
        context.bagUi.equipPanel.setSpacingConfig(context.equipSpacing);
        context.bagUi.equipPanel.setPadding(20);
        context.bagUi.consumablePanel.setColumnConfig(context.consumableGrid);
        context.bagUi.consumablePanel.setItemAdapter(context.consumableItems);
        context.bagUi.consumablePanel.setSpacingConfig(context.consumableSpacing);
        context.bagUi.consumablePanel.setPadding(20);
        context.equipUi.sellList.setColumnConfig(context.sellGrid);
        context.equipUi.sellList.setItemAdapter(context.sellItems);
        context.equipUi.sellList.setSpacingConfig(context.sellSpacing);
        context.equipUi.sellList.setPadding(20);
        context.equipItems.setViewCreator(new ListAdapter.ViewCreator() {
            @Override
            public ItemHolder dispatch(int i) {
                return context.newItemHolder();
            }
        });
        context.consumableItems.setViewCreator(new ListAdapter.ViewCreator() {
            @Override
            public ItemHolder dispatch(int i) {
                return context.newItemHolder();
            }
        });
        context.sellItems.setViewCreator(new ListAdapter.ViewCreator() {
            @Override
            public ItemHolder dispatch(int i) {
                return context.newItemHolder();
            }
        });
        context.sellPopup.setHasStatusBar(false);
        context.sellPopup.setViewMode(true);
        context.sellPopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
        context.sellPopup.setContent(context.sellUi);
        context.sellPopup.setClickable3(context.sellUi.sellRoot, true);
        // Sell limit fields accept up to 8 digits only, so the parsed limit is a non-negative
        // whole number.
        ViewStyler.setMaxLengthAndRegex(context.sellUi.sellLimitInput, 8, RegexPatterns.digitsPattern);
        context.autoSellPopup.setHasStatusBar(false);
        context.autoSellPopup.setViewMode(true);
        context.autoSellPopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
        context.autoSellPopup.setContent(context.autoSellUi);
        context.autoSellPopup.setClickable3(context.autoSellUi.autoSellRoot, true);
        ViewStyler.setMaxLengthAndRegex(context.autoSellUi.autoSellInput0, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellUi.autoSellInput1, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellUi.autoSellInput2, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellUi.autoSellInput3, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellUi.autoSellInput4, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellUi.autoSellInput5, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellUi.autoSellInput6, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellUi.autoSellInput7, 8, RegexPatterns.digitsPattern);
        // Both layouts are applied once so the panels show content before any button is pressed.
        // syncSellSettings with true then copies the saved auto-sell settings into the inputs.
        applyEquipLayout(context);
        applyConsumableLayout(context);
        syncSellSettings(context, true);
        final JSONObject data = context.saveData;
        // The default sell limit is the player's level times 10, for example 10 at level 1.
        context.sellUi.sellLimitInput.setText2(BigIntegerMath.toText(BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "等级"), ""), BigIntegerMath.parse("10"))));
        context.bagUi.capacityButton.setClickEnabled(true);
        context.bagUi.capacityButton.setTapListener(new ClickImageView.TapListener() {
            @Override
            public void dispatch() {
                final JSONObject bag = (JSONObject) JsonObjects.get(data, "背包");
                int capacity = SecureStrings.decryptInt(JsonObjects.getString(bag, "装备容量"), "");
                // The cost grows with the current capacity, plus 200 for each full block of 10;
                // for example, capacity 45 gives 45 * 60 + 4 * 200 = 3500.
                int cost = capacity * 60 + (capacity / 10 * 200);
                // The cost is computed as an int; costText is the formatted form that the confirm
                // handler parses back to compare against the gold balance, so IntFormatter output
                // must stay parseable by BigIntegerMath.parse.
                final String costText = IntFormatter.format(cost);
                context.confirmDialog.titleText.setText2("增加容量");
                context.confirmDialog.messageText.setGravity2(17);
                context.confirmDialog.messageText.setHtmlText("是否消耗" + EquipmentUtils.highlightOrange(costText, "金币") + "购买<font color='#ffbb00'>背包容量+10</font>？<br>提升后：背包容量 " + IntFormatter.format(capacity) + " -> <font color='#00ff00'>" + IntFormatter.format(capacity + 10) + "</font>");
                context.confirmDialog.cancelButton.setText2("取消");
                context.confirmDialog.confirmButton.setText2("确定");
                context.buyPopup.show();
                context.confirmDialog.confirmButton.setClickEnabled(true);
                // Each time the capacity button is tapped, the shared confirm dialog gets new
                // listeners; this replaces the handlers left by earlier taps, which captured an
                // older cost.
                context.confirmDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        // The purchase stops here when gold is below the cost; an equal amount is
                        // enough.
                        if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "金币"), ""), BigIntegerMath.parse(costText))) {
                            context.toast.showMessage(EquipmentUtils.highlightOrange("", "金币不足"), "", 0, 0);
                            return;
                        }
                        // Gold is taken before capacity is added, and the save happens only after
                        // both changes, so the stored state has either both or neither.
                        JsonObjects.setValue(data, "金币", context.subtractInt(JsonObjects.getString(data, "金币"), cost));
                        JsonObjects.setValue(bag, "装备容量", context.addInt(JsonObjects.getString(bag, "装备容量"), 10));
                        context.toast.showMessage("购买成功：" + EquipmentUtils.highlightOrange("", "背包容量+10"), "", 0, 0);
                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                        showBackpack(context);
                        context.refreshPlayerInfo();
                        context.buyPopup.dismissPopup();
                    }
                });
                context.confirmDialog.cancelButton.setClickEnabled(true);
                context.confirmDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        context.buyPopup.dismissPopup();
                    }
                });
            }
        });
        context.bagUi.equipTabButton.setClickEnabled(true);
        context.bagUi.equipTabButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // Pressing the tab that is already shown does nothing, which avoids a redundant
                // showBackpack rebuild.
                if (context.bagUi.equipPanel.isVisible()) {
                    return;
                }
                context.bagUi.equipPanel.setVisible(true);
                context.bagUi.equipTitle.setVisible(true);
                context.bagUi.equipActions.setVisible(true);
                context.bagUi.consumablePanel.setVisible(false);
                context.bagUi.consumableActions.setVisible(false);
                showBackpack(context);
            }
        });
        context.bagUi.consumableTabButton.setClickEnabled(true);
        context.bagUi.consumableTabButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if (context.bagUi.consumablePanel.isVisible()) {
                    return;
                }
                context.bagUi.equipPanel.setVisible(false);
                context.bagUi.equipTitle.setVisible(false);
                context.bagUi.equipActions.setVisible(false);
                context.bagUi.consumablePanel.setVisible(true);
                context.bagUi.consumableActions.setVisible(true);
                showBackpack(context);
            }
        });
        context.bagUi.layoutButtonAll.setClickEnabled(true);
        context.bagUi.layoutButtonAll.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // 100 is the value meaning "all types"; 0 to 5 select a single item type and are
                // compared with the decrypted 类型 in the sell-all filter.
                layoutMode = 100;
                applyEquipLayout(context);
            }
        });
        context.bagUi.layoutButton0.setClickEnabled(true);
        context.bagUi.layoutButton0.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 0;
                applyEquipLayout(context);
            }
        });
        context.bagUi.layoutButton1.setClickEnabled(true);
        context.bagUi.layoutButton1.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 1;
                applyEquipLayout(context);
            }
        });
        context.bagUi.layoutButton2.setClickEnabled(true);
        context.bagUi.layoutButton2.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 2;
                applyEquipLayout(context);
            }
        });
        context.bagUi.layoutButton3.setClickEnabled(true);
        context.bagUi.layoutButton3.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 3;
                applyEquipLayout(context);
            }
        });
        context.bagUi.layoutButton4.setClickEnabled(true);
        context.bagUi.layoutButton4.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 4;
                applyEquipLayout(context);
            }
        });
        context.bagUi.layoutButton5.setClickEnabled(true);
        context.bagUi.layoutButton5.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 5;
                applyEquipLayout(context);
            }
        });
        context.sellUi.sellLimitInput.setFocusCallbackEnabled(true);
        context.sellUi.sellLimitInput.setFocusChangeListener(new BaseView.FocusChangeListener() {
            @Override
            public void dispatch(boolean z) {
                // The field commits its text whenever focus changes, gained or lost, so sell-all
                // reads the last typed value.
                context.sellUi.sellLimitInput.applyInput();
            }
        });
        context.sellUi.sellBackButton.setClickable4(true);
        context.sellUi.sellBackButton.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                context.sellPopup.dismissPopup();
            }
        });
        context.sellUi.sellCloseButton.setClickable4(true);
        context.sellUi.sellCloseButton.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                context.sellPopup.dismissPopup();
            }
        });
        context.sellUi.showAllButton.setClickEnabled(true);
        context.sellUi.showAllButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                showOnlyOwned = false;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.showOwnedButton.setClickEnabled(true);
        context.sellUi.showOwnedButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                showOnlyOwned = true;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.minLevel0Button.setClickEnabled(true);
        context.sellUi.minLevel0Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 0;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.minLevel1Button.setClickEnabled(true);
        context.sellUi.minLevel1Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 1;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.minLevel2Button.setClickEnabled(true);
        context.sellUi.minLevel2Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 2;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.minLevel3Button.setClickEnabled(true);
        context.sellUi.minLevel3Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 3;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.minLevel4Button.setClickEnabled(true);
        context.sellUi.minLevel4Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 4;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.minLevel5Button.setClickEnabled(true);
        context.sellUi.minLevel5Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 5;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.minLevel6Button.setClickEnabled(true);
        context.sellUi.minLevel6Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 6;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.minLevel7Button.setClickEnabled(true);
        context.sellUi.minLevel7Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 7;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.sellAllButton.setClickEnabled(true);
        context.sellUi.sellAllButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONObject data = context.saveData;
                JSONArray equipList = (JSONArray) JsonObjects.get((JSONObject) JsonObjects.get(data, "背包"), "装备");
                // With an empty limit field the cap stays 1, and since the level test is strict,
                // only items below level 1 can pass.
                BigInteger maxLevel = new BigInteger("1");
                String limitText = context.sellUi.sellLimitInput.getText2();
                // The empty-string test runs before the null test, so a null from getText2 reaches
                // StringUtils.isNotEqual first; both checks must pass before the text is parsed.
                if (StringUtils.isNotEqual(limitText, "") && limitText != null) {
                    maxLevel = BigIntegerMath.parse(limitText);
                }
                BigInteger totalGain = new BigInteger("0");
                ArrayList<String> sellIds = new ArrayList<>();
                int sellCount = 0;
                for (int i = 0; i < JsonArrays.size(equipList); i++) {
                    JSONObject equip = (JSONObject) JsonArrays.get(equipList, i);
                    int itemType = SecureStrings.decryptInt(JsonObjects.getString(equip, "类型"), "");
                    int quality = SecureStrings.decryptInt(JsonObjects.getString(equip, "品质"), "");
                    BigInteger itemLevel = SecureStrings.decryptBigInteger(JsonObjects.getString(equip, "等级"), "");
                    boolean hasGem = JsonArrays.size(JsonObjects.getArray(equip, "镶嵌")) > 0;
                    int blessingLevel = SecureStrings.decryptInt(JsonObjects.getString(equip, "神赐"), "");
                    boolean hasAffix = StringUtils.isNotEqual(JsonObjects.getString(JsonObjects.getObject(equip, "附魔"), "名称"), "无");
                    boolean canSell = layoutMode == 100 || layoutMode == itemType;
                    // An item is sold only when every rule holds: its type matches the layout
                    // filter (100 takes every type), quality is at or below minLevel, level is
                    // strictly below the typed limit, it is not locked, has no inlay, has an
                    // enchant name equal to "无", and its 神赐 value is below 2.
                    if (canSell && quality <= minLevel && BigIntegerMath.lessThan(itemLevel, maxLevel) && !JsonObjects.getBoolean(equip, "锁定", false) && !hasGem && !hasAffix && blessingLevel < 2) {
                        BigInteger level = SecureStrings.decryptBigInteger(JsonObjects.getString(equip, "等级"), "");
                        // Each sold item earns level times (quality + 12) silver; for example, a
                        // level 30 item of quality 2 gives 30 * 14 = 420.
                        int qualityValue = quality + 12;
                        BigInteger unitGain = BigIntegerMath.multiply(level, BigIntegerMath.fromInt(qualityValue));
                        StringLists.add(sellIds, JsonObjects.getString(equip, "编号"));
                        totalGain = BigIntegerMath.add(totalGain, unitGain);
                        sellCount++;
                    }
                }
                // Removal is a second pass by 编号 so that removing an entry does not shift the
                // indices of the first loop. Each id removes only its first match, so a repeated
                // 编号 removes only one entry per listed id.
                int sellCount2 = 0;
                for (String id : sellIds) {
                    int index = 0;
                    while (true) {
                        if (index < JsonArrays.size(equipList)) {
                            if (StringUtils.isEqual(id, JsonObjects.getString((JSONObject) JsonArrays.get(equipList, index), "编号"))) {
                                JsonArrays.removeAt(equipList, index);
                                sellCount2++;
                                break;
                            }
                            index++;
                        } else {
                            break;
                        }
                    }
                }
                // Silver, the daily sell count and the save change only when every chosen id was
                // found and removed. Otherwise the removed items stay removed in memory, and the
                // empty-result toast is shown with no silver added.
                if (sellCount2 == sellCount && sellCount > 0) {
                    JSONObject daily = (JSONObject) JsonObjects.get(data, "每日任务");
                    // The daily-task sell counter goes up by the number of items sold in this
                    // batch, not by one.
                    JsonObjects.setValue(daily, "装备出售次数", context.addInt(JsonObjects.getString(daily, "装备出售次数"), sellCount));
                    context.toast.showMessage("出售 " + EquipmentUtils.highlightOrange(IntFormatter.format(sellCount), "件") + " 装备获得 " + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(totalGain), "银币"), "", 0, 0);
                    // The silver balance is decrypted, added to as a BigInteger and encrypted
                    // again, so a large total cannot overflow int.
                    JsonObjects.setValue(data, "银币", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "银币"), ""), totalGain), ""));
                    context.sellPopup.dismissPopup();
                    showBackpack(context);
                    // The save is written after the bag view is redrawn and before the player info
                    // refreshes. It is serialized from the same data object that was just changed.
                    GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                    context.refreshPlayerInfo();
                    return;
                }
                context.toast.showMessage("没有可出售的装备", "", 0, 0);
            }
        });
        context.bagUi.sellButton.setClickEnabled(true);
        context.bagUi.sellButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                context.sellPopup.show();
            }
        });
        // Closing the auto-sell popup in any way writes the inputs back through
        // syncSellSettings(false), so changes are kept even without pressing done.
        context.autoSellPopup.setDismissListener(new PopupLayer.DismissListener() {
            @Override
            public void dispatch() {
                syncSellSettings(context, false);
                context.autoSellUi.autoSellInput0.applyInput();
            }
        });
        context.autoSellUi.autoSellBackButton.setClickable4(true);
        context.autoSellUi.autoSellBackButton.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                context.autoSellPopup.dismissPopup();
            }
        });
        context.autoSellUi.autoSellCloseButton.setClickable4(true);
        context.autoSellUi.autoSellCloseButton.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                context.autoSellPopup.dismissPopup();
            }
        });
        context.autoSellUi.autoSellToggle0.setClickable4(true);
        context.autoSellUi.autoSellToggle0.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                // Each toggle flips the 自动出售 flag of its own slot key ("0" to "7") in 自动出售控制; a
                // missing flag counts as false, so the first tap turns it on.
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "0");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                // The flag changes only in memory here; it is not saved to disk in this handler.
                syncSellSettings(context, false);
            }
        });
        context.autoSellUi.autoSellToggle1.setClickable4(true);
        context.autoSellUi.autoSellToggle1.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "1");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellUi.autoSellToggle2.setClickable4(true);
        context.autoSellUi.autoSellToggle2.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "2");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellUi.autoSellToggle3.setClickable4(true);
        context.autoSellUi.autoSellToggle3.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "3");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellUi.autoSellToggle4.setClickable4(true);
        context.autoSellUi.autoSellToggle4.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "4");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellUi.autoSellToggle5.setClickable4(true);
        context.autoSellUi.autoSellToggle5.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "5");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellUi.autoSellToggle6.setClickable4(true);
        context.autoSellUi.autoSellToggle6.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "6");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellUi.autoSellToggle7.setClickable4(true);
        context.autoSellUi.autoSellToggle7.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "7");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellUi.autoSellDoneButton.setClickEnabled(true);
        context.autoSellUi.autoSellDoneButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                syncSellSettings(context, false);
                context.autoSellPopup.dismissPopup();
            }
        });
        context.bagUi.autoSellButton.setClickEnabled(true);
        context.bagUi.autoSellButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                context.autoSellPopup.show();
                // The popup is shown before the inputs are filled from save data with direction
                // true, the opposite of the false direction used on dismiss.
                syncSellSettings(context, true);
            }
        });
        context.bagUi.sortButton.setClickEnabled(true);
        context.bagUi.sortButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                sortIndex++;
                // The sort order cycles through 0 to 5 and wraps back to 0 after 5.
                if (sortIndex >= 6) {
                    sortIndex = 0;
                }
                sortAndSaveBag(context);
            }
        });
        context.bagUi.tidyButton.setClickEnabled(true);
        context.bagUi.tidyButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // Tidy applies the current sortIndex again without advancing it, unlike the sort
                // button.
                sortAndSaveBag(context);
                context.toast.showMessage("背包整理完毕", "", 0, 0);
            }
        });
    }

}
