package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.TextWidget;

/**
 * A list row (bag items, atlas entries, shop goods): a clickable container with a name line
 * above a second line (level, detail, description or price), and a hidden text in which the
 * binder keeps the item's index.
 */
public class BagItemHolder extends ItemViewHolder {
    public ClickLinearLayout container;
    public ContainerLayout layoutBox;
    public TextWidget nameText;
    public TextWidget desc;
    public TextWidget indexText;

    public BagItemHolder(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // container is assigned inside the call, so it is set before the lines below configure it.
        setLayout(container = new ClickLinearLayout(context));
        layoutBox = new ContainerLayout(context);
        nameText = new TextWidget(context);
        desc = new TextWidget(context);
        indexText = new TextWidget(context);
        container.setWidth(-1);
        // A height of -2 wraps the content, so the row grows with its two lines of text.
        container.setHeight(-2);
        container.addComponent(layoutBox);
        layoutBox.setWidth(-1);
        layoutBox.setHeight(-2);
        layoutBox.setVertical(true);
        layoutBox.setPaddingDp(4);
        layoutBox.addComponent(nameText);
        layoutBox.addComponent(desc);
        layoutBox.addComponent(indexText);
        nameText.setTextSize2(13);
        desc.setTextSize2(12);
        // This text is hidden and only carries the item's index for the binder. The name and
        // second lines are the only text shown.
        indexText.setVisible(false);
    }
}
