/*
 * Builds a vertical, centred card for one item: a ClickLinearLayout root that fills the width
 * holds a padded ContainerLayout, which stacks a bold name label, a smaller grey count label and a
 * hidden value label in that order. All views are created in onInit and kept in public fields, so
 * callers can change their text afterwards.
 */
package com.sylevel.battle;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ContainerLayout;
import app.ui.widget.TextView2;
import app.ui.widget.ItemViewHolder;

/**
 * 物品信息面板：显示物品名和数量，另有一个默认隐藏的数值标签.
 */
public class TowerInfoPanel extends app.ui.widget.ItemViewHolder {
    public TowerInfoPanel(Context context) {
        super(context);
    }
    /**
     * These view fields stay null until onInit has run, so callers must not touch them before
     * that.
     */
    public app.ui.widget.ClickLinearLayout rootLayout;
    public app.ui.widget.ContainerLayout cardLayout;
    public app.ui.widget.TextView2 itemNameLabel;
    public app.ui.widget.TextView2 countLabel;
    public app.ui.widget.TextView2 valueLabel;
    /**
     * Builds the whole view tree. Each view gets a fixed default text, so the card shows
     * placeholders until a caller fills it in.
     */
    @Override
    public void onInit() {
        // The root is set as this holder's layout before its children are built, and the card is
        // its only child.
        setLayout(rootLayout = new app.ui.widget.ClickLinearLayout(context));
        cardLayout = new app.ui.widget.ContainerLayout(context);
        itemNameLabel = new app.ui.widget.TextView2(context);
        countLabel = new app.ui.widget.TextView2(context);
        valueLabel = new app.ui.widget.TextView2(context);

        rootLayout.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addComponent(cardLayout);

        cardLayout.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        cardLayout.setVertical(true);
        cardLayout.setGravity2(Gravity.CENTER);
        cardLayout.setPaddingDp(6);
        cardLayout.addComponent(itemNameLabel);

        itemNameLabel.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        itemNameLabel.setBold(true);
        itemNameLabel.setTextSize2(13);
        itemNameLabel.setTextColor2(0xFF636363);
        itemNameLabel.setText2("未知物品");
        itemNameLabel.setSingleLine2(true);
        // Each label is added right after the one before it is set up, so the labels stack as
        // name, count, value.
        cardLayout.addComponent(countLabel);

        countLabel.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        countLabel.setTextSize2(10);
        countLabel.setTextColor2(0xFF8E8E8E);
        countLabel.setText2("数量:0");
        countLabel.setSingleLine2(true);
        cardLayout.addComponent(valueLabel);
        valueLabel.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        valueLabel.setText2("0");
        // The value label starts hidden with the text "0" and shows only if a caller makes it
        // visible.
        valueLabel.setVisible(false);
    }
}
