/*
 * Builds the full item-detail panel: a titled card that holds an info row with a column of
 * enhancement buttons, a row with an upgrade-count field and upgrade buttons, and two alternative
 * bottom action rows. onInit creates every widget first, then attaches and styles each one.
 * Placement follows the order of the addComponent calls, not the order of the fields or of their
 * creation. Several widgets start hidden: errorTextA, upgradeButton, the three multiplier buttons
 * and the whole of actionRow2. The public fields stay null until onInit has run, so other code
 * must wait for it before reading them or changing their text or visibility.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.BoxComponent;
import app.ui.widget.ButtonView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

public class UpgradePanel extends ItemHolder {
    public ContainerLayout contentLayout;
    public TextWidget titleText;
    public BoxComponent divider;
    public ContainerLayout infoLayout;
    /**
     * errorTextA and errorTextB start with the same error text and style, but only errorTextB is
     * visible after onInit.
     */
    public TextWidget errorTextA;
    public TextWidget errorTextB;
    public ContainerLayout enhanceRow;
    public ButtonView inlayButton;
    public ButtonView enchantButton;
    public ButtonView blessButton;
    public ButtonView refineButton;
    public ButtonView showButton;
    public ContainerLayout transferRow;
    public ButtonView transferButton;
    /**
     * Starts empty with a hint, single-line and with its cursor hidden; no limits on the value are
     * enforced here.
     */
    public EditTextWidget upgradeCountText;
    public ButtonView multiplier1Button;
    /**
     * multiplier1bButton repeats multiplier1Button's "×1" label and style. Both start hidden, so
     * telling them apart rests on the field, not on the text.
     */
    public ButtonView multiplier1bButton;
    public ButtonView multiplier100Button;
    public ButtonView upgradeActionButton;
    public ButtonView oneKeyUpgradeButton;
    public ContainerLayout actionRow1;
    public ButtonView equipButton;
    /**
     * lockButton1 belongs to actionRow1 and lockButton2 to actionRow2; they carry the same label
     * but are separate widgets.
     */
    public ButtonView lockButton1;
    public ButtonView sellButton;
    public ButtonView downButton;
    public ButtonView closeButton1;
    public ContainerLayout actionRow2;
    public ButtonView unequipButton;
    public ButtonView lockButton2;
    public ButtonView closeButton2;
    public ButtonView recastButton;
    /**
     * Unlike upgradeActionButton in transferRow, this button sits at the top of enhanceRow and is
     * hidden after onInit.
     */
    public ButtonView upgradeButton;
    public ContainerLayout rootLayout;

    public UpgradePanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The root is stored in rootLayout and handed to setLayout in one expression, so it is in
        // place before contentLayout is attached.
        setLayout(rootLayout = new ContainerLayout(context));
        contentLayout = new ContainerLayout(context);
        titleText = new TextWidget(context);
        divider = new BoxComponent(context);
        infoLayout = new ContainerLayout(context);
        errorTextA = new TextWidget(context);
        errorTextB = new TextWidget(context);
        enhanceRow = new ContainerLayout(context);
        // upgradeButton and recastButton are created at different points than their fields are
        // declared. That has no effect on layout, because enhanceRow adds upgradeButton first and
        // recastButton after blessButton.
        upgradeButton = new ButtonView(context);
        inlayButton = new ButtonView(context);
        enchantButton = new ButtonView(context);
        blessButton = new ButtonView(context);
        recastButton = new ButtonView(context);
        refineButton = new ButtonView(context);
        showButton = new ButtonView(context);
        transferRow = new ContainerLayout(context);
        transferButton = new ButtonView(context);
        upgradeCountText = new EditTextWidget(context);
        multiplier1Button = new ButtonView(context);
        multiplier1bButton = new ButtonView(context);
        multiplier100Button = new ButtonView(context);
        upgradeActionButton = new ButtonView(context);
        oneKeyUpgradeButton = new ButtonView(context);
        actionRow1 = new ContainerLayout(context);
        equipButton = new ButtonView(context);
        lockButton1 = new ButtonView(context);
        sellButton = new ButtonView(context);
        downButton = new ButtonView(context);
        closeButton1 = new ButtonView(context);
        actionRow2 = new ContainerLayout(context);
        unequipButton = new ButtonView(context);
        lockButton2 = new ButtonView(context);
        closeButton2 = new ButtonView(context);

        // The root takes full width and height with 40 dp padding on every side, so contentLayout
        // always sits inset from the edges.
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.setGravity2(17);
        rootLayout.setPaddingDp(40);
        rootLayout.addComponent(contentLayout);
        contentLayout.setWidth(-1);
        contentLayout.setPaddingDp(16);
        contentLayout.setGravity2(17);
        contentLayout.setClipChildren(true);
        // contentLayout is the only widget here given a background color, so it shows as a card
        // inside the padded root.
        contentLayout.setBackgroundColor(-1052689);
        contentLayout.addComponent(titleText);
        titleText.setWidth(-2);
        titleText.setText2("装备信息");
        titleText.setBold(true);
        titleText.setTextSize2(15);
        titleText.setTextColor2(-12303292);
        contentLayout.addComponent(divider);
        divider.setWidth(-1);
        // divider is not a bare rule: it holds infoLayout and takes weight 1.0 in contentLayout,
        // so the info area gets the spare room between the title and the rows below.
        contentLayout.setWeight(divider, 1.0d);
        contentLayout.setMarginTop(divider, 8);
        divider.setHeight(-2);
        divider.addComponent(infoLayout);
        infoLayout.setWidth(-1);
        // infoLayout is the one container here that turns clipping off; every other row turns it
        // on.
        infoLayout.setClipChildren(false);
        infoLayout.addComponent(errorTextA);
        errorTextA.setWidth(-1);
        infoLayout.setWeight(errorTextA, 1.0d);
        errorTextA.setBold(true);
        errorTextA.setTextSize2(12);
        errorTextA.setText2("数据错误！");
        errorTextA.setTextColor2(-9803158);
        infoLayout.setMarginRight(errorTextA, 4);
        // errorTextA is added and weighted like errorTextB but starts hidden, so only one error
        // line shows at first.
        errorTextA.setVisible(false);
        infoLayout.addComponent(errorTextB);
        errorTextB.setWidth(-1);
        infoLayout.setWeight(errorTextB, 1.0d);
        errorTextB.setBold(true);
        errorTextB.setTextSize2(12);
        errorTextB.setText2("数据错误！");
        errorTextB.setTextColor2(-9803158);
        infoLayout.setMarginRight(errorTextB, 4);
        infoLayout.addComponent(enhanceRow);
        // enhanceRow is a 48 dp column of seven 24 dp buttons. Every button except the first gets
        // a top margin of 4, so the six visible ones take 6 × (24 + 4) = 168 of height.
        enhanceRow.setWidthDp(48);
        enhanceRow.setClipChildren(true);
        infoLayout.setMarginLeft(enhanceRow, 4);
        enhanceRow.addComponent(upgradeButton);
        upgradeButton.setWidth(-1);
        upgradeButton.setHeightDp(24);
        upgradeButton.setText2("升级");
        upgradeButton.setTextSize2(12);
        upgradeButton.setTextColor2(-12303292);
        // upgradeButton is the only button in the column without a top margin, and it starts
        // hidden. The first visible button, inlayButton, therefore still begins 4 below the
        // column's top.
        upgradeButton.setVisible(false);
        enhanceRow.addComponent(inlayButton);
        inlayButton.setWidth(-1);
        inlayButton.setHeightDp(24);
        inlayButton.setText2("镶嵌");
        inlayButton.setTextSize2(12);
        inlayButton.setTextColor2(-12303292);
        enhanceRow.setMarginTop(inlayButton, 4);
        enhanceRow.addComponent(enchantButton);
        enchantButton.setWidth(-1);
        enchantButton.setHeightDp(24);
        enchantButton.setText2("附魔");
        enchantButton.setTextSize2(12);
        enchantButton.setTextColor2(-12303292);
        enhanceRow.setMarginTop(enchantButton, 4);
        enhanceRow.addComponent(blessButton);
        blessButton.setWidth(-1);
        blessButton.setHeightDp(24);
        blessButton.setText2("神赐");
        blessButton.setTextSize2(12);
        blessButton.setTextColor2(-12303292);
        enhanceRow.setMarginTop(blessButton, 4);
        enhanceRow.addComponent(recastButton);
        recastButton.setWidth(-1);
        recastButton.setHeightDp(24);
        recastButton.setText2("重铸");
        recastButton.setTextSize2(12);
        recastButton.setTextColor2(-12303292);
        enhanceRow.setMarginTop(recastButton, 4);
        enhanceRow.addComponent(refineButton);
        refineButton.setWidth(-1);
        refineButton.setHeightDp(24);
        refineButton.setText2("洗炼");
        refineButton.setTextSize2(12);
        refineButton.setTextColor2(-12303292);
        enhanceRow.setMarginTop(refineButton, 4);
        enhanceRow.addComponent(showButton);
        showButton.setWidth(-1);
        showButton.setHeightDp(24);
        showButton.setText2("展示");
        showButton.setTextSize2(12);
        showButton.setTextColor2(-12303292);
        enhanceRow.setMarginTop(showButton, 4);
        contentLayout.addComponent(transferRow);
        transferRow.setWidth(-1);
        transferRow.setGravity2(16);
        // The margin of 12 separates the upgrade row from the info area above; actionRow1 and
        // actionRow2 use the same gap.
        contentLayout.setMarginTop(transferRow, 12);
        transferRow.addComponent(transferButton);
        transferButton.setText2("转移附魔");
        transferButton.setTextSize2(10);
        transferButton.setWidth(-2);
        transferButton.setPaddingTopDp(2);
        transferButton.setPaddingBottomDp(2);
        transferButton.setPaddingLeftDp(6);
        transferButton.setPaddingRightDp(6);
        // transferButton is set visible explicitly, unlike the multiplier buttons next to it,
        // which start hidden.
        transferButton.setVisible(true);
        transferRow.setMarginRight(transferButton, 4);
        transferRow.addComponent(upgradeCountText);
        transferRow.setMarginRight(upgradeCountText, 4);
        upgradeCountText.setTextSize2(10);
        upgradeCountText.setHint2("升级次数");
        // The field starts with an empty string, so the hint text is what shows until a value is
        // entered.
        upgradeCountText.setText2("");
        upgradeCountText.setPaddingLeftDp(6);
        upgradeCountText.setPaddingTopDp(2);
        upgradeCountText.setPaddingRightDp(6);
        upgradeCountText.setPaddingBottomDp(2);
        upgradeCountText.setBackgroundColor(16777215);
        upgradeCountText.setHintTextColor2(-5329234);
        upgradeCountText.setTextColor2(-16101);
        upgradeCountText.setInputType2(2);
        upgradeCountText.setSingleLine3(true);
        // The cursor stays hidden whether or not the field has text; input and gravity are set
        // right after it.
        upgradeCountText.setCursorVisible2(false);
        upgradeCountText.setGravity2(17);
        upgradeCountText.setBold(true);
        // The three multiplier buttons share one style: bold, 10 size, 6 dp side and 2 dp vertical
        // padding, and a right margin of 4. All three start hidden, so transferRow first shows
        // only the transfer button, the count field and the two upgrade buttons.
        transferRow.addComponent(multiplier1Button);
        multiplier1Button.setWidth(-2);
        multiplier1Button.setText2("×1");
        multiplier1Button.setBold(true);
        multiplier1Button.setTextSize2(10);
        multiplier1Button.setTextColor2(-12500671);
        multiplier1Button.setGravity2(17);
        multiplier1Button.setPaddingTopDp(2);
        multiplier1Button.setPaddingBottomDp(2);
        multiplier1Button.setPaddingLeftDp(6);
        multiplier1Button.setPaddingRightDp(6);
        transferRow.setMarginRight(multiplier1Button, 4);
        multiplier1Button.setVisible(false);
        transferRow.addComponent(multiplier1bButton);
        multiplier1bButton.setWidth(-2);
        multiplier1bButton.setText2("×1");
        multiplier1bButton.setBold(true);
        multiplier1bButton.setTextSize2(10);
        multiplier1bButton.setTextColor2(-12500671);
        multiplier1bButton.setGravity2(17);
        multiplier1bButton.setPaddingTopDp(2);
        multiplier1bButton.setPaddingBottomDp(2);
        multiplier1bButton.setPaddingLeftDp(6);
        multiplier1bButton.setPaddingRightDp(6);
        transferRow.setMarginRight(multiplier1bButton, 4);
        multiplier1bButton.setVisible(false);
        transferRow.addComponent(multiplier100Button);
        multiplier100Button.setWidth(-2);
        multiplier100Button.setText2("×100");
        multiplier100Button.setBold(true);
        multiplier100Button.setTextSize2(10);
        multiplier100Button.setTextColor2(-12500671);
        multiplier100Button.setGravity2(17);
        multiplier100Button.setPaddingTopDp(2);
        multiplier100Button.setPaddingBottomDp(2);
        multiplier100Button.setPaddingLeftDp(6);
        multiplier100Button.setPaddingRightDp(6);
        transferRow.setMarginRight(multiplier100Button, 4);
        multiplier100Button.setVisible(false);
        // upgradeActionButton and oneKeyUpgradeButton stay visible and use the same padding and
        // color as the multiplier buttons, so the row looks the same when those are shown.
        transferRow.addComponent(upgradeActionButton);
        upgradeActionButton.setWidth(-2);
        upgradeActionButton.setText2("升级");
        upgradeActionButton.setBold(true);
        upgradeActionButton.setTextSize2(10);
        upgradeActionButton.setTextColor2(-12500671);
        upgradeActionButton.setGravity2(17);
        upgradeActionButton.setPaddingTopDp(2);
        upgradeActionButton.setPaddingBottomDp(2);
        upgradeActionButton.setPaddingLeftDp(6);
        upgradeActionButton.setPaddingRightDp(6);
        transferRow.setMarginRight(upgradeActionButton, 4);
        transferRow.addComponent(oneKeyUpgradeButton);
        oneKeyUpgradeButton.setWidth(-2);
        oneKeyUpgradeButton.setText2("一键升级");
        oneKeyUpgradeButton.setBold(true);
        oneKeyUpgradeButton.setTextSize2(10);
        oneKeyUpgradeButton.setTextColor2(-12500671);
        oneKeyUpgradeButton.setGravity2(17);
        oneKeyUpgradeButton.setPaddingTopDp(2);
        oneKeyUpgradeButton.setPaddingBottomDp(2);
        oneKeyUpgradeButton.setPaddingLeftDp(6);
        oneKeyUpgradeButton.setPaddingRightDp(6);
        transferRow.setMarginRight(oneKeyUpgradeButton, 4);

        contentLayout.addComponent(actionRow1);
        actionRow1.setWidth(-1);
        actionRow1.setHeightDp(32);
        contentLayout.setMarginTop(actionRow1, 12);
        contentLayout.setLayoutGravity(actionRow1, 17);
        // The side margins of -2 cancel the 2 dp outer margin of the first and last buttons. The
        // outer buttons then line up with contentLayout's padding edge, while each pair of
        // neighbours keeps 2 + 2 = 4 between them.
        contentLayout.setMarginLeft(actionRow1, -2);
        contentLayout.setMarginRight(actionRow1, -2);
        actionRow1.addComponent(equipButton);
        equipButton.setWidth(-1);
        equipButton.setHeight(-1);
        equipButton.setText2("装备");
        equipButton.setTextSize2(13);
        equipButton.setTextColor2(-11184811);
        // All five buttons fill the row's height and get equal weight 1.0, so each takes the same
        // share of the width; a sixth button would need the same weight to keep the widths even.
        actionRow1.setWeight(equipButton, 1.0d);
        actionRow1.setMarginLeft(equipButton, 2);
        actionRow1.setMarginRight(equipButton, 2);
        actionRow1.addComponent(lockButton1);
        lockButton1.setWidth(-1);
        lockButton1.setHeight(-1);
        lockButton1.setText2("锁定");
        lockButton1.setTextSize2(13);
        lockButton1.setTextColor2(-11184811);
        actionRow1.setWeight(lockButton1, 1.0d);
        actionRow1.setMarginLeft(lockButton1, 2);
        actionRow1.setMarginRight(lockButton1, 2);
        actionRow1.addComponent(sellButton);
        sellButton.setWidth(-1);
        sellButton.setHeight(-1);
        sellButton.setText2("出售");
        sellButton.setTextSize2(13);
        sellButton.setTextColor2(-11184811);
        actionRow1.setWeight(sellButton, 1.0d);
        actionRow1.setMarginLeft(sellButton, 2);
        actionRow1.setMarginRight(sellButton, 2);
        actionRow1.addComponent(downButton);
        downButton.setWidth(-1);
        downButton.setHeight(-1);
        downButton.setText2("向下");
        downButton.setTextSize2(13);
        downButton.setTextColor2(-11184811);
        actionRow1.setWeight(downButton, 1.0d);
        actionRow1.setMarginLeft(downButton, 2);
        actionRow1.setMarginRight(downButton, 2);
        actionRow1.addComponent(closeButton1);
        closeButton1.setWidth(-1);
        closeButton1.setHeight(-1);
        closeButton1.setText2("关闭");
        closeButton1.setTextSize2(13);
        closeButton1.setTextColor2(-11184811);
        actionRow1.setWeight(closeButton1, 1.0d);
        actionRow1.setMarginLeft(closeButton1, 2);
        actionRow1.setMarginRight(closeButton1, 2);
        // actionRow2 matches actionRow1 in its 32 dp height, 12 top margin, gravity and -2 side
        // margins, so either row fits the same slot. It starts hidden, leaving actionRow1 as the
        // visible set.
        contentLayout.addComponent(actionRow2);
        actionRow2.setWidth(-1);
        actionRow2.setHeightDp(32);
        contentLayout.setMarginTop(actionRow2, 12);
        contentLayout.setLayoutGravity(actionRow2, 17);
        contentLayout.setMarginLeft(actionRow2, -2);
        contentLayout.setMarginRight(actionRow2, -2);
        actionRow2.setVisible(false);
        // actionRow2 has three buttons against actionRow1's five, so the same 1.0 weights make
        // each of its buttons wider.
        actionRow2.addComponent(unequipButton);
        unequipButton.setWidth(-1);
        unequipButton.setHeight(-1);
        unequipButton.setText2("卸下");
        unequipButton.setTextSize2(13);
        unequipButton.setTextColor2(-11184811);
        actionRow2.setWeight(unequipButton, 1.0d);
        actionRow2.setMarginLeft(unequipButton, 2);
        actionRow2.setMarginRight(unequipButton, 2);
        actionRow2.addComponent(lockButton2);
        lockButton2.setWidth(-1);
        lockButton2.setHeight(-1);
        lockButton2.setText2("锁定");
        lockButton2.setTextSize2(13);
        lockButton2.setTextColor2(-11184811);
        actionRow2.setWeight(lockButton2, 1.0d);
        actionRow2.setMarginLeft(lockButton2, 2);
        actionRow2.setMarginRight(lockButton2, 2);
        actionRow2.addComponent(closeButton2);
        closeButton2.setWidth(-1);
        closeButton2.setHeight(-1);
        closeButton2.setText2("关闭");
        closeButton2.setTextSize2(13);
        closeButton2.setTextColor2(-11184811);
        actionRow2.setWeight(closeButton2, 1.0d);
        actionRow2.setMarginLeft(closeButton2, 2);
        actionRow2.setMarginRight(closeButton2, 2);
    }
}
