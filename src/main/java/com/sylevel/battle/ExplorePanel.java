/*
 * Lays out an exploration screen from top to bottom. First come an intro line and a fixed 200 dp
 * scroll area holding a floor card with progress text, a pool button, a progress bar and two
 * action buttons. Below them are a log heading and a scrolling log list that starts with a
 * not-started message. onInit only creates and arranges the widgets with placeholder text. The
 * public fields let other code update floor, progress and log content and attach handlers
 * afterwards.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ScrollLayout;
import app.ui.widget.ShapeComponent;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemHolder;

public class ExplorePanel extends ItemHolder{


    public ContainerLayout rootLayout;
    public TextWidget introText;
    public ScrollLayout exploreLayout;
    public ContainerLayout cardLayout;
    public TextWidget floorText;
    public ContainerLayout progressRow;
    public TextWidget progressText;
    public ClickTextView viewPoolButton;
    public ShapeComponent progressBar;
    public TextWidget emptyText;
    public TextWidget spacerText;
    public ContainerLayout buttonRow;
    public ClickTextView exploreButton;
    public ClickTextView autoExploreButton;
    public ContainerLayout logLayout;
    public TextWidget logTitleText;
    public TextWidget logText;
    public ReboundScrollPresenter logList;
    public TextWidget statusText;

    
    public ExplorePanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // Every widget is constructed before any layout call, so the addComponent and margin calls
        // below can refer to any field.
        setLayout(rootLayout= new ContainerLayout(context));
        introText=new TextWidget(context);
        exploreLayout=new ScrollLayout(context);
        cardLayout=new ContainerLayout(context);
        floorText=new TextWidget(context);
        progressRow=new ContainerLayout(context);
        progressText=new TextWidget(context);
        viewPoolButton=new ClickTextView(context);
        progressBar=new ShapeComponent(context);
        emptyText=new TextWidget(context);
        spacerText=new TextWidget(context);
        buttonRow=new ContainerLayout(context);
        exploreButton=new ClickTextView(context);
        autoExploreButton=new ClickTextView(context);
        logLayout=new ContainerLayout(context);
        logTitleText=new TextWidget(context);
        logText=new TextWidget(context);
        logList=new ReboundScrollPresenter(context);
        statusText=new TextWidget(context);
        
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.setVertical(true);
        rootLayout.addComponent(introText);
        introText.setText2("探索秘宝随机获得法宝碎片/绿晶石等奖励，探索消耗灵源石，层数越高物品越稀有奖励越多，探索进度达到100%时开启下一层！");
        introText.setTextSize2(12);
        rootLayout.setMarginTop(introText, 8);
        rootLayout.addComponent(exploreLayout);
        exploreLayout.setWidth(-1);
        // The card area has a fixed 200 dp height, while the log list further down uses height -1,
        // the same value the root uses.
        exploreLayout.setHeightDp(200);
        exploreLayout.addComponent(cardLayout);
        cardLayout.setWidth(-1);
        cardLayout.setHeight(-1);
        cardLayout.setVertical(true);
        cardLayout.setGravity2(17);
        exploreLayout.setMarginTop(cardLayout, 8);
        cardLayout.addComponent(floorText);
        floorText.setWidth(-2);
        floorText.setBold(true);
        floorText.setText2("第 1 层");
        floorText.setTextSize2(28);
        cardLayout.addComponent(progressRow);
        progressRow.setGravity2(17);
        progressRow.addComponent(progressText);
        progressText.setWidth(-2);
        progressText.setText2("探索进度:0%");
        progressText.setTextSize2(13);
        // The 6 dp right margin keeps the progress text apart from the small 50 dp pool button on
        // the same row.
        progressRow.setMarginRight(progressText, 6);
        progressRow.addComponent(viewPoolButton);
        viewPoolButton.setHeightDp(18);
        viewPoolButton.setWidthDp(50);
        viewPoolButton.setText2("查看奖池");
        viewPoolButton.setTextSize2(9);
        // progressBar is a rounded 220 by 20 dp track with no stroke and a translucent grey fill;
        // its child emptyText, despite the name, is the blue fill inside it.
        cardLayout.addComponent(progressBar);
        progressBar.setWidthDp(220);
        progressBar.setHeightDp(20);
        progressBar.setStrokeWidth(0);
        progressBar.setCornerRadius(20);
        progressBar.setFillColor(0x66AAAAAA);
        cardLayout.setMarginTop(progressBar, 8);
        progressBar.addComponent(emptyText);
        // The fill starts 0 dp wide, matching the 0% shown in progressText; a fill as wide as the
        // 220 dp track would cover it completely.
        emptyText.setWidthDp(0);
        emptyText.setHeight(-1);
        emptyText.setText2("");
        emptyText.setBackgroundColor(0xFF6F9AEA);
        // spacerText gets no initial text, only size 11 and an 8 dp top gap, so it shows nothing
        // until text is set on it.
        cardLayout.addComponent(spacerText);
        spacerText.setWidth(-2);
        cardLayout.setMarginTop(spacerText, 8);
        spacerText.setTextSize2(11);
        cardLayout.addComponent(buttonRow);
        buttonRow.setHeightDp(32);
        cardLayout.setMarginTop(buttonRow, 8);
        buttonRow.setWidth(-2);
        // The two 90 dp buttons get 5 dp margins on their facing sides, giving a 10 dp gap between
        // them in the 32 dp tall row.
        buttonRow.addComponent(exploreButton);
        exploreButton.setWidthDp(90);
        exploreButton.setHeight(-1);
        exploreButton.setText2("开始探索");
        buttonRow.setMarginRight(exploreButton, 5);
        buttonRow.addComponent(autoExploreButton);
        autoExploreButton.setWidthDp(90);
        autoExploreButton.setHeight(-1);
        autoExploreButton.setText2("一键探索");
        buttonRow.setMarginLeft(autoExploreButton, 5);
        rootLayout.addComponent(logLayout);
        logLayout.setGravity2(16);
        rootLayout.setMarginTop(logLayout, 8);
        logLayout.addComponent(logTitleText);
        logTitleText.setText2("探索日志");
        logTitleText.setTextSize2(12);
        // logText is not a line of text: it is a 1 dp tall grey strip at 40% opacity placed 8 dp
        // after the log title, and it starts hidden.
        logLayout.addComponent(logText);
        logText.setText2("");
        logText.setWidth(-1);
        logText.setHeightDp(1);
        logLayout.setMarginLeft(logText, 8);
        logText.setBackgroundColor(0xFF979797);
        logText.setOpacity(.4);
        logText.setVisible(false);
        // logList takes height -1 under the log heading, and statusText is its only child, holding
        // the not-started message as a placeholder.
        rootLayout.addComponent(logList);
        logList.setWidth(-1);
        logList.setHeight(-1);
        rootLayout.setMarginTop(logList, 8);
        // The scroll bar is turned off for the log list.
        logList.setScrollBarEnabled(false);
        logList.addComponent(statusText);
        statusText.setTextSize2(13);
        statusText.setBold(true);
        statusText.setText2("未开始探索！");
        
    }


}
