/*
 * Builds, in onInit, a vertical panel whose top row holds an equipment album count label and a
 * claim-all button, with a two-column ProgressComponent below. The widgets are public fields so
 * other code can set their text and handlers once onInit has run; until then every field is null.
 */
package com.sylevel.battle;

import android.content.Context;

import ui.list.ProgressComponent;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemHolder;

public class EquipmentAlbumPanel extends ItemHolder{

    public ContainerLayout rootLayout;
    public ContainerLayout rowLayout;
    public TextWidget countText;
    public ClickTextView claimButton;
    public ProgressComponent iconView;
    
    public EquipmentAlbumPanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The root is stored and installed as the holder's layout in one step; every other widget
        // is attached beneath it.
        setLayout(rootLayout= new ContainerLayout(context));
        rowLayout=new ContainerLayout(context);
        countText=new TextWidget(context);
        claimButton=new ClickTextView(context);
        iconView=new ProgressComponent(context);
        
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.setVertical(true);
        rootLayout.addComponent(rowLayout);
        rootLayout.setMarginTop(rowLayout, 8);
        rowLayout.setWidth(-1);
        rowLayout.setHeight(-2);
        rowLayout.setGravity2(16);
        rowLayout.addComponent(countText);
        countText.setText2("装备图鉴数量：0");
        countText.setTextSize2(14);
        countText.setBold(true);
        countText.setWidth(-1);
        // Weight 1 lets the count label take the row width left over beside the fixed 56 by 20 dp
        // button.
        rowLayout.setWeight(countText, 1.);
        rowLayout.addComponent(claimButton);
        claimButton.setText2("全部领取");
        claimButton.setTextSize2(10);
        claimButton.setWidthDp(56);
        claimButton.setHeightDp(20);
        rootLayout.addComponent(iconView);
        iconView.setWidth(-1);
        iconView.setHeight(-1);
        // Span count 2 is set on the list below the header, the same as in the mail panel.
        iconView.setSpanCount(2);
        rootLayout.setMarginTop(iconView, 8);
        
    }


}
