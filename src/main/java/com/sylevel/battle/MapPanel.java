/*
 * Builds the battle map screen: a title bar, a content area, a tab-bar strip of five zone buttons,
 * and a hidden back-to-battle button attached directly to the root. onInit constructs every widget
 * first, then attaches and styles them in tree order. Each widget is kept in a public field so
 * code outside this class can handle clicks and visibility.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.TabBar;

public class MapPanel extends ItemHolder {
    public ScrollLayout rootLayout;
    public ContainerLayout mapPanel;
    public ClickTextView titleText;
    public ScrollLayout mapContent;
    public TabBar mapScroll;
    public ContainerLayout zoneList;
    public ClickTextView mainZoneButton;
    public ClickTextView chaosZoneButton;
    public ClickTextView dragonZoneButton;
    public ClickTextView darkZoneButton;
    public ClickTextView tribulationZoneButton;
    public ClickTextView backButton;


    public MapPanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // All widgets exist before configuration starts, because the addComponent calls below read
        // the child fields.
        setLayout(this.rootLayout = new ScrollLayout(context));
        this.mapPanel = new ContainerLayout(context);
        this.titleText = new ClickTextView(context);
        this.mapContent = new ScrollLayout(context);
        this.mapScroll = new TabBar(context);
        this.zoneList = new ContainerLayout(context);
        this.mainZoneButton = new ClickTextView(context);
        this.chaosZoneButton = new ClickTextView(context);
        this.dragonZoneButton = new ClickTextView(context);
        this.darkZoneButton = new ClickTextView(context);
        this.tribulationZoneButton = new ClickTextView(context);
        this.backButton = new ClickTextView(context);
        {
            ScrollLayout scrollLayout = this.rootLayout;
            scrollLayout.setLayoutWidth(-1);
            scrollLayout.setLayoutHeight(-1);
            scrollLayout.setBackgroundColor2(-1);
            scrollLayout.addComponent(this.mapPanel);
            ContainerLayout containerLayout = this.mapPanel;
            containerLayout.setLayoutWidth(-1);
            containerLayout.setLayoutHeight(-1);
            containerLayout.setVertical(true);
            containerLayout.addComponent(this.titleText);
            // Battle-map title bar, 24dp high, with its background taken from a drawable resource.
            ClickTextView clickTextView = this.titleText;
            clickTextView.setText2("战斗地图");
            clickTextView.setBold(true);
            clickTextView.setTextSize2(13);
            clickTextView.setTextColor2(-16777216);
            clickTextView.setLayoutWidth(-1);
            clickTextView.setGravity2(17);
            clickTextView.setHeightDp(24);
            clickTextView.setBackgroundResource2(R.drawable.bg_map_title);
            containerLayout.addComponent(this.mapContent);
            // mapContent is the only weighted child of mapPanel, so it takes the height left over
            // by the title and the 28dp tab bar; it sits 10dp below the title and receives no
            // children in this method.
            ScrollLayout scrollLayout2 = this.mapContent;
            scrollLayout2.setLayoutWidth(-1);
            scrollLayout2.setLayoutHeight(-1);
            containerLayout.setWeight(scrollLayout2, 1.0d);
            containerLayout.setMarginTop(scrollLayout2, 10);
            containerLayout.addComponent(this.mapScroll);
            // mapScroll is 28dp high, 8dp below the content, with its scroll bar turned off;
            // zoneList is its only child.
            TabBar tabBar = this.mapScroll;
            tabBar.setLayoutWidth(-1);
            tabBar.setHeightDp(28);
            containerLayout.setMarginTop(tabBar, 8);
            tabBar.setScrollBarEnabled(false);
            tabBar.addComponent(this.zoneList);
            // zoneList sets only its height and never calls setVertical. Its five 80dp buttons
            // with 6dp gaps span 5 × 80 + 4 × 6 = 424dp.
            ContainerLayout containerLayout2 = this.zoneList;
            containerLayout2.setLayoutHeight(-1);
            containerLayout2.addComponent(this.mainZoneButton);
            // The first zone button has no left margin; each later one gets 6dp.
            ClickTextView clickTextView2 = this.mainZoneButton;
            clickTextView2.setLayoutHeight(-1);
            clickTextView2.setWidthDp(80);
            clickTextView2.setText2("主线地图");
            clickTextView2.setTextSize2(12);
            containerLayout2.addComponent(this.chaosZoneButton);
            ClickTextView clickTextView3 = this.chaosZoneButton;
            clickTextView3.setLayoutHeight(-1);
            clickTextView3.setWidthDp(80);
            clickTextView3.setText2("混沌虚空");
            clickTextView3.setTextSize2(12);
            containerLayout2.setMarginLeft(clickTextView3, 6);
            containerLayout2.addComponent(this.dragonZoneButton);
            ClickTextView clickTextView4 = this.dragonZoneButton;
            clickTextView4.setLayoutHeight(-1);
            clickTextView4.setWidthDp(80);
            clickTextView4.setText2("龙族圣墟");
            clickTextView4.setTextSize2(12);
            containerLayout2.setMarginLeft(clickTextView4, 6);
            containerLayout2.addComponent(this.darkZoneButton);
            ClickTextView clickTextView5 = this.darkZoneButton;
            clickTextView5.setLayoutHeight(-1);
            clickTextView5.setWidthDp(80);
            clickTextView5.setText2("暗黑深渊");
            clickTextView5.setTextSize2(12);
            containerLayout2.setMarginLeft(clickTextView5, 6);
            containerLayout2.addComponent(this.tribulationZoneButton);
            ClickTextView clickTextView6 = this.tribulationZoneButton;
            clickTextView6.setLayoutHeight(-1);
            clickTextView6.setWidthDp(80);
            clickTextView6.setText2("天劫之战");
            clickTextView6.setTextSize2(12);
            containerLayout2.setMarginLeft(clickTextView6, 6);
            // backButton is added to rootLayout rather than mapPanel, so it lies outside the
            // vertical stack with no alignment set here. It starts hidden and appears only once
            // its visible flag is set through this field.
            scrollLayout.addComponent(this.backButton);
            ClickTextView clickTextView7 = this.backButton;
            clickTextView7.setWidthDp(60);
            clickTextView7.setHeightDp(24);
            clickTextView7.setText2("返回战斗");
            clickTextView7.setBold(true);
            clickTextView7.setTextSize2(12);
            clickTextView7.setTextColor2(-16777216);
            clickTextView7.setBackgroundColor2(-2500392);
            clickTextView7.setVisible2(false);
        }
    }
}
