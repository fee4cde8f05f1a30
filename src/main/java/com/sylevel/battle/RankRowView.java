/*
 * Lays out one 36dp-high ranking row with a fixed-width rank column, a player name and a level
 * label, all bold 14-size text. The name stretches to take whatever width the rank column and
 * level label leave. The fields are public so a binder can overwrite the sample texts.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

public class RankRowView extends ItemHolder {

			public ClickRelativeLayout root;
			public ContainerLayout row;
			public TextWidget rankText;
			public TextWidget playerNameText;
			public TextWidget levelText;

			public RankRowView(Context context) {
				super(context);
			}

			@Override
			public void onInit() {
				// Widgets are created first and then added, so each one exists before its parent's
				// margin or weight calls refer to it.
				root = new ClickRelativeLayout(context);
				setLayout(root);
				row = new ContainerLayout(context);
				rankText = new TextWidget(context);
				playerNameText = new TextWidget(context);
				levelText = new TextWidget(context);

				// Root view
				root.setWidth(-1);
				root.setHeightDp(36);

				// Add row
				root.addComponent(row);
				row.setHeight(-1);
				row.setWidth(-1);
				row.setGravity(16); // center_vertical

				// Rank text
				row.addComponent(rankText);
				row.setMarginLeft(rankText, 6);
				rankText.setText2("999");
				rankText.setBold(true);
				rankText.setTextSize2(14);
				// A fixed 56dp width keeps names aligned however many digits the rank has.
				rankText.setWidthDp(56);
				rankText.setGravity(17); // center
				
				// Player name text
				row.addComponent(playerNameText);
				playerNameText.setWidth(-1);
				// Weight 1 on the name lets it absorb the leftover space and push the level text
				// to the right edge.
				row.setWeight(playerNameText, 1.0);
				row.setMarginLeft(playerNameText, 6);
				playerNameText.setText2("未知玩家");
				playerNameText.setBold(true);
				playerNameText.setTextSize2(14);
				
				// Level text
				row.addComponent(levelText);
				row.setMarginRight(levelText, 6);
				levelText.setText2("99999级");
				levelText.setBold(true);
				levelText.setTextSize2(14);
			}

}
