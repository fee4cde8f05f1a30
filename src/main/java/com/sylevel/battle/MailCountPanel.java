/*
 * Builds a vertical panel with a bold mail count label and a two-column ProgressComponent below
 * it, each with an 8 dp top margin. It has the same structure as EquipmentAlbumPanel without the
 * claim button. Its fields are public so other code can update them after onInit.
 */
package com.sylevel.battle;

import android.content.Context;

import ui.list.ProgressComponent;

import app.ui.widget.ContainerLayout;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemHolder;

public class MailCountPanel extends ItemHolder{

    public ContainerLayout rootLayout;
    public TextWidget countText;
    public ProgressComponent iconView;
    
    public MailCountPanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        setLayout(rootLayout= new ContainerLayout(context));
        countText=new TextWidget(context);
        iconView=new ProgressComponent(context);
        
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.setVertical(true);
        rootLayout.addComponent(countText);
        countText.setText2("邮件数量：0");
        countText.setTextSize2(14);
        countText.setBold(true);
        rootLayout.setMarginTop(countText, 8);
        // The count label starts at zero and gets the -1 width, the same value as the list below
        // it.
        countText.setWidth(-1);
        rootLayout.addComponent(iconView);
        iconView.setWidth(-1);
        iconView.setHeight(-1);
        iconView.setSpanCount(2);
        rootLayout.setMarginTop(iconView, 8);
        
    }


}
