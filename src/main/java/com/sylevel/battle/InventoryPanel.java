/*
 * Builds a full-screen inventory layout in onInit on an opaque white root: a header of capacity
 * text, icon and three buttons pushed right by a weighted spacer, a count row that starts hidden,
 * a weighted list area with seven filter buttons above two list components, and a bottom bar of
 * two tab buttons and an auto-sell button split by a second spacer. Every widget is a public
 * field, and this class sets no listeners and never changes text or visibility after onInit.
 * Switching panels, showing the count row and filling the lists are up to code holding those
 * fields.
 */
package com.sylevel.battle;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import ui.list.ProgressComponent;

import app.ui.widget.ClickTextView;
import app.ui.widget.ClickImageView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemViewHolder;

/**
 * 背包界面
 */
public class InventoryPanel extends ItemViewHolder {

    /**
     * Only forwards the context; every widget field is created in onInit.
     */
    public InventoryPanel(Context context) {
        super(context);
    }

    // ===== 顶层布局 =====
    /** 最外层布局 */
    public ContainerLayout rootLayout;

    // ===== 内容整列 =====
    /** 内容整列（纵向排布顶部栏 + 可选计数栏 + 列表区域 + 底部栏） */
    public ContainerLayout contentColumn;

    // ----- 顶部栏 -----
    /** 顶部栏 */
    public ContainerLayout headerRow;
    /** 容量文字 */
    public TextWidget capacityText;
    /** 容量图标 */
    public ClickImageView capacityIcon;
    /** 顶部占位 TextWidget（填充中间空白区域） */
    public TextWidget headerSpacer;
    /** 整理按钮 */
    public ClickTextView sortButton;
    /** 一键出售按钮 */
    public ClickTextView sellAllButton;
    /** 按品质降序按钮 */
    public ClickTextView sortByQualityButton;

    // ----- 计数栏（默认隐藏） -----
    /** 计数栏 */
    public ContainerLayout countRow;
    /** 物品数量文字 */
    public TextWidget itemCountText;

    // ----- 列表区域 -----
    /** 列表区域（weight=1） */
    public ContainerLayout listArea;

    // ----- 过滤栏 -----
    /** 过滤栏（7 个等权重按钮） */
    public ContainerLayout filterRow;
    /** 全部按钮 */
    public ClickTextView filterAllButton;
    /** 头冠按钮 */
    public ClickTextView filterHelmetButton;
    /** 护甲按钮 */
    public ClickTextView filterArmorButton;
    /** 武器按钮 */
    public ClickTextView filterWeaponButton;
    /** 戒指按钮 */
    public ClickTextView filterRingButton;
    /** 项链按钮 */
    public ClickTextView filterNecklaceButton;
    /** 鞋子按钮 */
    public ClickTextView filterBootsButton;

    // ----- 物品列表容器 -----
    /** 物品列表 */
    public ProgressComponent equipPanel;

    // ----- 物品详情视图 -----
    /** 物品详情（默认隐藏） */
    public ProgressComponent consumablePanel;

    // ----- 底部栏 -----
    /** 底部栏 */
    public ContainerLayout bottomBar;
    /** 装备 Tab */
    public ClickTextView equipTabButton;
    /** 物品 Tab */
    public ClickTextView itemTabButton;
    /** 底部占位 TextWidget（填充左右间隙） */
    public TextWidget bottomSpacer;
    /** 自动出售按钮 */
    public ClickTextView autoSellButton;

        /**
         * Constructs all widgets first and then wires and styles them, so every field is non-null
         * before the tree-building calls use it. State after it returns: countRow and
         * consumablePanel hidden, equipPanel and capacityIcon visible, root background opaque
         * white; any later tab or filter switch has to change these through the public fields.
         */
        @Override
    public void onInit(){
        // 顶层
        setLayout(rootLayout = new ContainerLayout(context));

        // 内容整列与顶部栏
        contentColumn = new ContainerLayout(context);
        // Header widgets, listed in the order they are later added to headerRow: capacity text,
        // icon, spacer and three buttons.
        headerRow = new ContainerLayout(context);
        capacityText = new TextWidget(context);
        capacityIcon = new ClickImageView(context);
        headerSpacer = new TextWidget(context);
        sortButton = new ClickTextView(context);
        sellAllButton = new ClickTextView(context);
        sortByQualityButton = new ClickTextView(context);

        // 计数栏
        countRow   = new ContainerLayout(context);
        itemCountText = new TextWidget(context);

        // 列表区域 + 过滤栏 + 列表容器
        listArea         = new ContainerLayout(context);
        filterRow        = new ContainerLayout(context);
        filterAllButton  = new ClickTextView(context);
        filterHelmetButton  = new ClickTextView(context);
        filterArmorButton   = new ClickTextView(context);
        filterWeaponButton  = new ClickTextView(context);
        filterRingButton    = new ClickTextView(context);
        filterNecklaceButton = new ClickTextView(context);
        filterBootsButton    = new ClickTextView(context);
        // equipPanel and consumablePanel are both ProgressComponent instances placed in listArea;
        // only equipPanel is visible after onInit.
        equipPanel = new ProgressComponent(context);
        consumablePanel   = new ProgressComponent(context);

        // 底部栏
        bottomBar   = new ContainerLayout(context);
        equipTabButton   = new ClickTextView(context);
        itemTabButton    = new ClickTextView(context);
        bottomSpacer = new TextWidget(context);
        autoSellButton = new ClickTextView(context);

        // 构建树结构
        // 顶层
        rootLayout.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(0xFFFFFFFF);
        rootLayout.addComponent(contentColumn);
        contentColumn.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        contentColumn.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // contentColumn is set vertical and fills the root; its children top to bottom are
        // headerRow, countRow, listArea and bottomBar.
        contentColumn.setVertical(true);

        // 顶部栏
        contentColumn.addComponent(headerRow);
        headerRow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        headerRow.setGravity2(Gravity.CENTER_VERTICAL);
        headerRow.addComponent(capacityText);
        // Capacity text starts as 0/50; no code in this class rewrites it, so the real count and
        // limit must be set through capacityText.
        capacityText.setBoxText("背包容量：0/50");
        capacityText.setBold(true);
        capacityText.setTextSize2(13);
        capacityText.setTextColor2(0xFF6C6C6C);
        headerRow.addComponent(capacityIcon);
        capacityIcon.setImageResourceId(R.drawable.ic_capacity);
        capacityIcon.setWidthDp(16);
        capacityIcon.setHeightDp(16);
        headerRow.setMarginLeft(capacityIcon, 4);
        // The icon is made visible explicitly, unlike countRow and consumablePanel, which are
        // hidden further down.
        capacityIcon.setVisible(true);
        headerRow.addComponent(headerSpacer);
        headerSpacer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // headerSpacer is the only weighted child of headerRow and carries empty text, so it
        // absorbs the free width and pushes the three buttons to the right end; the buttons need
        // 40 + 58 + 66 = 164 dp of fixed width plus two left margins of 4.
        headerRow.setWeight(headerSpacer, 1.0);
        headerSpacer.setBoxText("");
        headerRow.addComponent(sortButton);
        sortButton.setBoxText("整理");
        sortButton.setTextSize2(11);
        sortButton.setTextColor2(0xFF5F5E5E);
        sortButton.setWidthDp(40);
        sortButton.setHeightDp(20);
        headerRow.addComponent(sellAllButton);
        sellAllButton.setBoxText("一键出售");
        sellAllButton.setTextSize2(11);
        sellAllButton.setTextColor2(0xFF5F5E5E);
        sellAllButton.setWidthDp(58);
        sellAllButton.setHeightDp(20);
        headerRow.setMarginLeft(sellAllButton, 4);
        headerRow.addComponent(sortByQualityButton);
        sortByQualityButton.setBoxText("按品质降序");
        // This button uses text size 10 against 11 for its two neighbours, in a 66 dp wide box.
        sortByQualityButton.setTextSize2(10);
        sortByQualityButton.setTextColor2(0xFF5F5E5E);
        headerRow.setMarginLeft(sortByQualityButton, 4);
        sortByQualityButton.setWidthDp(66);
        sortByQualityButton.setHeightDp(20);

        // 计数栏
        contentColumn.addComponent(countRow);
        countRow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        countRow.setGravity2(Gravity.CENTER_VERTICAL);
        // countRow is hidden from the start and shows nothing until outside code makes it visible.
        countRow.setVisible(false);
        countRow.addComponent(itemCountText);
        // Starts at a count of 0; updated only from outside this class.
        itemCountText.setBoxText("物品数量：0");
        itemCountText.setBold(true);
        itemCountText.setTextSize2(13);
        itemCountText.setTextColor2(0xFF6C6C6C);

        // 列表区域 + 过滤栏 + 列表容器
        contentColumn.addComponent(listArea);
        listArea.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listArea.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // listArea is the only weighted child of the vertical contentColumn, so it takes the
        // height left after the other rows and its own 6 top and 6 bottom margins.
        contentColumn.setWeight(listArea, 1.0);
        contentColumn.setMarginTop(listArea, 6);
        contentColumn.setMarginBottom(listArea, 6);
        listArea.setVertical(true);
        // 8 dp of padding around the filter row and the panels.
        listArea.setPaddingDp(8);
        // 过滤栏
        listArea.addComponent(filterRow);
        filterRow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterRow.setHeightDp(26);
        // The -2 side margins on filterRow cancel the 2 outer margins of the first and last filter
        // buttons: the outer button edges line up with where the row's edge would be at margin 0,
        // while neighbouring buttons sit 2 + 2 = 4 apart.
        listArea.setMarginLeft(filterRow, -2);
        listArea.setMarginRight(filterRow, -2);
        filterRow.addComponent(filterAllButton);
        filterAllButton.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterAllButton.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Each of the seven buttons is MATCH_PARENT in both directions with weight 1.0, so they
        // split the 26 dp high row's width evenly; adding or removing a filter button changes
        // every share, and a new one needs the same weight and margins to match.
        filterRow.setWeight(filterAllButton, 1.0);
        filterAllButton.setBoxText("全部");
        filterAllButton.setTextSize2(11);
        // All seven filter buttons share size 11 and the same text colour; nothing in this class
        // marks one as selected.
        filterAllButton.setTextColor2(0xFF4A4A4A);
        filterRow.setMarginLeft(filterAllButton, 2);
        filterRow.setMarginRight(filterAllButton, 2);
        filterRow.addComponent(filterHelmetButton);
        filterHelmetButton.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterHelmetButton.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        filterRow.setWeight(filterHelmetButton, 1.0);
        filterHelmetButton.setBoxText("头冠");
        filterHelmetButton.setTextSize2(11);
        filterHelmetButton.setTextColor2(0xFF4A4A4A);
        filterRow.setMarginLeft(filterHelmetButton, 2);
        filterRow.setMarginRight(filterHelmetButton, 2);
        filterRow.addComponent(filterArmorButton);
        filterArmorButton.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterArmorButton.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        filterRow.setWeight(filterArmorButton, 1.0);
        filterArmorButton.setBoxText("护甲");
        filterArmorButton.setTextSize2(11);
        filterArmorButton.setTextColor2(0xFF4A4A4A);
        filterRow.setMarginLeft(filterArmorButton, 2);
        filterRow.setMarginRight(filterArmorButton, 2);
        filterRow.addComponent(filterWeaponButton);
        filterWeaponButton.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterWeaponButton.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        filterRow.setWeight(filterWeaponButton, 1.0);
        filterWeaponButton.setBoxText("武器");
        filterWeaponButton.setTextSize2(11);
        filterWeaponButton.setTextColor2(0xFF4A4A4A);
        filterRow.setMarginLeft(filterWeaponButton, 2);
        filterRow.setMarginRight(filterWeaponButton, 2);
        filterRow.addComponent(filterRingButton);
        filterRingButton.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterRingButton.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        filterRow.setWeight(filterRingButton, 1.0);
        filterRingButton.setBoxText("戒指");
        filterRingButton.setTextSize2(11);
        filterRingButton.setTextColor2(0xFF4A4A4A);
        filterRow.setMarginLeft(filterRingButton, 2);
        filterRow.setMarginRight(filterRingButton, 2);
        filterRow.addComponent(filterNecklaceButton);
        filterNecklaceButton.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterNecklaceButton.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        filterRow.setWeight(filterNecklaceButton, 1.0);
        filterNecklaceButton.setBoxText("项链");
        filterNecklaceButton.setTextSize2(11);
        filterNecklaceButton.setTextColor2(0xFF4A4A4A);
        filterRow.setMarginLeft(filterNecklaceButton, 2);
        filterRow.setMarginRight(filterNecklaceButton, 2);
        filterRow.addComponent(filterBootsButton);
        filterBootsButton.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterBootsButton.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        filterRow.setWeight(filterBootsButton, 1.0);
        filterBootsButton.setBoxText("鞋子");
        filterBootsButton.setTextSize2(11);
        filterBootsButton.setTextColor2(0xFF4A4A4A);
        filterRow.setMarginLeft(filterBootsButton, 2);
        filterRow.setMarginRight(filterBootsButton, 2);
        // 物品列表容器
        listArea.addComponent(equipPanel);
        equipPanel.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        equipPanel.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // equipPanel sits 10 below the filter row and is given full width and height within
        // listArea.
        listArea.setMarginTop(equipPanel, 10);
        listArea.addComponent(consumablePanel);
        consumablePanel.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        consumablePanel.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // consumablePanel gets the same full size but no top margin and starts hidden, so
        // equipPanel is the list shown after onInit; swapping them is done from outside.
        consumablePanel.setVisible(false);

        // 底部栏
        contentColumn.addComponent(bottomBar);
        // bottomBar sets only a 28 dp height; the tabs and the auto-sell button take the full bar
        // height.
        bottomBar.setHeightDp(28);
        bottomBar.addComponent(equipTabButton);
        equipTabButton.setBoxText("装备");
        equipTabButton.setTextSize2(13);
        equipTabButton.setBold(true);
        equipTabButton.setTextColor2(0xFF646464);
        equipTabButton.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Both tabs are 60 dp wide with 4 between them, and autoSellButton is 80 dp with 4 before
        // it, so the fixed parts total 200 dp plus 8 of margin.
        equipTabButton.setWidthDp(60);
        bottomBar.addComponent(itemTabButton);
        itemTabButton.setBoxText("物品");
        itemTabButton.setTextSize2(13);
        itemTabButton.setBold(true);
        itemTabButton.setTextColor2(0xFF646464);
        itemTabButton.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        itemTabButton.setWidthDp(60);
        bottomBar.setMarginLeft(itemTabButton, 4);
        bottomBar.addComponent(bottomSpacer);
        bottomSpacer.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The empty weighted spacer fills the gap between the tabs and autoSellButton, keeping
        // auto-sell at the right end.
        bottomBar.setWeight(bottomSpacer, 1.0);
        bottomSpacer.setBoxText("");
        bottomBar.addComponent(autoSellButton);
        // Auto-sell gets the same size 13, bold style and colour as the two tabs; no click
        // handling is attached to it in this class.
        autoSellButton.setBoxText("自动出售");
        autoSellButton.setTextSize2(13);
        autoSellButton.setBold(true);
        autoSellButton.setTextColor2(0xFF646464);
        autoSellButton.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        autoSellButton.setWidthDp(80);
        bottomBar.setMarginLeft(autoSellButton, 4);
    }
}
