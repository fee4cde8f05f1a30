/*
 * Builds the layout for an item-picker dialog: a padded full-screen root centring a grey panel 400
 * dp tall. The panel holds a title, a hint and a list area, and the area's ProgressComponent is
 * where callers put the items. Closing on an outside tap, which the hint mentions, is not handled
 * in this class.
 */
package com.sylevel.battle;

import android.content.Context;

import ui.list.ProgressComponent;

import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

public class ItemPickDialog extends ItemHolder {
	public ItemPickDialog(Context context) {
		super(context);
	}
	public ContainerLayout rootLayout;//根布局
	public ContainerLayout panel;//窗口UI
	public TextWidget titleLabel;//选择物品
	public TextWidget hintLabel;//点击弹窗外部关闭弹窗
	public ContainerLayout listArea;//物品列表区域
	public ProgressComponent itemList;//物品列表
	@Override
	public void onInit() {
		// The root is installed as the holder's layout; the panel and its children are attached
		// beneath it below.
		setLayout(rootLayout = new ContainerLayout(context));
		panel = new ContainerLayout(context);
		titleLabel = new TextWidget(context);
		hintLabel = new TextWidget(context);
		listArea = new ContainerLayout(context);
		itemList = new ProgressComponent(context);
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.setPaddingDp(60);
		rootLayout.setGravity2(0x11);
		rootLayout.addComponent(panel);
		panel.setWidth(-1);
		panel.setGravity2(0x11);
		panel.setVertical(true);
		panel.setPaddingDp(10);
		panel.setBackgroundColor(0xffdfdfdf);
		// The fixed panel height bounds the list area; the title and hint take their share and the
		// list gets what remains.
		panel.setHeightDp(400);
		panel.addComponent(titleLabel);
		titleLabel.setText2("选择物品");
		titleLabel.setGravity2(0x11);
		titleLabel.setBold(true);
		titleLabel.setTextSize2(16);
		titleLabel.setTextColor2(0xff474747);
		panel.addComponent(hintLabel);
		hintLabel.setText2("(点击弹窗外部关闭弹窗)");
		hintLabel.setTextSize2(10);
		panel.setMarginTop(hintLabel, 0);
		panel.setMarginBottom(hintLabel, 4);
		hintLabel.setTextColor2(0xff8e8c8c);
		hintLabel.setGravity2(0x11);
		panel.addComponent(listArea);
		listArea.setWidth(-1);
		listArea.setHeight(-1);
		listArea.setPaddingDp(8);
		// The list is the only child of listArea, so the area's 8 dp padding frames it.
		listArea.addComponent(itemList);
		itemList.setWidth(-1);
		itemList.setHeight(-1);
	}
}
