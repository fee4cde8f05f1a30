/*
 * Builds a fixed widget tree for a map entry: two overlapping square icons at the top-left, a name
 * and description block beside them, a locked label and a two-button column at the top-right.
 * onInit creates every child first, then attaches each one to rootLayout or a nested row and sets
 * its size, text and alignment. The public fields stay null until onInit has run, so other code
 * should read or fill them only after that.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ButtonView;
import app.ui.widget.ClickImageView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.TextWidget;

public class MapUnlockPanel extends ItemHolder {
    public ClickImageView iconA;
    public ClickImageView iconB;
    public ContainerLayout mapInfoRow;
    public TextWidget mapNameText;
    public TextWidget mapDescText;
    public TextWidget lockedText;
    public ContainerLayout buttonRow;
    public ButtonView upgradeButton;
    public ButtonView giftButton;
    public ScrollLayout rootLayout;

    public MapUnlockPanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The ScrollLayout is stored in rootLayout and passed to setLayout in one expression, so
        // the root exists before any child is added.
        setLayout(rootLayout = new ScrollLayout(context));
        iconA = new ClickImageView(context);
        iconB = new ClickImageView(context);
        mapInfoRow = new ContainerLayout(context);
        mapNameText = new TextWidget(context);
        mapDescText = new TextWidget(context);
        lockedText = new TextWidget(context);
        buttonRow = new ContainerLayout(context);
        upgradeButton = new ButtonView(context);
        giftButton = new ButtonView(context);

        rootLayout.setWidth(-1);
        rootLayout.setHeight(-2);
        rootLayout.setPaddingDp(5);
        // iconA and iconB share the same 52 by 52 dp size and the same top-left anchoring, so they
        // overlap exactly. iconA is dimmed to 0.68 alpha and iconB carries the overlay drawable;
        // keep their sizes equal when changing either.
        rootLayout.addComponent(iconA);
        iconA.setWidthDp(52);
        iconA.setHeightDp(52);
        rootLayout.setAlignParentLeft(iconA, true);
        rootLayout.setAlignParentTop(iconA, true);
        iconA.setAlpha(0.68d);
        rootLayout.addComponent(iconB);
        iconB.setWidthDp(52);
        iconB.setHeightDp(52);
        rootLayout.setAlignParentLeft(iconB, true);
        rootLayout.setAlignParentTop(iconB, true);
        iconB.setImageResourceId(R.drawable.map_icon_overlay);
        rootLayout.addComponent(mapInfoRow);
        mapInfoRow.setWidth(-1);
        mapInfoRow.setClipChildren(true);
        // A left margin of 58 against 52-wide icons leaves a gap of 6 before the text block. Raise
        // it if the icons grow.
        rootLayout.setMarginLeft(mapInfoRow, 58);
        rootLayout.setAlignParentTop(mapInfoRow, true);
        rootLayout.setAlignParentLeft(mapInfoRow, true);
        mapInfoRow.addComponent(mapNameText);
        mapNameText.setText2("未知地图");
        mapNameText.setBold(true);
        mapNameText.setTextSize2(15);
        mapNameText.setTextColor2(-10987432);
        mapInfoRow.addComponent(mapDescText);
        mapDescText.setText2("无人知晓此地图来历！");
        mapDescText.setBold(true);
        mapDescText.setTextSize2(11);
        mapDescText.setTextColor2(-6447715);
        rootLayout.addComponent(lockedText);
        lockedText.setText2("未解锁");
        lockedText.setBold(true);
        lockedText.setTextSize2(12);
        lockedText.setTextColor2(-9671572);
        rootLayout.setAlignParentRight(lockedText, true);
        rootLayout.setAlignParentTop(lockedText, true);
        // The right margin of 62 keeps the label clear of the 50-wide buttonRow, which has no
        // right margin of its own, so 12 remain between them.
        rootLayout.setMarginRight(lockedText, 62);
        rootLayout.addComponent(buttonRow);
        buttonRow.setWidthDp(50);
        buttonRow.setClipChildren(true);
        rootLayout.setAlignParentRight(buttonRow, true);
        buttonRow.setGravity2(17);
        rootLayout.setAlignParentTop(buttonRow, true);
        // Both buttons fill the column's width and are 22 dp tall. Only giftButton gets a top
        // margin of 4, so the pair needs 22 + 4 + 22 = 48 of height.
        buttonRow.addComponent(upgradeButton);
        upgradeButton.setWidth(-1);
        upgradeButton.setHeightDp(22);
        upgradeButton.setText2("升级");
        upgradeButton.setTextSize2(12);
        buttonRow.addComponent(giftButton);
        giftButton.setWidth(-1);
        giftButton.setHeightDp(22);
        giftButton.setText2("送礼");
        giftButton.setTextSize2(12);
        buttonRow.setMarginTop(giftButton, 4);
    }
}
