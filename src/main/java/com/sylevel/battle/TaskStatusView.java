/*
 * Builds a fixed task-status card in onInit. A scroll root holds a padded vertical container with
 * a bold title and an ended notice, plus a no-reward label and a status button that are both
 * centred in the root. Texts, sizes and colours are set once here, and the public fields expose
 * each widget.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickTextView;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.TextView2;

public class TaskStatusView extends ItemViewHolder {
    public ScrollLayout rootLayout;
    public ClickLinearLayout listContainer;
    public TextView2 unknownTaskLabel;
    public TextView2 finishedTaskLabel;
    public TextView2 noRewardLabel;
    public ClickTextView statusButton;

    public TaskStatusView(final Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The root is registered as the holder's layout first, and every other widget is added
        // beneath it.
        this.setLayout(this.rootLayout = new ScrollLayout(this.context));
        this.listContainer = new ClickLinearLayout(this.context);
        this.unknownTaskLabel = new TextView2(this.context);
        this.finishedTaskLabel = new TextView2(this.context);
        this.noRewardLabel = new TextView2(this.context);
        this.statusButton = new ClickTextView(this.context);
        this.rootLayout.setWidth(-1);
        this.rootLayout.setHeight(-2);
        this.rootLayout.addComponent(this.listContainer);
        this.listContainer.setWidth(-1);
        this.listContainer.setVertical(true);
        this.listContainer.setPaddingDp(8);
        this.listContainer.addComponent(this.unknownTaskLabel);
        this.unknownTaskLabel.setText2("未知任务");
        this.unknownTaskLabel.setBold(true);
        this.unknownTaskLabel.setTextSize2(15);
        this.unknownTaskLabel.setTextColor2(-10987432);
        this.listContainer.addComponent(this.finishedTaskLabel);
        this.finishedTaskLabel.setText2("此任务已结束！");
        this.finishedTaskLabel.setBold(true);
        this.finishedTaskLabel.setTextSize2(11);
        this.finishedTaskLabel.setTextColor2(-6447715);
        // The no-reward label and the status button are children of the root, not of the padded
        // container, so the container's padding does not apply to them.
        this.rootLayout.addComponent(this.noRewardLabel);
        this.noRewardLabel.setText2("无奖励");
        this.noRewardLabel.setBold(true);
        this.noRewardLabel.setTextSize2(12);
        this.noRewardLabel.setTextColor2(-9671572);
        // Centring on both axes plus a top margin of 74 places this label in the root. The button
        // below uses the same centring with a margin of 8.
        this.rootLayout.setCenterHorizontal(this.noRewardLabel, true);
        this.rootLayout.setCenterVertical(this.noRewardLabel, true);
        this.rootLayout.setMarginTop(this.noRewardLabel, 74);
        this.rootLayout.addComponent(this.statusButton);
        this.statusButton.setWidthDp(56);
        this.statusButton.setHeightDp(24);
        this.statusButton.setText2("未完成");
        this.statusButton.setBold(true);
        this.statusButton.setTextSize2(12);
        this.statusButton.setTextColor2(-9671572);
        this.rootLayout.setCenterHorizontal(this.statusButton, true);
        this.rootLayout.setCenterVertical(this.statusButton, true);
        this.rootLayout.setMarginTop(this.statusButton, 8);
    }
}
