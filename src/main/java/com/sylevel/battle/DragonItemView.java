/*
 * Lays out one row of the dragon-dungeon list: two stacked 40dp icons on the left, a vertical
 * name-and-level panel offset down from the top, and a hidden label on the right. The text and
 * images set here are placeholders. The item binder in RoleNames recolors the tint icon, rewrites
 * both text lines, adds a border and installs the row's click handler.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickImageView;
import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.TextView2;

public class DragonItemView extends ItemViewHolder{
	public ClickRelativeLayout itemRoot;
	public ClickImageView dragonIcon;
	public ClickImageView dragonTint;
	public ClickLinearLayout infoPanel;
	public TextView2 nameText;
	public TextView2 levelText;
	public TextView2 lockedText;
	public DragonItemView(Context ctx) {
		super(ctx);
	}
	@Override
	public void onInit()
	{
		itemRoot = new ClickRelativeLayout(context);
		setLayout(itemRoot);
		
		dragonIcon = new ClickImageView(context);
		
		dragonTint = new ClickImageView(context);
		
		infoPanel = new ClickLinearLayout(context);
		
		nameText = new TextView2(context);
		
		levelText = new TextView2(context);
		
		lockedText = new TextView2(context);
		
		
		itemRoot.setWidth(-1);
		itemRoot.setHeight(-2);
		itemRoot.addComponent(dragonIcon);
		
		dragonIcon.setWidthDp(40);
		dragonIcon.setHeightDp(40);
		dragonIcon.setImageResourceId(R.drawable.rn_13436);
		itemRoot.setAlignParentLeft(dragonIcon, true);
		itemRoot.setCenterInParent(dragonIcon, true);
		// The icon and the tint share size, alignment and top margin, so they overlap exactly. At
		// alphas 0.48 and 0.32 both show through, and the binder color-filters only the tint.
		dragonIcon.setAlpha(0.48);
		itemRoot.setMarginTop(dragonIcon, 4);
		itemRoot.addComponent(dragonTint);
		
		dragonTint.setWidthDp(40);
		dragonTint.setHeightDp(40);
		dragonTint.setImageResourceId(R.drawable.rn_13437);
		itemRoot.setAlignParentLeft(dragonTint, true);
		itemRoot.setCenterInParent(dragonTint, true);
		dragonTint.setAlpha(0.32);
		itemRoot.setMarginTop(dragonTint, 4);
		itemRoot.addComponent(infoPanel);
		
		infoPanel.setWidth(-1);
		infoPanel.setVertical(true);
		infoPanel.setPaddingDp(8);
		// A top margin of 38 pushes the text panel down past most of the 40dp icon area, whose own
		// top margin is 4.
		itemRoot.setMarginTop(infoPanel, 38);
		infoPanel.addComponent(nameText);
		
		nameText.setText2("未知地图");
		nameText.setBold(true);
		nameText.setTextSize2(15);
		nameText.setTextColor2(0xff585858);
		infoPanel.addComponent(levelText);
		
		levelText.setText2("无人知晓此地图来历！");
		levelText.setBold(true);
		levelText.setTextSize2(11);
		levelText.setTextColor2(0xff9D9D9D);
		itemRoot.addComponent(lockedText);
		
		lockedText.setText2("未解锁");
		lockedText.setBold(true);
		lockedText.setTextSize2(12);
		lockedText.setTextColor2(0xff6C6C6C);
		itemRoot.setAlignParentRight(lockedText, true);
		itemRoot.setCenterInParent(lockedText, true);
		itemRoot.setMarginRight(lockedText, 16);
		// Starts hidden and the binder in RoleNames leaves it alone. A level that is too low is
		// reported by a toast on click instead.
		lockedText.setVisible(false);
	}
	
}
