/*
 * Builds, in onInit, a dialog view tree: a root container with 48 dp padding holds one panel with
 * a bold message line, a smaller secondary line and a row of fixed-width text buttons. The public
 * fields stay null until onInit has run, so code that sets the message text or attaches click
 * handlers must do so after it. The texts set here ("提示内容" for the message, "暂无内容" for the
 * secondary line) are defaults that other code can overwrite through the fields.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

public class ConfirmDialogLayout extends ItemHolder{

	public ConfirmDialogLayout(Context context){
		super(context);
	}
	
	public ContainerLayout rootLayout;
	public ContainerLayout dialogPanel;
	public TextWidget contentText;
	public TextWidget emptyText;
	public ContainerLayout buttonRow;
	public ClickTextView cancelButton;
	public ClickTextView dismissButton;
	public ClickTextView confirmButton;
	
	@Override
	public void onInit(){
		// rootLayout is assigned inside the setLayout argument, so the holder's layout and the
		// rootLayout field are the same container.
		setLayout( rootLayout = new ContainerLayout( context ) );
		dialogPanel = new ContainerLayout( context );
		contentText = new TextWidget( context );
		emptyText = new TextWidget( context );
		buttonRow = new ContainerLayout( context );
		cancelButton = new ClickTextView( context );
		dismissButton = new ClickTextView( context );
		confirmButton = new ClickTextView( context );
		
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.setPaddingDp(48);
		rootLayout.setGravity2(17);
		rootLayout.addComponent(dialogPanel);
		dialogPanel.setWidth(-1);
		dialogPanel.setGravity2(17);
		dialogPanel.setCenterHorizontal(true);
		dialogPanel.setPaddingDp(16);
		dialogPanel.addComponent(contentText);
		contentText.setText2("提示内容");
		contentText.setGravity2(17);
		contentText.setBold(true);
		contentText.setTextSize2(16);
		contentText.setTextColor2(-12105913);
		dialogPanel.addComponent(emptyText);
		emptyText.setText2("暂无内容");
		emptyText.setTextSize2(13);
		// These margins are applied by the parent, dialogPanel, with emptyText as argument, after
		// emptyText has been added to it; this gives 15 above and 15 below the secondary line.
		dialogPanel.setMarginTop(emptyText, 15);
		dialogPanel.setMarginBottom(emptyText, 15);
		emptyText.setTextColor2(-7435124);
		emptyText.setGravity2(17);
		dialogPanel.addComponent(buttonRow);
		buttonRow.setGravity2(17);
		buttonRow.setHeightDp(30);
		// Each button gets 60 dp width and 4 at its start and end, so each one takes 68 across the
		// 30 dp row. With the two buttons shown at start, the row content is 2 × 68 = 136 wide.
		buttonRow.addComponent(cancelButton);
		cancelButton.setText2("取消");
		cancelButton.setTextSize2(14);
		cancelButton.setTextColor2(-8816777);
		cancelButton.setWidthDp(60);
		cancelButton.setHeight(-1);
		buttonRow.setMarginStart(cancelButton, 4);
		buttonRow.setMarginEnd(cancelButton, 4);
		// dismissButton copies cancelButton's text, size, colour, width and margins but starts
		// hidden. Only cancel and confirm show until other code calls setVisible(true) on it.
		buttonRow.addComponent(dismissButton);
		dismissButton.setText2("取消");
		dismissButton.setTextSize2(14);
		dismissButton.setTextColor2(-8816777);
		dismissButton.setWidthDp(60);
		dismissButton.setHeight(-1);
		buttonRow.setMarginStart(dismissButton, 4);
		buttonRow.setMarginEnd(dismissButton, 4);
		dismissButton.setVisible(false);
		buttonRow.addComponent(confirmButton);
		confirmButton.setText2("确定");
		confirmButton.setTextSize2(14);
		confirmButton.setTextColor2(-8816777);
		confirmButton.setWidthDp(60);
		confirmButton.setHeight(-1);
		buttonRow.setMarginStart(confirmButton, 4);
		buttonRow.setMarginEnd(confirmButton, 4);
	}
	
}
