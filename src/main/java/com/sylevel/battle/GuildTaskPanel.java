/*
 * Builds a scrollable guild task page. It holds an intro paragraph and a reward row with the
 * hunter level, contribution and coupon counts beside a claim-all button. Below sits a bottom
 * scroll area with two full-size ProgressComponents, and only the second is visible at start. The
 * root is a ScrollLayout wrapping one vertical panelLayout, so the whole page scrolls as one.
 * Public fields let other code fill in the counts and change which list is shown after onInit.
 */
package com.sylevel.battle;

import android.content.Context;

import ui.list.ProgressComponent;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ScrollLayout;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemHolder;

public class GuildTaskPanel extends ItemHolder{

    public ScrollLayout rootLayout;
    public ContainerLayout panelLayout;
    public TextWidget introText;
    public ContainerLayout rewardRow;
    public ContainerLayout rewardInfoLayout;
    public TextWidget rewardTitleText;
    public ContainerLayout statsLayout;
    public TextWidget guildContributionText;
    public TextWidget couponText;
    public ClickTextView claimButton;
    public ScrollLayout bottomRow;
    public ProgressComponent leftDivider;
    public ProgressComponent rightDivider;
    
    public GuildTaskPanel(Context context) {
        super(context);
    }

    @Override
    public void onInit () {
        // The root scroll layout holds a single child, panelLayout; every other widget is added to
        // panelLayout or one of its descendants.
        setLayout(rootLayout= new ScrollLayout(context));
        panelLayout=new ContainerLayout(context);
        introText=new TextWidget(context);
        rewardRow=new ContainerLayout(context);
        rewardInfoLayout=new ContainerLayout(context);
        rewardTitleText=new TextWidget(context);
        statsLayout=new ContainerLayout(context);
        guildContributionText=new TextWidget(context);
        couponText=new TextWidget(context);
        claimButton=new ClickTextView(context);
        bottomRow=new ScrollLayout(context);
        leftDivider=new ProgressComponent(context);
        rightDivider=new ProgressComponent(context);
        
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.addComponent(panelLayout);
        panelLayout.setWidth(-1);
        panelLayout.setHeight(-1);
        panelLayout.setVertical(true);
        panelLayout.addComponent(introText);
        panelLayout.setMarginTop(introText, 8);
        introText.setTextSize2(12);
        introText.setText2("完成虫盟任务获得贡献和点券，用于升级职位和虫盟商店兑换稀有物品，赏金猎人等级越高奖励越多，每日00点刷新任务！");
        panelLayout.addComponent(rewardRow);
        rewardRow.setWidth(-1);
        rewardRow.setGravity2(16);
        panelLayout.setMarginTop(rewardRow, 10);
        rewardRow.addComponent(rewardInfoLayout);
        rewardInfoLayout.setVertical(true);
        rewardInfoLayout.setWidth(-1);
        // Weight 1 gives rewardInfoLayout the row width left after the fixed 60 by 24 dp claim
        // button.
        rewardRow.setWeight(rewardInfoLayout, 1.);
        rewardInfoLayout.addComponent(rewardTitleText);
        rewardTitleText.setText2("1级赏金猎人");
        rewardTitleText.setTextSize2(13);
        rewardTitleText.setBold(true);
        rewardInfoLayout.addComponent(statsLayout);
        statsLayout.setWidth(-1);
        statsLayout.addComponent(guildContributionText);
        guildContributionText.setText2("虫盟贡献：0");
        guildContributionText.setTextSize2(12);
        // The contribution text sizes to its own content, and the coupon text follows it with an 8
        // dp gap.
        guildContributionText.setWidth(-2);
        statsLayout.addComponent(couponText);
        couponText.setText2("点券：0");
        couponText.setTextSize2(12);
        statsLayout.setMarginLeft(couponText, 8);
        rewardRow.addComponent(claimButton);
        claimButton.setText2("全部领取");
        claimButton.setTextSize2(10);
        claimButton.setWidthDp(60);
        claimButton.setHeightDp(24);
        // bottomRow is a second ScrollLayout nested inside the scrolling root, set to width and
        // height -1 with a 6 dp top margin.
        panelLayout.addComponent(bottomRow);
        bottomRow.setHeight(-1);
        bottomRow.setWidth(-1);
        panelLayout.setMarginTop(bottomRow, 6);
        bottomRow.addComponent(leftDivider);
        leftDivider.setWidth(-1);
        leftDivider.setHeight(-1);
        // Both children use the same -1 width and height; leftDivider starts hidden and
        // rightDivider visible, so only the second is shown at first.
        leftDivider.setVisible(false);
        bottomRow.addComponent(rightDivider);
        rightDivider.setWidth(-1);
        rightDivider.setHeight(-1);
        rightDivider.setVisible(true);
        
    }


}
