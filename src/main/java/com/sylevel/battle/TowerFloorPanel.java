/*
 * Builds a tower floor screen as one flexible column. A card row holds a two-line info column
 * beside a fixed-size sweep button, and a progress component below it takes the rest of the
 * height. onInit creates every widget first, then adds each one to its parent and configures it.
 * The floor and sweep texts are starting values that this class does not update.
 */
package com.sylevel.battle;

import android.content.Context;

import ui.list.ProgressComponent;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemViewHolder;

public class TowerFloorPanel extends ItemViewHolder {
    public ContainerLayout rootColumn;
    public ContainerLayout floorCard;
    public ContainerLayout floorInfoColumn;
    public TextWidget floorText;
    public TextWidget sweepCountText;
    public ClickTextView sweepButton;
    public ProgressComponent floorList;

    public TowerFloorPanel(Context context){super(context);}

    @Override
    public void onInit() {
        
        setLayout(rootColumn=new ContainerLayout(context));
        floorCard=new ContainerLayout(context);
        floorInfoColumn=new ContainerLayout(context);
        floorText=new TextWidget(context);
        sweepCountText=new TextWidget(context);
        sweepButton=new ClickTextView(context);
        floorList=new ProgressComponent(context);
        rootColumn.setWidth(-1);
        rootColumn.setHeight(-1);
        rootColumn.setFlexible(true);
        rootColumn.addComponent(floorCard);
        floorCard.setWidth(-1);
        // The bottom margin of 8 on the card is the only spacing between it and floorList.
        rootColumn.setMarginBottom(floorCard,8);
        floorCard.setGravity2(17);
        floorCard.addComponent(floorInfoColumn);
        floorInfoColumn.setFlexible(true);
        floorCard.setWeight(floorInfoColumn,1.0);
        // Unlike the -1 widths used elsewhere, this column gets width 1 together with weight 1.0
        // in floorCard, leaving the sweep button at its fixed 68 by 26 dp.
        floorInfoColumn.setWidth(1);
        floorInfoColumn.addComponent(floorText);
        floorText.setText2("当前层数：第1层");
        floorText.setTextSize2(14);
        floorText.setBold(true);
        floorInfoColumn.addComponent(sweepCountText);
        sweepCountText.setText2("每天00点刷新扫荡次数！");
        sweepCountText.setTextSize2(11);
        floorCard.addComponent(sweepButton);
        sweepButton.setWidthDp(68);
        sweepButton.setHeightDp(26);
        sweepButton.setText2("一键扫荡");
        // Bold is set to false on the button, while floorText above is set to bold.
        sweepButton.setBold(false);
        sweepButton.setTextSize2(12);
        rootColumn.addComponent(floorList);
        // floorList is the last child of the column and is sized -1 by -1 under the card.
        floorList.setWidth(-1);
        floorList.setHeight(-1);
        
        
        
        
    }

}
