/*
 * Builds a 40 dp clickable row whose bold, centred label shows a merchant name, defaulting to 荒野游商
 * until a caller changes nameLabel.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

public class MerchantPanel extends ItemHolder {
	public MerchantPanel(Context context) {
		super(context);
	}
	public ClickRelativeLayout rootLayout;//根布局
	public TextWidget nameLabel;//商人名称
	@Override
	public void onInit() {
		setLayout(rootLayout = new ClickRelativeLayout(context));
		nameLabel = new TextWidget(context);
		rootLayout.setWidth(-1);
		rootLayout.setHeightDp(40);
		rootLayout.addComponent(nameLabel);
		// The label fills the row, so its centred text sits in the middle of the whole row.
		nameLabel.setWidth(-1);
		nameLabel.setHeight(-1);
		nameLabel.setTextSize2(13);
		nameLabel.setTextColor2(0xff484848);
		nameLabel.setText2("荒野游商");
		nameLabel.setBold(true);
		nameLabel.setGravity2(0x11);
	}
}
