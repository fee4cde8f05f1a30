/*
 * Builds a ranking screen as one flexible column. From top to bottom it holds a rule note, a
 * reward row with rank and reward text beside a claim button, a row of six category header
 * buttons, and a scroll area with two progress components. onInit creates every widget first, then
 * adds and sizes them in that same top-to-bottom order, so the column's child order is the
 * on-screen order. The texts set here are starting values. The button, the headers and the list
 * are exposed only as public fields, and this class attaches no behavior to them.
 */
package com.sylevel.battle;

import android.content.Context;

import ui.list.ProgressComponent;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.ScrollLayout;

public class RankingPanel extends ItemViewHolder {
    public ContainerLayout rootColumn;
    public TextWidget ruleText;
    public ContainerLayout rewardRow;
    public ContainerLayout rewardInfoColumn;
    public TextWidget myRankText;
    public TextWidget rewardText;
    public ClickTextView claimButton;
    public ContainerLayout rankHeaderRow;
    public ClickTextView levelHeader;
    public ClickTextView powerHeader;
    public ClickTextView endlessHeader;
    public ClickTextView abyssHeader;
    public ClickTextView realmHeader;
    public ClickTextView crossServerHeader;
    public ScrollLayout rankList;
    public ProgressComponent listSpinner;
    public ProgressComponent listEmptyView;

    public RankingPanel(Context context){super(context);}

    @Override
    public void onInit() {
        
        setLayout(rootColumn=new ContainerLayout(context));
        ruleText=new TextWidget(context);
        rewardRow=new ContainerLayout(context);
        rewardInfoColumn=new ContainerLayout(context);
        myRankText=new TextWidget(context);
        rewardText=new TextWidget(context);
        claimButton=new ClickTextView(context);
        rankHeaderRow=new ContainerLayout(context);
        levelHeader=new ClickTextView(context);
        powerHeader=new ClickTextView(context);
        endlessHeader=new ClickTextView(context);
        abyssHeader=new ClickTextView(context);
        realmHeader=new ClickTextView(context);
        crossServerHeader=new ClickTextView(context);
        rankList=new ScrollLayout(context);
        listSpinner=new ProgressComponent(context);
        listEmptyView=new ProgressComponent(context);
        rootColumn.setWidth(-1);
        rootColumn.setHeight(-1);
        rootColumn.setFlexible(true);
        rootColumn.addComponent(ruleText);
        // ruleText gets a top margin and a text size but no explicit width or height, unlike the
        // other children of the column.
        rootColumn.setMarginTop(ruleText,8);
        ruleText.setTextSize2(12);
        ruleText.setText2("每10分钟刷新1次排行榜，每份榜单都可以领取，前50名排行越靠前奖励越多50名往后奖励相同，每天00点刷新奖励！");
        rootColumn.addComponent(rewardRow);
        rewardRow.setWidth(-1);
        rewardRow.setHeight(-2);
        rewardRow.setGravity2(17);
        rootColumn.setMarginTop(rewardRow,6);
        rewardRow.addComponent(rewardInfoColumn);
        rewardInfoColumn.setWidth(-1);
        rewardInfoColumn.setHeight(-2);
        rewardInfoColumn.setFlexible(true);
        // With weight 1.0 and a right margin of 6, the info column takes the row width that the 68
        // dp claim button and that margin leave over.
        rewardRow.setWeight(rewardInfoColumn,1.0);
        rewardRow.setMarginRight(rewardInfoColumn,6);
        rewardInfoColumn.addComponent(myRankText);
        // Starting rank text; no code in this class rewrites it.
        myRankText.setText2("我的排名：第999名");
        myRankText.setTextSize2(13);
        myRankText.setHeight(-2);
        myRankText.setWidth(-2);
        rewardInfoColumn.addComponent(rewardText);
        rewardText.setText2("奖励:经验 修为 金币");
        rewardText.setTextSize2(11);
        rewardText.setWidth(-2);
        rewardText.setHeight(-2);
        rewardRow.addComponent(claimButton);
        claimButton.setText2("领取奖励");
        claimButton.setWidthDp(68);
        claimButton.setTextSize2(12);
        claimButton.setHeightDp(24);
        rootColumn.addComponent(rankHeaderRow);
        rankHeaderRow.setWidth(-1);
        // The header row has a fixed height of 22 dp, and each header below sets height -1 against
        // it.
        rankHeaderRow.setHeightDp(22);
        rootColumn.setMarginTop(rankHeaderRow,6);
        rankHeaderRow.addComponent(levelHeader);
        levelHeader.setText2("等级");
        levelHeader.setWidthDp(42);
        levelHeader.setTextSize2(12);
        levelHeader.setHeight(-1);
        rankHeaderRow.addComponent(powerHeader);
        powerHeader.setText2("战力");
        powerHeader.setWidthDp(42);
        powerHeader.setTextSize2(12);
        powerHeader.setHeight(-1);
        // Every header after the first gets a left margin of 4. The row therefore needs five 42 dp
        // headers plus the 68 dp cross-server header, which is 278 dp, plus five gaps of 4, which
        // gives 298 if the margin is in dp.
        rankHeaderRow.setMarginLeft(powerHeader,4);
        rankHeaderRow.addComponent(endlessHeader);
        endlessHeader.setText2("无尽");
        endlessHeader.setWidthDp(42);
        endlessHeader.setTextSize2(12);
        endlessHeader.setHeight(-1);
        rankHeaderRow.setMarginLeft(endlessHeader,4);
        rankHeaderRow.addComponent(abyssHeader);
        abyssHeader.setText2("深渊");
        abyssHeader.setWidthDp(42);
        abyssHeader.setTextSize2(12);
        abyssHeader.setHeight(-1);
        rankHeaderRow.setMarginLeft(abyssHeader,4);
        rankHeaderRow.addComponent(realmHeader);
        realmHeader.setText2("境界");
        realmHeader.setWidthDp(42);
        realmHeader.setTextSize2(12);
        realmHeader.setHeight(-1);
        rankHeaderRow.setMarginLeft(realmHeader,4);
        rankHeaderRow.addComponent(crossServerHeader);
        crossServerHeader.setText2("跨服百强");
        crossServerHeader.setWidthDp(68);
        crossServerHeader.setTextSize2(12);
        crossServerHeader.setHeight(-1);
        rankHeaderRow.setMarginLeft(crossServerHeader,4);
        // rankList is the last child of the column, with width and height -1 and a top margin of 8
        // below the header row.
        rootColumn.addComponent(rankList);
        rankList.setWidth(-1);
        rankList.setHeight(-1);
        rootColumn.setMarginTop(rankList,8);
        // listSpinner and listEmptyView are both sized -1 by -1 inside rankList.
        rankList.addComponent(listSpinner);
        listSpinner.setWidth(-1);
        listSpinner.setHeight(-1);
        rankList.addComponent(listEmptyView);
        listEmptyView.setWidth(-1);
        listEmptyView.setHeight(-1);
        // The empty view starts hidden, so at first only listSpinner is shown in the list area.
        listEmptyView.setVisible(false);
        
        
        
        
    }

}
