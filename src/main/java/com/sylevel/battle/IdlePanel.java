/*
 * Builds, entirely in code, the idle-play screen as one widget tree: a main card with player info
 * rows, a scrolling menu area and a five-tab bar, plus full-screen overlays for offline settlement
 * failure, the locked idle screen, returning to the game with an unlock code entry, a version
 * notice and a close dialog. onInit creates every widget, wires it into its parent with
 * addComponent and sets its size, offsets, text and colours, storing each in a public field. After
 * onInit those fields are the only handles to the widgets, and they stay null until it has run. Of
 * the root's direct children only the card starts visible; everything else begins hidden.
 */
package com.sylevel.battle;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import app.ui.widget.BoxComponent;
import app.ui.widget.ClickImageView;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.ShapeComponent;
import app.ui.widget.TextWidget;

/**
 * 挂机面板
 * 包含：主界面、挂机中锁屏面板、离线失败面板、版本更新面板、关闭面板、密码面板
 */
public class IdlePanel extends ItemHolder {

    /**
     * Root handed to setLayout in onInit; its direct children are cardContainer, the two bonus
     * labels and five overlay panels (offline, unlock, update, version, close), in that
     * addComponent order.
     */
    public ScrollLayout rootLayout;
    // 主界面
    public ContainerLayout cardContainer;
    /**
     * Top strip of the card, inset 16 on the left and right and 45 from the top; it holds
     * avatarView first and statusColumn second.
     */
    public ContainerLayout infoRow;          // 上部信息行
    public ClickRelativeLayout avatarView;
    public ShapeComponent badgeView;
    public ClickImageView avatarShade;
    /**
     * Stacks nameColumn, powerRow and expRow in that order.
     */
    public ContainerLayout statusColumn;     // 右侧状态列
    /**
     * Holds the nickname, then the level, VIP and online tags, then serverText, which is the only
     * child here given a weight.
     */
    public ContainerLayout nameColumn;       // 昵称+标签行
    public TextWidget nicknameText;
    public TextWidget levelText;
    public TextWidget vipText;
    public TextWidget onlineStatusText;
    public TextWidget serverText;
    /**
     * Pairs the weighted powerText with an unweighted goldText; expRow below pairs expText with
     * silverText the same way.
     */
    public ContainerLayout powerRow;
    public TextWidget powerText;
    public TextWidget goldText;
    public ContainerLayout expRow;
    public TextWidget expText;
    public TextWidget silverText;

    /**
     * The only child of cardContainer given a weight (1.0); infoRow and emptyHint carry none.
     */
    public ScrollLayout menuLayout;
    public ContainerLayout menuColumn;
    public ContainerLayout menuInner;
    /**
     * Nested ScrollLayout filling menuInner with zero side offsets; onInit adds nothing to it.
     */
    public ScrollLayout menuIconHolder;
    /**
     * 42 dp bar added to menuColumn after menuInner, holding the five tabs.
     */
    public ContainerLayout attributeGrid;
    /**
     * Added to attributeGrid in this order: attribute, train, map, bag, town, each with identical
     * styling.
     */
    public ClickTextView attrTabAttribute, attrTabTrain, attrTabMap, attrTabBag, attrTabTown;

    /**
     * 10 dp tall widget with empty text, added last to cardContainer below the menu.
     */
    public TextWidget emptyHint;

    /**
     * Both hidden at start and placed at the same offsets on the root; they differ only in gravity
     * and in B's fixed colour.
     */
    public TextWidget powerBonusTextA, powerBonusTextB;

    // 离线失败面板
    public ContainerLayout offlinePanel;
    public ContainerLayout offlineContent;
    public TextWidget offlineFailTitle;
    public TextWidget offlineFailReason;
    public ContainerLayout offlineButtons;
    public ClickTextView giveUpButton, retryButton;

    // 挂机中锁屏面板
    public ContainerLayout unlockPanel;
    public TextWidget idleTitleText;
    public TextWidget unlockHintText;
    public ScrollLayout slideTrack;
    public TextWidget slideLabel;
    public ClickTextView sliderThumb;

    // 挂机中返回游戏面板
    public ContainerLayout updatePanel;
    public TextWidget updateTitleText;
    public TextWidget backToGameText;

    // 密码面板
    public ContainerLayout passwordPanel;
    public EditTextWidget unfreezeCodeInput;
    public ClickTextView confirmButton;

    // 版本面板
    public ContainerLayout versionPanel;
    public ContainerLayout versionContent;
    public TextWidget versionTitleText;
    public TextWidget versionDeprecatedText;
    public TextWidget officialGroupText;
    /**
     * Declared as TextWidget, not ClickTextView like giveUpButton, retryButton and confirmButton.
     */
    public TextWidget restartButton;

    // 关闭面板
    public ContainerLayout closePanel;
    public ContainerLayout closeInner;
    public BoxComponent closeToggle;
    public ContainerLayout closeToggleRow;
    public ClickTextView closeIcon, closeHintText;

    /**
     * Only forwards the context; no widget exists until onInit runs.
     */
    public IdlePanel(Context context) {
        super(context);
    }

    /**
     * Creates every widget first, then builds each section in turn. A child is always configured
     * after its parent has added it. The section numbers in the comments skip 2, 3 and 9.
     */
    @Override
    public void onInit() {
        // 根布局 - ScrollLayout
        rootLayout = new ScrollLayout(context);
        // The root is registered with setLayout before it is sized or given children, so
        // everything added below hangs under the registered layout.
        setLayout(rootLayout);
        rootLayout.setWidth(LayoutParams.MATCH_PARENT);
        rootLayout.setHeight(LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(Color.BLACK);
        rootLayout.setHardwareLayer(true);

        // 初始化所有控件
        cardContainer = new ContainerLayout(context);
        infoRow = new ContainerLayout(context);
        avatarView = new ClickRelativeLayout(context);
        badgeView = new ShapeComponent(context);
        avatarShade = new ClickImageView(context);
        statusColumn = new ContainerLayout(context);
        nameColumn = new ContainerLayout(context);
        nicknameText = new TextWidget(context);
        levelText = new TextWidget(context);
        vipText = new TextWidget(context);
        onlineStatusText = new TextWidget(context);
        serverText = new TextWidget(context);
        powerRow = new ContainerLayout(context);
        powerText = new TextWidget(context);
        goldText = new TextWidget(context);
        expRow = new ContainerLayout(context);
        expText = new TextWidget(context);
        silverText = new TextWidget(context);

        menuLayout = new ScrollLayout(context);
        menuColumn = new ContainerLayout(context);
        menuInner = new ContainerLayout(context);
        menuIconHolder = new ScrollLayout(context);
        attributeGrid = new ContainerLayout(context);
        attrTabAttribute = new ClickTextView(context);
        attrTabTrain = new ClickTextView(context);
        attrTabMap = new ClickTextView(context);
        attrTabBag = new ClickTextView(context);
        attrTabTown = new ClickTextView(context);

        emptyHint = new TextWidget(context);

        powerBonusTextA = new TextWidget(context);
        powerBonusTextB = new TextWidget(context);

        offlinePanel = new ContainerLayout(context);
        offlineContent = new ContainerLayout(context);
        offlineFailTitle = new TextWidget(context);
        offlineFailReason = new TextWidget(context);
        offlineButtons = new ContainerLayout(context);
        giveUpButton = new ClickTextView(context);
        retryButton = new ClickTextView(context);

        unlockPanel = new ContainerLayout(context);
        idleTitleText = new TextWidget(context);
        unlockHintText = new TextWidget(context);
        slideTrack = new ScrollLayout(context);
        slideLabel = new TextWidget(context);
        sliderThumb = new ClickTextView(context);

        updatePanel = new ContainerLayout(context);
        updateTitleText = new TextWidget(context);
        backToGameText = new TextWidget(context);

        passwordPanel = new ContainerLayout(context);
        unfreezeCodeInput = new EditTextWidget(context);
        confirmButton = new ClickTextView(context);

        versionPanel = new ContainerLayout(context);
        versionContent = new ContainerLayout(context);
        versionTitleText = new TextWidget(context);
        versionDeprecatedText = new TextWidget(context);
        officialGroupText = new TextWidget(context);
        restartButton = new TextWidget(context);

        closePanel = new ContainerLayout(context);
        closeInner = new ContainerLayout(context);
        closeToggle = new BoxComponent(context);
        closeToggleRow = new ContainerLayout(context);
        closeIcon = new ClickTextView(context);
        closeHintText = new ClickTextView(context);

        // 1. 构建主卡片（cardContainer）
        rootLayout.addComponent(cardContainer);
        cardContainer.setWidth(LayoutParams.MATCH_PARENT);
        cardContainer.setHeight(LayoutParams.MATCH_PARENT);
        cardContainer.setClipToOutline(true);

        // infoRow (上部信息行)
        cardContainer.addComponent(infoRow);
        infoRow.setWidth(LayoutParams.MATCH_PARENT);
        // Offsets 16, 16 and 45 go through cardContainer, the parent, not through infoRow itself.
        // Gravity START|CENTER_VERTICAL centres the avatar and statusColumn vertically in the row.
        cardContainer.setAlignLeft(infoRow, 16);
        infoRow.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        cardContainer.setAlignRight(infoRow, 16);
        cardContainer.setAlignTop(infoRow, 45);
        infoRow.setHeight(LayoutParams.WRAP_CONTENT);

        // avatarView
        infoRow.addComponent(avatarView);
        // Narrow strip 3 dp wide and 40 dp tall. badgeView and avatarShade below both fill it,
        // with offset 8 to its right.
        avatarView.setWidthDp(3);
        avatarView.setHeightDp(40);
        infoRow.setAlignRight(avatarView, 8);

        // badgeView
        avatarView.addComponent(badgeView);
        // Rounded shape with radius 10 and a black stroke, filling avatarView; avatarShade is
        // nested inside it.
        badgeView.setWidth(LayoutParams.MATCH_PARENT);
        badgeView.setHeight(LayoutParams.MATCH_PARENT);
        badgeView.setRadius(10);
        badgeView.setStrokeColor(Color.BLACK);

        // avatarShade
        badgeView.addComponent(avatarShade);
        avatarShade.setWidth(LayoutParams.MATCH_PARENT);
        avatarShade.setHeight(LayoutParams.MATCH_PARENT);
        // A 0.8 alpha over the opaque 0xFF373737 fill lets the badge behind show through slightly.
        avatarShade.setAlpha(0.8);
        avatarShade.setBackgroundColor(0xFF373737);

        // statusColumn
        infoRow.addComponent(statusColumn);
        // MATCH_PARENT width while sitting beside avatarView in infoRow; it is clipped to its
        // outline.
        statusColumn.setWidth(LayoutParams.MATCH_PARENT);
        statusColumn.setHeight(LayoutParams.WRAP_CONTENT);
        statusColumn.setClipToOutline(true);
        statusColumn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        // nameColumn (昵称+标签)
        statusColumn.addComponent(nameColumn);
        nameColumn.setGravity(Gravity.CENTER_VERTICAL);

        // nicknameText
        nameColumn.addComponent(nicknameText);
        // Offset 0 keeps the nickname flush left. The three tags after it each take offset 4 from
        // the previous item.
        nameColumn.setAlignLeft(nicknameText, 0);
        nicknameText.setTextSize2(13);
        nicknameText.setBold(true);
        nicknameText.setText2("无名小子");
        nicknameText.setTextColor2(0xFF3A3A3A);

        // levelText (等级标签)
        nameColumn.addComponent(levelText);
        // The level, VIP and online tags share one style: white bold text at size 10, 4 dp side
        // padding, offset 4. Only the background colour and text differ.
        levelText.setBackgroundColor(0xFF74A36F);
        levelText.setText2("1级");
        levelText.setBold(true);
        levelText.setTextSize2(10);
        levelText.setTextColor2(0XFFFFFFFF);
        levelText.setPaddingLeftDp(4);
        levelText.setPaddingRightDp(4);
        nameColumn.setAlignLeft(levelText, 4);

        // vipText (VIP标签)
        nameColumn.addComponent(vipText);
        vipText.setBackgroundColor(0xFFB97A26);
        vipText.setText2("V1");
        vipText.setBold(true);
        vipText.setTextSize2(10);
        vipText.setTextColor2(0XFFFFFFFF);
        vipText.setPaddingLeftDp(4);
        vipText.setPaddingRightDp(4);
        nameColumn.setAlignLeft(vipText, 4);
        // VIP tag starts hidden. Of the three tags only levelText is visible after onInit.
        vipText.setVisible(false);

        // onlineStatusText (在线状态标签)
        nameColumn.addComponent(onlineStatusText);
        onlineStatusText.setBackgroundColor(0xFF5091C1);
        onlineStatusText.setText2("离线");
        onlineStatusText.setBold(true);
        onlineStatusText.setTextSize2(10);
        onlineStatusText.setTextColor2(0XFFFFFFFF);
        onlineStatusText.setPaddingLeftDp(4);
        onlineStatusText.setPaddingRightDp(4);
        nameColumn.setAlignLeft(onlineStatusText, 4);
        // Online tag also starts hidden, with placeholder text for the offline state.
        onlineStatusText.setVisible(false);

        // serverText
        nameColumn.addComponent(serverText);
        serverText.setWidth(LayoutParams.MATCH_PARENT);
        serverText.setText2("虫族1区 [v1.01]");
        serverText.setTextSize2(12);
        serverText.setTextColor2(0xFF868686);
        serverText.setGravity(Gravity.END);
        serverText.setBold(true);
        // Weight 1.0 on the only weighted child of nameColumn, combined with END gravity, places
        // the server label after the tags at the far end of the row.
        nameColumn.setWeight(serverText, 1.0);

        // powerRow (战力行)
        statusColumn.addComponent(powerRow);
        powerRow.setWidth(LayoutParams.MATCH_PARENT);
        powerRow.addComponent(powerText);
        powerText.setWidth(LayoutParams.MATCH_PARENT);
        // powerText takes weight 1.0, and goldText, added next without weight or width, follows it
        // at the row's end.
        powerRow.setWeight(powerText, 1.0);
        powerText.setText2("战力：0");
        powerText.setTextSize2(10);
        powerText.setTextColor2(0xFFCA9743);

        // goldText
        powerRow.addComponent(goldText);
        goldText.setText2("0 金币");
        goldText.setTextSize2(10);
        goldText.setTextColor2(0xFFEE9500);
        goldText.setBold(true);

        // expRow (经验行)
        statusColumn.addComponent(expRow);
        expRow.setWidth(LayoutParams.MATCH_PARENT);
        expRow.addComponent(expText);
        // Starting text shows the format of the line: current/needed experience with a percentage,
        // here 0/200 (0%).
        expText.setText2("经验：0/200 (0%)");
        expText.setTextSize2(10);
        expText.setWidth(LayoutParams.MATCH_PARENT);
        expRow.setWeight(expText, 1.0);
        expText.setTextColor2(0xFF2797FF);
        expText.setBold(true);

        // silverText
        expRow.addComponent(silverText);
        silverText.setText2("0 银币");
        silverText.setTextColor2(0xFF009FEB);
        silverText.setTextSize2(10);
        silverText.setBold(true);

        // menuLayout
        cardContainer.addComponent(menuLayout);
        menuLayout.setWidth(LayoutParams.MATCH_PARENT);
        menuLayout.setHeight(LayoutParams.MATCH_PARENT);
        // Side padding of 16 matches infoRow's 16 offsets, so the menu lines up with the info row
        // above it.
        menuLayout.setPaddingLeftDp(16);
        menuLayout.setPaddingRightDp(16);
        cardContainer.setAlignTop(menuLayout, 10);
        // Offset 10 below infoRow; weight 1.0 makes this the card's one flexible child between
        // infoRow and emptyHint.
        cardContainer.setWeight(menuLayout, 1.0);

        // menuColumn
        menuLayout.addComponent(menuColumn);
        menuColumn.setWidth(LayoutParams.MATCH_PARENT);
        menuColumn.setHeight(LayoutParams.MATCH_PARENT);
        menuColumn.setClipToOutline(true);

        // menuInner
        menuColumn.addComponent(menuInner);
        menuInner.setWidth(LayoutParams.MATCH_PARENT);
        menuInner.setHeight(LayoutParams.MATCH_PARENT);
        menuColumn.setWeight(menuInner, 1.0);
        menuInner.setClipToOutline(true);
        menuColumn.setAlignTop(menuInner, 0);
        // Bottom offset 10 separates the scrolling area from attributeGrid, which is added to
        // menuColumn next.
        menuColumn.setAlignBottom(menuInner, 10);

        // menuIconHolder
        menuInner.addComponent(menuIconHolder);
        menuIconHolder.setWidth(LayoutParams.MATCH_PARENT);
        menuIconHolder.setHeight(LayoutParams.MATCH_PARENT);
        menuInner.setAlignLeft(menuIconHolder, 0);
        menuInner.setAlignRight(menuIconHolder, 0);

        // attributeGrid
        menuColumn.addComponent(attributeGrid);
        attributeGrid.setWidth(LayoutParams.MATCH_PARENT);
        attributeGrid.setHeightDp(42);
        // Side offsets of -3 have the same size as the spacing of 3 given to each tab below.
        menuColumn.setAlignLeft(attributeGrid, -3);
        menuColumn.setAlignRight(attributeGrid, -3);

        // attrTabAttribute
        attributeGrid.addComponent(attrTabAttribute);
        // Each tab repeats the same pattern: full width and height, weight 1.0, spacing 3, light
        // background, dark size-14 text. With five tabs at 1.0 each (total 5.0), every tab has the
        // same share of the bar.
        attrTabAttribute.setWidth(LayoutParams.MATCH_PARENT);
        attrTabAttribute.setHeight(LayoutParams.MATCH_PARENT);
        attributeGrid.setWeight(attrTabAttribute, 1.0);
        // Spacing is set on the grid for each tab, not on the tab.
        attributeGrid.setSpacing(attrTabAttribute,3);
        attrTabAttribute.setBackgroundColor(0XFFEFEFEF);
        attrTabAttribute.setText2("属性");
        attrTabAttribute.setTextSize2(14);
        attrTabAttribute.setTextColor2(0XFF2B2B2B);

        // attrTabTrain
        attributeGrid.addComponent(attrTabTrain);
        attrTabTrain.setWidth(LayoutParams.MATCH_PARENT);
        attrTabTrain.setHeight(LayoutParams.MATCH_PARENT);
        attributeGrid.setWeight(attrTabTrain, 1.0);
        attributeGrid.setSpacing(attrTabTrain,3);
        attrTabTrain.setBackgroundColor(0XFFEFEFEF);
        attrTabTrain.setText2("修炼");
        attrTabTrain.setTextSize2(14);
        attrTabTrain.setTextColor2(0XFF2B2B2B);

        // attrTabMap
        attributeGrid.addComponent(attrTabMap);
        attrTabMap.setWidth(LayoutParams.MATCH_PARENT);
        attrTabMap.setHeight(LayoutParams.MATCH_PARENT);
        attributeGrid.setWeight(attrTabMap, 1.0);
        attributeGrid.setSpacing(attrTabMap,3);
        attrTabMap.setBackgroundColor(0XFFEFEFEF);
        attrTabMap.setText2("地图");
        attrTabMap.setTextSize2(14);
        attrTabMap.setTextColor2(0XFF2B2B2B);

        // attrTabBag
        attributeGrid.addComponent(attrTabBag);
        attrTabBag.setWidth(LayoutParams.MATCH_PARENT);
        attrTabBag.setHeight(LayoutParams.MATCH_PARENT);
        attributeGrid.setWeight(attrTabBag, 1.0);
        attributeGrid.setSpacing(attrTabBag,3);
        attrTabBag.setBackgroundColor(0XFFEFEFEF);
        attrTabBag.setText2("背包");
        attrTabBag.setTextSize2(14);
        attrTabBag.setTextColor2(0XFF2B2B2B);


        // attrTabTown
        attributeGrid.addComponent(attrTabTown);
        // Last tab; adding another one means repeating all eight calls, including the weight and
        // spacing, or its share will differ.
        attrTabTown.setWidth(LayoutParams.MATCH_PARENT);
        attrTabTown.setHeight(LayoutParams.MATCH_PARENT);
        attributeGrid.setWeight(attrTabTown, 1.0);
        attributeGrid.setSpacing(attrTabTown,3);
        attrTabTown.setBackgroundColor(0XFFEFEFEF);
        attrTabTown.setText2("城镇");
        attrTabTown.setTextSize2(14);
        attrTabTown.setTextColor2(0XFF2B2B2B);

        // emptyHint
        cardContainer.addComponent(emptyHint);
        // Fixed 10 dp height with empty text; it is the last child of cardContainer.
        emptyHint.setWidth(LayoutParams.MATCH_PARENT);
        emptyHint.setHeightDp(10);
        emptyHint.setText2("");




        // 4. 战力提示文字（根布局直接子元素）
        rootLayout.addComponent(powerBonusTextA);
        powerBonusTextA.setWidth(LayoutParams.MATCH_PARENT);
        powerBonusTextA.setText2("战力+100");
        powerBonusTextA.setBold(true);
        powerBonusTextA.setTextSize2(12);
        rootLayout.setAlignLeft(powerBonusTextA, 14);
        rootLayout.setAlignRight(powerBonusTextA, 14);
        // BOTTOM|END pushes A's text to the lower end corner of its 20 dp band. B below uses
        // BOTTOM only.
        powerBonusTextA.setGravity(Gravity.BOTTOM | Gravity.END);
        rootLayout.setAlignTop(powerBonusTextA, 25);
        powerBonusTextA.setVisible(false);
        powerBonusTextA.setHeightDp(20);

        // Same size, text, offsets and initial hidden state as A; the calls are in a different
        // order, but each is independent of the others.
        rootLayout.addComponent(powerBonusTextB);
        powerBonusTextB.setWidth(LayoutParams.MATCH_PARENT);
        powerBonusTextB.setText2("战力+100");
        powerBonusTextB.setBold(true);
        powerBonusTextB.setTextSize2(12);
        powerBonusTextB.setGravity(Gravity.BOTTOM);
        powerBonusTextB.setVisible(false);
        powerBonusTextB.setHeightDp(20);
        rootLayout.setAlignLeft(powerBonusTextB,14);
        rootLayout.setAlignTop(powerBonusTextB,25);
        rootLayout.setAlignRight(powerBonusTextB,14);
        // Only B gets an explicit colour, 0xFF50B59A.
        powerBonusTextB.setTextColor2(0xFF50B59A);

        // 5. 离线失败面板
        rootLayout.addComponent(offlinePanel);
        // Alpha 0x88 on black gives a partly see-through dimming layer over the card, unlike the
        // opaque unlock and update panels.
        offlinePanel.setBackgroundColor(0x88000000);
        offlinePanel.setWidth(LayoutParams.MATCH_PARENT);
        offlinePanel.setHeight(LayoutParams.MATCH_PARENT);
        offlinePanel.setClipToOutline(true);
        offlinePanel.setGravity(Gravity.CENTER);
        // Hidden at start; offlineContent and its children remain configured while it is hidden.
        offlinePanel.setVisible(false);

        offlinePanel.addComponent(offlineContent);
        offlineContent.setWidth(LayoutParams.MATCH_PARENT);
        // Fixed 240 dp tall with 40 dp taken off each side, centred by the panel's CENTER gravity,
        // with 20 dp inner padding.
        offlineContent.setHeightDp(240);
        offlinePanel.setAlignLeft(offlineContent, 40);
        offlinePanel.setAlignRight(offlineContent, 40);
        // R is used without an import, so it resolves to com.sylevel.battle.R; all drawables in
        // this method come from there.
        offlineContent.setBackgroundResource(R.drawable.offline_content_bg);
        offlineContent.setGravity(Gravity.CENTER);
        offlineContent.setClipToOutline(true);
        offlineContent.setPaddingDp(20);

        offlineContent.addComponent(offlineFailTitle);
        offlineFailTitle.setWidth(LayoutParams.WRAP_CONTENT);
        offlineFailTitle.setHeight(LayoutParams.WRAP_CONTENT);
        offlineFailTitle.setTextColor2(0xFF70C5E2);
        offlineFailTitle.setTextSize2(18);
        offlineFailTitle.setText2("离线结算失败");

        offlineContent.addComponent(offlineFailReason);
        offlineFailReason.setWidth(LayoutParams.WRAP_CONTENT);
        offlineFailReason.setHeight(LayoutParams.WRAP_CONTENT);
        offlineFailReason.setTextColor2(0xFF74ADB6);
        offlineFailReason.setTextSize2(13);
        // The embedded \n characters split the reason into three lines: heading, numbered causes
        // and the warning about giving up.
        offlineFailReason.setText2("失败原因：\n1.网络差 2.非北京时间 3.非国内网络 4.手机开启网络加速器(VPN) 5.离线失败\n放弃结算将自动取消离线，无法获得离线收益！");
        offlineContent.setAlignTop(offlineFailReason,10);

        offlineContent.addComponent(offlineButtons);
        offlineButtons.setWidth(LayoutParams.WRAP_CONTENT);
        offlineButtons.setHeightDp(30);
        // Offset 20 under the reason text, which is itself offset 10 under the title.
        offlineContent.setAlignTop(offlineButtons, 20);

        offlineButtons.addComponent(giveUpButton);
        // Two 80 dp buttons plus retryButton's 10 offset give 80 + 10 + 80 = 170 dp of content in
        // the WRAP_CONTENT button row.
        giveUpButton.setWidthDp(80);
        giveUpButton.setHeight(LayoutParams.MATCH_PARENT);
        giveUpButton.setBackgroundResource(R.drawable.give_up_button_bg);
        giveUpButton.setText2("放弃");
        giveUpButton.setTextSize2(14);
        giveUpButton.setBold(true);
        giveUpButton.setTextColor2(0XFFFF8989);

        offlineButtons.addComponent(retryButton);
        retryButton.setWidthDp(80);
        retryButton.setHeight(LayoutParams.MATCH_PARENT);
        retryButton.setBackgroundResource(R.drawable.retry_button_bg);
        retryButton.setText2("重试");
        retryButton.setTextSize2(14);
        retryButton.setBold(true);
        retryButton.setTextColor2(0xFF65D47B);
        // Only retryButton gets a left offset, which puts the gap between the two buttons.
        offlineButtons.setAlignLeft(retryButton,10);

        // 6. 挂机中锁屏面板
        rootLayout.addComponent(unlockPanel);
        unlockPanel.setWidth(LayoutParams.MATCH_PARENT);
        unlockPanel.setHeight(LayoutParams.MATCH_PARENT);
        // Opaque black and full size, hidden at start; CENTER gravity stacks title, hint and track
        // in the middle.
        unlockPanel.setBackgroundColor(0xFF000000);
        unlockPanel.setGravity(Gravity.CENTER);
        unlockPanel.setClipToOutline(true);
        unlockPanel.setVisible(false);

        unlockPanel.addComponent(idleTitleText);
        idleTitleText.setWidth(LayoutParams.WRAP_CONTENT);
        idleTitleText.setHeight(LayoutParams.WRAP_CONTENT);
        idleTitleText.setBold(true);
        idleTitleText.setTextSize2(18);
        idleTitleText.setText2("虫族战纪·正在挂机");
        idleTitleText.setTextColor2(0xFF717171);

        unlockPanel.addComponent(unlockHintText);
        unlockHintText.setText2("向右滑动下方滑块解锁");
        unlockHintText.setTextSize2(12);
        unlockHintText.setTextColor2(0xFF6F6E6E);
        unlockHintText.setWidth(LayoutParams.WRAP_CONTENT);
        unlockHintText.setHeight(LayoutParams.WRAP_CONTENT);
        // Offset 6 under the title. updatePanel repeats the 6 and 40 offsets, so the two panels
        // line up.
        unlockPanel.setAlignTop(unlockHintText, 6);

        unlockPanel.addComponent(slideTrack);
        // Fixed 200 by 40 dp; slideLabel fills it and sliderThumb is added after it.
        slideTrack.setWidthDp(200);
        slideTrack.setHeightDp(40);
        unlockPanel.setAlignTop(slideTrack, 40);

        slideTrack.addComponent(slideLabel);
        slideLabel.setWidth(LayoutParams.MATCH_PARENT);
        slideLabel.setHeight(LayoutParams.MATCH_PARENT);
        slideLabel.setText2("向右滑动解锁 >>");
        slideLabel.setGravity(Gravity.CENTER);
        slideLabel.setBackgroundResource(R.drawable.slide_arrow_icon);
        slideLabel.setTextColor2(0xFF49594C);
        slideLabel.setTextSize2(10);
        slideLabel.setPaddingDp(4);

        // 32 by 32 dp with empty text, leaving 8 dp of the 40 dp track height. onInit attaches no
        // touch handling to it.
        slideTrack.addComponent(sliderThumb);
        sliderThumb.setWidthDp(32);
        sliderThumb.setBackgroundResource(R.drawable.slide_thumb_icon);

        sliderThumb.setHeightDp(32);
        sliderThumb.setText2("");
        // Spacing 4 is applied to the thumb by its parent track.
        slideTrack.setSpacing(sliderThumb, 4);

        // 7. 挂机中返回游戏面板
        rootLayout.addComponent(updatePanel);
        // Opaque full-screen panel, hidden at start, with 40 dp padding on every side.
        updatePanel.setWidth(LayoutParams.MATCH_PARENT);
        updatePanel.setHeight(LayoutParams.MATCH_PARENT);
        updatePanel.setGravity(Gravity.CENTER);
        updatePanel.setClipToOutline(true);
        updatePanel.setVisible(false);
        updatePanel.setPaddingDp(40);
        updatePanel.setBackgroundColor(0XFF000000);

        updatePanel.addComponent(updateTitleText);
        updateTitleText.setWidth(LayoutParams.WRAP_CONTENT);
        updateTitleText.setHeight(LayoutParams.WRAP_CONTENT);
        updateTitleText.setBold(true);
        updateTitleText.setTextSize2(18);
        // Same text, size, weight and colour as idleTitleText; changing one title leaves the other
        // as it was.
        updateTitleText.setText2("虫族战纪·正在挂机");
        updateTitleText.setTextColor2(0xFF717171);


        updatePanel.addComponent(backToGameText);
        backToGameText.setText2("点击返回游戏");
        backToGameText.setTextSize2(12);
        backToGameText.setTextColor2(0xFF6F6E6E);
        backToGameText.setWidth(LayoutParams.WRAP_CONTENT);
        backToGameText.setHeight(LayoutParams.WRAP_CONTENT);
        updatePanel.setAlignTop(backToGameText, 6);

        // 8. 密码面板
        updatePanel.addComponent(passwordPanel);
        passwordPanel.setClipToOutline(true);
        updatePanel.setAlignTop(passwordPanel, 40);
        passwordPanel.setGravity(Gravity.CENTER);
        passwordPanel.setVisible(false);

        passwordPanel.addComponent(unfreezeCodeInput);
        // Single-line, centred entry on a dark 0xFF2B2B2B fill, starting empty with a grey hint.
        unfreezeCodeInput.setWidth(LayoutParams.MATCH_PARENT);
        unfreezeCodeInput.setSingleLine2(true);
        unfreezeCodeInput.setTextSize2(14);
        unfreezeCodeInput.setTextColor2(0xFFEDEDED);
        unfreezeCodeInput.setHint2("解冻口令");
        unfreezeCodeInput.setHintTextColor2(0xFF686767);
        unfreezeCodeInput.setText2("");
        unfreezeCodeInput.setBold(true);
        unfreezeCodeInput.setGravity(Gravity.CENTER);
        unfreezeCodeInput.setBackgroundColor(0xFF2B2B2B);
        // Offsets of 20 on each side inset the field within passwordPanel.
        passwordPanel.setAlignLeft(unfreezeCodeInput, 20);
        passwordPanel.setAlignRight(unfreezeCodeInput, 20);
        unfreezeCodeInput.setPaddingDp(4);

        passwordPanel.addComponent(confirmButton);
        // Fixed 240 by 80 through setWidth/setHeight, the same setters that receive LayoutParams
        // constants elsewhere, not the Dp setters used for the other fixed sizes. Offset 8 under
        // the input field.
        confirmButton.setWidth(240);
        confirmButton.setHeight(80);
        confirmButton.setBackgroundColor(0xFF4E607C);
        confirmButton.setText2("确定");
        confirmButton.setTextColor2(0XFFFFFFFF);
        passwordPanel.setAlignTop(confirmButton, 8);

        // 10. 版本面板
        rootLayout.addComponent(versionPanel);
        versionPanel.setWidth(LayoutParams.MATCH_PARENT);
        versionPanel.setHeight(LayoutParams.MATCH_PARENT);
        versionPanel.setGravity(Gravity.CENTER);
        versionPanel.setClipToOutline(true);
        versionPanel.setVisible(false);
        versionPanel.setPaddingDp(0);
        versionPanel.setBackgroundResource(R.drawable.version_panel_bg);

        versionPanel.addComponent(versionContent);
        versionContent.setWidth(LayoutParams.MATCH_PARENT);
        versionContent.setPaddingDp(20);
        // 20 dp padding and its own drawable background on the centred content box.
        versionContent.setBackgroundResource(R.drawable.version_content_bg);
        versionContent.setClipToOutline(true);
        versionContent.setGravity(Gravity.CENTER);

        versionContent.addComponent(versionTitleText);
        versionTitleText.setWidth(LayoutParams.WRAP_CONTENT);
        versionTitleText.setHeight(LayoutParams.WRAP_CONTENT);
        versionTitleText.setBold(true);
        versionTitleText.setTextSize2(20);
        versionTitleText.setText2("虫族战纪·版本更新");
        versionTitleText.setTextColor2(0XFF8EB754);
        // Title at size 20 over a half-transparent black strip (alpha 0x88).
        versionTitleText.setBackgroundColor(0x88000000);

        versionContent.addComponent(versionDeprecatedText);
        versionDeprecatedText.setText2("发现有新版本，此版本已弃用");
        versionDeprecatedText.setTextSize2(12);
        versionDeprecatedText.setTextColor2(0xFF74964C);
        versionDeprecatedText.setWidth(LayoutParams.WRAP_CONTENT);
        versionDeprecatedText.setHeight(LayoutParams.WRAP_CONTENT);
        // Offset 6 under the title; officialGroupText follows without any offset.
        versionContent.setAlignTop(versionDeprecatedText, 6);
        versionDeprecatedText.setGravity(Gravity.CENTER);

        versionContent.addComponent(officialGroupText);
        officialGroupText.setText2("(加官方群或前往TapTap更新游戏，官方群:123456789)");
        officialGroupText.setTextSize2(11);
        officialGroupText.setTextColor2(0XFF74964C);
        officialGroupText.setWidth(LayoutParams.WRAP_CONTENT);
        officialGroupText.setHeight(LayoutParams.WRAP_CONTENT);
        officialGroupText.setGravity(Gravity.CENTER);

        versionContent.addComponent(restartButton);
        restartButton.setText2("点击重启并更新游戏");
        restartButton.setTextSize2(11);
        restartButton.setTextColor2(0xFFBBBBBB);
        restartButton.setWidth(LayoutParams.WRAP_CONTENT);
        restartButton.setHeight(LayoutParams.WRAP_CONTENT);
        // Offset 40 sets the last line apart from the notice text above it.
        versionContent.setAlignTop(restartButton, 40);
        restartButton.setGravity(Gravity.CENTER);

        // 11. 关闭面板
        rootLayout.addComponent(closePanel);
        closePanel.setClipToOutline(true);
        closePanel.setWidth(LayoutParams.MATCH_PARENT);
        closePanel.setHeight(LayoutParams.MATCH_PARENT);
        closePanel.setPaddingLeftDp(40);
        closePanel.setPaddingRightDp(40);
        closePanel.setGravity(Gravity.CENTER);
        closePanel.setBackgroundColor(0x99000000);
        closePanel.setVisible(false);

        closePanel.addComponent(closeInner);
        closeInner.setClipToOutline(true);
        // Fixed 380 dp tall, full width inside the padding, with 10 dp padding and offset 4 from
        // the top.
        closeInner.setHeightDp(380);
        closeInner.setWidth(LayoutParams.MATCH_PARENT);
        closeInner.setPaddingDp(10);
        closeInner.setGravity(Gravity.CENTER);
        closePanel.setAlignTop(closeInner, 4);

        closeInner.addComponent(closeToggle);
        closeToggle.setWidth(LayoutParams.MATCH_PARENT);
        closeToggle.setHeight(LayoutParams.MATCH_PARENT);
        // closeToggle fills closeInner and is made non-touchable; closeToggleRow and closeIcon sit
        // inside it.
        closeToggle.setTouchable(false);

        closeToggle.addComponent(closeToggleRow);
        closeToggleRow.setWidth(LayoutParams.MATCH_PARENT);
        // closeIcon is the row's only child, START-aligned in grey at size 12, and gets no text
        // here.
        closeToggleRow.addComponent(closeIcon);
        closeIcon.setTextSize2(12);
        closeIcon.setTextColor2(0xFF8C8C8C);
        closeIcon.setGravity(Gravity.START);

        // Added after closeInner with offset 10, so it sits under the 380 dp box inside
        // closePanel.
        closePanel.addComponent(closeHintText);
        closeHintText.setText2("点击空白处关闭");
        closeHintText.setTextColor2(0xFF6B6B6B);
        closePanel.setAlignTop(closeHintText,10);
        closeHintText.setTextSize2(12);
    }

}
