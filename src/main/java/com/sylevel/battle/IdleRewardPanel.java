/*
 * Builds one fixed card of nested widgets: a 180 by 240 dp rounded banner holding a padded column,
 * with a title row on top and a footer box below that ends in one line of text. onInit first
 * creates every widget and only then attaches each one to its parent with addComponent and sets
 * its size, spacing and colors. As a result, each parent already exists when its children are
 * configured. The public fields are assigned only in onInit, so they stay null until it has run.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickImageView;
import app.ui.widget.ClickTextView;
import app.ui.widget.ConstraintLayout;
import app.ui.widget.ContainerLayout;
import app.ui.widget.BoxComponent;
import app.ui.widget.ShapeComponent;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemViewHolder;

public class IdleRewardPanel extends ItemViewHolder {
    public ConstraintLayout rootLayout;
    public ShapeComponent bannerBackground;
    public ContainerLayout contentColumn;
    public ContainerLayout titleRow;
    public ClickImageView iconImage;
    public ClickTextView titleText;
    public ClickImageView badgeImage;
    public ShapeComponent footerBox;
    public BoxComponent overlayBox;
    public ContainerLayout footerRow;
    public TextWidget idleText;

    public IdleRewardPanel(Context context){super(context);}

    @Override
    public void onInit() {
        
        // The root goes to setLayout before any child is built. Each margin, weight and bias call
        // in this class is made on the parent after that child's addComponent.
        setLayout(rootLayout=new ConstraintLayout(context));
        bannerBackground=new ShapeComponent(context);
        contentColumn=new ContainerLayout(context);
        titleRow=new ContainerLayout(context);
        iconImage=new ClickImageView(context);
        titleText=new ClickTextView(context);
        badgeImage=new ClickImageView(context);
        footerBox=new ShapeComponent(context);
        overlayBox=new BoxComponent(context);
        footerRow=new ContainerLayout(context);
        idleText=new TextWidget(context);
        rootLayout.setWidth(-1);
        rootLayout.setHeight(-1);
        rootLayout.addComponent(bannerBackground);
        bannerBackground.setWidthDp(180);
        bannerBackground.setHeightDp(240);
        bannerBackground.setTranslationYDp(0);
        // Both biases are 0.0 and are set on rootLayout, the parent, rather than on the banner
        // itself.
        rootLayout.setHorizontalBias(bannerBackground,0.0);
        rootLayout.setVerticalBias(bannerBackground,0.0);
        bannerBackground.setBackgroundColor(-13948117);
        bannerBackground.setCornerRadius(20);
        bannerBackground.addComponent(contentColumn);
        contentColumn.setWidth(-1);
        contentColumn.setHeight(-1);
        contentColumn.setFlexible(true);
        contentColumn.setPaddingDp(2);
        contentColumn.addComponent(titleRow);
        titleRow.setWidth(-1);
        titleRow.setFlexible(false);
        // The title row gets a margin of 2 on all four sides and is not flexible.
        contentColumn.setMarginTop(titleRow,2);
        contentColumn.setMarginBottom(titleRow,2);
        contentColumn.setMarginLeft(titleRow,2);
        contentColumn.setMarginRight(titleRow,2);
        titleRow.setGravity2(17);
        titleRow.addComponent(iconImage);
        iconImage.setImageResourceId(R.drawable.rn_13499);
        iconImage.setWidthDp(26);
        iconImage.setHeightDp(26);
        iconImage.setPaddingDp(5);
        // The icon and the badge share this color filter value, but their paddings differ: with 5
        // on each side the icon keeps 16 of its 26 dp for the drawable, and the badge, at 4, keeps
        // 18.
        iconImage.setColorFilter2(-4079167);
        titleRow.addComponent(titleText);
        titleText.setWidth(-1);
        // Only titleText has a weight, 1.0, so it takes whatever row width the two 26 dp images
        // leave.
        titleRow.setWeight(titleText,1.0);
        titleText.setText2("虫族战纪");
        titleText.setTextSize2(13);
        titleText.setTextColor2(-3815995);
        titleRow.addComponent(badgeImage);
        badgeImage.setImageResourceId(R.drawable.rn_13500);
        badgeImage.setWidthDp(26);
        badgeImage.setHeightDp(26);
        badgeImage.setPaddingDp(4);
        badgeImage.setColorFilter2(-4079167);
        contentColumn.addComponent(footerBox);
        footerBox.setWidth(-1);
        footerBox.setHeight(-1);
        // The footer box follows the title row in contentColumn. Its margins are 4, 2, 4 and 4, so
        // its side insets are twice those of the title row.
        contentColumn.setMarginLeft(footerBox,4);
        contentColumn.setMarginTop(footerBox,2);
        contentColumn.setMarginRight(footerBox,4);
        contentColumn.setMarginBottom(footerBox,4);
        footerBox.setCornerRadius(20);
        footerBox.setBackgroundColor(-15592942);
        footerBox.setStrokeWidth(0);
        footerBox.addComponent(overlayBox);
        overlayBox.setWidth(-1);
        overlayBox.setHeight(-1);
        overlayBox.setPaddingDp(4);
        // overlayBox fills footerBox and paints its own background color over the footer's, with 4
        // dp padding around footerRow.
        overlayBox.setBackgroundColor(1174405120);
        overlayBox.addComponent(footerRow);
        footerRow.setWidth(-1);
        footerRow.setFlexible(false);
        footerRow.addComponent(idleText);
        idleText.setTextColor2(-5000269);
        idleText.setTextSize2(10);
        // Starting text only; nothing in this class changes it after onInit.
        idleText.setText2("没有挂机收益！");
        
        
        
        
    }

}
