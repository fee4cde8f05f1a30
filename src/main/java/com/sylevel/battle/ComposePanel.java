/*
 * Builds a fixed widget tree for a compose entry: two overlapping icons at the top-left, a name
 * and description block beside them, a locked label and one compose button at the top-right. All
 * the work is in onInit, which creates every child and then attaches and styles each one in turn.
 * The public fields stay null until onInit has run, so other code should fill or read them only
 * after that.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ButtonView;
import app.ui.widget.ClickImageView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.TextWidget;

public class ComposePanel extends ItemHolder {
    public ClickImageView iconA;
    public ClickImageView iconB;
    public ContainerLayout mapInfoRow;
    public TextWidget mapNameText;
    public TextWidget mapDescText;
    public TextWidget lockedText;
    public ContainerLayout buttonRow;
    public ButtonView composeButton;
    public ScrollLayout rootLayout;

    public ComposePanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The ScrollLayout is stored in rootLayout and handed to setLayout in one expression, so
        // the root exists before any child is attached to it.
        setLayout(rootLayout = new ScrollLayout(context));
        iconA = new ClickImageView(context);
        iconB = new ClickImageView(context);
        mapInfoRow = new ContainerLayout(context);
        mapNameText = new TextWidget(context);
        mapDescText = new TextWidget(context);
        lockedText = new TextWidget(context);
        buttonRow = new ContainerLayout(context);
        composeButton = new ButtonView(context);

        rootLayout.setWidth(-1);
        rootLayout.setHeight(-2);
        rootLayout.setPaddingDp(5);
        // iconA and iconB get the same 40 by 55 dp size and the same top-left anchoring, so they
        // cover one spot. iconA is dimmed to 0.68 alpha and iconB carries the overlay drawable;
        // resizing one without the other breaks the match.
        rootLayout.addComponent(iconA);
        iconA.setWidthDp(40);
        iconA.setHeightDp(55);
        rootLayout.setAlignParentLeft(iconA, true);
        rootLayout.setAlignParentTop(iconA, true);
        iconA.setAlpha(0.68d);
        rootLayout.addComponent(iconB);
        iconB.setWidthDp(40);
        iconB.setHeightDp(55);
        rootLayout.setAlignParentLeft(iconB, true);
        rootLayout.setAlignParentTop(iconB, true);
        iconB.setImageResourceId(R.drawable.compose_icon_overlay);
        iconB.setScaleTypeIndex(0);
        rootLayout.addComponent(mapInfoRow);
        mapInfoRow.setWidth(-1);
        mapInfoRow.setClipChildren(true);
        // The left margin of 48 is set against the 40-wide icons so the text block starts to their
        // right. Change it together with the icon width.
        rootLayout.setMarginLeft(mapInfoRow, 48);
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
        // The right margin of 56 keeps the label clear of buttonRow, which is 50 wide and sits 2
        // in from the edge (50 + 2 = 52, leaving 4 more).
        rootLayout.setMarginRight(lockedText, 56);
        rootLayout.addComponent(buttonRow);
        buttonRow.setWidthDp(50);
        buttonRow.setClipChildren(true);
        rootLayout.setAlignParentRight(buttonRow, true);
        buttonRow.setGravity2(17);
        rootLayout.setAlignParentTop(buttonRow, true);
        rootLayout.setMarginRight(buttonRow, 2);
        buttonRow.addComponent(composeButton);
        // The button fills buttonRow's width, so the 50 dp column decides how wide it is; only its
        // 24 dp height is fixed here.
        composeButton.setWidth(-1);
        composeButton.setHeightDp(24);
        composeButton.setText2("合成");
        composeButton.setTextSize2(12);
    }
}
