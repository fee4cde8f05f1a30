/*
 * Builds a 40 dp tall row with a light grey background. It holds a bold green title followed by
 * two small bold tags, a red new-zone label and an orange named label, both hidden at start. The
 * title has no initial text. Public fields let other code set the title and show the tags after
 * onInit.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ContainerLayout;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemHolder;

public class ZoneInfoPanel extends ItemHolder{

    public ContainerLayout rootLayout;
    public TextWidget titleText;
    public TextWidget newZoneText;
    public TextWidget championText;
    
    public ZoneInfoPanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        setLayout(rootLayout= new ContainerLayout(context));
        titleText=new TextWidget(context);
        newZoneText=new TextWidget(context);
        championText=new TextWidget(context);
        
        rootLayout.setWidth(-1);
        rootLayout.setHeightDp(40);
        rootLayout.setGravity2(17);
        rootLayout.setBackgroundColor(0xFFEFEDED);
        rootLayout.addComponent(titleText);
        titleText.setBold(true);
        titleText.setTextSize2(13);
        titleText.setTextColor2(0xFF16DE8E);
        rootLayout.addComponent(newZoneText);
        newZoneText.setBold(true);
        newZoneText.setTextSize2(9);
        newZoneText.setTextColor2(0xFFFF4F4F);
        // Each tag has a 4 dp left margin, so when shown it sits just after the text before it.
        rootLayout.setMarginLeft(newZoneText, 4);
        newZoneText.setText2("新区");
        newZoneText.setVisible(false);
        rootLayout.addComponent(championText);
        championText.setBold(true);
        championText.setTextSize2(9);
        championText.setTextColor2(0xFFFFB81A);
        rootLayout.setMarginLeft(championText, 4);
        championText.setText2("(★冠名)");
        championText.setVisible(false);
        
    }


}
