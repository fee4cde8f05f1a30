/*
 * Builds a list card: a 52dp icon at the left with a same-size frame drawn over it, a vertical
 * title and description column beside them, and a lock label at the right that starts hidden. The
 * defaults describe an unknown, locked map. The public fields let binders such as
 * BossChallengePanel replace the image, the frame colour, the texts and the colours.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickImageView;
import app.ui.widget.ClickLinearLayout;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

public class UnknownMapCard extends ItemHolder {

			public ClickRelativeLayout root;
			public ClickImageView icon;
			public ClickImageView iconFrame;
			public ClickLinearLayout textColumn;
			public TextWidget titleText;
			public TextWidget descriptionText;
			public TextWidget lockText;

			public UnknownMapCard(Context context) {
				super(context);
			}

			@Override
			public void onInit() {
				root = new ClickRelativeLayout(context);
				setLayout(root);
				icon = new ClickImageView(context);
				iconFrame = new ClickImageView(context);
				textColumn = new ClickLinearLayout(context);
				titleText = new TextWidget(context);
				descriptionText = new TextWidget(context);
				lockText = new TextWidget(context);
				root.setWidth(-1);
				root.setHeight(-2);
				root.setPaddingDp(5);
				root.addComponent(icon);
				icon.setWidthDp(52);
				icon.setHeightDp(52);
				root.setAlignParentLeft(icon, true);
				root.setCenterInParent(icon, true);
				// At 0.68 alpha the icon is dimmed beneath the frame.
				icon.setAlpha(0.68);
				// The frame is added after the icon with the same size and alignment, so it covers
				// the icon exactly.
				root.addComponent(iconFrame);
				iconFrame.setWidthDp(52);
				iconFrame.setHeightDp(52);
				root.setAlignParentLeft(iconFrame, true);
				root.setCenterInParent(iconFrame, true);
				// The default frame drawable marks the map as unknown until a binder changes the
				// frame.
				iconFrame.setImageResourceId(R.drawable.unknown_map_frame);
				root.addComponent(textColumn);
				textColumn.setWidth(-1);
				textColumn.setVertical(true);
				// A 58dp margin clears the 52dp icon and leaves a 6dp gap before the text.
				root.setMarginLeft(textColumn, 58);
				root.setCenterInParent(textColumn, true);
				root.setAlignParentLeft(textColumn, true);
				textColumn.addComponent(titleText);
				titleText.setText2("未知地图");
				titleText.setBold(true);
				titleText.setTextSize2(15);
				titleText.setTextColor(0xff585858);
				textColumn.addComponent(descriptionText);
				descriptionText.setText2("无人知晓此地图来历！");
				descriptionText.setBold(true);
				descriptionText.setTextSize2(11);
				descriptionText.setTextColor(0xff9d9d9d);
				// The lock label is anchored to the right edge, 16dp in, and vertically centred.
				root.addComponent(lockText);
				lockText.setText2("未解锁");
				lockText.setBold(true);
				lockText.setTextSize2(12);
				lockText.setTextColor(0xff6c6c6c);
				root.setAlignParentRight(lockText, true);
				root.setCenterInParent(lockText, true);
				root.setMarginRight(lockText, 16);
				// Hidden by default, so a card only shows the lock when a binder makes it visible.
				lockText.setVisible(false);
			}

}
