/*
 * Builds one task row in code: a clickable, padded column with a title label and a status line,
 * plus a progress label and a button-styled label pinned to the bottom-right of the root. Every
 * widget is a public field that starts with fixed text and no listener, so the binding code must
 * set texts, colours and clicks after onInit. onInit creates all widgets first and then configures
 * them in the order they are added.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.ItemHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.TextWidget;

public class TaskRowHolder extends ItemHolder {
    public ClickTextView incompleteLabel;
    public TextWidget progressLabel;
    public TextWidget finishedTaskLabel;
    public TextWidget unknownTaskLabel;
    public ClickLinearLayout taskColumn;
    public ScrollLayout rootLayout;

    public TaskRowHolder(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        this.setLayout(this.rootLayout = new ScrollLayout(super.context));
        this.taskColumn = new ClickLinearLayout(super.context);
        this.unknownTaskLabel = new TextWidget(super.context);
        this.finishedTaskLabel = new TextWidget(super.context);
        this.progressLabel = new TextWidget(super.context);
        this.incompleteLabel = new ClickTextView(super.context);
        this.rootLayout.setWidth(-1);
        this.rootLayout.setHeight(-2);
        // taskColumn is the first child of rootLayout; progressLabel and incompleteLabel are added
        // to rootLayout later and placed by alignment, not inside the column.
        this.rootLayout.addComponent(this.taskColumn);
        this.taskColumn.setWidth(-1);
        this.taskColumn.setVertical(true);
        this.taskColumn.setPaddingDp(8);
        // These two labels stack in the clickable column, so a tap on either one reaches
        // taskColumn's click handling once the owner sets it.
        this.taskColumn.addComponent(this.unknownTaskLabel);
        this.unknownTaskLabel.setText2("\u672a\u77e5\u4efb\u52a1");
        this.unknownTaskLabel.setBold(true);
        this.unknownTaskLabel.setTextSize2(15);
        this.unknownTaskLabel.setTextColor2(-10987432);
        this.taskColumn.addComponent(this.finishedTaskLabel);
        this.finishedTaskLabel.setText2("\u6b64\u4efb\u52a1\u5df2\u7ed3\u675f\uff01");
        this.finishedTaskLabel.setBold(true);
        this.finishedTaskLabel.setTextSize2(11);
        this.finishedTaskLabel.setTextColor2(-6447715);
        this.rootLayout.addComponent(this.progressLabel);
        // "0/100" is only the starting text and stays until a caller calls setText2 on
        // progressLabel.
        this.progressLabel.setText2("0/100");
        this.progressLabel.setBold(true);
        this.progressLabel.setTextSize2(12);
        this.progressLabel.setTextColor2(-9671572);
        // progressLabel and incompleteLabel both align right and bottom on rootLayout and so share
        // that corner; progressLabel gets a left spacing of 74 and a right spacing of 4.
        this.rootLayout.setAlignRight(this.progressLabel, true);
        this.rootLayout.setAlignBottom(this.progressLabel, true);
        this.rootLayout.setSpacingLeft(this.progressLabel, 74);
        this.progressLabel.setGravity(8388613);
        this.rootLayout.setSpacingRight(this.progressLabel, 4);
        this.rootLayout.addComponent(this.incompleteLabel);
        // incompleteLabel has a fixed 56 by 24dp size and a left spacing of 8 only, with no right
        // spacing.
        this.incompleteLabel.setWidthDp(56);
        this.incompleteLabel.setHeightDp(24);
        this.incompleteLabel.setText2("\u672a\u5b8c\u6210");
        this.incompleteLabel.setBold(true);
        this.incompleteLabel.setTextSize2(12);
        this.incompleteLabel.setTextColor2(-9671572);
        this.rootLayout.setAlignRight(this.incompleteLabel, true);
        this.rootLayout.setAlignBottom(this.incompleteLabel, true);
        this.rootLayout.setSpacingLeft(this.incompleteLabel, 8);
    }
}
