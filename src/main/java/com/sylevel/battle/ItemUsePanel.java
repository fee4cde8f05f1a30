/*
 * Builds a quantity dialog for an item. onInit creates every widget, nests them into a centred
 * card and styles them. The public fields expose the widgets so other code can set the item text
 * and attach handlers to the use, sell and close buttons. The layout is a root container holding a
 * vertical card with a title, a status line, the quantity prompt and input, and a horizontal row
 * of three equally weighted buttons.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

/**
 * 物品使用面板
 * 用于使用或出售物品
 */
public class ItemUsePanel extends ItemHolder{
	/**
	 * rootLayout fills the holder, contentLayout is the vertical card inside it, and buttonRow
	 * holds the three buttons side by side.
	 */
	public ContainerLayout rootLayout,contentLayout,buttonRow;
    public TextWidget itemInfoLabel,quantityPrompt;
    public EditTextWidget quantityInput;
    /**
     * errorLabel is a clickable text view rather than a plain label, and it shows a data-error
     * message until other code replaces that text.
     */
    public ClickTextView primaryButton, sellButton, closeButton,errorLabel;
    
    public ItemUsePanel(Context context) {
        super(context);
    }
    
    @Override
    public void onInit(){
        // 创建主面板
        setLayout(rootLayout=new ContainerLayout(context));
        contentLayout=new ContainerLayout(context);
        itemInfoLabel=new TextWidget(context);
        errorLabel=new ClickTextView(context);
        quantityPrompt=new TextWidget(context);
        quantityInput=new EditTextWidget(context);
        buttonRow=new ContainerLayout(context);
        primaryButton=new ClickTextView(context);
        sellButton=new ClickTextView(context);
        closeButton=new ClickTextView(context);

        // 主面板样式
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        // 17 equals Android's Gravity.CENTER value (CENTER_HORIZONTAL 1 plus CENTER_VERTICAL 16),
        // and the 16 used for errorLabel equals CENTER_VERTICAL alone.
        rootLayout.setGravity2(17);
        rootLayout.setPaddingDp(40);
        rootLayout.addComponent(contentLayout);
        contentLayout.setWidth(-1);
        contentLayout.setPaddingDp(16);
        contentLayout.setGravity2(17);
        contentLayout.setVertical(true);
        contentLayout.setBackgroundColor(0xFFEFEFEF);
        contentLayout.addComponent(itemInfoLabel);
        itemInfoLabel.setWidth(-2);
        itemInfoLabel.setText2("物品信息");
        itemInfoLabel.setBold(true);
        itemInfoLabel.setTextSize2(14);
        itemInfoLabel.setTextColor2(0xFF444444);
        contentLayout.addComponent(errorLabel);
        errorLabel.setText2("数据错误！");
        errorLabel.setTextColor2(0xFF6A6A6A);
        errorLabel.setTextSize2(12);
        // Margins, weights and anchors are set on the parent container with the child passed as an
        // argument, each after that child has been added to it.
        contentLayout.setMarginTop(errorLabel,8);
        errorLabel.setGravity2(16);
        contentLayout.addComponent(quantityPrompt);
        quantityPrompt.setText2("输入物品数量：");
        quantityPrompt.setTextSize2(12);
        quantityPrompt.setBold(true);
        quantityPrompt.setTextColor2(0xFF7E7E7E);
        contentLayout.setMarginTop(quantityPrompt,6);
        contentLayout.addComponent(quantityInput);
        quantityInput.setTextSize2(14);
        quantityInput.setTextColor2(0xFF1C1C1C);
        // The input starts at 1, so a quantity is present even if the user types nothing.
        quantityInput.setText2("1");
        quantityInput.setBold(true);
        quantityInput.setSingleLine3(true);
        // 2 equals Android's InputType.TYPE_CLASS_NUMBER, the plain number input class.
        quantityInput.setInputType2(2);
        quantityInput.setHint2("输入物品数量");
        quantityInput.setHintTextColor2(0xFF9F9F9F);
        quantityInput.setGravity2(17);
        quantityInput.setCursorVisible2(false);
        contentLayout.addComponent(buttonRow);
        buttonRow.setWidth(-1);
        buttonRow.setHeightDp(32);
        contentLayout.setMarginTop(buttonRow,10);
        contentLayout.setAlignment(buttonRow,17);
        contentLayout.setAnchorLeft(buttonRow,-2);
        contentLayout.setAnchorRight(buttonRow,-2);
        buttonRow.addComponent(primaryButton);
        primaryButton.setWidth(-1);
        primaryButton.setHeight(-1);
        primaryButton.setText2("使用");
        primaryButton.setTextSize2(13);
        primaryButton.setTextColor2(0xFF555555);
        // Each button has width -1 and weight 1.0, so the three buttons split the row into equal
        // thirds, each with the same anchor value 2 on both sides.
        buttonRow.setWeight(primaryButton,1.0);
        buttonRow.setAnchorLeft(primaryButton,2);
        buttonRow.setAnchorRight(primaryButton,2);
        buttonRow.addComponent(sellButton);
        sellButton.setWidth(-1);
        sellButton.setHeight(-1);
        sellButton.setText2("出售");
        sellButton.setTextSize2(13);
        sellButton.setTextColor2(0xFF555555);
        buttonRow.setWeight(sellButton,1.0);
        buttonRow.setAnchorLeft(sellButton,2);
        buttonRow.setAnchorRight(sellButton,2);
        buttonRow.addComponent(closeButton);
        closeButton.setWidth(-1);
        closeButton.setHeight(-1);
        closeButton.setText2("关闭");
        closeButton.setTextSize2(13);
        closeButton.setTextColor2(0xFF555555);
        buttonRow.setWeight(closeButton,1.0);
        buttonRow.setAnchorLeft(closeButton,2);
        buttonRow.setAnchorRight(closeButton,2);
    }
}
