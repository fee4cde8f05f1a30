/*
 * Builds, in code, a padded, centered panel of player details: a title, an avatar row with a
 * two-line info column and a change-avatar button, a row of three state buttons, a single-line
 * account input, a fixed-height box for recent records, and a closing row of two buttons. Every
 * widget is a public field, and nothing here sets a listener or any player data, so the owner must
 * wire clicks and fill modeHint, statusText, recentText and the avatar after onInit has run.
 * onInit first creates every widget and only then configures and nests them from top to bottom.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ImageWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

public class PlayerInfoPanel extends ItemHolder {
    public ClickTextView challengeButton;
    public ClickTextView closeButton;
    public ContainerLayout actionRow;
    /**
     * Holds recentText as its only child; its height is fixed at 80dp in onInit.
     */
    public ReboundScrollPresenter recentBox;
    public TextWidget recentLabel;
    /**
     * Starts with empty text and a hint; nothing in this class reads its value.
     */
    public EditTextWidget duelAccountInput;
    public ClickTextView duelButton;
    public ClickTextView warButton;
    public ClickTextView peaceButton;
    public ContainerLayout stateRow;
    public TextWidget toggleStateLabel;
    /**
     * Never receives text, only a text size and vertical gaps, so it serves as a separator between
     * the avatar row and the state controls.
     */
    public TextWidget spacer;
    public ClickTextView changeAvatarButton;
    public ContainerLayout avatarButtonRow;
    public TextWidget recentText;
    /**
     * Left without text by onInit, as is modeHint; the owner sets both.
     */
    public TextWidget statusText;
    public TextWidget modeHint;
    public TextWidget peaceLabel;
    public ContainerLayout modeRow;
    public ContainerLayout infoColumn;
    public ImageWidget avatarImage;
    public ContainerLayout avatarRow;
    public TextWidget titleLabel;
    public ContainerLayout mainPanel;
    public ContainerLayout rootLayout;

    public PlayerInfoPanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // rootLayout is installed as the holder's layout first, and every other widget hangs below
        // it through addComponent calls.
        this.setLayout(this.rootLayout = new ContainerLayout(super.context));
        // All widgets are created before any is configured, so every field is non-null by the time
        // the nesting calls below reference it.
        this.mainPanel = new ContainerLayout(super.context);
        this.titleLabel = new TextWidget(super.context);
        this.avatarRow = new ContainerLayout(super.context);
        this.avatarImage = new ImageWidget(super.context);
        this.infoColumn = new ContainerLayout(super.context);
        this.modeRow = new ContainerLayout(super.context);
        this.peaceLabel = new TextWidget(super.context);
        this.modeHint = new TextWidget(super.context);
        this.statusText = new TextWidget(super.context);
        this.avatarButtonRow = new ContainerLayout(super.context);
        this.changeAvatarButton = new ClickTextView(super.context);
        this.spacer = new TextWidget(super.context);
        this.toggleStateLabel = new TextWidget(super.context);
        this.stateRow = new ContainerLayout(super.context);
        this.peaceButton = new ClickTextView(super.context);
        this.warButton = new ClickTextView(super.context);
        this.duelButton = new ClickTextView(super.context);
        this.duelAccountInput = new EditTextWidget(super.context);
        this.recentLabel = new TextWidget(super.context);
        this.recentBox = new ReboundScrollPresenter(super.context);
        this.recentText = new TextWidget(super.context);
        this.actionRow = new ContainerLayout(super.context);
        this.closeButton = new ClickTextView(super.context);
        this.challengeButton = new ClickTextView(super.context);
        this.rootLayout.setWidth(-1);
        this.rootLayout.setHeight(-1);
        // The 48dp padding on the full-size root leaves a margin around mainPanel, which is itself
        // full width with 16dp inner padding.
        this.rootLayout.setPaddingDp(48);
        this.rootLayout.setGravity(17);
        this.rootLayout.addComponent(this.mainPanel);
        this.mainPanel.setWidth(-1);
        this.mainPanel.setGravity(17);
        this.mainPanel.setVertical(true);
        this.mainPanel.setPaddingDp(16);
        this.mainPanel.addComponent(this.titleLabel);
        this.titleLabel.setText2("\u73a9\u5bb6\u4fe1\u606f");
        this.titleLabel.setGravity(17);
        this.titleLabel.setBold(true);
        this.titleLabel.setTextSize2(16);
        this.titleLabel.setTextColor2(-12105913);
        this.mainPanel.addComponent(this.avatarRow);
        this.avatarRow.setWidth(-1);
        this.avatarRow.setGravity(16);
        // Spacing and weight are always set through the parent container with the child as the
        // argument, never on the child itself.
        this.mainPanel.setSpacingBelow(this.avatarRow, 8);
        this.avatarRow.addComponent(this.avatarImage);
        this.avatarImage.setWidthDp(40);
        this.avatarImage.setHeightDp(40);
        this.avatarRow.addComponent(this.infoColumn);
        this.infoColumn.setVertical(true);
        this.infoColumn.setGravity(16);
        this.avatarRow.setSpacingRight(this.infoColumn, 8);
        this.infoColumn.setWidth(-1);
        // Weight 1 lets infoColumn take the width left between the 40dp avatar and the button
        // column that is added after it.
        this.avatarRow.setWeight(this.infoColumn, 1.0D);
        this.infoColumn.addComponent(this.modeRow);
        this.modeRow.setGravity(16);
        this.modeRow.addComponent(this.peaceLabel);
        this.peaceLabel.setText2("\u548c\u5e73");
        this.peaceLabel.setTextSize2(10);
        this.peaceLabel.setBold(true);
        // The 2dp side and 1dp vertical padding with size 10 turn peaceLabel into a small tag
        // before modeHint; it only displays text and has no click handling.
        this.peaceLabel.setHeight(-2);
        this.peaceLabel.setWidth(-2);
        this.peaceLabel.setGravity(17);
        this.peaceLabel.setPaddingLeftDp(2);
        this.peaceLabel.setPaddingRightDp(2);
        this.peaceLabel.setPaddingTopDp(1);
        this.peaceLabel.setPaddingBottomDp(1);
        this.modeRow.setSpacingLeft(this.peaceLabel, 4);
        this.modeRow.addComponent(this.modeHint);
        this.modeHint.setBold(true);
        this.modeHint.setTextSize2(14);
        this.infoColumn.addComponent(this.statusText);
        this.statusText.setTextSize2(12);
        this.statusText.setBold(true);
        this.avatarRow.addComponent(this.avatarButtonRow);
        this.avatarButtonRow.setVertical(true);
        // The change-avatar button is fixed at 50 by 20dp in its own vertical column at the end of
        // the avatar row.
        this.avatarButtonRow.addComponent(this.changeAvatarButton);
        this.changeAvatarButton.setTextSize2(10);
        this.changeAvatarButton.setText2("\u66f4\u6362\u5934\u50cf");
        this.changeAvatarButton.setHeightDp(20);
        this.changeAvatarButton.setWidthDp(50);
        // The spacer gets gaps of 8 above and 10 below, which together with its text size set the
        // distance between the avatar row and the state label.
        this.mainPanel.addComponent(this.spacer);
        this.mainPanel.setSpacingBelow(this.spacer, 10);
        this.mainPanel.setSpacingAbove(this.spacer, 8);
        this.spacer.setTextSize2(14);
        this.mainPanel.addComponent(this.toggleStateLabel);
        this.toggleStateLabel.setText2("\u5207\u6362\u72b6\u6001\uff1a");
        this.toggleStateLabel.setTextSize2(12);
        this.mainPanel.addComponent(this.stateRow);
        this.stateRow.setWidth(-1);
        // A fixed 21dp row; each state button uses height -1 inside it and a width of 38dp, each
        // with its own text colour.
        this.stateRow.setHeightDp(21);
        this.mainPanel.setSpacingBelow(this.stateRow, 2);
        this.stateRow.addComponent(this.peaceButton);
        this.peaceButton.setWidthDp(38);
        this.peaceButton.setHeight(-1);
        this.peaceButton.setText2("\u548c\u5e73");
        this.peaceButton.setTextSize2(11);
        this.peaceButton.setBold(true);
        this.peaceButton.setTextColor2(-16729310);
        this.stateRow.addComponent(this.warButton);
        this.warButton.setWidthDp(38);
        this.warButton.setHeight(-1);
        this.warButton.setText2("\u5e94\u6218");
        this.warButton.setTextSize2(11);
        // Only warButton and duelButton get a spacing of 4 in stateRow; peaceButton, as the first
        // child, gets none.
        this.stateRow.setSpacingRight(this.warButton, 4);
        this.warButton.setTextColor2(-65536);
        this.warButton.setBold(true);
        this.stateRow.addComponent(this.duelButton);
        this.duelButton.setWidthDp(38);
        this.duelButton.setHeight(-1);
        this.duelButton.setText2("\u5355\u6311");
        this.duelButton.setTextSize2(11);
        this.stateRow.setSpacingRight(this.duelButton, 4);
        this.duelButton.setTextColor2(-16733953);
        this.duelButton.setBold(true);
        // The input is full width and 28dp tall, with zero padding and a single line; its text is
        // set to empty explicitly so a freshly built panel shows only the hint.
        this.mainPanel.addComponent(this.duelAccountInput);
        this.duelAccountInput.setWidth(-1);
        this.duelAccountInput.setHeightDp(28);
        this.mainPanel.setSpacingBelow(this.duelAccountInput, 5);
        this.duelAccountInput.setPadding(0);
        this.duelAccountInput.setBold(true);
        this.duelAccountInput.setTextSize2(12);
        this.duelAccountInput.setGravity(17);
        this.duelAccountInput.setHint2("\u8f93\u5165\u5355\u6311\u8d26\u53f7");
        this.duelAccountInput.setSingleLine3(true);
        this.duelAccountInput.setText2("");
        this.duelAccountInput.setBackgroundColor(-2960686);
        // This spacing of 8 above is set after the spacing of 5 below, so the input has both gaps.
        this.mainPanel.setSpacingAbove(this.duelAccountInput, 8);
        this.mainPanel.addComponent(this.recentLabel);
        this.recentLabel.setText2("\u8fd1\u671f\u6218\u51b5\uff1a");
        this.recentLabel.setTextSize2(12);
        this.mainPanel.addComponent(this.recentBox);
        this.recentBox.setWidth(-1);
        // The fixed 80dp height bounds the recent-record area no matter how much text the owner
        // puts into recentText.
        this.recentBox.setHeightDp(80);
        this.mainPanel.setSpacingBelow(this.recentBox, 2);
        this.recentBox.addComponent(this.recentText);
        this.recentText.setBold(true);
        this.recentText.setTextSize2(10);
        this.mainPanel.addComponent(this.actionRow);
        this.actionRow.setWidth(-1);
        this.actionRow.setHeightDp(28);
        this.mainPanel.setSpacingBelow(this.actionRow, 8);
        // closeButton is added before challengeButton; both are 48dp wide, fill the 28dp row, and
        // only challengeButton gets a spacing of 6.
        this.actionRow.addComponent(this.closeButton);
        this.closeButton.setWidthDp(48);
        this.closeButton.setHeight(-1);
        this.closeButton.setText2("\u5173\u95ed");
        this.closeButton.setTextSize2(12);
        this.actionRow.addComponent(this.challengeButton);
        this.challengeButton.setWidthDp(48);
        this.challengeButton.setHeight(-1);
        this.challengeButton.setText2("\u6311\u6218");
        this.challengeButton.setTextSize2(12);
        this.actionRow.setSpacingRight(this.challengeButton, 6);
    }
}
