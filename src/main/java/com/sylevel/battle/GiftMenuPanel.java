/*
 * Builds a vertical panel with an intro paragraph, then a row of three equal 62 by 26 dp buttons
 * for daily gift, silver exchange and privilege gift. A two-column ProgressComponent fills the
 * rest of the panel. onInit only creates and arranges the widgets. The public fields let other
 * code attach handlers and content after it runs.
 */
package com.sylevel.battle;

import android.content.Context;

import ui.list.ProgressComponent;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemHolder;

public class GiftMenuPanel extends ItemHolder{

    public ContainerLayout rootLayout;
    public TextWidget introText;
    public ContainerLayout giftLayout;
    public ClickTextView dailyGiftButton;
    public ClickTextView exchangeButton;
    public ClickTextView privilegeButton;
    public ProgressComponent spacerView;
    
    public GiftMenuPanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // All widgets are created up front so the layout calls below can reference any field.
        setLayout(rootLayout= new ContainerLayout(context));
        introText=new TextWidget(context);
        giftLayout=new ContainerLayout(context);
        dailyGiftButton=new ClickTextView(context);
        exchangeButton=new ClickTextView(context);
        privilegeButton=new ClickTextView(context);
        spacerView=new ProgressComponent(context);
        
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.setVertical(true);
        rootLayout.addComponent(introText);
        rootLayout.setMarginTop(introText, 8);
        introText.setTextSize2(12);
        introText.setText2("云游八荒的天墟宝舫，由四位未知境界的大能执掌；此舫通体流转太虚灵纹，能缩地成寸踏虚御风，须臾间即可穿梭魔虫世界！");
        rootLayout.addComponent(giftLayout);
        rootLayout.setMarginTop(giftLayout, 6);
        giftLayout.setGravity2(16);
        giftLayout.addComponent(dailyGiftButton);
        dailyGiftButton.setWidthDp(62);
        dailyGiftButton.setHeightDp(26);
        // The first button gets a 0 dp left margin and the next two get 6 dp each, so the row is 3
        // × 62 + 2 × 6 = 198 dp wide.
        giftLayout.setMarginLeft(dailyGiftButton, 0);
        dailyGiftButton.setTextSize2(11);
        dailyGiftButton.setText2("每日礼包");
        giftLayout.addComponent(exchangeButton);
        exchangeButton.setWidthDp(62);
        exchangeButton.setHeightDp(26);
        exchangeButton.setTextSize2(11);
        exchangeButton.setText2("兑换银币");
        giftLayout.setMarginLeft(exchangeButton, 6);
        giftLayout.addComponent(privilegeButton);
        privilegeButton.setWidthDp(62);
        privilegeButton.setHeightDp(26);
        privilegeButton.setTextSize2(11);
        privilegeButton.setText2("特权礼包");
        giftLayout.setMarginLeft(privilegeButton, 6);
        // spacerView, despite its name, is a ProgressComponent with span count 2 that takes width
        // and height -1 below the button row, 6 dp under it.
        rootLayout.addComponent(spacerView);
        spacerView.setWidth(-1);
        spacerView.setHeight(-1);
        spacerView.setSpanCount(2);
        rootLayout.setMarginTop(spacerView, 6);
        
    }


}
