/*
 * Builds a task section as one flexible column: a row with a bold task count and a claim-all
 * button, above a progress component that takes the remaining height. onInit creates all widgets
 * before adding and configuring them in display order. The count starts at zero and the button
 * starts hidden; this class does not change either one afterwards.
 */
package com.sylevel.battle;

import android.content.Context;

import ui.list.ProgressComponent;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemViewHolder;

public class TaskPanel extends ItemViewHolder {
    public ContainerLayout rootColumn;
    public ContainerLayout taskRow;
    public TextWidget taskCountText;
    public ClickTextView claimAllButton;
    public ProgressComponent bottomBar;

    public TaskPanel(Context context){super(context);}

    @Override
    public void onInit() {
        
        setLayout(rootColumn=new ContainerLayout(context));
        taskRow=new ContainerLayout(context);
        taskCountText=new TextWidget(context);
        claimAllButton=new ClickTextView(context);
        bottomBar=new ProgressComponent(context);
        rootColumn.setWidth(-1);
        rootColumn.setHeight(-1);
        rootColumn.setFlexible(true);
        rootColumn.addComponent(taskRow);
        rootColumn.setMarginTop(taskRow,8);
        taskRow.setWidth(-1);
        taskRow.setHeight(-2);
        taskRow.setGravity2(16);
        taskRow.addComponent(taskCountText);
        taskCountText.setText2("任务数量：0");
        taskCountText.setTextSize2(14);
        taskCountText.setBold(true);
        taskCountText.setWidth(-1);
        // With weight 1.0, the count text takes the row width that the 56 dp button leaves.
        taskRow.setWeight(taskCountText,1.0);
        taskRow.addComponent(claimAllButton);
        claimAllButton.setText2("全部领取");
        claimAllButton.setTextSize2(10);
        claimAllButton.setWidthDp(56);
        claimAllButton.setHeightDp(20);
        // Hidden from the start, so at first the row shows only the count.
        claimAllButton.setVisible(false);
        rootColumn.addComponent(bottomBar);
        bottomBar.setWidth(-1);
        bottomBar.setHeight(-1);
        // bottomBar gets 2 dp of top padding inside itself, on top of the margin of 8 that
        // separates it from taskRow.
        bottomBar.setPaddingTopDp(2);
        rootColumn.setMarginTop(bottomBar,8);
        
        
        
        
    }

}
