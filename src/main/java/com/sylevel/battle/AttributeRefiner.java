/*
 * Drives a game's bag screens from the JSON save tree in BattleContext.saveData: a slot-filtered
 * equipment list, a consumable list with craft, use, open, rename and sell actions, bulk and
 * automatic sale settings, an equipment detail popup, and an attribute refine popup. initialize
 * must run first; it builds the adapters and wires buttons whose handlers call showBackpack, which
 * binds rows whose taps open render for one array index. Actions edit the save tree in place,
 * usually then save it asynchronously and redraw. Filter, sort and pending-refine choices persist
 * in fields between calls, several of them static and shared.
 */
package com.sylevel.battle;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.list.ListAdapter;
import ui.list.DefaultItemAdapter;
import app.ui.widget.ClickTextView;
import app.ui.widget.ClickImageView;
import app.ui.widget.BaseView;
import app.ui.widget.ItemHolder;
import app.ui.widget.BoolUtil;
import app.util.StringLists;
import app.text.StringUtils;
import app.text.IntFormatter;
import ui.list.ItemAdapter;
import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ViewAnimator;
import app.util.ObjectLists;
import app.text.CharSequenceUtils;
import app.text.ObjectStrings;
import app.ui.widget.RandomUtil;
import app.ui.widget.TimeUtil;
import app.text.TimeFormatUtil;
import app.ui.widget.TextWidget;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ColorUtil;
import app.util.ArrayListUtil;
import app.ui.widget.ThemeValues;

/**
 * Instance fields keep the bag's UI choices between handler calls, while the static ones are
 * shared by every instance, so two refiners would see the same detail index, batch size and refine
 * mode.
 */
public class AttributeRefiner {
    /**
     * Index into sortOptions and into the switch in sortAndSaveBag. The sort button advances it
     * and wraps 6 back to 0, so the valid values are 0 to 5.
     */
    public int sortIndex = 0;
    /**
     * Bulk-sale scope. False limits the sale to items whose type equals layoutMode, where 100
     * still admits every type; true ignores layoutMode. The two scope buttons in the sell panel
     * set it, and applyConsumableLayout highlights the matching one.
     */
    public boolean showOnlyOwned = false;
    /**
     * Highest decrypted 品质 the bulk sale takes, because the confirm handler sells only when
     * quality <= minLevel. The eight quality buttons set 0 to 7 in order; minLevel 2, for example,
     * sells qualities 0, 1 and 2 and keeps 3 and above.
     */
    public int minLevel = 0;
	// equipment type shown in the bag list; 100 shows every type
	public int layoutMode = 100;

	/**
	 * Static array index of the equipment shown in the detail popup. A bag row tap sets it from
	 * the row's stored index and the down button moves it to the next entry of equipIds, so it
	 * must refer to the same 装备 array that equipIds was built from.
	 */
	private static int pageIndex = 0;
	/**
	 * Static; receives the adapter position of the last tapped consumable row.
	 */
	private static int pageCount = 0;
    /**
     * Zero, held as a shared static BigInteger. Quantity checks use lessThanOrEqual against it to
     * demand at least 1, and the recast refund loops use it as their lower bound, so it must stay
     * zero.
     */
    public static BigInteger seed = new BigInteger("0");
	/**
	 * 编号 of the last recast equipment. The recast confirm refuses another recast of an item with
	 * that 编号, and tapping any bag row resets it to empty, so a second recast needs the item
	 * reopened from the list.
	 */
	public String equipText = "";
    /**
     * One sorter shared by showBackpack, showBagItems and sortAndSaveBag. Each caller sets its
     * predicate right before sorting, because the predicate left by the previous caller would
     * otherwise still apply.
     */
    public ItemSorter itemSorter = new ItemSorter();
	/**
	 * Decimal-string indices into 背包.装备 for the rows now listed, in list order, so row position p
	 * shows array element equipIds[p]. showBackpack rebuilds it for the active layoutMode and the
	 * down button walks it.
	 */
	public ArrayList<String> equipIds = new ArrayList<String>();
    /**
     * Position-to-index mapping for the pick dialog list, like equipIds; showBagItems rebuilds it
     * and its binder resolves rows through it into the sorted 物品 array.
     */
    public ArrayList<String> indexList = new ArrayList<>();

    /**
     * Pending names for the first to third attribute in the refine popup. The refine button copies
     * them from the item's 属性名, each row's refresh button steps one through restraintCycle, and
     * the commit writes them back; empty means the item has no such attribute.
     */
    public String attributeName1 = "";
    public String attributeName2 = "";
    public String attributeName3 = "";
    /**
     * Static number of levels bought per upgrade press. The multiplier buttons set 1, 10 or 100
     * and a positive typed count sets any value; render sums one step cost per level, so both the
     * shown and the charged cost cover batchSize successive levels.
     */
    public static int batchSize = 1;
    // 洗炼弹窗 - 属性名刷新与洗炼
    private static boolean coinMode = true; // true=金币模式，false=洗炼石模式

    // 每种属性映射到循环中的下一种属性
    public JSONObject restraintCycle = JsonUtil.parseObject(" {\n" +
            "\t\"生命\":\"防御\",\n" +
            "\t\"防御\":\"攻击\",\n" +
            "\t\"攻击\":\"穿透\",\n" +
            "\t\"穿透\":\"生命回复\",\n" +
            "\t\"生命回复\":\"速度\",\n" +
            "\t\"速度\":\"抗暴\",\n" +
            "\t\"抗暴\":\"生命\"\n" +
            "\t} ");
    /**
     * Labels for the sort button, indexed by sortIndex: quality descending, quality ascending,
     * level descending, level ascending, time descending, time ascending, matching cases 0 to 5 of
     * sortAndSaveBag.
     */
    public String[] sortOptions = {
        "按品质降序", "按品质升序", "按等级降序", "按等级升序", "按时间降序", "按时间升序"
    };

    /**
     * Names whose item menu offers 合成. Each name here has a case in the crafting switch that names
     * its product, so a new name also needs a case there or the pieces are spent with nothing
     * added.
     */
    public JSONArray materialNames = JsonArrayUtil.parseArray(" [\"洗炼石碎片\",\"龙髓残片\", \"附魔碎片\", \"晶石碎片\", \"黑晶石\", \"绿晶石\", \"青晶石\", \"蓝晶石\", \"紫晶石\", \"粉晶石\", \"黄晶石\"] ");
    /**
     * Names whose item menu offers 服用. Each one has a case in the pill switch that picks which
     * save field it raises and by how much per pill.
     */
    public JSONArray pillNames = JsonArrayUtil.parseArray(" [\"修为丹\", \"经验丹\", \"定魂丹\", \"风灵果\", \"雪莲果\", \"百草液\", \"淬骨丹\", \"八珍丸\"] ");
    /**
     * Names whose item menu offers 开启. The opening switch maps the n阶 box to openBlindBox tier n -
     * 1, so 1阶 opens tier 0 and 8阶 opens tier 7.
     */
    public JSONArray equipmentBoxNames = JsonArrayUtil.parseArray(" [\"1阶装备盲盒\", \"2阶装备盲盒\", \"3阶装备盲盒\", \"4阶装备盲盒\", \"5阶装备盲盒\", \"6阶装备盲盒\", \"7阶装备盲盒\", \"8阶装备盲盒\"] ");

    // Sets up the bag, equipment, sell and auto-sell panels and wires their buttons.
    public final void initialize(BattleContext context) {
        // The bag root view is placed inside the menu icon holder, sized with -1 in both
        // dimensions, and starts hidden until a menu shows it.
        context.ui.menuIconHolder.addView(context.bagUi.getRootView());
        context.bagUi.getRootView().setWidth(-1);
        context.bagUi.getRootView().setHeight(-1);
        context.bagUi.getRootView().setVisible(false);
        // Each list gets an adapter over an empty list; showBackpack and showBagItems supply the
        // index lists and binders later. Equipment and consumables use three-column grids and the
        // pick dialog two columns, all with spacing 12.
        context.equipItems = DefaultItemAdapter.newInstance(new ArrayList<>());
        context.equipGrid.setColumns(3);
        context.equipSpacing.setSpacing(12);
        context.consumableItems = DefaultItemAdapter.newInstance(new ArrayList<>());
        context.consumableGrid.setColumns(3);
        context.consumableSpacing.setSpacing(12);
        context.sellItems = DefaultItemAdapter.newInstance(new ArrayList<>());
        context.sellGrid.setColumns(2);
        context.sellSpacing.setSpacing(12);
        // The select popup hosts the item pick dialog used for inlaying gems; its panel is marked
        // clickable so taps inside it do not reach the dismissing root layout.
        context.selectPopup.setHasStatusBar(false);
        context.selectPopup.setViewMode(true);
        context.selectPopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
        context.selectPopup.setContent(context.itemPickDialog);
        context.selectPopup.setClickable3(context.itemPickDialog.panel, true);
        context.itemPickDialog.rootLayout.setClickable4(true);
        // A tap on the pick dialog's root layout outside the panel dismisses the popup without
        // choosing anything.
        context.itemPickDialog.rootLayout.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                context.selectPopup.dismissPopup();
            }
        });
        // Binds each panel to its grid, adapter and spacing. The pick dialog list reuses the sell
        // grid and the sellItems adapter, which showBagItems fills.
        context.bagUi.equipPanel.setLayoutManager(context.equipGrid);
        context.bagUi.equipPanel.setAdapter(context.equipItems);
        context.bagUi.equipPanel.setItemDecoration(context.equipSpacing);
        context.bagUi.equipPanel.setPadding(20);
        context.bagUi.consumablePanel.setLayoutManager(context.consumableGrid);
        context.bagUi.consumablePanel.setAdapter(context.consumableItems);
        context.bagUi.consumablePanel.setItemDecoration(context.consumableSpacing);
        context.bagUi.consumablePanel.setPadding(20);
        context.itemPickDialog.itemList.setLayoutManager(context.sellGrid);
        context.itemPickDialog.itemList.setAdapter(context.sellItems);
        context.itemPickDialog.itemList.setItemDecoration(context.sellSpacing);
        context.itemPickDialog.itemList.setPadding(20);
        // All three adapters build rows with context.newItemHolder, and every binder in this class
        // casts the holder to BagItemHolder, so newItemHolder has to return that type.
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
        // The bulk-sale popup; its level limit input accepts at most eight characters matching
        // digitsPattern.
        context.sellPopup.setHasStatusBar(false);
        context.sellPopup.setViewMode(true);
        context.sellPopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
        context.sellPopup.setContent(context.sellUi);
        context.sellPopup.setClickable3(context.sellUi.contentLayout, true);
        ViewStyler.setMaxLengthAndRegex(context.sellUi.minLevelInput, 8, RegexPatterns.digitsPattern);
        // The auto-sell popup holds eight minimum-level inputs, one per quality 0 to 7, each
        // limited to eight digits.
        context.autoSellPopup.setHasStatusBar(false);
        context.autoSellPopup.setViewMode(true);
        context.autoSellPopup.setPopupAnimation(PopupAnimations.scaleAlphaFromCenter);
        context.autoSellPopup.setContent(context.autoSellPanel);
        context.autoSellPopup.setClickable3(context.autoSellPanel.panelLayout, true);
        ViewStyler.setMaxLengthAndRegex(context.autoSellPanel.qualityMinInput1, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellPanel.qualityMinInput2, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellPanel.qualityMinInput3, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellPanel.qualityMinInput4, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellPanel.qualityMinInput5, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellPanel.qualityMinInput6, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellPanel.qualityMinInput7, 8, RegexPatterns.digitsPattern);
        ViewStyler.setMaxLengthAndRegex(context.autoSellPanel.qualityMinInput8, 8, RegexPatterns.digitsPattern);
        // Initial styling: applyEquipLayout highlights the filter and draws the bag through
        // showBackpack, applyConsumableLayout highlights the sale scope and quality buttons, and
        // syncSellSettings with true loads the stored auto-sell minimums into their inputs without
        // saving.
        applyEquipLayout(context);
        applyConsumableLayout(context);
        syncSellSettings(context, true);
        final JSONObject data = context.saveData;
        // Default bulk-sale limit is ten times the player's 等级. At level 25 the input reads 250,
        // and the sale then takes only items whose level is strictly below 250.
        context.sellUi.minLevelInput.setText2(BigIntegerMath.toText(BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "等级"), ""), BigIntegerMath.parse("10"))));
        context.bagUi.capacityIcon.setClickEnabled(true);
        // Tapping the capacity icon offers ten more equipment slots for gold. The confirmation
        // dialog is shared with other features, so its text and both button listeners are set anew
        // on every tap.
        context.bagUi.capacityIcon.setTapListener(new ClickImageView.TapListener() {
            @Override
            public void dispatch() {
                final JSONObject bag = (JSONObject) JsonObjects.get(data, "背包");
                // Capacity is read when the icon is tapped, so the offered price follows earlier
                // purchases.
                int capacity = SecureStrings.decryptInt(JsonObjects.getString(bag, "装备容量"), "");
                // Cost uses integer division: capacity 100 gives 100 * 60 + 10 * 200 = 8000, and
                // capacity 105 gives 6300 + 2000 = 8300, so each full block of ten existing slots
                // adds 200.
                int cost = capacity * 60 + (capacity / 10 * 200);
                final String costText = IntFormatter.format(cost);
                context.avatarDialog.contentText.setText2("增加容量");
                context.avatarDialog.emptyText.setGravity2(17);
                // The message shows the price and the capacity before and after the purchase, for
                // example 100 -> 110.
                context.avatarDialog.emptyText.setHtmlText("是否消耗" + EquipmentUtils.highlightOrange(costText, "金币") + "购买<font color='#ffbb00'>背包容量+10</font>？<br>提升后：背包容量 " + IntFormatter.format(capacity) + " -> <font color='#00ff00'>" + IntFormatter.format(capacity + 10) + "</font>");
                context.avatarDialog.cancelButton.setText2("取消");
                context.avatarDialog.confirmButton.setText2("确定");
                context.avatarPopup.show();
                context.avatarDialog.confirmButton.setClickEnabled(true);
                context.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        // Gold is checked before anything changes, so a short balance leaves the
                        // save untouched and only shows a toast.
                        if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "金币"), ""), BigIntegerMath.parse(costText))) {
                            context.toast.showMessage(EquipmentUtils.highlightOrange("", "金币不足"), "", 0, 0);
                            return;
                        }
                        // Gold and capacity are both updated as encoded strings through the
                        // context helpers, after which the tree is saved and the bag and player
                        // info redrawn before the dialog closes.
                        JsonObjects.setValue(data, "金币", context.subtractInt(JsonObjects.getString(data, "金币"), cost));
                        JsonObjects.setValue(bag, "装备容量", context.addInt(JsonObjects.getString(bag, "装备容量"), 10));
                        context.toast.showMessage("购买成功：" + EquipmentUtils.highlightOrange("", "背包容量+10"), "", 0, 0);
                        GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                        showBackpack(context);
                        context.refreshPlayerInfo();
                        context.avatarPopup.dismissPopup();
                    }
                });
                context.avatarDialog.cancelButton.setClickEnabled(true);
                context.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                    @Override
                    public void dispatch() {
                        context.avatarPopup.dismissPopup();
                    }
                });
            }
        });
        context.bagUi.equipTabButton.setClickEnabled(true);
        // Switching to equipment returns early when it is already shown. Visibility changes before
        // showBackpack because that method picks its equipment or consumable branch from whether
        // equipPanel is visible.
        context.bagUi.equipTabButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if (context.bagUi.equipPanel.isVisible()) {
                    return;
                }
                context.bagUi.equipPanel.setVisible(true);
                context.bagUi.headerRow.setVisible(true);
                context.bagUi.filterRow.setVisible(true);
                context.bagUi.consumablePanel.setVisible(false);
                context.bagUi.countRow.setVisible(false);
                showBackpack(context);
            }
        });
        context.bagUi.itemTabButton.setClickEnabled(true);
        // Mirror of the equipment tab: shows the consumable panel and item count row, hides the
        // equipment panel with its header and filter rows, then redraws through the consumable
        // branch.
        context.bagUi.itemTabButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if (context.bagUi.consumablePanel.isVisible()) {
                    return;
                }
                context.bagUi.equipPanel.setVisible(false);
                context.bagUi.headerRow.setVisible(false);
                context.bagUi.filterRow.setVisible(false);
                context.bagUi.consumablePanel.setVisible(true);
                context.bagUi.countRow.setVisible(true);
                showBackpack(context);
            }
        });
        context.bagUi.filterAllButton.setClickEnabled(true);
        // Filter buttons set layoutMode to 100 for all types or 0 to 5 for one slot type. The
        // values are compared with each item's decrypted 类型 and must match the cases in
        // applyEquipLayout, which also redraws the list.
        context.bagUi.filterAllButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 100;
                applyEquipLayout(context);
            }
        });
        context.bagUi.filterHelmetButton.setClickEnabled(true);
        context.bagUi.filterHelmetButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 0;
                applyEquipLayout(context);
            }
        });
        context.bagUi.filterArmorButton.setClickEnabled(true);
        context.bagUi.filterArmorButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 1;
                applyEquipLayout(context);
            }
        });
        context.bagUi.filterWeaponButton.setClickEnabled(true);
        context.bagUi.filterWeaponButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 2;
                applyEquipLayout(context);
            }
        });
        context.bagUi.filterRingButton.setClickEnabled(true);
        context.bagUi.filterRingButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 3;
                applyEquipLayout(context);
            }
        });
        context.bagUi.filterNecklaceButton.setClickEnabled(true);
        context.bagUi.filterNecklaceButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 4;
                applyEquipLayout(context);
            }
        });
        context.bagUi.filterBootsButton.setClickEnabled(true);
        context.bagUi.filterBootsButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                layoutMode = 5;
                applyEquipLayout(context);
            }
        });
        context.sellUi.minLevelInput.setFocusChangeListenerEnabled(true);
        // The level limit input is validated whenever its focus changes, before a later sale reads
        // it.
        context.sellUi.minLevelInput.setFocusChangeListener(new BaseView.FocusChangeListener() {
            @Override
            public void dispatch(boolean z) {
                context.sellUi.minLevelInput.validate();
            }
        });
        context.sellUi.rootLayout.setClickable4(true);
        // Tapping outside the sell panel, or its cancel button, closes the popup without selling.
        context.sellUi.rootLayout.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                context.sellPopup.dismissPopup();
            }
        });
        context.sellUi.cancelButton.setClickable4(true);
        context.sellUi.cancelButton.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                context.sellPopup.dismissPopup();
            }
        });
        context.sellUi.currentDeviceText.setClickEnabled(true);
        // Scope buttons: currentDeviceText sets showOnlyOwned false so the sale keeps to the
        // active slot filter; allDeviceText sets it true so every slot type qualifies.
        context.sellUi.currentDeviceText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                showOnlyOwned = false;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.allDeviceText.setClickEnabled(true);
        context.sellUi.allDeviceText.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                showOnlyOwned = true;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.quality1Label.setClickEnabled(true);
        // The eight quality buttons set minLevel 0 to 7 in label, option order, so quality1Label
        // is 0 and quality4Option is 7; applyConsumableLayout then highlights the chosen one.
        context.sellUi.quality1Label.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 0;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.quality1Option.setClickEnabled(true);
        context.sellUi.quality1Option.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 1;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.quality2Label.setClickEnabled(true);
        context.sellUi.quality2Label.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 2;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.quality2Option.setClickEnabled(true);
        context.sellUi.quality2Option.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 3;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.quality3Label.setClickEnabled(true);
        context.sellUi.quality3Label.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 4;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.quality3Option.setClickEnabled(true);
        context.sellUi.quality3Option.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 5;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.quality4Label.setClickEnabled(true);
        context.sellUi.quality4Label.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 6;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.quality4Option.setClickEnabled(true);
        context.sellUi.quality4Option.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                minLevel = 7;
                applyConsumableLayout(context);
            }
        });
        context.sellUi.confirmButton.setClickEnabled(true);
        // Bulk sale runs in two passes: it first collects the 编号 and value of each qualifying
        // item, then removes the items by 编号, because removing while indexing the same array would
        // shift later items and skip some.
        context.sellUi.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                JSONObject data = context.saveData;
                JSONArray equipList = (JSONArray) JsonObjects.get((JSONObject) JsonObjects.get(data, "背包"), "装备");
                // An empty limit input keeps the limit at 1, and since levels must be strictly
                // below the limit, only items below level 1 could then be sold.
                BigInteger maxLevel = new BigInteger("1");
                String limitText = context.sellUi.minLevelInput.getText2();
                if (StringUtils.isNotEqual(limitText, "") && limitText != null) {
                    maxLevel = BigIntegerMath.parse(limitText);
                }
                BigInteger totalGain = new BigInteger("0");
                ArrayList<String> sellIds = new ArrayList<>();
                int sellCount = 0;
                // For every equipment entry the type, quality, level, inlay list, 神赐 value and
                // enchant name are read, feeding the rule check below.
                for (int i = 0; i < JsonArrays.size(equipList); i++) {
                    JSONObject equip = (JSONObject) JsonArrays.get(equipList, i);
                    int itemType = SecureStrings.decryptInt(JsonObjects.getString(equip, "类型"), "");
                    int quality = SecureStrings.decryptInt(JsonObjects.getString(equip, "品质"), "");
                    BigInteger itemLevel = SecureStrings.decryptBigInteger(JsonObjects.getString(equip, "等级"), "");
                    boolean hasGem = JsonArrays.size(JsonObjects.getArray(equip, "镶嵌")) > 0;
                    int blessingLevel = SecureStrings.decryptInt(JsonObjects.getString(equip, "神赐"), "");
                    boolean hasAffix = StringUtils.isNotEqual(JsonObjects.getString(JsonObjects.getObject(equip, "附魔"), "名称"), "无");
                    boolean canSell = showOnlyOwned || layoutMode == 100 || layoutMode == itemType;
                    // An item is sold only when every rule holds: its type matches the layout
                    // filter (100 and 全部已有装备 take every type), quality is at or below minLevel, level is
                    // strictly below the typed limit, it is not locked, has no inlay, has an
                    // enchant name equal to "无", and its 神赐 value is below 2.
                    if (canSell && quality <= minLevel && BigIntegerMath.lessThan(itemLevel, maxLevel) && !JsonObjects.getBoolean(equip, "锁定", false) && !hasGem && !hasAffix && blessingLevel < 2) {
                        // Value per item is level * (quality + 12); level 30 at quality 2 gives 30
                        // * 14 = 420 silver, added to the running total.
                        BigInteger level = SecureStrings.decryptBigInteger(JsonObjects.getString(equip, "等级"), "");
                        int qualityValue = quality + 12;
                        BigInteger unitGain = BigIntegerMath.multiply(level, BigIntegerMath.fromInt(qualityValue));
                        StringLists.add(sellIds, JsonObjects.getString(equip, "编号"));
                        totalGain = BigIntegerMath.add(totalGain, unitGain);
                        sellCount++;
                    }
                }
                // Each collected 编号 removes the first array entry that carries it; sellCount2
                // counts the removals that actually happened.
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
                // Rewards apply only when the removals equal the collected count and that count is
                // positive: the daily 装备出售次数 grows by the count, silver by the total, then the
                // popup closes, the bag redraws and the tree is saved.
                if (sellCount2 == sellCount && sellCount > 0) {
                    JSONObject daily = (JSONObject) JsonObjects.get(data, "每日任务");
                    JsonObjects.setValue(daily, "装备出售次数", context.addInt(JsonObjects.getString(daily, "装备出售次数"), sellCount));
                    context.toast.showMessage("出售 " + EquipmentUtils.highlightOrange(IntFormatter.format(sellCount), "件") + " 装备获得 " + EquipmentUtils.highlightBlue(ChineseNumber.formatBigInteger(totalGain), "银币"), "", 0, 0);
                    JsonObjects.setValue(data, "银币", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "银币"), ""), totalGain), ""));
                    context.sellPopup.dismissPopup();
                    showBackpack(context);
                    GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                    context.refreshPlayerInfo();
                    return;
                }
                // Reached when nothing qualified or when the removal count differs from the
                // collected count.
                context.toast.showMessage("没有可出售的装备", "", 0, 0);
            }
        });
        context.bagUi.sellAllButton.setClickEnabled(true);
        context.bagUi.sellAllButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                context.sellPopup.show();
            }
        });
        // Closing the auto-sell popup writes the eight minimum inputs back and saves through
        // syncSellSettings with false, then validates the first input.
        context.autoSellPopup.setDismissListener(new FullScreenPopup.DismissListener() {
            @Override
            public void dispatch() {
                syncSellSettings(context, false);
                context.autoSellPanel.qualityMinInput1.validate();
            }
        });
        context.autoSellPanel.rootLayout.setClickable4(true);
        context.autoSellPanel.rootLayout.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                context.autoSellPopup.dismissPopup();
            }
        });
        context.autoSellPanel.closeButton.setClickable4(true);
        context.autoSellPanel.closeButton.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                context.autoSellPopup.dismissPopup();
            }
        });
        context.autoSellPanel.qualityName1.setClickable4(true);
        // Each quality label toggles 自动出售 in its own entry of 自动出售控制, keyed "0" to "7" for labels
        // 1 to 8; syncSellSettings with false then redraws the labels and also writes the minimum
        // inputs back and saves.
        context.autoSellPanel.qualityName1.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "0");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellPanel.qualityName2.setClickable4(true);
        context.autoSellPanel.qualityName2.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "1");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellPanel.qualityName3.setClickable4(true);
        context.autoSellPanel.qualityName3.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "2");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellPanel.qualityName4.setClickable4(true);
        context.autoSellPanel.qualityName4.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "3");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellPanel.qualityName5.setClickable4(true);
        context.autoSellPanel.qualityName5.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "4");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellPanel.qualityName6.setClickable4(true);
        context.autoSellPanel.qualityName6.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "5");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellPanel.qualityName7.setClickable4(true);
        context.autoSellPanel.qualityName7.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "6");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellPanel.qualityName8.setClickable4(true);
        context.autoSellPanel.qualityName8.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                JSONObject item = JsonObjects.getObject(JsonObjects.getObject(context.saveData, "自动出售控制"), "7");
                JsonObjects.setValue(item, "自动出售", BoolUtil.negate(JsonObjects.getBoolean(item, "自动出售", false)));
                syncSellSettings(context, false);
            }
        });
        context.autoSellPanel.saveButton.setClickEnabled(true);
        // Save writes all settings through syncSellSettings with false before closing the popup.
        context.autoSellPanel.saveButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                syncSellSettings(context, false);
                context.autoSellPopup.dismissPopup();
            }
        });
        context.bagUi.autoSellButton.setClickEnabled(true);
        // Opening shows the popup first and then loads the stored minimums into the inputs with
        // syncSellSettings true, which does not save.
        context.bagUi.autoSellButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                context.autoSellPopup.show();
                syncSellSettings(context, true);
            }
        });
        context.bagUi.sortByQualityButton.setClickEnabled(true);
        // Advances to the next of the six sort rules, wrapping from 5 back to 0, and applies it
        // immediately.
        context.bagUi.sortByQualityButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                sortIndex++;
                if (sortIndex >= 6) {
                    sortIndex = 0;
                }
                sortAndSaveBag(context);
            }
        });
        context.bagUi.sortButton.setClickEnabled(true);
        // Re-sorts with the current rule without changing it, then confirms with a toast.
        context.bagUi.sortButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                sortAndSaveBag(context);
                context.toast.showMessage("背包整理完毕", "", 0, 0);
            }
        });
    }

	/**
	 * Redraws whichever bag tab is visible. The equipment branch lists indices of items matching
	 * layoutMode; the consumable branch drops depleted entries, sorts 物品 and lists every index.
	 * Both bind row taps, to the equipment detail or the item action menu, and both end by
	 * refreshing player info.
	 */
	public final void showBackpack(final BattleContext activity){
		if ( activity.bagUi.equipPanel.isVisible() ){
			// equipIds is cleared and refilled on every call so row positions always match the
			// filter just applied.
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
				// An item is listed when its decrypted 类型 equals layoutMode or layoutMode is 100;
				// its index is kept as a string in equipIds for lookups and as an int in the
				// adapter list.
				if ( layoutMode == equipType || layoutMode == 100 ){
					StringLists.add( equipIds, IntFormatter.format( i ) );
					ObjectLists.add( filtered, i );
				}
			}
			// When one slot is filtered the header appends the matched count, such as (4); the
			// capacity figure before it still counts all equipment.
			String filterSuffix = "";
			if ( layoutMode != 100 ){
				filterSuffix = " <font color='#8A8A8A'>(" + IntFormatter.format( ObjectLists.size( filtered ) ) + ")</font>";
			}
			// Capacity text is total equipment count over the stored 装备容量, regardless of the
			// filter.
			activity.bagUi.capacityText.setHtmlText( "背包容量：<font color='#00BB22'>" 
			+ IntFormatter.format( JsonArrays.size( equipArray ) ) + "/" 
			+ SecureStrings.decryptString( JsonObjects.getString( playerData, "装备容量" ), "" ) 
			+ "</font>" + filterSuffix );

			// Rows resolve through equipIds to the real array index; 品质 indexes colorTable and 类型
			// indexes slotNames, so both must be valid positions in those tables.
			activity.equipItems.setItemBinder( new ItemAdapter.ItemBinder() {
					@Override
					public void dispatch(int viewType,ItemHolder holder,final int position) {
						String idStr = StringLists.get( equipIds, position );
						int actualIndex = StringUtils.parseIntRadix( idStr, 10 );
						BagItemHolder item = (BagItemHolder) holder;
						JSONObject equipment = (JSONObject) JsonArrays.get( equipArray, actualIndex );
						int quality = SecureStrings.decryptInt( JsonObjects.getString( equipment, "品质" ), "" );
						int equipType = SecureStrings.decryptInt( JsonObjects.getString( equipment, "类型" ), "" );
						boolean isLocked = JsonObjects.getBoolean( equipment, "锁定", false );
						String lockMark = isLocked ? " <font color='#ff6600'>锁</font>" : "";
						String nameHtml = "<font color='" + colorTable[quality] + "'>" + JsonObjects.getString( equipment, "名称" ) + "</font>";
						// The second line reads slot name, level and a lock mark when 锁定 is true.
						String levelStr = slotNames[equipType] + " " + SecureStrings.decryptString( JsonObjects.getString( equipment, "等级" ), "" ) + "级" + lockMark;
						ViewAnimator.setBorder( item.layoutBox, 0, 3, ThemeColors.borderGray, 5.0 );
						item.nameText.setHtmlText( nameHtml );
						item.desc.setHtmlText( levelStr );
						item.nameText.setTextColor2( ThemeColors.dividerLight );
						item.desc.setTextColor2( ThemeColors.dimText );
						// The real array index is written into indexText before the tap listener
						// is attached, because the listener reads it back from there to know which
						// item was opened.
						item.indexText.setText2( StringLists.get( equipIds, position ) );
						item.container.setClickEnabled( true );
						item.container.setDispatchListener( new ClickLinearLayout.DispatchListener() {
								@Override
								public void dispatch() {
									// Opening an item clears equipText, which re-enables
									// recasting, then draws the detail and shows the upgrade popup
									// with a close button bound to dismiss it.
									pageIndex = StringUtils.parseIntRadix( item.indexText.getText2(), 10 );
									equipText = "";
									render( activity, pageIndex );
									activity.ui9.titleText.setText2( "装备信息" );
									activity.upgradePopup.show();
									activity.ui9.closeButton1.setClickEnabled( true );
									activity.ui9.closeButton1.setDispatchListener( new ClickTextView.DispatchListener() {
											@Override
											public void dispatch() {
												activity.upgradePopup.dismissPopup();
											}
										} );
								}
							} );
					}
				} );
			activity.equipItems.setItems( filtered );
		}else{
			JSONObject save = activity.saveData;
			JSONObject playerData = (JSONObject) JsonObjects.get( save, "背包" );
			JSONArray itemArray = (JSONArray) JsonObjects.get( playerData, "物品" );
			// Entries whose count fell below BattleState.autoSkipCost are removed before sorting,
			// so emptied stacks disappear from the list.
			removeEmptyItems( itemArray );
			// The predicate compares quality first and level second, in the same shape as
			// sortAndSaveBag case 0. The sorted array is written back into the save, so later
			// lookups by position see the sorted order.
			itemSorter.setPredicate( new ItemSorter.PairPredicate() {
					@Override
					public boolean dispatch(JSONObject first,JSONObject second) {
						if ( SecureStrings.decryptInt( JsonObjects.getString( second, "品质" ), "" ) == SecureStrings.decryptInt( JsonObjects.getString( first, "品质" ), "" ) ) {
							return BigIntegerMath.greaterThan( SecureStrings.decryptBigInteger( JsonObjects.getString( second, "等级" ), "" ), SecureStrings.decryptBigInteger( JsonObjects.getString( first, "等级" ), "" ) );
						}
						return SecureStrings.decryptInt( JsonObjects.getString( second, "品质" ), "" ) > SecureStrings.decryptInt( JsonObjects.getString( first, "品质" ), "" );
					}
				} );
			JsonObjects.setValue( playerData, "物品", itemSorter.sort( itemArray ) );
			// itemList is fetched again after the write-back so binders and tap handlers index
			// into the sorted array.
			final JSONArray itemList = (JSONArray) (JSONArray) JsonObjects.get( playerData, "物品" );
			activity.bagUi.itemCountText.setHtmlText( "物品数量：<font color='#00BB22'>" + IntFormatter.format( JsonArrays.size( itemList ) ) );
			activity.consumableItems.setItemBinder( new ItemAdapter.ItemBinder() {
					@Override
					public void dispatch(int viewType,ItemHolder holder,final int position) {
						BagItemHolder item = (BagItemHolder) holder;
						// The adapter list comes from createIndexList, holding 0 to n - 1, so
						// position indexes itemList directly.
						JSONObject itemData = (JSONObject) JsonArrays.get( itemList, position );
						// itemCount and itemName are captured when the row binds; later quantity
						// checks compare against this snapshot, and every successful action
						// redraws the list so the next tap sees fresh counts.
						final BigInteger itemCount = SecureStrings.decryptBigInteger( JsonObjects.getString( itemData, "数量" ), "" );
						final String itemName = JsonObjects.getString( itemData, "名称" );
						ViewAnimator.setBorder( item.layoutBox, 0, 3, ThemeColors.borderGray, 10.0 );
						String coloredName = EquipmentUtils.getColoredItemName( itemName, "" );
						item.nameText.setHtmlText( coloredName );
						item.desc.setHtmlText( "数量:" + ChineseNumber.formatBigInteger( itemCount ) );
						item.nameText.setTextColor2( ThemeColors.dividerLight );
						item.desc.setTextColor2( ThemeColors.dimText );
						item.container.setClickEnabled( true );
						item.container.setDispatchListener( new ClickLinearLayout.DispatchListener() {
								@Override
								public void dispatch() {
									// Capacity and equipment array are read at tap time for the
									// full-bag warning shown with blind boxes.
									int capacity = SecureStrings.decryptInt( JsonObjects.getString( playerData, "装备容量" ), "" );
									JSONArray equipList = (JSONArray) (JSONArray) JsonObjects.get( playerData, "装备" );
									
									pageCount = position;
									// showBoxItemInfo fills the description and default quantity
									// before the branches below set the primary button's label and
									// action by name; the branches are tried in order, so a name
									// in two lists takes the first.
									showBoxItemInfo( activity, itemName );
									activity.itemUsePopup.show();
									
									if ( JsonArrayMatcher.containsString( materialNames, itemName ) ){
										activity.actionMenu.primaryButton.setText2( "合成" );
										activity.actionMenu.primaryButton.setClickEnabled( true );
										activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
												@Override
												public void dispatch() {
													// every 100 pieces craft one item of the next tier
													BigInteger tierCost = new BigInteger( "100" );
													// Input must be at least 100 and no more than owned;
													// times is input / 100 rounded down, so 250 crafts
													// 2, and totalCost is times multiplied by
													// AttributeCalculator.HUNDRED.
													BigInteger inputCount = new BigInteger( "0" );
													String inputText = ObjectStrings.toStringOf( activity.actionMenu.quantityInput.getText2() );
													
													if ( StringUtils.isNotEqual( inputText, "" ) && inputText != null ){
														inputCount = new BigInteger( inputText );
													}
													
													if ( BigIntegerMath.lessThan( inputCount, tierCost ) ){
														activity.toast.showToast( "数量不足，合成需要" + EquipmentUtils.getColoredItemName( itemName, "x" + BigIntegerMath.toText( tierCost ) ), "", 0, 0 );
														return;
													}
													
													if ( BigIntegerMath.greaterThan( inputCount, itemCount ) ){
														activity.toast.showToast( "没有这么多" + EquipmentUtils.getColoredItemName( itemName, "" ), "", 0, 0 );
														return;
													}
													
													BigInteger times = BigIntegerMath.divide( inputCount, tierCost );
													BigInteger totalCost = BigIntegerMath.multiply( times, AttributeCalculator.HUNDRED );
													
													// Refuses a zero result; once the 100 check passed,
													// times is at least 1.
													if ( BigIntegerMath.lessThanOrEqual( times, seed ) ){
														activity.toast.showToast( "最终合成数量不能低于1", "", 0, 0 );
													}else if ( consumeItem( activity, itemName, totalCost ) ){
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
														// After crafting the tree is saved, the list redrawn
														// so counts update, and the item menu closed.
														GameSaveManager.saveSaveDataAsync( JsonObjects.toJsonString( save, 0 ) );
														showBackpack( activity );
														activity.refreshPlayerInfo();
														activity.itemUsePopup.dismissPopup();
													}
												}
											} );
									}else if ( StringUtils.isEqual( itemName, "法宝碎片" ) ){
										activity.actionMenu.primaryButton.setText2( "分解" );
										activity.actionMenu.primaryButton.setClickEnabled( true );
										activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
												@Override
												public void dispatch() {
													// Decompose needs a count of at least 1 and no more
													// than owned; it yields count *
													// AttributeCalculator.DECOMPOSE_RATE 法宝精华, added
													// only if the fragments were consumed.
													BigInteger decomposeCount = new BigInteger( "0" );
													String inputText = ObjectStrings.toStringOf( activity.actionMenu.quantityInput.getText2() );
													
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
													
													BigInteger magicStoneCount = BigIntegerMath.multiply( decomposeCount, AttributeCalculator.DECOMPOSE_RATE );
													if ( consumeItem( activity, itemName, decomposeCount ) ){
														addItem( activity, EquipmentUtils.buildItem( "法宝精华", BigIntegerMath.toText( magicStoneCount ) ) );
														activity.toast.showToast( "分解成功：分解" + EquipmentUtils.getColoredItemName( itemName, "x" + ChineseNumber.formatBigInteger( decomposeCount ) ) + "，获得" + EquipmentUtils.getColoredItemName( "法宝精华", "x" + ChineseNumber.formatBigInteger( magicStoneCount ) ), "", 0, 0 );
														GameSaveManager.saveSaveDataAsync( JsonObjects.toJsonString( save, 0 ) );
														showBackpack( activity );
														activity.refreshPlayerInfo();
														activity.itemUsePopup.dismissPopup();
													}
												}
											} );
									}else if ( JsonArrayMatcher.containsString( pillNames, itemName ) ){
										activity.actionMenu.primaryButton.setText2( "服用" );
										activity.actionMenu.primaryButton.setClickEnabled( true );
										activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
												@Override
												public void dispatch() {
													// Pill use validates the count like the other
													// actions, consumes first, then raises one save
													// field by count times a fixed rate.
													BigInteger useCount = new BigInteger( "0" );
													String inputText = ObjectStrings.toStringOf( activity.actionMenu.quantityInput.getText2() );
													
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
														// 修为丹 adds 50 per pill to 修炼.修为; under 属性, 八珍丸 adds
														// 30 生命, 定魂丹 30 抗暴, 淬骨丹 10 穿透, 百草液 10 防御, 雪莲果 10 攻击
														// and 风灵果 10 速度.
														switch ( itemName ){
															case "修为丹":
																// The max with zero and the greater-than-zero test
																// matter only for a zero product; with count at
																// least 1 the gain is positive, so 4 修为丹 give 200.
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
																// 经验丹 gives count * (HUNDRED + level * 5); at player
																// level 20 each pill gives HUNDRED + 100, and three
																// pills give three times that.
																BigInteger characterLevel = SecureStrings.decryptBigInteger( JsonObjects.getString( save, "等级" ), "" );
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
														activity.itemUsePopup.dismissPopup();
													}
												}
											} );
									}else if ( JsonArrayMatcher.containsString( equipmentBoxNames, itemName ) ){
										// Exceptions while building the blind-box menu are printed
										// and not rethrown.
										try{
											activity.actionMenu.primaryButton.setText2( "开启" );
											String warning = "";
											// Warns when the equipment count has already reached
											// capacity.
											if ( JsonArrays.size( equipList ) >= capacity ){
												warning = "<br><font color='#ff0000'>当前背包容量已满，将导致自动出售开出的装备！</font><br>";
											}
											
											int tierIndex = EquipmentUtils.getItemIntField( itemName, "品质" );
											// Unit price is (tier + 1) * 5 silver from the box's
											// 品质 field; a 品质 of 3 shows 20.
											int singlePrice = ( tierIndex + 1 ) * 5;
											
											String descHtml = "<big>" + EquipmentUtils.getColoredItemName( itemName, "" ) 
											+ "</big><br>单价：" + EquipmentUtils.highlightBlue( IntFormatter.format( singlePrice ), "银币" )
											+ "<br>数量：<font color='#00BB22'><b>" + ChineseNumber.formatBigInteger( itemCount ) + "</font> </b><font color='#AAAAAA'><small>(点击填入全部数量)</small></font>"
											+ "<br>描述：" + EquipmentUtils.getItemField( itemName, "描述" ) + "<br>" + warning
											+ "<br><font color='#00bb22'><small>开启装备盲盒受背包自动出售影响，开启获得的装备不满足背包自动拾取的要求或背包容量已满时将自动出售装备！</small></font>";
											activity.actionMenu.errorLabel.setHtmlText( descHtml );
											activity.actionMenu.primaryButton.setClickEnabled( true );
											activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
													@Override
													public void dispatch() {
														BigInteger openCount = new BigInteger( "0" );
														String inputText = ObjectStrings.toStringOf( activity.actionMenu.quantityInput.getText2() );
														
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
														
														// Boxes are consumed before opening. openBlindBox
														// posts its work after a delay, so the save and
														// redraw right after it record the spent boxes
														// first, and openBlindBox saves and redraws again
														// once the equipment exists.
														if ( consumeItem( activity, itemName, openCount ) ){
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
															activity.itemUsePopup.dismissPopup();
														}
													}
												} );
										}catch ( Exception e ){
											e.printStackTrace();
										}
									}else if ( StringUtils.isEqual( itemName, "易名印" ) ){
										// Rename closes the item menu and reuses the quick dialog,
										// capping its input at six characters.
										activity.actionMenu.primaryButton.setText2( "改名" );
										activity.actionMenu.primaryButton.setClickEnabled( true );
										activity.actionMenu.primaryButton.setDispatchListener( new ClickTextView.DispatchListener() {
												@Override
												public void dispatch() {
													activity.itemUsePopup.dismissPopup();
													activity.quickDialog.infoLabel.setText2( "更改名称" );
													activity.quickDialog.hintLabel.setText2( "输入新名称：(2-6字符)" );
													activity.quickDialog.errorLabel.setHtmlText( "更换新名称将消耗" + EquipmentUtils.getColoredItemName( "易名印", "x1" ) + "(拥有:" + ChineseNumber.formatBigInteger( itemCount ) + ")，是否修改新名称？" );
													activity.quickDialog.countInput.setHint( "输入新名称..." );
													activity.quickDialog.countInput.setText2( "" );
													activity.quickDialog.cancelButton.setText2( "取消" );
													activity.quickDialog.confirmButton.setText2( "修改" );
													activity.quickPopup.show();
													ViewStyler.setMaxLength( activity.quickDialog.countInput, 6 );
													activity.quickDialog.confirmButton.setClickEnabled( true );
													activity.quickDialog.confirmButton.setDispatchListener( new ClickTextView.DispatchListener() {
															@Override
															public void dispatch() {
																String newName = ObjectStrings.toStringOf( activity.quickDialog.countInput.getText2() );
																
																// Checks run in order: not empty, 2 to 6 characters,
																// Chinese only, no word from secureEntries, then
																// enough seals. Only after all pass is autoSkipCost
																// consumed and 名称 set.
																if ( StringUtils.isEqual( newName, "" ) || newName == null ){
																	activity.toast.showToast( "名称不能为空", "", 0, 0 );
																}else if ( CharSequenceUtils.length( newName ) < 2 || CharSequenceUtils.length( newName ) > 6 ){
																	activity.toast.showToast( "只能输入2~6个字符的名称", "", 0, 0 );
																}else if ( StringUtils.isNotEqual( SecureStrings.keepChineseOnly( newName ), newName ) ){
																	activity.toast.showToast( "只能输入纯中文", "", 0, 0 );
																	// The input is replaced with only its Chinese
																	// characters so the player can resubmit directly.
																	activity.quickDialog.countInput.setText2( SecureStrings.keepChineseOnly( newName ) );
																}else{
																	boolean containsSensitive = false;
																	for ( String word : activity.secureEntries ){
																		if ( StringUtils.contains( newName, word ) ){
																			containsSensitive = true;
																			break;
																		}
																	}
																	if ( containsSensitive ){
																		activity.toast.showToast( "不能含有敏感内容", "", 0, 0 );
																		// strip the first sensitive word found from the input
																		for ( String word : activity.secureEntries ){
																			if ( StringUtils.contains( newName, word ) ){
																				activity.quickDialog.countInput.setText2( StringUtils.replaceAll( newName, word, "" ) );
																				break;
																			}
																		}
																	}else if ( BigIntegerMath.lessThan( itemCount, AttributeCalculator.autoSkipCost ) ){
																		activity.toast.showToast( EquipmentUtils.getColoredItemName( "易名印", "" ) + "不足", "", 0, 0 );
																	}else{
																		// The seal count is checked against the bind-time
																		// snapshot first, then consumeItem checks the live
																		// count before the name changes.
																		if ( consumeItem( activity, itemName, AttributeCalculator.autoSkipCost ) ){
																			activity.quickDialog.countInput.setText2( "" );
																			JsonObjects.setValue( save, "名称", newName );
																			activity.toast.showToast( "改名成功，新名称：" + newName, "", 0, 0 );
																			GameSaveManager.saveSaveDataAsync( JsonObjects.toJsonString( save, 0 ) );
																			showBackpack( activity );
																			activity.refreshPlayerInfo();
																			activity.quickPopup.dismissPopup();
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
									// Selling needs a long press; a plain tap only shows a hint.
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
												String inputText = ObjectStrings.toStringOf( activity.actionMenu.quantityInput.getText2() );
												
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
													// Price is (品质 + autoSkipCost) * 5 * count, with 品质
													// read through EquipmentUtils.getItemField for the
													// name; 品质 2 and count 3 give (2 + autoSkipCost) *
													// 15 silver.
													BigInteger sellPrice = BigIntegerMath.multiply( BigIntegerMath.multiply( BigIntegerMath.add( new BigInteger( EquipmentUtils.getItemField( itemName, "品质" ) ), AttributeCalculator.autoSkipCost ), BigIntegerMath.parse( "5" ) ), sellCount );
													JsonObjects.setValue( save, "银币", activity.addBigTo( JsonObjects.getString( save, "银币" ), sellPrice ) );
													activity.toast.showToast( "出售成功，获得" + EquipmentUtils.highlightBlue( ChineseNumber.formatBigInteger( sellPrice ), "银币" ), "", 0, 0 );
													GameSaveManager.saveSaveDataAsync( JsonObjects.toJsonString( save, 0 ) );
													showBackpack( activity );
													activity.refreshPlayerInfo();
													activity.itemUsePopup.dismissPopup();
												}
											}
										} );
									activity.actionMenu.closeButton.setClickEnabled( true );
									activity.actionMenu.closeButton.setDispatchListener( new ClickTextView.DispatchListener() {
											@Override
											public void dispatch() {
												activity.itemUsePopup.dismissPopup();
											}
										} );
								}
							} );
					}
				} );
			// The consumable adapter gets 0 to n - 1 over the sorted list.
			activity.consumableItems.setItems( createIndexList( itemList ) );
		}
		activity.refreshPlayerInfo();
	}

    /**
     * Creates one random equipment piece per opened box. A worker thread waits 400 ms, then every
     * save edit and dialog runs through runOnUiThread, so the save tree is only touched on the UI
     * thread; the loading message set here is dismissed at the end.
     */
    public final void openBlindBox(final BattleContext activity, final BigInteger amount, final int tier) {

        activity.loadingDialog.setMessage("正在开启盲盒");

        new Thread(new Runnable() {
            @Override
        public void run() {
            try {
                Thread.sleep(400);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(new Runnable() {
                    @Override
        public void run() {
            JSONObject saveData = activity.saveData;
            // Both tables are parsed afresh per call; pairTable row k gives the two slot type
            // indices for category k, and equipmentTable row k the two matching name lists.
            JSONArray equipmentTable = JsonArrays.parseArray(BattleStage.equipmentTable);
            JSONArray pairTable = JsonArrays.parseArray(BattleStage.slotPairTable);
            int playerLevel = SecureStrings.decryptInt(JsonObjects.getString(saveData, "等级"), "");
            JSONObject bag = (JSONObject) JsonObjects.get(saveData, "背包");
            JSONArray bagItems = (JSONArray) JsonObjects.get(bag, "装备");
            int bagCapacity = SecureStrings.decryptInt(JsonObjects.getString(bag, "装备容量"), "");
            // The collection tables record every name and best quality opened, whether the piece
            // is kept or auto-sold.
            JSONArray collectedEquipNames = (JSONArray) JsonObjects.get(saveData, "装备图鉴拾取表");
            JSONObject collectedEquipQuality = (JSONObject) JsonObjects.get(saveData, "装备图鉴品质表");
            BigInteger discardedCount = new BigInteger("0");
            BigInteger collectedCount = new BigInteger("0");
            BigInteger totalCoins = new BigInteger("0");
            // remaining counts down by BattleState.autoSkipCost; the do-while runs at least once,
            // so callers check that amount is at least 1.
            BigInteger remaining = new BigInteger(BigIntegerMath.toText(amount));
                // one random piece of equipment per opened box
                do {
                    // Each piece starts from a fresh copy of equipmentTemplate parsed from text,
                    // so pieces share no objects.
                    JSONObject item = JsonObjects.parseObject(CurrencyFormatter.equipmentTemplate);
                    int categoryIndex = RandomUtil.nextInt(0, 47);
                    JSONArray slotIndexList = JsonArrays.getArray(pairTable, categoryIndex);
                    // Rolls up to 50 take slot 1 of the pair, higher rolls slot 0; the slot picks
                    // both the name list and the type index.
                    int roll = RandomUtil.nextInt(1, 100);
                    int slot;
                    if (roll <= 50) {
                        slot = 1;
                    } else {
                        slot = 0;
                    }
                    JSONArray equipNames = (JSONArray) JsonArrays.get((JSONArray) JsonArrays.get(equipmentTable, categoryIndex), slot);
                    int typeIndex = JsonArrays.getInt(slotIndexList, slot);
                    int nameRoll = RandomUtil.nextInt(0, JsonArrays.size(equipNames) - 1);
                    String equipName = JsonArrays.getString(equipNames, nameRoll);
                    // Equipment level sits near a fifth of player level: at player level 23
                    // levelBase is 4 and the level comes from nextInt(5, 14).
                    int levelBase = playerLevel / 5;
                    int equipLevel = RandomUtil.nextInt(levelBase + 1, levelBase + 10);
                    // Quality equals the box tier clamped to 0..7.
                    int quality = NumberUtils.minInt(NumberUtils.maxInt(tier, 0), 7);
                    JSONArray attrNames = (JSONArray) JsonArrays.get(JsonArrays.parseArray(CurrencyFormatter.attributeTable), typeIndex);
                    JSONArray attrValues = (JSONArray) JsonArrays.get(JsonArrays.parseArray(CurrencyFormatter.attributeValueTable), typeIndex);
                    JSONArray itemAttrNames = (JSONArray) JsonObjects.get(item, "属性名");
                    JSONArray itemAttrValues = (JSONArray) JsonObjects.get(item, "属性值");
                    // levelBonus = name index * equipment level, added to every base value; name
                    // index 3 at level 8 adds 24, so names later in a list roll stronger.
                    BigInteger levelBonus = BigIntegerMath.multiply(BigIntegerMath.fromInt(nameRoll), BigIntegerMath.fromInt(equipLevel));
                    JsonArrays.add(itemAttrNames, ObjectStrings.toStringOf(JsonArrays.get(attrNames, 0)));
                    JsonArrays.add(itemAttrValues, SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attrValues, 0))), levelBonus), ""));
                    // Quality 3 to 5 adds the second attribute and 6 or 7 the third; lower
                    // qualities get one.
                    if (quality >= 3) {
                        JsonArrays.add(itemAttrNames, ObjectStrings.toStringOf(JsonArrays.get(attrNames, 1)));
                        JsonArrays.add(itemAttrValues, SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attrValues, 1))), levelBonus), ""));
                    }
                    if (quality >= 6) {
                        JsonArrays.add(itemAttrNames, ObjectStrings.toStringOf(JsonArrays.get(attrNames, 2)));
                        JsonArrays.add(itemAttrValues, SecureStrings.encryptBigInteger(BigIntegerMath.add(BigIntegerMath.parse(ObjectStrings.toStringOf(JsonArrays.get(attrValues, 2))), levelBonus), ""));
                    }
                    // 编号 is MEQ, the formatted time and a number from nextInt(1000, 9999); bulk
                    // sale finds items by it and recast uses it to block repeats.
                    JsonObjects.setValue(item, "编号", "MEQ" + TimeFormatUtil.format(TimeUtil.now()) + IntFormatter.format(RandomUtil.nextInt(1000, 9999)));
                    JsonObjects.setValue(item, "名称", ObjectStrings.toStringOf(equipName));
                    JsonObjects.setValue(item, "类型", SecureStrings.encryptInt(typeIndex, ""));
                    // 等级 starts at 1 and 初始等级 keeps the rolled level; a level above 1 then passes
                    // through enhanceEquipment with equipLevel - 1 steps. Recast later refunds
                    // only levels above 初始等级.
                    JsonObjects.setValue(item, "等级", SecureStrings.encryptString("1", ""));
                    JsonObjects.setValue(item, "初始等级", SecureStrings.encryptInt(equipLevel, ""));
                    JsonObjects.setValue(item, "品质", SecureStrings.encryptInt(quality, ""));
                    JsonObjects.setValue(item, "神赐", BattleState.ZERO_VALUE);
                    JsonObjects.setValue(item, "定制", BattleState.ZERO_VALUE);
                    JsonObjects.setValue(item, "时间", TimeFormatUtil.format(TimeUtil.now()));
                    if (equipLevel > 1) {
                        item = JsonObjects.parseObject(CurrencyFormatter.enhanceEquipment(JsonObjects.toJsonString(item, 0), equipLevel - 1));
                    }
                    // Collection tables use the name read after enhancement; names are added once
                    // and the quality table keeps the highest quality seen.
                    String enhancedEquipName = JsonObjects.getString(item, "名称");
                    if (!JsonArrayMatcher.containsString(collectedEquipNames, enhancedEquipName)) {
                        JsonArrays.add(collectedEquipNames, enhancedEquipName);
                    }
                    if (!JsonObjects.has(collectedEquipQuality, enhancedEquipName)) {
                        JsonObjects.setValue(collectedEquipQuality, enhancedEquipName, quality);
                    } else if (JsonObjects.getInt(collectedEquipQuality, enhancedEquipName, 0) < quality) {
                        JsonObjects.setValue(collectedEquipQuality, enhancedEquipName, quality);
                    }
                    BigInteger equipLevelBig = BigIntegerMath.fromInt(equipLevel);
                    // Auto-sold pieces pay equipLevel * (quality + 12), so level 10 at quality 4
                    // gives 160 silver; kept pieces are appended to 装备. Both counters step by
                    // autoSkipCost, the same step as remaining.
                    if (CurrencyFormatter.shouldAutoSell(saveData, item)) {
                        // sold right away for silver coins
                        quality += 12;
                        totalCoins = BigIntegerMath.add(totalCoins, BigIntegerMath.multiply(equipLevelBig, BigIntegerMath.fromInt(quality)));
                        discardedCount = BigIntegerMath.add(discardedCount, BattleState.autoSkipCost);
                    } else {
                        JsonArrays.add(bagItems, item);
                        collectedCount = BigIntegerMath.add(collectedCount, BattleState.autoSkipCost);
                    }
                    remaining = BigIntegerMath.subtract(remaining, BattleState.autoSkipCost);
                } while (!BigIntegerMath.lessThan(remaining, BattleState.autoSkipCost));
            // Silver from auto-sold pieces is added once after the loop, then the save is written
            // and the bag redrawn before the summary dialog.
            JsonObjects.setValue(saveData, "银币", activity.addBigTo(JsonObjects.getString(saveData, "银币"), totalCoins));
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
            showBackpack(activity);
            String bagWarning;
            // The warning reflects the bag after opening.
            if (JsonArrays.size(bagItems) >= bagCapacity) {
                bagWarning = "<br><font color='#ff0000'>当前背包容量已满，将导致自动出售开出的装备！</font><br>";
            } else {
                bagWarning = "";
            }
            // Tier 0 is shown as 1阶, matching the box names in equipmentBoxNames.
            String boxName = IntFormatter.format(tier + 1) + "阶装备盲盒";
            activity.avatarDialog.contentText.setHtmlText(CurrencyFormatter.getColoredItemName(boxName, ""));
            activity.avatarDialog.emptyText.setGravity2(3);
            // The summary lists boxes opened, pieces kept, pieces sold and silver earned, reusing
            // the shared dialog with both buttons just closing it.
            activity.avatarDialog.emptyText.setHtmlText("开启" + CurrencyFormatter.getColoredItemName(boxName, "x" + ChineseNumber.formatBigInteger(amount)) + "<br><small>获得以下收益：</small><br><br>拾取装备数量：<font color='#00ff00'>" + ChineseNumber.formatBigInteger(collectedCount) + "</font><br>出售装备数量：<font color='#ff0000'>" + ChineseNumber.formatBigInteger(discardedCount) + "</font><br>出售获得银币：" + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(totalCoins), "银币") + "<br>" + bagWarning + "<br><small>开启装备盲盒受背包自动出售影响，开启获得的装备不满足背包自动拾取的要求或背包容量已满时将自动出售装备！</small>");
            activity.avatarDialog.cancelButton.setText2("取消");
            activity.avatarDialog.confirmButton.setText2("确定");
            activity.avatarPopup.show();
            activity.avatarDialog.confirmButton.setClickEnabled(true);
            activity.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
            public void dispatch() {
                activity.avatarPopup.dismissPopup();
            }
            });
            activity.avatarDialog.cancelButton.setClickEnabled(true);
            activity.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                @Override
            public void dispatch() {
                activity.avatarPopup.dismissPopup();
            }
            });
            activity.loadingDialog.dismiss();
        }
            });
        }
        }).start();
    }

    /**
     * Fills the item menu description with unit price (品质 + 1) * 5 and owned count, and presets
     * the quantity input. With 物品数量默认最大值 equal to "1" the input gets the full count capped at
     * 99999999, otherwise 1; tapping the description fills the full count without the cap.
     */
    public final void showBoxItemInfo(final BattleContext activity, final String itemName) {
        final BigInteger itemCount = getItemCount(activity, itemName);
        int itemQuality = CurrencyFormatter.getItemIntField(itemName, "品质");
        String detailText = "<big>" + CurrencyFormatter.colorText(itemName, itemQuality) + "</big><br>单价：" + CurrencyFormatter.highlightBlue(IntFormatter.format((itemQuality + 1) * 5), "银币") + "<br>数量：<font color='#00BB22'><b>" + ChineseNumber.formatBigInteger(itemCount) + "</font> </b><font color='#AAAAAA'><small>(点击填入全部数量)</small></font><br>描述：" + CurrencyFormatter.getItemField(itemName, "描述");
        activity.actionMenu.errorLabel.setHtmlText(detailText);
        if (StringUtils.isEqual(JsonObjects.getString(activity.saveData, "物品数量默认最大值"), "1")) {
            if (BigIntegerMath.greaterThan(BigIntegerMath.parse(BigIntegerMath.toText(itemCount)), BigIntegerMath.parse("99999999"))) {
                activity.actionMenu.quantityInput.setText2("99999999");
            } else {
                activity.actionMenu.quantityInput.setText2(BigIntegerMath.toText(itemCount));
            }
        } else {
            activity.actionMenu.quantityInput.setText2("1");
        }
        activity.actionMenu.errorLabel.setClickEnabled(true);
        activity.actionMenu.errorLabel.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                activity.actionMenu.quantityInput.setText2(BigIntegerMath.toText(itemCount));
            }
        });
    }

    /**
     * Fills the pick dialog from 物品. It sorts the array like showBackpack and writes it back, then
     * lists only names found in GemConfig.gemNames for group 镶嵌宝石, or every item otherwise. A row
     * tap forwards the item's index and name to activity.dispatchCommand, reaching the caller's
     * CommandListener.
     */
    public final void showBagItems(final BattleContext activity, final String itemGroupName, final int scrollPosition) {
        JSONObject saveData = activity.saveData;
        JSONObject bag = (JSONObject) JsonObjects.get(saveData, "背包");
        JSONArray bagItems = (JSONArray) JsonObjects.get(bag, "物品");
        ArrayList<Object> itemList = new ArrayList<>();
        // higher quality first, equal quality ordered by higher level
        itemSorter.setPredicate(new ItemSorter.PairPredicate() {
            @Override
            public boolean dispatch(JSONObject leftItem, JSONObject rightItem) {
                if (SecureStrings.decryptInt(JsonObjects.getString(rightItem, "品质"), "") == SecureStrings.decryptInt(JsonObjects.getString(leftItem, "品质"), "")) {
                    return BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(rightItem, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(leftItem, "等级"), ""));
                }
                return SecureStrings.decryptInt(JsonObjects.getString(rightItem, "品质"), "") > SecureStrings.decryptInt(JsonObjects.getString(leftItem, "品质"), "");
            }
        });
        JsonObjects.setValue(bag, "物品", itemSorter.sort(bagItems));
        final JSONArray sortedItems = (JSONArray) JsonObjects.get(bag, "物品");
        // From here every index refers to the sorted array now stored in the save, which is what
        // the inlay listener reads back from 背包.物品.
        bagItems = sortedItems;
        StringLists.clear(indexList);
        // The inner loop stops at the first gem name that matches, so each item is listed once.
        if (StringUtils.isEqual(itemGroupName, "镶嵌宝石")) {
            String[] gemNameList = GemConfig.gemNames;
            for (int i = 0; i < JsonArrays.size(bagItems); i++) {
                String itemName = JsonObjects.getString(JsonArrays.getObject(bagItems, i), "名称");
                int itemIndex = 0;
                while (itemIndex < gemNameList.length) {
                    if (!StringUtils.isEqual(gemNameList[itemIndex], itemName)) {
                        itemIndex++;
                    } else {
                        StringLists.add(indexList, IntFormatter.format(i));
                        ObjectLists.add(itemList, i);
                        break;
                    }
                }
            }
        } else {
                for (int i = 0; i < JsonArrays.size(bagItems); i++) {
                    StringLists.add(indexList, IntFormatter.format(i));
                    ObjectLists.add(itemList, i);
                }
        }
        activity.sellItems.setItemBinder(new ListAdapter.ItemBinder() {
            @Override
            public void dispatch(int i, ItemHolder holder, int position) {
                int listIndex = StringUtils.parseIntRadix(StringLists.get(indexList, position), 10);
                BagItemHolder bagHolder = (BagItemHolder) holder;
                JSONObject bagItem = (JSONObject) JsonArrays.get(sortedItems, listIndex);
                int[] gemThresholds = GemConfig.gemThresholds;
                int itemQuality = SecureStrings.decryptInt(JsonObjects.getString(bagItem, "品质"), "");
                BigInteger itemCount = SecureStrings.decryptBigInteger(JsonObjects.getString(bagItem, "数量"), "");
                String itemDisplayName = CurrencyFormatter.colorText(JsonObjects.getString(bagItem, "名称"), itemQuality);
                // Gems show gemThresholds[quality] percent on all equipment attributes and quality
                // + 1 percent on total life and attack; a quality 2 gem shows 3%.
                int displayQuality = itemQuality + 1;
                ViewAnimator.setBorder(bagHolder.layoutBox, 0, 3, ThemeColors.borderGray, 5.0);
                bagHolder.nameText.setTextColor2(ThemeColors.dividerLight);
                bagHolder.desc.setTextColor2(ThemeColors.dimText);
                if (StringUtils.isEqual(itemGroupName, "镶嵌宝石")) {
                    bagHolder.nameText.setHtmlText(itemDisplayName + "x" + ChineseNumber.formatBigInteger(itemCount));
                    bagHolder.desc.setHtmlText("<b><font color='#757575'>装备全属性</font><font color='#ff6600'>+" + IntFormatter.format(gemThresholds[itemQuality]) + "%</font><br>总生命+<font color='#ff6600'>" + IntFormatter.format(displayQuality) + "%</font><br>总攻击+<font color='#ff6600'>" + IntFormatter.format(displayQuality) + "%</font></b>");
                } else {
                    bagHolder.nameText.setHtmlText(itemDisplayName);
                    bagHolder.desc.setHtmlText("数量:" + ChineseNumber.formatBigInteger(itemCount));
                }
                bagHolder.container.setClickEnabled(true);
                bagHolder.container.setDispatchListener(new ClickLinearLayout.DispatchListener() {
                    @Override
                    public void dispatch() {
                        // The index passed on is the sorted-array index, not the list position.
                        activity.dispatchCommand(listIndex, JsonObjects.getString(bagItem, "名称"));
                    }
                });
            }
        });
        // Scrolls to scrollPosition before the new items are set.
        activity.itemPickDialog.itemList.scrollToPosition(scrollPosition, 0, false, false);
        activity.sellItems.setItems(itemList);
    }

    /**
     * Draws the detail popup for 背包.装备[equipIndex] beside the piece worn in the same slot, and
     * rebinds every action button. Handlers capture this call's equipItem, gem count and quality,
     * so each handler that changes the item calls render again to refresh those captures.
     */
    public final void render(final BattleContext context, final int equipIndex) {
        final JSONObject saveData = context.saveData;
        final JSONObject bag = (JSONObject) JsonObjects.get(saveData, "背包");
        final JSONArray equipArray = (JSONArray) JsonObjects.get(bag, "装备");
        String[] colorTable = CurrencyFormatter.colorTable;
        final String[] slotNames = CurrencyFormatter.slotNames;
        final JSONObject equipItem = (JSONObject) JsonArrays.get(equipArray, equipIndex);
        final int quality = SecureStrings.decryptInt(JsonObjects.getString(equipItem, "品质"), "");
        final int type = SecureStrings.decryptInt(JsonObjects.getString(equipItem, "类型"), "");
        String qualityColor = colorTable[quality];
        final String coloredName = "<font color='" + qualityColor + "'>" + JsonObjects.getString(equipItem, "名称") + "</font>";
        TextWidget detailText = context.ui9.errorTextA;
        // The worn-item text and transfer button start hidden and are shown only when the slot has
        // a worn piece.
        detailText.setVisible(false);
        context.ui9.transferButton.setVisible(false);
        EditTextWidget levelInput = context.ui9.upgradeCountText;
        ShapeDrawer.setMaxLengthAndRegex(levelInput, 6, RegexPatterns.digitsPattern);
        ViewAnimator.setBorder(context.ui9.upgradeCountText, 0, 2, ColorConsts.accentGrayText, 10.0);
        ViewAnimator.setBorder(context.ui9.upgradeActionButton, 0, 2, ColorConsts.borderGray, 10.0);
        ViewAnimator.setBorder(context.ui9.oneKeyUpgradeButton, 0, 2, ColorConsts.borderGray, 10.0);
        // Highlights the multiplier matching batchSize; a typed value other than 1, 10 or 100
        // leaves none highlighted.
        int currentBatch = AttributeRefiner.batchSize;
        if (currentBatch == 10) {
            ViewAnimator.setBorder(context.ui9.multiplier1bButton, ColorConsts.selectionOverlay, 2, ColorConsts.successGreen, 10.0);
            ViewAnimator.setBorder(context.ui9.multiplier1Button, 0, 2, ColorConsts.textMuted, 10.0);
            ViewAnimator.setBorder(context.ui9.multiplier100Button, 0, 2, ColorConsts.textMuted, 10.0);
        } else if (currentBatch == 100) {
            ViewAnimator.setBorder(context.ui9.multiplier100Button, ColorConsts.selectionOverlay, 2, ColorConsts.successGreen, 10.0);
            ViewAnimator.setBorder(context.ui9.multiplier1bButton, 0, 2, ColorConsts.textMuted, 10.0);
            ViewAnimator.setBorder(context.ui9.multiplier1Button, 0, 2, ColorConsts.textMuted, 10.0);
        } else if (currentBatch == 1) {
            AttributeRefiner.batchSize = 1;
            ViewAnimator.setBorder(context.ui9.multiplier1Button, ColorConsts.selectionOverlay, 2, ColorConsts.successGreen, 10.0);
            ViewAnimator.setBorder(context.ui9.multiplier1bButton, 0, 2, ColorConsts.textMuted, 10.0);
            ViewAnimator.setBorder(context.ui9.multiplier100Button, 0, 2, ColorConsts.textMuted, 10.0);
        }
        // batchSize is floored at 0; at 0 the cost loops run zero times.
        AttributeRefiner.batchSize = NumberUtils.maxInt(0, AttributeRefiner.batchSize);
        context.ui9.upgradeCountText.setTextChangeListenerEnabled(true);
        context.ui9.upgradeCountText.setTextChangeListener(new TextWidget.TextChangeListener() {
            @Override
            public void dispatch() {
                String input = context.ui9.upgradeCountText.getText2();
                // Empty text is skipped so parsing only sees text from the six-digit field; a
                // positive value becomes batchSize and redraws, so typing 25 shows the cost of 25
                // levels.
                if (CharSequenceUtils.length(input) > 0) {
                    int value = (Integer) ConditionalUtils.select(StringUtils.isEqual(input, ""), 0, StringUtils.parseIntRadix(input, 10));
                    if (value > 0) {
                        AttributeRefiner.batchSize = value;
                        AttributeRefiner.this.render(context, equipIndex);
                    }
                }
            }
        });
        context.ui9.multiplier1Button.setClickEnabled(true);
        context.ui9.multiplier1Button.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                AttributeRefiner.batchSize = 1;
                AttributeRefiner.this.render(context, equipIndex);
            }
        });
        context.ui9.multiplier1bButton.setClickEnabled(true);
        context.ui9.multiplier1bButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                AttributeRefiner.batchSize = 10;
                AttributeRefiner.this.render(context, equipIndex);
            }
        });
        context.ui9.multiplier100Button.setClickEnabled(true);
        context.ui9.multiplier100Button.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                AttributeRefiner.batchSize = 100;
                AttributeRefiner.this.render(context, equipIndex);
            }
        });
        // The worn piece is looked up under 装备 by the slot name for this item's 类型;
        // hasEquippedItem is true only when that entry has a 名称.
        final JSONObject equippedItem = (JSONObject) JsonObjects.get((JSONObject) JsonObjects.get(saveData, "装备"), slotNames[type]);
        final boolean hasEquippedItem = JsonObjects.has(equippedItem, "名称");
        if (hasEquippedItem) {
            int equippedQuality = SecureStrings.decryptInt(JsonObjects.getString(equippedItem, "品质"), "");
            int equippedType = SecureStrings.decryptInt(JsonObjects.getString(equippedItem, "类型"), "");
            final String equippedName = "<font color='" + colorTable[equippedQuality] + "'>" + JsonObjects.getString(equippedItem, "名称") + "</font>";
            ArrayList attrLines = new ArrayList();
            JSONArray equippedAttrNameArray = (JSONArray) JsonObjects.get(equippedItem, "属性名");
            JSONArray equippedAttrValueArray = (JSONArray) JsonObjects.get(equippedItem, "属性值");
            JSONArray equippedGemArray = JsonObjects.getArray(equippedItem, "镶嵌");
            int equippedGemCount = JsonArrays.size(equippedGemArray);
            int[] gemLevels = GemConfig.gemThresholds;
            String equippedGemInfo = "";
            if (equippedGemCount > 0) {
                equippedGemInfo = "<br>";
                for (int gemIdx = 0; gemIdx < equippedGemCount; gemIdx++) {
                    // Each worn gem lists gemThresholds[index] percent on all attributes and index
                    // + 1 percent on total life and attack, where index is its position in
                    // GemConfig's gem list.
                    int gemIndex = GemConfig.findGemIndex(SecureStrings.decryptString(JsonArrays.getString(equippedGemArray, gemIdx), ""));
                    int gemPurity = gemIndex + 1;
                    equippedGemInfo = equippedGemInfo + CurrencyFormatter.colorText(SecureStrings.decryptString(JsonArrays.getString(equippedGemArray, gemIdx), ""), gemIndex) + "<br><small>装备全属性<font color='#ff6600'>+" + IntFormatter.format(gemLevels[gemIndex]) + "%</font><br>总生命+<font color='#ff6600'>" + IntFormatter.format(gemPurity) + "%</font><br>总攻击+<font color='#ff6600'>" + IntFormatter.format(gemPurity) + "%</font></small><br>";
                }
            }
            String equippedGodLevel = BigIntegerMath.toText(SecureStrings.decryptBigInteger(JsonObjects.getString(equippedItem, "神赐"), ""));
            final JSONObject equippedEnchant = JsonObjects.getObject(equippedItem, "附魔");
            String equippedEnchantInfo;
            // A worn enchant enables transfer: for 50000 gold the worn enchant object moves onto
            // the bag item, the worn piece gets an empty 名称 无 enchant, and any enchant already on
            // the bag item is replaced, as the dialog warns.
            if (StringUtils.isNotEqual(JsonObjects.getString(equippedEnchant, "名称"), "无")) {
                final int enchantQuality = SecureStrings.decryptInt(JsonObjects.getString(equippedEnchant, "品质"), "");
                equippedEnchantInfo = CurrencyFormatter.colorText("T" + IntFormatter.format(enchantQuality + 1) + " " + JsonObjects.getString(equippedEnchant, "名称") + "+" + SecureStrings.decryptString(JsonObjects.getString(equippedEnchant, "数据"), "") + "%", enchantQuality);
                context.ui9.transferButton.setVisible(true);
                context.ui9.transferButton.setClickEnabled(true);
                ClickTextView transferButton = context.ui9.transferButton;
                transferButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        String enchantLabel = CurrencyFormatter.colorText("T" + IntFormatter.format(enchantQuality + 1) + " " + JsonObjects.getString(equippedEnchant, "名称") + "+" + SecureStrings.decryptString(JsonObjects.getString(equippedEnchant, "数据"), "") + "%", enchantQuality);
                        String transferNote = StringUtils.isNotEqual(JsonObjects.getString((JSONObject) JsonObjects.get(equipItem, "附魔"), "名称"), "无")
                                ? coloredName + " <font color='#ff0000'>已存在附魔数据，继续转移将覆盖此附魔数据!</font><br><br>"
                                : "";
                        context.avatarDialog.contentText.setText2("转移附魔");
                        context.avatarDialog.emptyText.setHtmlText("是否消耗 " + CurrencyFormatter.highlightOrange("50000", "金币") + " 将 " + equippedName + "的附魔属性(" + enchantLabel + ")转移至背包中的" + coloredName + "，转移附魔后，原附魔装备将清空附魔数据，" + transferNote + "是否转移附魔？");
                        context.avatarDialog.cancelButton.setText2("取消");
                        context.avatarDialog.confirmButton.setText2("转移");
                        context.avatarPopup.show();
                        context.avatarDialog.cancelButton.setClickEnabled(true);
                        context.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.Dispatcher() {
                            @Override
                            public void dispatch() {
                                context.avatarPopup.dismissPopup();
                            }
                        });
                        context.avatarDialog.confirmButton.setClickEnabled(true);
                        context.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.Dispatcher() {
                            @Override
                            public void dispatch() {
                                // The worn enchant and the gold balance are both checked again at
                                // confirm time before anything changes.
                                if (StringUtils.isNotEqual(JsonObjects.getString(equippedEnchant, "名称"), "无")) {
                                    if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "金币"), ""), BigIntegerMath.parse("50000"))) {
                                        context.toast.show(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                                        return;
                                    }
                                    JSONObject emptyEnchant = JsonObjects.parseObject(" {\"名称\":\"无\", \"数据\":\"0\"} ");
                                    JsonObjects.setValue(equipItem, "附魔", equippedEnchant);
                                    JsonObjects.setValue(equippedItem, "附魔", emptyEnchant);
                                    JsonArrays.set(equipArray, equipIndex, equipItem);
                                    JsonObjects.setValue(saveData, "金币", context.subtractStr(JsonObjects.getString(saveData, "金币"), "50000"));
                                    context.refreshPlayerInfo();
                                    AttributeRefiner.this.render(context, equipIndex);
                                    ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                                    context.avatarPopup.dismissPopup();
                                    context.toast.show("转移附魔成功：" + equippedName + " -> " + coloredName, "", 0, 0);
                                } else {
                                    context.toast.show("此件装备无法转移附魔", "", 0, 0);
                                }
                            }
                        });
                    }
                });
            } else {
                equippedEnchantInfo = "无";
            }
            // Blessing level 0 shows plain 0级; other levels are highlighted.
            String equippedGodLevelText = StringUtils.isNotEqual(equippedGodLevel, "0") ? "<font color='#ff6600'><b>" + equippedGodLevel + "级</b></font>" : "0级";
            for (int j = 0; j < JsonArrays.size(equippedAttrNameArray); j++) {
                BigInteger equippedAttrValue = SecureStrings.decryptBigInteger(ObjectStrings.toStringOf(JsonArrays.get(equippedAttrValueArray, j)), "");
                BigInteger equippedGemBonus = new BigInteger("0");
                String gemSuffix;
                if (equippedGemCount > 0) {
                    for (int equippedGemIdx = 0; equippedGemIdx < equippedGemCount; equippedGemIdx++) {
                        // Gem bonus per attribute sums (value / 100) * threshold over all gems,
                        // dividing first; value 250 with thresholds 5 and 10 gives 2 * 5 + 2 * 10
                        // = 30, and values under 100 get no bonus.
                        BigInteger equippedGemValue = BigIntegerMath.fromInt(gemLevels[GemConfig.findGemIndex(SecureStrings.decryptString(JsonArrays.getString(equippedGemArray, equippedGemIdx), ""))]);
                        equippedGemBonus = BigIntegerMath.add(equippedGemBonus, BigIntegerMath.multiply(BigIntegerMath.divide(equippedAttrValue, BigIntegerMath.parse("100")), equippedGemValue));
                    }
                    gemSuffix = " <font color='#ff8800'>(+" + ChineseNumber.formatBigInteger(equippedGemBonus) + ")</font>";
                } else {
                    gemSuffix = "";
                }
                ArrayListUtil.add(attrLines, ObjectStrings.toStringOf(JsonArrays.get(equippedAttrNameArray, j)) + "<font color='#00B22A'>+" + ChineseNumber.formatBigInteger(equippedAttrValue) + "</font>" + gemSuffix);
            }
            String equippedLockText = JsonObjects.getBoolean(equippedItem, "锁定", false) ? "<font color='#ff6600'>已锁</font>" : "<font color='#9c9c9c'>未锁</font>";
            // Worked example: level 10, quality 2, batchSize 2 costs (4500 + 300 + 500) + (4950 +
            // 300 + 500) = 5300 + 5750 = 11050 silver.
            BigInteger currentTarget = new BigInteger("0");
            BigInteger baseTarget = SecureStrings.decryptBigInteger(JsonObjects.getString(equippedItem, "等级"), "");
            BigInteger qualityBonusTarget = BigIntegerMath.fromInt(equippedQuality);
            BigInteger minBatchCost = new BigInteger("500");
            // each level costs level * 450 + quality * 150 + 500
            for (int k = 0; k < AttributeRefiner.batchSize; k++) {
                currentTarget = BigIntegerMath.add(currentTarget, BigIntegerMath.add(BigIntegerMath.multiply(baseTarget, BigIntegerMath.parse("450")), BigIntegerMath.add(BigIntegerMath.multiply(qualityBonusTarget, BigIntegerMath.parse("150")), minBatchCost)));
                baseTarget = BigIntegerMath.add(baseTarget, BigIntegerMath.parse("1"));
            }
            // Sale value is level * (quality + 12), the same rule as the bulk and single sale.
            BigInteger refundBase = BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(equippedItem, "等级"), ""), BigIntegerMath.fromInt(equippedQuality + 12));
            // Gem slots show as count / (quality / 2), so quality 5 offers 2 slots.
            String rawHtml = "<b><big>" + equippedName + "</b></big><br>等级：" + SecureStrings.decryptAndDecode(JsonObjects.getString(equippedItem, "等级"), "") + "级<br>类型：" + slotNames[equippedType] + "<br>锁定：" + equippedLockText + "<br>品质：" + IntFormatter.format(equippedQuality + 1) + "<br><br><font color='" + ColorUtil.colorOf(ColorConsts.accentGrayText, true, true) + "'><small>装备属性</small></font><br>" + StringUtils.joinList(attrLines, "<br>") + "<br><br><small>镶嵌孔位：" + IntFormatter.format(equippedGemCount) + "/" + IntFormatter.format(equippedQuality / 2) + "</small>" + equippedGemInfo + "<br><small>附魔属性：" + equippedEnchantInfo + "</small><br><small>神赐等级：" + equippedGodLevelText + "<br>状态：<font color='#00BB22'>已装备</font><br>升级消耗 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(currentTarget), "银币") + "<br>出售获得 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(refundBase), "银币") + "</small>";
            context.ui9.errorTextA.setHtmlText(rawHtml);
            context.ui9.errorTextA.setVisible(true);
        }
        // The bag item's gems, enchant and blessing are summarised the same way as the worn
        // piece's.
        final JSONArray gemArray = JsonObjects.getArray(equipItem, "镶嵌");
        final int gemCount = JsonArrays.size(gemArray);
        int[] gems = GemConfig.gemThresholds;
        String gemSummary;
        if (gemCount > 0) {
            gemSummary = "<br>";
            for (int g = 0; g < gemCount; g++) {
                int gemIndex2 = GemConfig.findGemIndex(SecureStrings.decryptString(JsonArrays.getString(gemArray, g), ""));
                int gemPurity2 = gemIndex2 + 1;
                gemSummary = gemSummary + CurrencyFormatter.colorText(SecureStrings.decryptString(JsonArrays.getString(gemArray, g), ""), gemIndex2) + "<br><small>装备全属性<font color='#ff6600'>+" + IntFormatter.format(gems[gemIndex2]) + "%</font><br>总生命+<font color='#ff6600'>" + IntFormatter.format(gemPurity2) + "%</font><br>总攻击+<font color='#ff6600'>" + IntFormatter.format(gemPurity2) + "%</font></small><br>";
            }
        } else {
            gemSummary = "";
        }
        final String godLevel = BigIntegerMath.toText(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "神赐"), ""));
        final JSONObject enchantData = JsonObjects.getObject(equipItem, "附魔");
        String enchantInfo;
        if (StringUtils.isNotEqual(JsonObjects.getString(enchantData, "名称"), "无")) {
            int enchantQuality = SecureStrings.decryptInt(JsonObjects.getString(enchantData, "品质"), "");
            enchantInfo = CurrencyFormatter.colorText("T" + IntFormatter.format(enchantQuality + 1) + " " + JsonObjects.getString(enchantData, "名称") + "+" + SecureStrings.decryptString(JsonObjects.getString(enchantData, "数据"), "") + "%", enchantQuality);
        } else {
            enchantInfo = "无";
        }
        String godLevelText = StringUtils.isNotEqual(godLevel, "0") ? "<font color='#ff6600'><b>" + godLevel + "级</b></font>" : "0级";
        ArrayList attributeLines = new ArrayList();
        JSONArray attrNames = (JSONArray) JsonObjects.get(equipItem, "属性名");
        JSONArray attrValues = (JSONArray) JsonObjects.get(equipItem, "属性值");
        for (int i = 0; i < JsonArrays.size(attrNames); i++) {
            BigInteger attrValue = SecureStrings.decryptBigInteger(ObjectStrings.toStringOf(JsonArrays.get(attrValues, i)), "");
            BigInteger bonusSum = new BigInteger("0");
            String gemSuffix;
            if (gemCount > 0) {
                for (int g = 0; g < gemCount; g++) {
                    BigInteger gemValue = BigIntegerMath.fromInt(gems[GemConfig.findGemIndex(SecureStrings.decryptString(JsonArrays.getString(gemArray, g), ""))]);
                    bonusSum = BigIntegerMath.add(bonusSum, BigIntegerMath.multiply(BigIntegerMath.divide(attrValue, BigIntegerMath.parse("100")), gemValue));
                }
                gemSuffix = " <font color='#ff8800'>(+" + ChineseNumber.formatBigInteger(bonusSum) + ")</font>";
            } else {
                gemSuffix = "";
            }
            // Trend arrows compare value plus gem bonus with the worn piece at the same position,
            // only when both name the same attribute; higher shows ↑, lower ↓. When a worn piece
            // exists but has no value at that position, ↑ is shown.
            JSONArray wornNames = (JSONArray) JsonObjects.get(equippedItem, "属性名");
            JSONArray wornValues = (JSONArray) JsonObjects.get(equippedItem, "属性值");
            String trend;
            if (hasEquippedItem && JsonArrays.get(wornValues, i) != null) {
                BigInteger wornValue = SecureStrings.decryptBigInteger(ObjectStrings.toStringOf(JsonArrays.get(wornValues, i)), "");
                JSONArray wornGems = JsonObjects.getArray(equippedItem, "镶嵌");
                int wornGemCount = JsonArrays.size(wornGems);
                BigInteger wornBonus = new BigInteger("0");
                if (wornGemCount > 0) {
                    for (int g = 0; g < wornGemCount; g++) {
                        BigInteger wornGemValue = BigIntegerMath.fromInt(gems[GemConfig.findGemIndex(SecureStrings.decryptString(JsonArrays.getString(wornGems, g), ""))]);
                        wornBonus = BigIntegerMath.add(wornBonus, BigIntegerMath.multiply(BigIntegerMath.divide(wornValue, BigIntegerMath.parse("100")), wornGemValue));
                    }
                }
                if (i < JsonArrays.size(wornNames) && StringUtils.isEqual(ObjectStrings.toStringOf(JsonArrays.get(wornNames, i)), ObjectStrings.toStringOf(JsonArrays.get(attrNames, i)))) {
                    if (BigIntegerMath.greaterThan(BigIntegerMath.add(attrValue, bonusSum), BigIntegerMath.add(wornValue, wornBonus))) {
                        trend = " <font color='#FFAA00'>↑</font>";
                    } else if (BigIntegerMath.lessThan(BigIntegerMath.add(attrValue, bonusSum), BigIntegerMath.add(wornValue, wornBonus))) {
                        trend = " <font color='#ff0000'>↓</font>";
                    } else {
                        trend = "";
                    }
                } else {
                    trend = "";
                }
            } else if (hasEquippedItem && JsonArrays.get(wornValues, i) == null) {
                trend = " <font color='#FFAA00'>↑</font>";
            } else {
                trend = "";
            }
            ArrayListUtil.add(attributeLines, ObjectStrings.toStringOf(JsonArrays.get(attrNames, i)) + "<font color='#00B22A'>+" + ChineseNumber.formatBigInteger(attrValue) + "</font>" + gemSuffix + trend);
        }
        // The lock button's label follows the current state, so the same button locks and unlocks.
        String lockText;
        if (JsonObjects.getBoolean(equipItem, "锁定", false)) {
            context.ui9.lockButton1.setText2("解锁");
            lockText = "<font color='#ff6600'>已锁</font>";
        } else {
            context.ui9.lockButton1.setText2("锁定");
            lockText = "<font color='#9c9c9c'>未锁</font>";
        }
        // Same cost rule as the worn figure, summed over batchSize levels from this item's level.
        BigInteger upgradeCost = new BigInteger("0");
        BigInteger levelValue = SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), "");
        BigInteger qualityValue = BigIntegerMath.fromInt(quality);
        BigInteger baseCost = new BigInteger("500");
        for (int k = 0; k < AttributeRefiner.batchSize; k++) {
            upgradeCost = BigIntegerMath.add(upgradeCost, BigIntegerMath.add(BigIntegerMath.multiply(levelValue, BigIntegerMath.parse("450")), BigIntegerMath.add(BigIntegerMath.multiply(qualityValue, BigIntegerMath.parse("150")), baseCost)));
            levelValue = BigIntegerMath.add(levelValue, BigIntegerMath.parse("1"));
        }
        // The displayed sale value uses the same level * (quality + 12) rule the sell button pays.
        BigInteger sellPrice = BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), ""), BigIntegerMath.fromInt(quality + 12));
        // detailHtml is kept final because the show button later posts it with the arrows removed.
        final String detailHtml = "<b><big>" + coloredName + "</b></big><br>等级：" + SecureStrings.decryptAndDecode(JsonObjects.getString(equipItem, "等级"), "") + "级<br>类型：" + slotNames[type] + "<br>锁定：" + lockText + "<br>品质：" + IntFormatter.format(quality + 1) + "<br><br><font color='" + ColorUtil.colorOf(ColorConsts.accentGrayText, true, true) + "'><small>装备属性</small></font><br>" + StringUtils.joinList(attributeLines, "<br>") + "<br><br><small>镶嵌孔位：" + IntFormatter.format(gemCount) + "/" + IntFormatter.format(quality / 2) + "</small>" + gemSummary + "<br><small>附魔属性：" + enchantInfo + "</small><br><small>神赐等级：" + godLevelText + "<br>状态：<font color='#ff0000'>未装备</font><br>升级消耗 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(upgradeCost), "银币") + "<br>出售获得 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(sellPrice), "银币") + "</small>";
        context.ui9.errorTextB.setHtmlText(detailHtml);
        context.ui9.actionRow1.setVisible(true);
        context.ui9.actionRow2.setVisible(false);
        context.ui9.transferRow.setVisible(true);
        context.ui9.upgradeActionButton.setClickEnabled(true);
        // Upgrade recomputes the cost from the captured item, refuses when silver is short, then
        // stores the enhanced copy at equipIndex and deducts. level after the loop is old level +
        // batchSize, which the toast reports.
        context.ui9.upgradeActionButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                JSONObject data = context.saveData;
                JSONArray backpackEquip = (JSONArray) JsonObjects.get((JSONObject) JsonObjects.get(data, "背包"), "装备");
                BigInteger cost = new BigInteger("0");
                BigInteger level = SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), "");
                BigInteger qualityNumber = BigIntegerMath.fromInt(quality);
                BigInteger minCost = new BigInteger("500");
                for (int i = 0; i < AttributeRefiner.batchSize; i++) {
                    cost = BigIntegerMath.add(cost, BigIntegerMath.add(BigIntegerMath.multiply(level, BigIntegerMath.parse("450")), BigIntegerMath.add(BigIntegerMath.multiply(qualityNumber, BigIntegerMath.parse("150")), minCost)));
                    level = BigIntegerMath.add(level, BigIntegerMath.parse("1"));
                }
                if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(data, "银币"), ""), cost)) {
                    context.toast.show("银币不足", "", 0, 0);
                    return;
                }
                JSONObject upgraded = JsonObjects.parseObject(CurrencyFormatter.enhanceEquipment(JsonObjects.toJsonString(equipItem, 0), AttributeRefiner.batchSize));
                JsonArrays.set(backpackEquip, equipIndex, upgraded);
                JsonObjects.setValue(data, "银币", context.subtractBigFrom(JsonObjects.getString(data, "银币"), cost));
                AttributeRefiner.this.render(context, equipIndex);
                context.toast.show(coloredName + " 等级已提升至 " + CurrencyFormatter.highlightGreen(BigIntegerMath.toText(level), "级"), "", 0, 0);
                AttributeRefiner.this.showBackpack(context);
                ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                context.refreshPlayerInfo();
            }
        });
        context.ui9.oneKeyUpgradeButton.setClickEnabled(true);
        context.ui9.oneKeyUpgradeButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                JSONObject data = context.saveData;
                JSONArray backpackEquip = (JSONArray) JsonObjects.get((JSONObject) JsonObjects.get(data, "背包"), "装备");
                BigInteger cost = new BigInteger("0");
                BigInteger level = SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), "");
                BigInteger qualityNumber = BigIntegerMath.fromInt(quality);
                BigInteger minCost = new BigInteger("500");
                // Greedy purchase: one step is added while silver covers the running total. With
                // 10000 silver, level 10 and quality 2, the first step 5300 fits and the second
                // would make 11050, so one level is bought.
                BigInteger silver = SecureStrings.decryptBigInteger(JsonObjects.getString(data, "银币"), "");
                int levels = 0;
                // upgrade as many levels as the silver covers
                while (true) {
                    BigInteger stepCost = BigIntegerMath.add(BigIntegerMath.multiply(level, BigIntegerMath.parse("450")), BigIntegerMath.add(BigIntegerMath.multiply(qualityNumber, BigIntegerMath.parse("150")), minCost));
                    if (!BigIntegerMath.greaterThanOrEqual(silver, BigIntegerMath.add(cost, stepCost))) {
                        break;
                    }
                    cost = BigIntegerMath.add(cost, stepCost);
                    level = BigIntegerMath.add(level, BigIntegerMath.parse("1"));
                    levels++;
                }
                // Nothing is charged unless at least one level fits.
                if (levels >= 1 && !BigIntegerMath.lessThan(silver, cost)) {
                    JSONObject upgraded = JsonObjects.parseObject(CurrencyFormatter.enhanceEquipment(JsonObjects.toJsonString(equipItem, 0), levels));
                    JsonArrays.set(backpackEquip, equipIndex, upgraded);
                    JsonObjects.setValue(data, "银币", context.subtractBigFrom(JsonObjects.getString(data, "银币"), cost));
                    AttributeRefiner.this.render(context, equipIndex);
                    context.toast.show(coloredName + " 等级已提升至 " + CurrencyFormatter.highlightGreen(BigIntegerMath.toText(level), "级"), "", 0, 0);
                    AttributeRefiner.this.showBackpack(context);
                    ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                    context.refreshPlayerInfo();
                    return;
                }
                context.toast.show("银币不足", "", 0, 0);
            }
        });
        context.ui9.inlayButton.setClickEnabled(true);
        // Inlay slots are quality / 2, so qualities 0 and 1 have none. gemCount is this render's
        // snapshot; a successful inlay re-renders so the next press sees the new count.
        context.ui9.inlayButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                int slotQuality = quality;
                if (slotQuality / 2 < 1) {
                    context.toast.show("没有孔位，无法镶嵌", "", 0, 0);
                    return;
                }
                if (gemCount >= slotQuality / 2) {
                    context.toast.show("镶嵌孔位已满", "", 0, 0);
                    return;
                }
                context.selectPopup.show();
                context.itemPickDialog.titleLabel.setText2("选择镶嵌宝石");
                AttributeRefiner.this.showBagItems(context, "镶嵌宝石", 1);
                // The pick dialog's row tap arrives with the index into the sorted 物品 and that
                // row's name; the name must still match the entry at that index and be a gem name.
                // One gem is consumed and its encrypted name appended to this item's gem array.
                context.setCommandListener(new BattleContext.CommandListener() {
                    @Override
                    public void dispatch(int itemIndex, String selectedName) {
                        JSONObject item = JsonArrays.getObject((JSONArray) JsonObjects.get(bag, "物品"), itemIndex);
                        String itemName = JsonObjects.getString(item, "名称");
                        String[] gemNames = GemConfig.gemNames;
                        boolean isGem = false;
                        for (int k = 0; k < gemNames.length; k++) {
                            if (StringUtils.isEqual(gemNames[k], itemName)) {
                                isGem = true;
                                break;
                            }
                        }
                        if (!StringUtils.isNotEqual(itemName, selectedName) && isGem) {
                            int gemQuality = SecureStrings.decryptInt(JsonObjects.getString(item, "品质"), "");
                            if (AttributeRefiner.consumeItem(context, itemName, BigIntegerMath.parse("1"))) {
                                JsonArrays.add(gemArray, SecureStrings.encryptString(itemName, ""));
                                context.toast.show(CurrencyFormatter.colorText(itemName, gemQuality) + " 镶嵌成功", "", 0, 0);
                                context.selectPopup.dismissPopup();
                                AttributeRefiner.this.render(context, equipIndex);
                                ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                            } else {
                                context.toast.show("晶石不足", "", 0, 0);
                            }
                            return;
                        }
                        context.toast.show("请重新选择镶嵌宝石", "", 0, 0);
                        context.selectPopup.dismissPopup();
                    }
                });
            }
        });
        context.ui9.enchantButton.setClickEnabled(true);
        context.ui9.enchantButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                context.avatarDialog.contentText.setText2("装备附魔");
                context.avatarDialog.emptyText.setHtmlText("是否消耗 " + CurrencyFormatter.getColoredItemName("附魔石", "x1") + " 对 " + coloredName + " 附魔，随机附魔属性:" + CurrencyFormatter.colorText(StringUtils.joinArray(GemConfig.attributeNames, "、"), 1) + "，附魔属性直接提升人物战斗总属性，按品质<font color='#ff6600'>T1~T8</font>随机分配百分比加成：<br>" + CurrencyFormatter.colorText("T1：1% - 7%<br>", 0) + CurrencyFormatter.colorText("T2：8% - 14%<br>", 1) + CurrencyFormatter.colorText("T3：15% - 23%<br>", 2) + CurrencyFormatter.colorText("T4：24% - 33%<br>", 3) + CurrencyFormatter.colorText("T5：34% - 44%<br>", 4) + CurrencyFormatter.colorText("T6：45% - 57%<br>", 5) + CurrencyFormatter.colorText("T7：58% - 75%<br>", 6) + CurrencyFormatter.colorText("T8：76% - 96%<br>", 7) + "人物等级越高附魔词条品质越高<br>是否开始附魔？");
                context.avatarDialog.cancelButton.setText2("取消");
                context.avatarDialog.confirmButton.setText2("附魔");
                context.avatarPopup.show();
                context.avatarDialog.cancelButton.setClickEnabled(true);
                context.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        context.avatarPopup.dismissPopup();
                    }
                });
                context.avatarDialog.confirmButton.setClickEnabled(true);
                context.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        JSONObject data = context.saveData;
                        // Enchanting costs one 附魔石, checked and consumed before the roll.
                        if (BigIntegerMath.lessThan(AttributeRefiner.getItemCount(context, "附魔石"), BigIntegerMath.parse("1"))) {
                            context.toast.show(CurrencyFormatter.getColoredItemName("附魔石", "") + "不足", "", 0, 0);
                            return;
                        }
                        if (AttributeRefiner.consumeItem(context, "附魔石", BigIntegerMath.parse("1"))) {
                            context.avatarPopup.dismissPopup();
                            BigInteger playerLevel = SecureStrings.decryptBigInteger(JsonObjects.getString(data, "等级"), "");
                            JSONArray tierRanges = JsonArrays.parseArray(GemConfig.levelRangeTable);
                            String[] attributeNames = GemConfig.attributeNames;
                            int[] costTiers = GemConfig.costTiers;
                            // maxTier ends as the last index of costTiers whose threshold the
                            // player level reaches.
                            int maxTier = 0;
                            for (int t = 0; t < costTiers.length; t++) {
                                if (BigIntegerMath.greaterThanOrEqual(playerLevel, BigIntegerMath.fromInt(costTiers[t]))) {
                                    maxTier = t;
                                }
                            }
                            // tierRolls rise, so the loop leaves tier = maxTier - 1 when roll <
                            // tierRolls[maxTier - 1], else 0. With maxTier 3 a roll of 1 to 29
                            // gives tier 2 and 30 or more gives tier 0; maxTier 0 or 1 gives 0.
                            int roll = RandomUtil.randomInt(1, 100);
                            int[] tierRolls = {5, 20, 30, 40, 50, 60, 70, 80, 90};
                            int tier;
                            if (maxTier > 0) {
                                tier = 0;
                                for (int t = 0; t < maxTier; t++) {
                                    if (roll < tierRolls[t]) {
                                        tier = t;
                                    }
                                }
                            } else {
                                tier = 0;
                            }
                            if (tier > 7) {
                                tier = 7;
                            }
                            // The attribute is drawn from GemConfig.attributeNames and the percent
                            // from the tier's low and high bounds in levelRangeTable; the item's
                            // enchant object is overwritten in place.
                            String attributeName = attributeNames[RandomUtil.randomInt(0, attributeNames.length - 1)];
                            JSONArray range = JsonArrays.getArray(tierRanges, tier);
                            int percent = RandomUtil.randomInt(JsonArrays.getInt(range, 0), JsonArrays.getInt(range, 1));
                            String enchantText = attributeName + "+" + percent + "%";
                            JsonObjects.setValue(enchantData, "名称", attributeName);
                            JsonObjects.setValue(enchantData, "数据", SecureStrings.encryptInt(percent, ""));
                            JsonObjects.setValue(enchantData, "品质", SecureStrings.encryptInt(tier, ""));
                            // 次数 counts enchants for recast refunds; a raw "0" becomes an encoded
                            // 1, otherwise it is incremented.
                            if (StringUtils.isEqual(JsonObjects.getString(enchantData, "次数"), "0")) {
                                JsonObjects.setValue(enchantData, "次数", SecureStrings.encryptString("1", ""));
                            } else {
                                JsonObjects.setValue(enchantData, "次数", context.addBigTo(JsonObjects.getString(enchantData, "次数"), BigIntegerMath.parse("1")));
                            }
                            context.toast.show("附魔成功：" + CurrencyFormatter.colorText(enchantText, tier), "", 0, 0);
                            AttributeRefiner.this.render(context, equipIndex);
                            ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(data, 0));
                        } else {
                            context.toast.show("附魔失败", "", 0, 0);
                        }
                    }
                });
            }
        });
        context.ui9.blessButton.setClickEnabled(true);
        context.ui9.blessButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                // Blessing cost examples: level 0 costs 10 crystals, and level 3 costs 9 / 5 + 15
                // + 10 = 26.
                BigInteger blessLevel = SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "神赐"), "");
                // level^2 / 5 + level * 5 + 10
                final BigInteger crystalCost = BigIntegerMath.add(BigIntegerMath.divide(BigIntegerMath.raise(blessLevel, 2), BigIntegerMath.parse("5")), BigIntegerMath.add(BigIntegerMath.multiply(blessLevel, BigIntegerMath.parse("5")), BigIntegerMath.parse("10")));
                context.avatarDialog.contentText.setText2("装备神赐");
                context.avatarDialog.emptyText.setHtmlText("是否消耗 " + CurrencyFormatter.getColoredItemName("神髓晶魄", "x" + ChineseNumber.formatBigInteger(crystalCost)) + " 升级 " + coloredName + " 神赐等级，提升神赐等级可大幅提升装备属性，是否升级神赐等级？");
                context.avatarDialog.cancelButton.setText2("取消");
                context.avatarDialog.confirmButton.setText2("神赐");
                context.avatarPopup.show();
                context.avatarDialog.cancelButton.setClickEnabled(true);
                context.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        context.avatarPopup.dismissPopup();
                    }
                });
                context.avatarDialog.confirmButton.setClickEnabled(true);
                context.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        if (BigIntegerMath.lessThan(AttributeRefiner.getItemCount(context, "神髓晶魄"), crystalCost)) {
                            context.toast.show(CurrencyFormatter.getColoredItemName("神髓晶魄", "") + "不足", "", 0, 0);
                            return;
                        }
                        if (AttributeRefiner.consumeItem(context, "神髓晶魄", crystalCost)) {
                            // The item passed through blessEquipment with a step of 1 replaces the
                            // array entry before the popup re-renders and the tree is saved.
                            JSONObject blessed = JsonObjects.parseObject(CurrencyFormatter.blessEquipment(JsonObjects.toJsonString(equipItem, 0), 1));
                            context.avatarPopup.dismissPopup();
                            context.toast.show("<font color='#00bb22'>神赐成功</font>", "", 0, 0);
                            JsonArrays.set(equipArray, equipIndex, blessed);
                            AttributeRefiner.this.render(context, equipIndex);
                            ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        } else {
                            context.toast.show("神赐失败", "", 0, 0);
                        }
                    }
                });
            }
        });
        context.ui9.refineButton.setClickEnabled(true);
        context.ui9.refineButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                // Seeds the pending names from the item's first three attributes, shows the refine
                // popup and draws it with the three-argument render.
                JSONArray names = (JSONArray) JsonObjects.get(equipItem, "属性名");
                int nameCount = JsonArrays.size(names);
                AttributeRefiner.this.attributeName1 = (String) ConditionalUtils.select(nameCount >= 1, JsonArrays.getString(names, 0), "");
                AttributeRefiner.this.attributeName2 = (String) ConditionalUtils.select(nameCount >= 2, JsonArrays.getString(names, 1), "");
                AttributeRefiner.this.attributeName3 = (String) ConditionalUtils.select(nameCount >= 3, JsonArrays.getString(names, 2), "");
                context.refinePopup.show();
                AttributeRefiner.this.render(context, equipItem, equipIndex);
            }
        });
        context.ui9.recastButton.setClickEnabled(true);
        context.ui9.recastButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                // Recast refunds 附魔石 equal to the stored enchant count when enchanted, 神髓晶魄 equal
                // to the blessing costs paid, and silver equal to the upgrades above 初始等级.
                final String enchantCount = ObjectStrings.toStringOf(StringUtils.isNotEqual(JsonObjects.getString(enchantData, "名称"), "无") ? SecureStrings.decryptString(JsonObjects.getString(enchantData, "次数"), "") : "0");
                // Crystal refund sums blessing costs of levels 0 to 神赐 - 1: for 神赐 3 the first
                // check adds 10 for level 0, the loop adds 20 for level 2 and 15 for level 1,
                // total 45. For 神赐 1 the loop alone adds 10; for 0 nothing runs.
                BigInteger blessLevel = BigIntegerMath.subtract(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "神赐"), ""), BigInteger.ONE);
                BigInteger crystalRefund = new BigInteger("0");
                if (BigIntegerMath.greaterThanOrEqual(blessLevel, BigInteger.ONE)) {
                    crystalRefund = BigIntegerMath.add(crystalRefund, BigIntegerMath.parse("10"));
                }
                if (BigIntegerMath.greaterThanOrEqual(blessLevel, AttributeRefiner.seed)) {
                    do {
                        crystalRefund = BigIntegerMath.add(crystalRefund, BigIntegerMath.add(BigIntegerMath.divide(BigIntegerMath.raise(blessLevel, 2), BigIntegerMath.parse("5")), BigIntegerMath.add(BigIntegerMath.multiply(blessLevel, BigIntegerMath.parse("5")), BigIntegerMath.parse("10"))));
                        blessLevel = BigIntegerMath.subtract(blessLevel, BigInteger.ONE);
                    } while (!BigIntegerMath.lessThanOrEqual(blessLevel, AttributeRefiner.seed));
                }
                final String crystalCount = BigIntegerMath.toText(crystalRefund);
                // Silver refund walks levels from 等级 - 1 down to 初始等级 with the upgrade rule; 等级
                // 12, 初始等级 10 and quality 2 refund 5750 + 5300 = 11050, exactly what those two
                // upgrades cost.
                BigInteger level = BigIntegerMath.subtract(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), ""), BigInteger.ONE);
                BigInteger qualityNumber = BigIntegerMath.fromInt(quality);
                BigInteger minCost = new BigInteger("500");
                BigInteger initialLevel = SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "初始等级"), "");
                BigInteger silverRefund = new BigInteger("0");
                BigInteger levelFactor = new BigInteger("450");
                BigInteger qualityFactor = new BigInteger("150");
                if (BigIntegerMath.greaterThanOrEqual(BigIntegerMath.subtract(level, initialLevel), AttributeRefiner.seed)) {
                    do {
                        silverRefund = BigIntegerMath.add(silverRefund, BigIntegerMath.add(BigIntegerMath.multiply(level, levelFactor), BigIntegerMath.add(BigIntegerMath.multiply(qualityNumber, qualityFactor), minCost)));
                        level = BigIntegerMath.subtract(level, BigInteger.ONE);
                    } while (!BigIntegerMath.lessThan(level, initialLevel));
                }
                final String silverCount = BigIntegerMath.toText(silverRefund);
                // The shared dialog shows its third button here for gem removal; recast sits on
                // the confirm button.
                context.avatarDialog.dismissButton.setVisible(true);
                context.avatarDialog.emptyText.setHeight(48);
                context.avatarDialog.contentText.setText2("装备重铸");
                context.avatarDialog.emptyText.setHtmlText("<small>" + ColoredText.colorText(ColorConsts.textDarkGray, "选择重铸类型：") + "</small><br><br><b>" + ColoredText.colorText(ColorConsts.dividerLight, "取下宝石") + "</b><br><small>取下 " + coloredName + " 所有已镶嵌的晶石放入物品背包(不消耗任何资源)</small><br><br><b>" + ColoredText.colorText(ColorConsts.dividerLight, "重铸装备") + "</b><br><small>消耗 " + CurrencyFormatter.highlightOrange("500", "金币") + " 对 " + coloredName + " 进行还原重铸并返还耗材，将重置装备的" + CurrencyFormatter.highlightGreen("等级", "") + "、" + CurrencyFormatter.highlightGreen("附魔", "") + "、" + CurrencyFormatter.highlightGreen("神赐", "") + "，返还升级消耗的：<br>" + CurrencyFormatter.highlightBlue("银币", "：" + ChineseNumber.formatDecimalString(silverCount)) + "<br>" + CurrencyFormatter.getColoredItemName("附魔石", "：" + ChineseNumber.formatDecimalString(enchantCount)) + "<br>" + CurrencyFormatter.getColoredItemName("神髓晶魄", "：" + ChineseNumber.formatDecimalString(crystalCount)) + "</small><br><br>请选择重铸类型？");
                context.avatarDialog.cancelButton.setText2("取消");
                context.avatarDialog.dismissButton.setText2("取宝");
                context.avatarDialog.confirmButton.setText2("重炼");
                context.avatarPopup.show();
                context.avatarDialog.cancelButton.setClickEnabled(true);
                context.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        context.avatarPopup.dismissPopup();
                    }
                });
                context.avatarDialog.dismissButton.setClickEnabled(true);
                context.avatarDialog.dismissButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        // Removing gems needs a long press; each gem returns to 物品 as one item and
                        // the gem array is replaced with an empty one.
                        if (gemCount <= 0) {
                            context.toast.show("未镶嵌任何物品", "", 0, 0);
                            return;
                        }
                        context.toast.show("长按取下晶石", "", 0, 0);
                    }
                });
                context.avatarDialog.dismissButton.setLongClickable(true);
                context.avatarDialog.dismissButton.setLongClickListener(new BaseView.LongClickListener() {
                    @Override
                    public void dispatch() {
                        if (gemCount > 0) {
                            for (int i = 0; i < gemCount; i++) {
                                AttributeRefiner.addItem(context, CurrencyFormatter.buildItem(SecureStrings.decryptString(JsonArrays.getString(gemArray, i), ""), "1"));
                            }
                            context.avatarPopup.dismissPopup();
                            JsonObjects.setValue(equipItem, "镶嵌", new JSONArray());
                            context.toast.show(CurrencyFormatter.highlightGreen("已卸下所有宝石", ""), "", 0, 0);
                            AttributeRefiner.this.render(context, equipIndex);
                            ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        } else {
                            context.toast.show("未镶嵌任何物品", "", 0, 0);
                        }
                    }
                });
                context.avatarDialog.confirmButton.setClickEnabled(true);
                context.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.Dispatcher() {
                    @Override
                    public void dispatch() {
                        // Blocks recasting the same 编号 twice in a row; equipText is cleared
                        // whenever a bag row is tapped.
                        if (StringUtils.isEqual(AttributeRefiner.this.equipText, JsonObjects.getString(equipItem, "编号"))) {
                            context.toast.show("请勿重复操作", "", 0, 0);
                            context.upgradePopup.dismissPopup();
                            context.avatarPopup.dismissPopup();
                            return;
                        }
                        // Refuses when all three refunds are zero, then requires 500 gold.
                        if (StringUtils.isEqual(silverCount, "0") && StringUtils.isEqual(enchantCount, "0") && StringUtils.isEqual(crystalCount, "0")) {
                            context.toast.show("重铸失败：装备未进行" + CurrencyFormatter.highlightGreen("升级 附魔 神赐", "") + "操作", "", 0, 0);
                            return;
                        }
                        if (BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "金币"), ""), BigIntegerMath.parse("500"))) {
                            context.toast.show(CurrencyFormatter.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                        // equipText is set before the changes so a repeated confirm is caught by
                        // the check above.
                        AttributeRefiner.this.equipText = JsonObjects.getString(equipItem, "编号");
                        BigInteger levelGain = BigIntegerMath.subtract(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "初始等级"), ""));
                        // Lowers the level by 等级 - 初始等级 through degradeEquipment, then the
                        // blessing by the shown 神赐 level through degradeBlessing, and installs a
                        // fresh enchant from enchantTemplate before charging 500 gold and paying
                        // the refunds.
                        JSONObject recast = JsonObjects.parseObject(CurrencyFormatter.degradeBlessing(JsonObjects.toJsonString(JsonObjects.parseObject(CurrencyFormatter.degradeEquipment(JsonObjects.toJsonString(equipItem, 0), StringUtils.parseIntRadix(BigIntegerMath.toText(levelGain), 10))), 0), StringUtils.parseIntRadix(ObjectStrings.toStringOf(godLevel), 10)));
                        JsonObjects.setValue(recast, "附魔", JsonObjects.parseObject(CurrencyFormatter.enchantTemplate));
                        JsonObjects.setValue(saveData, "金币", context.subtractStr(JsonObjects.getString(saveData, "金币"), "500"));
                        JsonObjects.setValue(saveData, "银币", context.addStr(JsonObjects.getString(saveData, "银币"), silverCount));
                        AttributeRefiner.addItem(context, CurrencyFormatter.buildItem("附魔石", enchantCount));
                        AttributeRefiner.addItem(context, CurrencyFormatter.buildItem("神髓晶魄", crystalCount));
                        context.avatarPopup.dismissPopup();
                        context.toast.show("<font color='#00bb22'>重铸成功</font><br>" + CurrencyFormatter.highlightBlue("银币x" + ChineseNumber.formatDecimalString(silverCount), "") + "<br>" + CurrencyFormatter.getColoredItemName("附魔石", "x" + ChineseNumber.formatDecimalString(enchantCount)) + "<br>" + CurrencyFormatter.getColoredItemName("神髓晶魄", "x" + ChineseNumber.formatDecimalString(crystalCount)), "", 0, 0);
                        JsonArrays.set(equipArray, equipIndex, recast);
                        context.refreshPlayerInfo();
                        AttributeRefiner.this.render(context, equipIndex);
                        ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                    }
                });
            }
        });
        context.ui9.showButton.setClickEnabled(true);
        context.ui9.showButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                // Posts the detail text with trend arrows removed and double breaks collapsed.
                context.marketChatPanel.showEquipment(context, StringUtils.replace(StringUtils.replace(StringUtils.replace(detailHtml, "↑", ""), "↓", ""), "<br><br>", "<br>"));
                context.toast.show("展示成功", "", 0, 0);
            }
        });
        context.ui9.equipButton.setClickEnabled(true);
        context.ui9.equipButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                // Equipping copies the item through JSON text. With the slot filled, the worn
                // piece takes the bag entry's place; otherwise the bag entry is removed.
                JSONObject equipped = (JSONObject) JsonObjects.get(saveData, "装备");
                JSONObject current = (JSONObject) JsonObjects.get(equipped, slotNames[type]);
                JSONObject newItem = JsonObjects.parseObject(JsonObjects.toJsonString(equipItem, 0));
                if (JsonObjects.has(current, "名称")) {
                    JSONObject oldItem = JsonObjects.parseObject(JsonObjects.toJsonString(current, 0));
                    JSONArray oldGems = JsonObjects.getArray(oldItem, "镶嵌");
                    int oldGemCount = JsonArrays.size(oldGems);
                    JSONArray newGems = JsonObjects.getArray(newItem, "镶嵌");
                    // slotLimit counts the new item's own gems too; quality 4 gives 2 slots, so
                    // with one gem already set only one worn gem moves and the rest return to the
                    // bag.
                    int slotLimit = SecureStrings.decryptInt(JsonObjects.getString(newItem, "品质"), "") / 2;
                    // gems move to the new item while it has free slots, the rest go back to the bag
                    if (oldGemCount > 0) {
                        for (int k = 0; k < oldGemCount; k++) {
                            if (slotLimit > 0 && JsonArrays.size(newGems) < slotLimit) {
                                JsonArrays.add(newGems, JsonArrays.getString(oldGems, k));
                            } else {
                                AttributeRefiner.addItem(context, CurrencyFormatter.buildItem(SecureStrings.decryptString(JsonArrays.getString(oldGems, k), ""), "1"));
                            }
                        }
                        JsonObjects.setValue(oldItem, "镶嵌", new JSONArray());
                    }
                    JsonArrays.set(equipArray, equipIndex, oldItem);
                    JsonObjects.setValue(equipped, slotNames[type], newItem);
                } else {
                    JsonObjects.setValue(equipped, slotNames[type], newItem);
                    JsonArrays.remove(equipArray, equipIndex);
                }
                context.toast.show(coloredName + " <font color='#00BB22'>装备成功</font>", "", 0, 0);
                context.upgradePopup.dismissPopup();
                AttributeRefiner.this.showBackpack(context);
                ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
            }
        });
        context.ui9.lockButton1.setClickEnabled(true);
        context.ui9.lockButton1.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                // The toast is chosen from the state before toggling.
                if (JsonObjects.getBoolean(equipItem, "锁定", false)) {
                    context.toast.show(coloredName + " 已解锁", "", 0, 0);
                } else {
                    context.toast.show(coloredName + " 已锁定", "", 0, 0);
                }
                JsonObjects.setValue(equipItem, "锁定", BoolUtil.negate(JsonObjects.getBoolean(equipItem, "锁定", false)));
                AttributeRefiner.this.render(context, equipIndex);
                AttributeRefiner.this.showBackpack(context);
                ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
            }
        });
        // The long press is reset to do nothing on each render; only a tap on an enchanted or
        // blessed item arms the long-press sale below.
        context.ui9.sellButton.setLongClickable(true);
        context.ui9.sellButton.setLongClickListener(new BaseView.LongClickListener() {
            @Override
            public void dispatch() {}
        });
        context.ui9.sellButton.setClickEnabled(true);
        context.ui9.sellButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                // Locked items and items with gems never sell. An item without enchant and with 神赐
                // at most 1 sells on tap for level * (quality + 12) silver and adds one to the
                // daily sale counter.
                if (JsonObjects.getBoolean(equipItem, "锁定", false)) {
                    context.toast.show(coloredName + " 已被锁定，请解锁后出售", "", 0, 0);
                    return;
                }
                if (gemCount > 0) {
                    context.toast.show(coloredName + " 已镶嵌，请取下宝石后出售", "", 0, 0);
                    return;
                }
                int blessLevel = SecureStrings.decryptInt(JsonObjects.getString(equipItem, "神赐"), "");
                if (!StringUtils.isNotEqual(JsonObjects.getString(JsonObjects.getObject(equipItem, "附魔"), "名称"), "无") && blessLevel <= 1) {
                    JSONObject dailyTasks = (JSONObject) JsonObjects.get(saveData, "每日任务");
                    JsonObjects.setValue(dailyTasks, "装备出售次数", context.addInt(JsonObjects.getString(dailyTasks, "装备出售次数"), 1));
                    BigInteger sellValue = BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), ""), BigIntegerMath.fromInt(quality + 12));
                    JsonObjects.setValue(saveData, "银币", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "银币"), ""), sellValue), ""));
                    JsonArrays.remove(equipArray, equipIndex);
                    context.toast.show("出售 " + coloredName + " 获得 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(sellValue), "银币"), "", 0, 0);
                    context.upgradePopup.dismissPopup();
                    AttributeRefiner.this.showBackpack(context);
                    ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                    context.refreshPlayerInfo();
                    return;
                }
                // Otherwise the tap only arms a long press that sells for the same value.
                context.toast.show(coloredName + " 已附魔或神赐，需长按出售", "", 0, 0);
                context.ui9.sellButton.setLongClickable(true);
                context.ui9.sellButton.setLongClickListener(new BaseView.LongClickListener() {
                    @Override
                    public void dispatch() {
                        JSONObject dailyTasks = (JSONObject) JsonObjects.get(saveData, "每日任务");
                        JsonObjects.setValue(dailyTasks, "装备出售次数", context.addInt(JsonObjects.getString(dailyTasks, "装备出售次数"), 1));
                        BigInteger sellValue = BigIntegerMath.multiply(SecureStrings.decryptBigInteger(JsonObjects.getString(equipItem, "等级"), ""), BigIntegerMath.fromInt(quality + 12));
                        JsonObjects.setValue(saveData, "银币", SecureStrings.encryptBigInteger(BigIntegerMath.add(SecureStrings.decryptBigInteger(JsonObjects.getString(saveData, "银币"), ""), sellValue), ""));
                        JsonArrays.remove(equipArray, equipIndex);
                        context.toast.show("出售 " + coloredName + " 获得 " + CurrencyFormatter.highlightBlue(ChineseNumber.formatBigInteger(sellValue), "银币"), "", 0, 0);
                        context.upgradePopup.dismissPopup();
                        AttributeRefiner.this.showBackpack(context);
                        ItemUtil.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
                        context.refreshPlayerInfo();
                    }
                });
            }
        });
        context.ui9.downButton.setClickEnabled(true);
        context.ui9.downButton.setDispatchListener(new ClickTextView.Dispatcher() {
            @Override
            public void dispatch() {
                // Finds the list position of pageIndex in equipIds, 0 when absent, and moves to
                // the next listed item, stopping at the last.
                int position = 0;
                for (int k = 0; k < ArrayListUtil.size(AttributeRefiner.this.equipIds); k++) {
                    if (StringUtils.isEqual(ObjectStrings.toStringOf(ArrayListUtil.get(AttributeRefiner.this.equipIds, k)), IntFormatter.format(AttributeRefiner.pageIndex))) {
                        position = k;
                    }
                }
                if (position >= ArrayListUtil.size(AttributeRefiner.this.equipIds) - 1) {
                    context.toast.show("已是最后一个", "", 0, 0);
                    return;
                }
                ArrayList<String> ids = AttributeRefiner.this.equipIds;
                position++;
                AttributeRefiner.pageIndex = StringUtils.parseIntRadix(ArrayListUtil.get(ids, position), 10);
                AttributeRefiner.this.render(context, AttributeRefiner.pageIndex);
            }
        });
    }

    /**
     * Draws the refine popup for one equipment object and rebinds its buttons. Pending names live
     * in attributeName1 to 3: refresh buttons charge and step a name through restraintCycle, close
     * paths confirm when names differ, and the refine button commits every pending name into the
     * item for one 洗炼石.
     */
    public final void render(BattleContext context, JSONObject equipData, int equipIndex) {
        // 每次都从 equipData 获取最新的 JSONArray 引用
        JSONArray attributeNames = (JSONArray) JsonUtil.get(equipData, "属性名");
        JSONArray attributeValues = (JSONArray) JsonUtil.get(equipData, "属性值");
        // attrCount is fixed for this call's handlers; each handler re-renders after any change.
        final int attrCount = JsonArrayUtil.size(attributeNames);

        // 初始化并设置属性行数据
        context.refinePanel.row1.setVisible(false);
        context.refinePanel.row2.setVisible(false);
        context.refinePanel.row3.setVisible(false);

        if (attrCount >= 1) {
            // [新] marks a row whose pending name differs from the item's; 新属性 previews the next
            // name in the cycle.
            String fresh = StringUtils.isNotEqual(JsonArrayUtil.getString(attributeNames, 0), this.attributeName1) ? "<font color='#FFBB00'>[新]</font>" : "";
            context.refinePanel.row1.setVisible(true);
            context.refinePanel.row1Life.setHtmlText(fresh + "<font color='#AAAAAA'>" + this.attributeName1 + "</font><font color='#00ff00'>+" + SecureStrings.decryptAndDecode(JsonArrayUtil.getString(attributeValues, 0), "") + "</font><br><small><font color='#848484'>原属性:" + JsonArrayUtil.getString(attributeNames, 0) + " 现属性:" + this.attributeName1 + " 新属性:" + JsonUtil.getString(restraintCycle, this.attributeName1) + "(刷新后获得)</font></small>");
        }

        if (attrCount >= 2) {
            String fresh = StringUtils.isNotEqual(JsonArrayUtil.getString(attributeNames, 1), this.attributeName2) ? "<font color='#FFBB00'>[新]</font>" : "";
            context.refinePanel.row2.setVisible(true);
            context.refinePanel.row2Life.setHtmlText(fresh + "<font color='#AAAAAA'>" + this.attributeName2 + "</font><font color='#00ff00'>+" + SecureStrings.decryptAndDecode(JsonArrayUtil.getString(attributeValues, 1), "") + "</font><br><small><font color='#848484'>原属性:" + JsonArrayUtil.getString(attributeNames, 1) + " 现属性:" + this.attributeName2 + " 新属性:" + JsonUtil.getString(restraintCycle, this.attributeName2) + "(刷新后获得)</font></small>");
        }

        if (attrCount >= 3) {
            String fresh = StringUtils.isNotEqual(JsonArrayUtil.getString(attributeNames, 2), this.attributeName3) ? "<font color='#FFBB00'>[新]</font>" : "";
            context.refinePanel.row3.setVisible(true);
            context.refinePanel.row3Life.setHtmlText(fresh + "<font color='#AAAAAA'>" + this.attributeName3 + "</font><font color='#00ff00'>+" + SecureStrings.decryptAndDecode(JsonArrayUtil.getString(attributeValues, 2), "") + "</font><br><small><font color='#848484'>原属性:" + JsonArrayUtil.getString(attributeNames, 2) + " 现属性:" + this.attributeName3 + " 新属性:" + JsonUtil.getString(restraintCycle, this.attributeName3) + "(刷新后获得)</font></small>");
        }

        // 设置模式提示文本
        if (coinMode) {
            context.refinePanel.costText.setRichHtml("[kai] 消耗<font color='#ffbb00'>10000金币</font>刷新/次<br>[guan] 消耗<font color='#ff0000'>洗练石*1</font>刷新/次");
        } else {
            context.refinePanel.costText.setRichHtml("[guan] 消耗<font color='#ffbb00'>10000金币</font>刷新/次<br>[kai] 消耗<font color='#ff0000'>洗练石*1</font>刷新/次");
        }

        context.refinePanel.costText.setClickable4(true);
        context.refinePanel.costText.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                // 切换洗炼模式
                AttributeRefiner.coinMode = BoolUtil.negate(AttributeRefiner.coinMode);
                // 重新渲染以更新提示文本
                AttributeRefiner.this.render(context, equipData, equipIndex);
            }
        });


        // 属性行1刷新按钮
        context.refinePanel.row1Button.setClickEnabled(true);
        // Refresh needs, in coin mode, at least autoSkipCost stones and 10000 gold, or in stone
        // mode at least 2 stones, keeping one for the commit. It pays, steps attributeName1 to its
        // successor and re-renders; the spending enters saveData but this handler does not save.
        context.refinePanel.row1Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if (attrCount >= 1) {
                    JSONObject root = context.saveData;

                    // 检查当前模式的条件
                    if (coinMode) {
                        // 金币模式：刷新后仍需洗炼石才能洗炼，同时检查金币
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        if (BigIntegerMath.lessThan(washStoneCount, AttributeCalculator.autoSkipCost)) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼", "", 0, 0);
                            return;
                        }
                        BigInteger coins = SecureStrings.decryptBigInteger(JsonUtil.getString(root, "金币"), "");
                        if (BigIntegerMath.lessThan(coins, BigIntegerMath.parse("10000"))) {
                            context.toast.showMessage(EquipmentUtils.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                    } else {
                        // 洗炼石模式：检查洗炼石是否足够
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        if (BigIntegerMath.lessThan(washStoneCount, BigIntegerMath.parse("2"))) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼，需拥有2颗洗练石以上才可刷新", "", 0, 0);
                            return;
                        }
                    }

                    // A pending name outside restraintCycle closes the popup instead. Inside it,
                    // 防御 becomes 攻击, and seven refreshes in all return to 防御.
                    if (JsonUtil.has(restraintCycle, attributeName1)) {
                        // 消耗金币或洗炼石
                        if (coinMode) {
                            // 消耗10000金币
                            String currentCoins = JsonUtil.getString(root, "金币");
                            String newCoins = context.subtractStr(currentCoins, "10000");
                            JsonUtil.setValue(root, "金币", newCoins);
                        } else {
                            // 消耗洗炼石
                            consumeItem(context, "洗炼石", AttributeCalculator.autoSkipCost);
                        }

                        context.toast.showMessage("刷新成功：" +
                                EquipmentUtils.highlightBlue("", attributeName1) +
                                "→" + EquipmentUtils.highlightBlue("", JsonUtil.getString(restraintCycle, attributeName1)),
                                "", 0, 0);

                        attributeName1 = JsonUtil.getString(restraintCycle, attributeName1);

                        // 刷新玩家信息
                        context.refreshPlayerInfo();
                        AttributeRefiner.this.render(context, equipData, equipIndex);
                    } else {
                        context.toast.showMessage("装备信息已超时，请重新打开洗练", "", 0, 0);
                        // 关闭洗炼弹窗
                        context.refinePopup.dismissPopup();
                    }
                }
            }
        });

        // 属性行2刷新按钮
        context.refinePanel.row2Button.setClickEnabled(true);
        // Same flow as row 1 for the second attribute.
        context.refinePanel.row2Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if (attrCount >= 2) {
                    JSONObject root = context.saveData;

                    // 检查当前模式的条件
                    if (coinMode) {
                        // 金币模式：刷新后仍需洗炼石才能洗炼，同时检查金币
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        if (BigIntegerMath.lessThan(washStoneCount, AttributeCalculator.autoSkipCost)) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼", "", 0, 0);
                            return;
                        }
                        BigInteger coins = SecureStrings.decryptBigInteger(JsonUtil.getString(root, "金币"), "");
                        if (BigIntegerMath.lessThan(coins, BigIntegerMath.parse("10000"))) {
                            context.toast.showMessage(EquipmentUtils.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                    } else {
                        // 洗炼石模式：检查洗炼石是否足够
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        if (BigIntegerMath.lessThan(washStoneCount, BigIntegerMath.parse("2"))) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼，需拥有2颗洗练石以上才可刷新", "", 0, 0);
                            return;
                        }
                    }

                    if (JsonUtil.has(restraintCycle, attributeName2)) {
                        // 消耗金币或洗炼石
                        if (coinMode) {
                            // 消耗10000金币
                            String currentCoins = JsonUtil.getString(root, "金币");
                            String newCoins = context.subtractStr(currentCoins, "10000");
                            JsonUtil.setValue(root, "金币", newCoins);
                        } else {
                            // 消耗洗炼石
                            consumeItem(context, "洗炼石", AttributeCalculator.autoSkipCost);
                        }

                        context.toast.showMessage("刷新成功：" +
                                EquipmentUtils.highlightBlue("", attributeName2) +
                                "→" + EquipmentUtils.highlightBlue("", JsonUtil.getString(restraintCycle, attributeName2)),
                                "", 0, 0);

                        attributeName2 = JsonUtil.getString(restraintCycle, attributeName2);

                        // 刷新玩家信息
                        context.refreshPlayerInfo();
                        AttributeRefiner.this.render(context, equipData, equipIndex);
                    } else {
                        context.toast.showMessage("装备信息已超时，请重新打开洗练", "", 0, 0);
                        // 关闭洗炼弹窗
                        context.refinePopup.dismissPopup();
                    }
                }
            }
        });

        // 属性行3刷新按钮
        context.refinePanel.row3Button.setClickEnabled(true);
        // Same flow as row 1 for the third attribute.
        context.refinePanel.row3Button.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                if (attrCount >= 3) {
                    JSONObject root = context.saveData;

                    // 检查当前模式的条件
                    if (coinMode) {
                        // 金币模式：刷新后仍需洗炼石才能洗炼，同时检查金币
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        if (BigIntegerMath.lessThan(washStoneCount, AttributeCalculator.autoSkipCost)) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼", "", 0, 0);
                            return;
                        }
                        BigInteger coins = SecureStrings.decryptBigInteger(JsonUtil.getString(root, "金币"), "");
                        if (BigIntegerMath.lessThan(coins, BigIntegerMath.parse("10000"))) {
                            context.toast.showMessage(EquipmentUtils.highlightOrange("", "金币") + "不足", "", 0, 0);
                            return;
                        }
                    } else {
                        // 洗炼石模式：检查洗炼石是否足够
                        BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                        if (BigIntegerMath.lessThan(washStoneCount, BigIntegerMath.parse("2"))) {
                            context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足，刷新属性后无法洗炼，需拥有2颗洗练石以上才可刷新", "", 0, 0);
                            return;
                        }
                    }

                    if (JsonUtil.has(restraintCycle, attributeName3)) {
                        // 消耗金币或洗炼石
                        if (coinMode) {
                            // 消耗10000金币
                            String currentCoins = JsonUtil.getString(root, "金币");
                            String newCoins = context.subtractStr(currentCoins, "10000");
                            JsonUtil.setValue(root, "金币", newCoins);
                        } else {
                            // 消耗洗炼石
                            consumeItem(context, "洗炼石", AttributeCalculator.autoSkipCost);
                        }

                        context.toast.showMessage("刷新成功：" +
                                EquipmentUtils.highlightBlue("", attributeName3) +
                                "→" + EquipmentUtils.highlightBlue("", JsonUtil.getString(restraintCycle, attributeName3)),
                                "", 0, 0);

                        attributeName3 = JsonUtil.getString(restraintCycle, attributeName3);

                        // 刷新玩家信息
                        context.refreshPlayerInfo();
                        AttributeRefiner.this.render(context, equipData, equipIndex);
                    } else {
                        context.toast.showMessage("装备信息已超时，请重新打开洗练", "", 0, 0);
                        // 关闭洗炼弹窗
                        context.refinePopup.dismissPopup();
                    }
                }
            }
        });

        // 按钮点击事件 - 关闭按钮（使用ConfirmDialog二次确认）
        context.refinePanel.rootLayout.setClickable4(true);
        // Counts positions where the pending name still equals the item's name; when all match the
        // popup closes at once, otherwise the shared dialog asks before discarding the pending
        // names.
        context.refinePanel.rootLayout.setClickListener(new BaseView.ClickListener() {
            @Override
            public void dispatch() {
                // 统计与装备当前属性名相同（未刷新）的数量
                JSONArray currentAttributes = (JSONArray) JsonUtil.get(equipData, "属性名");
                int currentAttrCount = JsonArrayUtil.size(currentAttributes);
                int refreshedCount = 0;
                if (currentAttrCount >= 1 && StringUtils.isEqual(attributeName1, JsonArrayUtil.getString(currentAttributes, 0))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 2 && StringUtils.isEqual(attributeName2, JsonArrayUtil.getString(currentAttributes, 1))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 3 && StringUtils.isEqual(attributeName3, JsonArrayUtil.getString(currentAttributes, 2))) {
                    refreshedCount++;
                }

                if (refreshedCount == currentAttrCount) {
                    // 未刷新属性名，无需确认，直接关闭
                    context.refinePopup.dismissPopup();
                } else {
                    // 已刷新属性名，需要使用ConfirmDialog二次确认

                    // 显示确认弹窗
                    context.avatarPopup.show();
                    context.avatarDialog.contentText.setText2("洗炼提示");
                    context.avatarDialog.emptyText.setHtmlText("当前属性名已刷新，如果强制关闭洗炼弹窗将<font color='#ff0000'>重置刷新的属性名(不返刷新消耗的金币)</font><br><br>若仍要强制关闭洗炼弹窗，请点击【强制关闭】");
                    context.avatarDialog.cancelButton.setText2("取消");
                    // 设置按钮文字
                    context.avatarDialog.confirmButton.setText2("强制关闭");
                    context.avatarDialog.cancelButton.setClickEnabled(true);
                    context.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            context.avatarPopup.dismissPopup();
                        }
                    });
                    context.avatarDialog.confirmButton.setClickEnabled(true);
                    context.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            // 关闭确认弹窗
                            context.avatarPopup.dismissPopup();
                            // 关闭洗练弹窗
                            context.refinePopup.dismissPopup();
                        }
                    });
                }

            }
        });

        // 另一个关闭入口 - 同样在属性名已刷新时二次确认
        context.refinePanel.cancelButton.setClickEnabled(true);
        // Same check as the root layout close, for the cancel button.
        context.refinePanel.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // 统计与装备当前属性名相同（未刷新）的数量
                JSONArray currentAttributes = (JSONArray) JsonUtil.get(equipData, "属性名");
                int currentAttrCount = JsonArrayUtil.size(currentAttributes);
                int refreshedCount = 0;
                if (currentAttrCount >= 1 && StringUtils.isEqual(attributeName1, JsonArrayUtil.getString(currentAttributes, 0))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 2 && StringUtils.isEqual(attributeName2, JsonArrayUtil.getString(currentAttributes, 1))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 3 && StringUtils.isEqual(attributeName3, JsonArrayUtil.getString(currentAttributes, 2))) {
                    refreshedCount++;
                }

                if (refreshedCount == currentAttrCount) {
                    // 未刷新属性名，无需确认，直接关闭
                    context.refinePopup.dismissPopup();
                } else {
                    // 已刷新属性名，需要使用ConfirmDialog二次确认

                    // 显示确认弹窗
                    context.avatarPopup.show();
                    context.avatarDialog.contentText.setText2("洗炼提示");
                    context.avatarDialog.emptyText.setHtmlText("当前属性名已刷新，如果强制关闭洗炼弹窗将<font color='#ff0000'>重置刷新的属性名(不返刷新消耗的金币)</font><br><br>若仍要强制关闭洗炼弹窗，请点击【强制关闭】");
                    context.avatarDialog.cancelButton.setText2("取消");
                    // 设置按钮文字
                    context.avatarDialog.confirmButton.setText2("强制关闭");

                    context.avatarDialog.confirmButton.setClickEnabled(true);
                    context.avatarDialog.confirmButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            // 关闭确认弹窗
                            context.avatarPopup.dismissPopup();
                            // 关闭洗练弹窗
                            context.refinePopup.dismissPopup();
                        }
                    });

                    context.avatarDialog.cancelButton.setClickEnabled(true);
                    context.avatarDialog.cancelButton.setDispatchListener(new ClickTextView.DispatchListener() {
                        @Override
                        public void dispatch() {
                            context.avatarPopup.dismissPopup();
                        }
                    });
                }
            }
        });

        // 洗练按钮 - 洗练确认
        context.refinePanel.refineButton.setClickEnabled(true);
        // Commits only when at least one name changed and a 洗炼石 can be consumed. The item's 属性名 is
        // edited in place at each position whose pending name is a cycle key, the item is put back
        // at equipIndex, then the detail popup is redrawn and the tree saved.
        context.refinePanel.refineButton.setDispatchListener(new ClickTextView.DispatchListener() {
            @Override
            public void dispatch() {
                // 统计与装备当前属性名相同（未刷新）的数量
                JSONArray currentAttributes = (JSONArray) JsonUtil.get(equipData, "属性名");
                int currentAttrCount = JsonArrayUtil.size(currentAttributes);
                int refreshedCount = 0;
                if (currentAttrCount >= 1 && StringUtils.isEqual(attributeName1, JsonArrayUtil.getString(currentAttributes, 0))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 2 && StringUtils.isEqual(attributeName2, JsonArrayUtil.getString(currentAttributes, 1))) {
                    refreshedCount++;
                }
                if (currentAttrCount >= 3 && StringUtils.isEqual(attributeName3, JsonArrayUtil.getString(currentAttributes, 2))) {
                    refreshedCount++;
                }

                if (refreshedCount == currentAttrCount) {
                    context.toast.showMessage("属性名未改变不用洗炼", "", 0, 0);
                    return;
                }

                // 检查洗炼石数量
                BigInteger washStoneCount = AttributeRefiner.getItemCount(context, "洗炼石");
                if (BigIntegerMath.lessThan(washStoneCount, AttributeCalculator.autoSkipCost)) {
                    context.toast.showMessage(EquipmentUtils.getColoredItemName("洗炼石", "") + "不足", "", 0, 0);
                    return;
                }

                // 消耗洗炼石
                boolean consumed = AttributeRefiner.consumeItem(context, "洗炼石", AttributeCalculator.autoSkipCost);
                if (consumed) {
                    // 将装备属性名改为刷新后的属性名
                    JSONObject rootData = context.saveData;
                    JSONArray equipmentList = (JSONArray) JsonUtil.get(
                            (JSONObject) JsonUtil.get(rootData, "背包"),
                            "装备"
                    );
                    JSONArray equipAttrNames = (JSONArray) JsonUtil.get(equipData, "属性名");
                    if (currentAttrCount >= 1 && JsonUtil.has(restraintCycle, attributeName1)) {
                        JsonArrayUtil.set(equipAttrNames, 0, attributeName1);
                    }
                    if (currentAttrCount >= 2 && JsonUtil.has(restraintCycle, attributeName2)) {
                        JsonArrayUtil.set(equipAttrNames, 1, attributeName2);
                    }
                    if (currentAttrCount >= 3 && JsonUtil.has(restraintCycle, attributeName3)) {
                        JsonArrayUtil.set(equipAttrNames, 2, attributeName3);
                    }
                    JsonArrayUtil.set(equipmentList, equipIndex, equipData);

                    // 关闭洗炼弹窗
                    context.refinePopup.dismissPopup();

                    // 刷新背包
                    AttributeRefiner.this.render(context, equipIndex);

                    // 保存
                    GameSaveManager.saveSaveDataAsync(JsonUtil.toJsonString(rootData, 0));

                    context.toast.showMessage("<font color='#00bb22'>洗炼成功</font>", "", 0, 0);
                } else {
                    context.toast.showMessage("洗炼失败", "", 0, 0);
                }
            }
        });
    }

	/**
	 * Merges a serialized item into 背包.物品: the first entry with the same 名称 gets the decrypted 数量
	 * added, otherwise the parsed item is appended. Returns true on both paths.
	 */
	public static final boolean addItem(BattleContext _app, String _itemJson) {
		JSONObject item = JsonUtil.parseObject(_itemJson);
		JSONArray items = (JSONArray) JsonUtil.navigate((JSONObject) JsonUtil.navigate(_app.saveData, "背包"), "物品");
		boolean found = false;
		for (int i = 0; i < JsonArrayUtil.size(items); i++) {
			JSONObject existingItem = JsonArrayUtil.getObject(items, i);
			if (StringUtils.isEqual(JsonUtil.getString(existingItem, "名称"), JsonUtil.getString(item, "名称"))) {
				JsonUtil.put(existingItem, "数量", _app.addBigTo(JsonUtil.getString(existingItem, "数量"), CodecUtil.decryptBigInteger(JsonUtil.getString(item, "数量"), "")));
				found = true;
				break;
			}
		}
		if (!found) {
			JsonArrayUtil.add(items, item);
		}
		return true;
	}

	/**
	 * Subtracts the quantity from the first entry with the name whose count covers it; returns
	 * false and changes nothing when no entry does.
	 */
	public static final boolean consumeItem(BattleContext _app, String _itemName, BigInteger _quantity) {
		JSONArray items = (JSONArray) JsonUtil.navigate((JSONObject) JsonUtil.navigate(_app.saveData, "背包"), "物品");
		boolean consumed = false;
		for (int i = 0; i < JsonArrayUtil.size(items); i++) {
			JSONObject existingItem = JsonArrayUtil.getObject(items, i);
			if (StringUtils.isEqual(JsonUtil.getString(existingItem, "名称"), _itemName)
					&& BigIntegerUtil.greaterThanOrEqual(CodecUtil.decryptBigInteger(JsonUtil.getString(existingItem, "数量"), ""), _quantity)) {
				JsonUtil.put(existingItem, "数量", _app.subtractBigFrom(JsonUtil.getString(existingItem, "数量"), _quantity));
				consumed = true;
				break;
			}
		}
		return consumed;
	}

	/**
	 * Returns the count of the first entry with the name, or zero when absent.
	 */
	public static final BigInteger getItemCount(BattleContext _app, String _itemName) {
		JSONArray items = (JSONArray) JsonUtil.navigate((JSONObject) JsonUtil.navigate(_app.saveData, "背包"), "物品");
		BigInteger totalCount = new BigInteger("0");
		for (int i = 0; i < JsonArrayUtil.size(items); i++) {
			JSONObject existingItem = JsonArrayUtil.getObject(items, i);
			if (StringUtils.isEqual(JsonUtil.getString(existingItem, "名称"), _itemName)) {
				totalCount = CodecUtil.decryptBigInteger(JsonUtil.getString(existingItem, "数量"), "");
				break;
			}
		}
		return totalCount;
	}

	// Removes one entry below the threshold, then starts over on the shortened array
	public final void removeEmptyItems(JSONArray _items) {
		// Each removal restarts the scan from the start through recursion, so recursion depth
		// equals the number of entries removed.
		for (int i = 0; i < JsonArrayUtil.size(_items); i++) {
			if (BigIntegerUtil.lessThan(CodecUtil.decryptBigInteger(JsonUtil.getString((JSONObject) JsonArrayUtil.get(_items, i), "数量"), ""), BattleState.autoSkipCost)) {
				JsonArrayUtil.remove(_items, i);
				removeEmptyItems(_items);
				break;
			}
		}
	}

	/**
	 * Builds 0 to size - 1, used as adapter data where positions map straight to array indices.
	 */
	public static final ArrayList<Object> createIndexList(JSONArray _array) {
		ArrayList<Object> indexList = new ArrayList<Object>();
		for (int i = 0; i < JsonArrayUtil.size(_array); i++) {
			ObjectLists.add(indexList, i);
		}
		return indexList;
	}

	// 重置模式按钮样式, 再高亮 layoutMode 对应的按钮
	public final void applyEquipLayout(BattleContext activity) {
		// All seven buttons are reset first so only one ends highlighted; a layoutMode outside 0
		// to 5 and 100 leaves none. Every filter change then redraws through showBackpack.
		ThemeValues.applyShape(activity.bagUi.filterAllButton, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagUi.filterHelmetButton, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagUi.filterArmorButton, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagUi.filterWeaponButton, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagUi.filterRingButton, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagUi.filterNecklaceButton, 0, 3, ThemeColors.textMuted, 0.0);
		ThemeValues.applyShape(activity.bagUi.filterBootsButton, 0, 3, ThemeColors.textMuted, 0.0);
		switch (layoutMode) {
			case 5:ThemeValues.applyShape(activity.bagUi.filterBootsButton, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 4:ThemeValues.applyShape(activity.bagUi.filterNecklaceButton, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 3:ThemeValues.applyShape(activity.bagUi.filterRingButton, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 2:ThemeValues.applyShape(activity.bagUi.filterWeaponButton, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 1:ThemeValues.applyShape(activity.bagUi.filterArmorButton, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 0:ThemeValues.applyShape(activity.bagUi.filterHelmetButton, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;
			case 100:ThemeValues.applyShape(activity.bagUi.filterAllButton, ThemeColors.selectionOverlay, 3, ThemeColors.successGreen, 0.0);break;

		}showBackpack(activity);
	}
	// 重置按钮样式, 再高亮 showOnlyOwned 与 minLevel 对应的按钮
	public final void applyConsumableLayout(BattleContext activity) {
	        // Resets all twelve controls, cancel and confirm included, then highlights the scope
	        // button and the minLevel button; minLevel outside 0 to 7 highlights none.
	        ThemeValues.applyShape(activity.sellUi.currentDeviceText, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.allDeviceText, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.quality1Label, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.quality1Option, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.quality2Label, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.quality2Option, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.quality3Label, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.quality3Option, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.quality4Label, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.quality4Option, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.cancelButton, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.sellUi.confirmButton, 0, 2, ThemeColors.textMuted, 10.0);
			if (showOnlyOwned) {
				ThemeValues.applyShape(activity.sellUi.allDeviceText, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
			} else {
				ThemeValues.applyShape(activity.sellUi.currentDeviceText, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
			}
			switch (minLevel) {
				case 0:
					ThemeValues.applyShape(activity.sellUi.quality1Label, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 1:
					ThemeValues.applyShape(activity.sellUi.quality1Option, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 2:
					ThemeValues.applyShape(activity.sellUi.quality2Label, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 3:
					ThemeValues.applyShape(activity.sellUi.quality2Option, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 4:
					ThemeValues.applyShape(activity.sellUi.quality3Label, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 5:
					ThemeValues.applyShape(activity.sellUi.quality3Option, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 6:
					ThemeValues.applyShape(activity.sellUi.quality4Label, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				case 7:
					ThemeValues.applyShape(activity.sellUi.quality4Option, ThemeColors.selectionOverlay, 4, ThemeColors.successGreen, 10.0);
					break;
				default:
					break;
				}
	}
        // load 为 true 时从配置读取最低等级到输入框, 否则把输入框的值写回配置并保存存档
        public final void syncSellSettings(BattleContext activity, boolean load) {
            // Labels are redrawn on both paths; only the false path writes and saves.
            ThemeValues.applyShape(activity.autoSellPanel.closeButton, 0, 2, ThemeColors.textMuted, 10.0);
			ThemeValues.applyShape(activity.autoSellPanel.saveButton, 0, 2, ThemeColors.textMuted, 10.0);
			JSONObject saveData = activity.saveData;
			JSONObject autoSellData = JsonObjects.getObject(saveData, "自动出售控制");
			JSONObject configItem0 = JsonObjects.getObject(autoSellData, "0");
			JSONObject configItem1 = JsonObjects.getObject(autoSellData, "1");
			JSONObject configItem2 = JsonObjects.getObject(autoSellData, "2");
			JSONObject configItem3 = JsonObjects.getObject(autoSellData, "3");
			JSONObject configItem4 = JsonObjects.getObject(autoSellData, "4");
			JSONObject configItem5 = JsonObjects.getObject(autoSellData, "5");
			JSONObject configItem6 = JsonObjects.getObject(autoSellData, "6");
			JSONObject configItem7 = JsonObjects.getObject(autoSellData, "7");
			// When 自动出售 is true the label gets the [guan] text, otherwise [kai].
			activity.autoSellPanel.qualityName1.renderText((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem0, "自动出售", false), "[guan] 拾取品质1", "[kai] 拾取品质1"));
			activity.autoSellPanel.qualityName2.renderText((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem1, "自动出售", false), "[guan] 拾取品质2", "[kai] 拾取品质2"));
			activity.autoSellPanel.qualityName3.renderText((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem2, "自动出售", false), "[guan] 拾取品质3", "[kai] 拾取品质3"));
			activity.autoSellPanel.qualityName4.renderText((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem3, "自动出售", false), "[guan] 拾取品质4", "[kai] 拾取品质4"));
			activity.autoSellPanel.qualityName5.renderText((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem4, "自动出售", false), "[guan] 拾取品质5", "[kai] 拾取品质5"));
			activity.autoSellPanel.qualityName6.renderText((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem5, "自动出售", false), "[guan] 拾取品质6", "[kai] 拾取品质6"));
			activity.autoSellPanel.qualityName7.renderText((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem6, "自动出售", false), "[guan] 拾取品质7", "[kai] 拾取品质7"));
			activity.autoSellPanel.qualityName8.renderText((String) ConditionalUtils.choose(JsonObjects.getBoolean(configItem7, "自动出售", false), "[guan] 拾取品质8", "[kai] 拾取品质8"));
			if (!load) {
				// Empty inputs are stored as 1; other values go in as the input's text, then the
				// tree is saved.
				JsonObjects.setValue(configItem0, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.qualityMinInput1.getText2()) < 1, "1", activity.autoSellPanel.qualityMinInput1.getText2()));
				JsonObjects.setValue(configItem1, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.qualityMinInput2.getText2()) < 1, "1", activity.autoSellPanel.qualityMinInput2.getText2()));
				JsonObjects.setValue(configItem2, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.qualityMinInput3.getText2()) < 1, "1", activity.autoSellPanel.qualityMinInput3.getText2()));
				JsonObjects.setValue(configItem3, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.qualityMinInput4.getText2()) < 1, "1", activity.autoSellPanel.qualityMinInput4.getText2()));
				JsonObjects.setValue(configItem4, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.qualityMinInput5.getText2()) < 1, "1", activity.autoSellPanel.qualityMinInput5.getText2()));
				JsonObjects.setValue(configItem5, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.qualityMinInput6.getText2()) < 1, "1", activity.autoSellPanel.qualityMinInput6.getText2()));
				JsonObjects.setValue(configItem6, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.qualityMinInput7.getText2()) < 1, "1", activity.autoSellPanel.qualityMinInput7.getText2()));
				JsonObjects.setValue(configItem7, "最低等级", ConditionalUtils.choose(CharSequenceUtils.length(activity.autoSellPanel.qualityMinInput8.getText2()) < 1, "1", activity.autoSellPanel.qualityMinInput8.getText2()));
				GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
			} else 
			    try {
				    // Loading copies each stored minimum into its input without saving; an
				    // exception is printed and skips the remaining copies.
				    activity.autoSellPanel.qualityMinInput1.setText(JsonObjects.getString(configItem0, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.qualityMinInput2.setText(JsonObjects.getString(configItem1, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.qualityMinInput3.setText(JsonObjects.getString(configItem2, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.qualityMinInput4.setText(JsonObjects.getString(configItem3, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.qualityMinInput5.setText(JsonObjects.getString(configItem4, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.qualityMinInput6.setText(JsonObjects.getString(configItem5, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.qualityMinInput7.setText(JsonObjects.getString(configItem6, "最低等级")); //获取配置里的最低等级
					activity.autoSellPanel.qualityMinInput8.setText(JsonObjects.getString(configItem7, "最低等级")); //获取配置里的最低等级
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
        // 按 sortIndex 选定的规则排序背包装备, 刷新显示并保存存档
        public final void sortAndSaveBag(BattleContext activity) {
            // Sorts 背包.装备 by the rule for sortIndex, stores the result, relabels the sort button,
            // redraws and saves.
            JSONObject saveData = activity.saveData;
            JSONObject propData = (JSONObject) JsonObjects.get(saveData, "背包");
			JSONArray equipData = (JSONArray) JsonObjects.get(propData, "装备");
            switch (sortIndex) {
				// Cases 0 and 1 compare quality then level, descending and ascending; 2 and 3
				// compare level then quality; 4 and 5 compare 时间 parsed as a base-10 long.
				case 0:itemSorter.setPredicate(new ItemSorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
							if (SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") == SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "")) return BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""));
							else return SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") > SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "");
						}}); break;
				case 1:itemSorter.setPredicate(new ItemSorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
							if (SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") == SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "")) return BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""));
							else return SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") < SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "");
						}}); break;
				case 2:itemSorter.setPredicate(new ItemSorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
							if (BigIntegerMath.equalTo(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""))) return SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") > SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "");
							else return BigIntegerMath.greaterThan(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""));
						}}); break;
				case 3:itemSorter.setPredicate(new ItemSorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
							if (BigIntegerMath.equalTo(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""))) return SecureStrings.decryptInt(JsonObjects.getString(b, "品质"), "") < SecureStrings.decryptInt(JsonObjects.getString(a, "品质"), "");
							else return BigIntegerMath.lessThan(SecureStrings.decryptBigInteger(JsonObjects.getString(b, "等级"), ""), SecureStrings.decryptBigInteger(JsonObjects.getString(a, "等级"), ""));
						}}); break;
				case 4:itemSorter.setPredicate(new ItemSorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
							return StringUtils.parseLong(JsonObjects.getString(b, "时间"), 10) > StringUtils.parseLong(JsonObjects.getString(a, "时间"), 10);}});break;
				case 5:itemSorter.setPredicate(new ItemSorter.PairPredicate(){@Override public boolean dispatch(JSONObject a, JSONObject b){
												return StringUtils.parseLong(JsonObjects.getString(b, "时间"), 10) < StringUtils.parseLong(JsonObjects.getString(a, "时间"), 10);}});break;	}
			JsonObjects.setValue(propData, "装备", itemSorter.sort(equipData));
			activity.bagUi.sortByQualityButton.setText(sortOptions[sortIndex]);
            // showBackpack rebuilds equipIds after the reorder, so row indices match the new
            // order.
            showBackpack(activity);
            GameSaveManager.saveSaveDataAsync(JsonObjects.toJsonString(saveData, 0));
        }
}
