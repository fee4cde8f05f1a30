package com.sylevel.battle;

import android.content.Context;
import android.view.Gravity;

import app.ui.widget.ContainerLayout;
import app.ui.widget.ImageWidget;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.TextView2;

public class NoticeDialogLayout extends ItemViewHolder
{

	/**
	 * These fields stay null until onInit runs and then point at the widgets it built.
	 */
	public ScrollLayout rootLayout;
	public ContainerLayout contentPanel;
	public ImageWidget emblemImage;
	public TextView2 noticeLabel;
	public TextView2 tipLabel;

	public NoticeDialogLayout(Context context)
	{
		super(context);
	}

	@Override
	public void onInit()
	{
		this.rootLayout = new ScrollLayout(this.context);
		// The root is attached as this holder's layout before any child is created, and the panel
		// below is its only child.
		this.setLayout(this.rootLayout);
		this.contentPanel = new ContainerLayout(this.context);
		this.emblemImage = new ImageWidget(this.context);
		this.noticeLabel = new TextView2(this.context);
		this.tipLabel = new TextView2(this.context);



		this.rootLayout.setWidth(-1);
		this.rootLayout.setHeight(-1);
		this.rootLayout.setBackgroundColor(-15856114);

		this.rootLayout.addComponent(this.contentPanel);
		this.contentPanel.setWidth(-1);
		this.contentPanel.setHeight(-1);
        this.contentPanel.setGravity2(Gravity.CENTER);
        this.contentPanel.setVertical(true);

		// Children go into the vertical panel in the order emblem, advisory, tip.
		this.contentPanel.addComponent(this.emblemImage);
        this.emblemImage.setImageResource2(R.drawable.emblem);
        this.emblemImage.setWidthDp(100);
		this.emblemImage.setHeightDp(60);

		this.contentPanel.addComponent(this.noticeLabel);
        this.noticeLabel.setTextSize2(18);
        this.noticeLabel.setTextColor2(-3487030);
        this.noticeLabel.setGravity2(Gravity.CENTER);
        this.noticeLabel.setText2("《健康游戏忠告》\n抵制不良游戏，拒绝盗版游戏\n注意自我保护，预防受骗上当\n适度游戏益脑，沉迷游戏伤身\n合理安排时间，享受健康生活");
        this.noticeLabel.setWidth(-1);
        this.noticeLabel.setBold(true);

		this.contentPanel.addComponent(this.tipLabel);
        this.tipLabel.setTextSize2(10);
        this.tipLabel.setTextColor2(-9342607);
        this.tipLabel.setGravity2(Gravity.CENTER);
        this.tipLabel.setText2("游戏使用等级提示：6～12岁 建议谨慎使用   13～15岁 建议在家长监护下使用   16～18岁 建议适度使用  版权©示例科技  本游戏内容纯属虚构");
        // The tip is held to a fixed 250dp width, unlike the advisory above it, which takes the
        // same -1 width as the panel.
        this.tipLabel.setWidthDp(250);
		// The 30 margin is set through the panel that holds the tip, and only for the tip.
		this.contentPanel.setChildMargin(this.tipLabel, 30);
	}
}
