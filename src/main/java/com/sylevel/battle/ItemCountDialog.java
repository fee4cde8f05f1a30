/*
 * Builds the layout for a dialog that asks for an item count: a full-screen root holding one grey
 * panel. The panel holds an item-info title, an error line, a prompt, a single-line count input
 * and a row with cancel and confirm buttons. No listeners are attached here; callers reach the
 * widgets through the public fields to fill in text and handle taps.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

public class ItemCountDialog extends ItemHolder {
	public ItemCountDialog(Context context) {
		super(context);
	}
	public ContainerLayout rootLayout;//根布局
	public ContainerLayout panel;//窗口UI
	public TextWidget infoLabel;//物品信息
	public TextWidget errorLabel;//数据错误
	public TextWidget hintLabel;//输入物品数量
	public EditTextWidget countInput;//输入框
	public ContainerLayout buttonRow;//按钮栏
	public ClickTextView cancelButton;//取消
	public ClickTextView confirmButton;//确定
	@Override
	public void onInit() {
		// The root is assigned inline and installed as the holder's layout, so every widget added
		// below sits under it.
		setLayout(rootLayout = new ContainerLayout(context));
		panel = new ContainerLayout(context);
		infoLabel = new TextWidget(context);
		errorLabel = new TextWidget(context);
		hintLabel = new TextWidget(context);
		countInput = new EditTextWidget(context);
		buttonRow = new ContainerLayout(context);
		cancelButton = new ClickTextView(context);
		confirmButton = new ClickTextView(context);
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.setGravity2(0x11);
		rootLayout.setPaddingDp(40);
		rootLayout.addComponent(panel);
		panel.setWidth(-1);
		panel.setPaddingDp(16);
		panel.setGravity2(0x11);
		panel.setVertical(true);
		panel.setBackgroundColor(0xffefefef);
		panel.addComponent(infoLabel);
		infoLabel.setWidth(-2);
		infoLabel.setText2("物品信息");
		infoLabel.setBold(true);
		infoLabel.setTextSize2(14);
		infoLabel.setTextColor2(0xff444444);
		panel.addComponent(errorLabel);
		// The error text is set up front, and nothing in this class hides it, so the caller
		// decides whether it stays visible.
		errorLabel.setText2("数据错误！");
		errorLabel.setTextColor2(0xff6a6a6a);
		errorLabel.setTextSize2(12);
		// Margins are set on the containing panel, keyed by the child, after the child has been
		// added to it.
		panel.setMarginTop(errorLabel, 8);
		panel.addComponent(hintLabel);
		hintLabel.setText2("输入物品数量：");
		hintLabel.setTextSize2(12);
		hintLabel.setBold(true);
		hintLabel.setTextColor2(0xff7e7e7e);
		panel.setMarginTop(hintLabel, 6);
		panel.addComponent(countInput);
		countInput.setTextSize2(14);
		countInput.setTextColor2(0xff1c1c1c);
		// Pre-filled with "1", so confirming without typing gives a count of one.
		countInput.setText2("1");
		countInput.setBold(true);
		countInput.setSingleLine3(true);
		countInput.setHint2("输入物品数量");
		countInput.setHintTextColor2(0xff9f9f9f);
		countInput.setGravity2(0x11);
		// The caret is hidden while the text stays editable; the text is centred and limited to
		// one line.
		countInput.setCursorVisible2(false);
		panel.addComponent(buttonRow);
		buttonRow.setWidth(-1);
		buttonRow.setHeightDp(28);
		panel.setMarginTop(buttonRow, 10);
		panel.setAlignment(buttonRow, 17);
		panel.setMarginLeft(buttonRow, -2);
		panel.setMarginRight(buttonRow, -2);
		buttonRow.setGravity2(0x11);
		// Cancel sits to the left of confirm; the small outer margins and the wider inner margins
		// keep the pair centred with a gap between the buttons.
		buttonRow.addComponent(cancelButton);
		cancelButton.setWidthDp(68);
		cancelButton.setHeight(-1);
		cancelButton.setText2("取消");
		cancelButton.setTextSize2(13);
		cancelButton.setTextColor2(0xff555555);
		buttonRow.setMarginLeft(cancelButton, 2);
		buttonRow.setMarginRight(cancelButton, 4);
		buttonRow.addComponent(confirmButton);
		confirmButton.setWidthDp(68);
		confirmButton.setHeight(-1);
		confirmButton.setText2("确定");
		confirmButton.setTextSize2(13);
		confirmButton.setTextColor2(0xff555555);
		buttonRow.setMarginLeft(confirmButton, 4);
		buttonRow.setMarginRight(confirmButton, 2);
	}
}
