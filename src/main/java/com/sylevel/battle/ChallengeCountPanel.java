/*
 * Builds a vertical list item: a bold challenge-count line and a smaller daily-bonus notice, both
 * hidden at first, sit above a progress component that fills the remaining height.
 * setupDragonPanel in RoleNames turns the text lines on and binds the progress component.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.TextView2;

import ui.list.ProgressComponent;

public class ChallengeCountPanel extends ItemViewHolder{
	public ContainerLayout rootLayout;
	public TextView2 challengeCountText;
	public TextView2 dailyBonusText;
	public ProgressComponent progressBar;
	public ChallengeCountPanel(Context ctx) {
		super(ctx);
	}
	@Override
	public void onInit()
	{
		rootLayout = new ContainerLayout(context);
		setLayout(rootLayout);
		
		challengeCountText = new TextView2(context);
		
		dailyBonusText = new TextView2(context);
		
		progressBar = new ProgressComponent(context);
		
		
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.setVertical(true);
		rootLayout.addComponent(challengeCountText);
		
		challengeCountText.setText2("挑战次数：0");
		challengeCountText.setTextSize2(14);
		challengeCountText.setBold(true);
		// Hidden until setupDragonPanel shows it; updateCopyCountText later replaces this
		// placeholder text.
		challengeCountText.setVisible(false);
		rootLayout.addComponent(dailyBonusText);
		
		dailyBonusText.setText2("每天00点增加10次挑战次数！");
		dailyBonusText.setTextSize2(11);
		rootLayout.setMarginLeft(dailyBonusText, 8);
		dailyBonusText.setVisible(false);
		rootLayout.addComponent(progressBar);
		
		progressBar.setWidth(-1);
		progressBar.setHeight(-1);
		// Weight 1.0 gives the progress component whatever height the two text lines leave.
		rootLayout.setWeight(progressBar, 1.0);
	}
	
}
