/*
 * Builds the city screen as a fixed tree of widgets held in public fields, so code outside this
 * class can reach each button and text after setup. onInit first constructs every widget, then
 * walks the tree top-down, attaching each child to its parent and setting its size, text and
 * style; these fields are the only state the class keeps. The screen stacks a title bar, a content
 * area (portrait region, menu row, chat box) and a navigation row. Several controls start hidden,
 * so what the screen shows depends on later visibility changes made through these fields.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.TextWidget;

import ui.list.ProgressComponent;

/**
 * Each field stays null until onInit runs and is assigned exactly once there.
 */
public class CityView extends ItemHolder{
    public ScrollLayout rootLayout;

    public ContainerLayout cityPanel;
    public ClickTextView cityTitle;
    public ScrollLayout contentLayout;

    public ContainerLayout leftPanel;
    public ScrollLayout progressLayout;
    public ProgressComponent portrait;
    public ContainerLayout menuRow;
    public ClickTextView settingsButton;
    public ClickTextView magicButton;
    public ClickTextView redeemButton;
    public TextWidget trainingTimeText;
    public ScrollLayout chatLayout;
    public ReboundScrollPresenter chatScroll;
    public ContainerLayout emptyChatPanel;
    public TextWidget emptyChatText;
    public ContainerLayout chatInputPanel;
    public ClickTextView newMsgTip;
    public ClickTextView scrollDownButton;
    public ClickTextView sendButton;
    public ContainerLayout navRow;
    public ClickTextView backButton;
    public ClickTextView shopButton;
    public ClickTextView questButton;
    public ContainerLayout exploreRow;
    public ClickTextView mapButton;
    public ClickTextView exploreButton;
    public ClickTextView rewardButton;

    /**
     * Only hands the context to ItemHolder; no widget exists until onInit builds them.
     */
    public CityView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // Every widget is constructed before any is configured, because the addComponent calls
        // below read child fields that must already hold their widgets; setLayout makes rootLayout
        // this holder's layout.
        setLayout(this.rootLayout = new ScrollLayout(context));
        this.cityPanel = new ContainerLayout(context);
        this.cityTitle = new ClickTextView(context);
        this.contentLayout = new ScrollLayout(context);
        this.leftPanel = new ContainerLayout(context);
        this.progressLayout = new ScrollLayout(context);
        this.portrait = new ProgressComponent(context);
        this.menuRow = new ContainerLayout(context);
        this.settingsButton = new ClickTextView(context);
        this.magicButton = new ClickTextView(context);
        this.redeemButton = new ClickTextView(context);
        this.trainingTimeText = new TextWidget(context);
        this.chatLayout = new ScrollLayout(context);
        this.chatScroll = new ReboundScrollPresenter(context);
        this.emptyChatPanel = new ContainerLayout(context);
        this.emptyChatText = new TextWidget(context);
        this.chatInputPanel = new ContainerLayout(context);
        this.newMsgTip = new ClickTextView(context);
        this.scrollDownButton = new ClickTextView(context);
        this.sendButton = new ClickTextView(context);
        this.navRow = new ContainerLayout(context);
        this.backButton = new ClickTextView(context);
        this.shopButton = new ClickTextView(context);
        this.questButton = new ClickTextView(context);
        this.exploreRow = new ContainerLayout(context);
        this.mapButton = new ClickTextView(context);
        this.exploreButton = new ClickTextView(context);
        this.rewardButton = new ClickTextView(context);

        // The tree is built depth-first from here: each block adds the next child to its parent,
        // then configures it through a local alias, and spacing or weight is set on the parent
        // with the child as argument.
        ScrollLayout scrollLayout = this.rootLayout;
        scrollLayout.setLayoutWidth(-1);
        scrollLayout.setLayoutHeight(-1);
        scrollLayout.setBackgroundColor2(-1);
        scrollLayout.addComponent(this.cityPanel);

        ContainerLayout containerLayout = this.cityPanel;
        containerLayout.setLayoutWidth(-1);
        containerLayout.setLayoutHeight(-1);
        containerLayout.setVertical(true);
        containerLayout.addComponent(this.cityTitle);

        // Town-facilities title bar: fixed 24dp high, bold, with its background taken from a
        // drawable resource.
        ClickTextView clickTextView = this.cityTitle;
        clickTextView.setText2("城镇设施");
        clickTextView.setBold(true);
        clickTextView.setTextSize2(13);
        clickTextView.setTextColor2(-16777216);
        clickTextView.setLayoutWidth(-1);
        clickTextView.setGravity2(17);
        clickTextView.setHeightDp(24);
        clickTextView.setBackgroundResource2(R.drawable.bg_city_title);
        containerLayout.addComponent(this.contentLayout);

        ScrollLayout scrollLayout2 = this.contentLayout;
        scrollLayout2.setLayoutWidth(-1);
        scrollLayout2.setLayoutHeight(-1);
        // contentLayout is the only child of cityPanel given a weight, so it is the one meant to
        // take the height left over by the title bar and navRow.
        containerLayout.setWeight(scrollLayout2, 1.0d);
        scrollLayout2.addComponent(this.leftPanel);

        ContainerLayout containerLayout2 = this.leftPanel;
        containerLayout2.setLayoutWidth(-1);
        containerLayout2.setLayoutHeight(-1);
        containerLayout2.setVertical(true);
        containerLayout2.addComponent(this.progressLayout);

        ScrollLayout scrollLayout3 = this.progressLayout;
        scrollLayout3.setLayoutWidth(-1);
        scrollLayout3.setLayoutHeight(-1);
        // progressLayout is likewise the only weighted child of leftPanel, so menuRow and the
        // 140dp chat box keep their sizes and the portrait area absorbs the rest.
        containerLayout2.setWeight(scrollLayout3, 1.0d);
        scrollLayout3.addComponent(this.portrait);

        ProgressComponent progressComponent = this.portrait;
        progressComponent.setLayoutWidth(-1);
        progressComponent.setLayoutHeight(-1);
        progressComponent.setPaddingTop(10);
        containerLayout2.addComponent(this.menuRow);

        ContainerLayout containerLayout3 = this.menuRow;
        containerLayout3.setLayoutWidth(-1);
        containerLayout3.setGravity2(48);
        // leftPanel puts a 6dp gap above menuRow here and another above chatLayout further down.
        containerLayout2.setMarginTop(containerLayout3, 6);
        containerLayout3.addComponent(this.settingsButton);

        ClickTextView clickTextView2 = this.settingsButton;
        clickTextView2.setWidthDp(42);
        clickTextView2.setHeightDp(22);
        clickTextView2.setText2("设置");
        clickTextView2.setTextSize2(12);
        containerLayout3.addComponent(this.magicButton);

        ClickTextView clickTextView3 = this.magicButton;
        clickTextView3.setWidthDp(42);
        clickTextView3.setHeightDp(22);
        clickTextView3.setText2("魔戒");
        clickTextView3.setTextSize2(12);
        containerLayout3.setMarginLeft(clickTextView3, 4);
        containerLayout3.addComponent(this.redeemButton);

        ClickTextView clickTextView4 = this.redeemButton;
        clickTextView4.setWidthDp(48);
        clickTextView4.setHeightDp(22);
        clickTextView4.setText2("兑换码");
        clickTextView4.setTextSize2(12);
        containerLayout3.setMarginLeft(clickTextView4, 4);
        containerLayout3.addComponent(this.trainingTimeText);

        // The three buttons use 42 + 4 + 42 + 4 + 48 = 140dp of menuRow; the weight of 1 gives
        // this text the rest of the row, with 4dp left padding. Its starting text reads training
        // time 0.01 hours, and any later value has to be written through setText2 on this field.
        TextWidget textWidget = this.trainingTimeText;
        textWidget.setLayoutWidth(-1);
        containerLayout3.setWeight(textWidget, 1.0d);
        textWidget.setText2("修炼时长：0.01小时");
        textWidget.setPaddingLeft(4);
        textWidget.setTextSize2(12);
        textWidget.setLayoutHeight(-1);
        textWidget.setGravity2(8388693);
        containerLayout2.addComponent(this.chatLayout);

        // The chat box has a fixed 140dp height: chatScroll fills it, while chatInputPanel and
        // sendButton are positioned against its bottom edge.
        ScrollLayout scrollLayout4 = this.chatLayout;
        scrollLayout4.setLayoutWidth(-1);
        scrollLayout4.setHeightDp(140);
        containerLayout2.setMarginTop(scrollLayout4, 6);
        scrollLayout4.addComponent(this.chatScroll);

        ReboundScrollPresenter reboundScrollPresenter = this.chatScroll;
        reboundScrollPresenter.setLayoutWidth(-1);
        reboundScrollPresenter.setLayoutHeight(-1);
        reboundScrollPresenter.setPadding(10);
        reboundScrollPresenter.setScrollBarEnabled(false);
        // emptyChatPanel is the only child given to chatScroll here and holds the empty-state text.
        reboundScrollPresenter.addComponent(this.emptyChatPanel);

        ContainerLayout containerLayout4 = this.emptyChatPanel;
        containerLayout4.setLayoutWidth(-1);
        containerLayout4.setVertical(true);
        containerLayout4.addComponent(this.emptyChatText);

        // Empty-state text reading no chat messages, set not clickable; nothing in this method
        // hides it.
        TextWidget textWidget2 = this.emptyChatText;
        textWidget2.setLayoutWidth(-1);
        textWidget2.setTextSize2(13);
        textWidget2.setTextColor2(-11776948);
        textWidget2.setClickable2(false);
        textWidget2.setText2("没有聊天消息！");
        scrollLayout4.addComponent(this.chatInputPanel);

        ContainerLayout containerLayout5 = this.chatInputPanel;
        containerLayout5.setGravity2(8388613);
        containerLayout5.setVertical(true);
        containerLayout5.setLayoutWidth(-2);
        containerLayout5.setLayoutHeight(-2);
        // chatInputPanel is pinned to the bottom with align-end explicitly off, which keeps it
        // away from the end side where sendButton is pinned; it sits 6dp above the bottom, while
        // sendButton sits 8dp above it.
        scrollLayout4.setAlignParentBottom(containerLayout5, true);
        scrollLayout4.setAlignParentEnd(containerLayout5, false);
        scrollLayout4.setMarginBottom(containerLayout5, 6);
        containerLayout5.addComponent(this.newMsgTip);

        // newMsgTip and scrollDownButton both start hidden and share the same background, text
        // color, size, bold and padding values, so a change to one should be mirrored in the
        // other. The tip's text fixes the count at 1; a different count needs a new setText2 call.
        ClickTextView clickTextView5 = this.newMsgTip;
        clickTextView5.setBackgroundColor2(1157627903);
        clickTextView5.setText2("有1条新消息");
        clickTextView5.setTextSize2(10);
        clickTextView5.setBold(true);
        clickTextView5.setPaddingLeft(6);
        clickTextView5.setPaddingRight(6);
        clickTextView5.setPaddingTop(2);
        clickTextView5.setPaddingBottom(2);
        clickTextView5.setTextColor2(-11295656);
        clickTextView5.setVisible2(false);
        containerLayout5.setMarginBottom(clickTextView5, 2);
        containerLayout5.addComponent(this.scrollDownButton);

        ClickTextView clickTextView6 = this.scrollDownButton;
        clickTextView6.setBackgroundColor2(1157627903);
        clickTextView6.setText2("返回底部");
        clickTextView6.setTextSize2(10);
        clickTextView6.setBold(true);
        clickTextView6.setPaddingLeft(6);
        clickTextView6.setPaddingRight(6);
        clickTextView6.setPaddingTop(2);
        clickTextView6.setPaddingBottom(2);
        clickTextView6.setTextColor2(-11295656);
        clickTextView6.setVisible2(false);
        // The two labels are stacked vertically in the order they were added, each with a 2dp
        // bottom margin, so when both are visible the new-message tip sits above the
        // back-to-bottom label.
        containerLayout5.setMarginBottom(clickTextView6, 2);
        // sendButton comes after chatScroll and chatInputPanel in chatLayout's child order, and is
        // pinned bottom-end.
        scrollLayout4.addComponent(this.sendButton);

        ClickTextView clickTextView7 = this.sendButton;
        clickTextView7.setWidthDp(46);
        clickTextView7.setHeightDp(22);
        clickTextView7.setBackgroundColor2(1157627903);
        clickTextView7.setText2("发言");
        clickTextView7.setTextSize2(11);
        // The send label is 46 by 22dp and pinned to the bottom and end of the chat box, reusing
        // the background and text color values of the two labels above.
        scrollLayout4.setAlignParentBottom(clickTextView7, true);
        scrollLayout4.setAlignParentEnd(clickTextView7, true);
        clickTextView7.setTextColor2(-11295656);
        scrollLayout4.setMarginBottom(clickTextView7, 8);
        containerLayout.addComponent(this.navRow);

        // navRow is the last child of cityPanel: 28dp high, 8dp below the content, and hidden.
        // Within it only backButton and exploreRow's three buttons have their visible flag set to
        // true, while shopButton, questButton and exploreRow itself start false, so those flags
        // must be switched through the fields to show them.
        ContainerLayout containerLayout6 = this.navRow;
        containerLayout6.setLayoutWidth(-1);
        containerLayout6.setHeightDp(28);
        containerLayout.setMarginTop(containerLayout6, 8);
        containerLayout6.setVisible2(false);
        containerLayout6.addComponent(this.backButton);

        ClickTextView clickTextView8 = this.backButton;
        clickTextView8.setWidthDp(68);
        clickTextView8.setLayoutHeight(-1);
        clickTextView8.setText2("返回");
        clickTextView8.setTextSize2(12);
        clickTextView8.setVisible2(true);
        containerLayout6.addComponent(this.shopButton);

        ClickTextView clickTextView9 = this.shopButton;
        clickTextView9.setWidthDp(68);
        clickTextView9.setLayoutHeight(-1);
        clickTextView9.setText2("商店");
        clickTextView9.setTextSize2(12);
        // Each button after the first takes a 6dp left margin, so back, shop and quest span 68 + 6
        // + 68 + 6 + 68 = 216dp before exploreRow.
        containerLayout6.setMarginLeft(clickTextView9, 6);
        clickTextView9.setVisible2(false);
        containerLayout6.addComponent(this.questButton);

        ClickTextView clickTextView10 = this.questButton;
        clickTextView10.setWidthDp(68);
        clickTextView10.setLayoutHeight(-1);
        clickTextView10.setText2("任务");
        clickTextView10.setTextSize2(12);
        containerLayout6.setMarginLeft(clickTextView10, 6);
        clickTextView10.setVisible2(false);
        containerLayout6.addComponent(this.exploreRow);

        // exploreRow nests three 48dp buttons, each with a 6dp left margin, for 3 × (48 + 6) =
        // 162dp; they are flagged visible but appear only once exploreRow and navRow are shown.
        ContainerLayout containerLayout7 = this.exploreRow;
        containerLayout7.setLayoutWidth(-1);
        containerLayout7.setLayoutHeight(-1);
        containerLayout7.setVisible2(false);
        containerLayout7.addComponent(this.mapButton);

        ClickTextView clickTextView11 = this.mapButton;
        clickTextView11.setWidthDp(48);
        clickTextView11.setLayoutHeight(-1);
        clickTextView11.setText2("地图");
        clickTextView11.setTextSize2(12);
        containerLayout7.setMarginLeft(clickTextView11, 6);
        clickTextView11.setVisible2(true);
        containerLayout7.addComponent(this.exploreButton);

        ClickTextView clickTextView12 = this.exploreButton;
        clickTextView12.setWidthDp(48);
        clickTextView12.setLayoutHeight(-1);
        clickTextView12.setText2("探索");
        clickTextView12.setTextSize2(12);
        containerLayout7.setMarginLeft(clickTextView12, 6);
        clickTextView12.setVisible2(true);
        containerLayout7.addComponent(this.rewardButton);

        ClickTextView clickTextView13 = this.rewardButton;
        clickTextView13.setWidthDp(48);
        clickTextView13.setLayoutHeight(-1);
        clickTextView13.setText2("奖励");
        clickTextView13.setTextSize2(12);
        containerLayout7.setMarginLeft(clickTextView13, 6);
        clickTextView13.setVisible2(true);
    }
}
