/*
 * Builds in code the widget tree of one player entry: a row holding a rounded avatar stack and a
 * column of name and power text, plus a separate action text pinned to the right of the root.
 * onInit creates every widget first, then attaches and styles them from the top down. The
 * indentation of the creation block mirrors the nesting. All widgets are public fields, so callers
 * can fill in a player's data after init.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickImageView;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ImageWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.ShapeComponent;
import app.ui.widget.TextWidget;

public class PlayerPanel extends ItemHolder {
	/**
	 * Each field is assigned only in onInit and is null before it runs.
	 */
	public ClickRelativeLayout rootLayout;
	public ContainerLayout infoRow;
	public ShapeComponent avatarImage;
	public ScrollLayout avatarFrame;
	public ShapeComponent avatarBadgeImage;
	public ScrollLayout statusRow;
	public ClickImageView statusIcon;
	public ImageWidget statusIconSecondary;
	public ImageWidget statusBadge;
	public ContainerLayout detailColumn;
	public TextWidget nameLabel;
	public TextWidget powerLabel;
	public TextWidget actionButton;

    public PlayerPanel(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
		// setLayout receives the root, so the ItemHolder's layout is this ClickRelativeLayout and
		// every other widget is attached somewhere beneath it.
		setLayout(rootLayout = new ClickRelativeLayout(context));
			infoRow = new ContainerLayout(context);
				avatarImage = new ShapeComponent(context);
					avatarFrame = new ScrollLayout(context);
						avatarBadgeImage = new ShapeComponent(context);
							statusRow = new ScrollLayout(context);
								statusIcon = new ClickImageView(context);
									statusIconSecondary = new ImageWidget(context);
									statusBadge = new ImageWidget(context);
					detailColumn = new ContainerLayout(context);
						nameLabel = new TextWidget(context);
						powerLabel = new TextWidget(context);
			actionButton = new TextWidget(context);

        rootLayout.setWidth(-1);
        rootLayout.addComponent(infoRow);

            infoRow.setWidth(-1);
            infoRow.setGravity2(16);
            infoRow.addComponent(avatarImage);

                // The outer avatar shape is 38 by 38 with corner radius 10. Inside it, avatarFrame
                // fills the shape with a fixed background color and holds a second 38 by 38 shape,
                // with corner radius 6, at margin 1.
                avatarImage.setWidthDp(38);
                avatarImage.setHeightDp(38);
                infoRow.setChildMargin(avatarImage, 4);
                avatarImage.setCardElevation(0);
                avatarImage.setCornerRadius(10);
                avatarImage.addComponent(avatarFrame);

                    avatarFrame.setWidth(-1);
                    avatarFrame.setHeight(-1);
                    avatarFrame.setBackgroundColor(-5131855);
                    avatarFrame.addComponent(avatarBadgeImage);

                        avatarBadgeImage.setWidthDp(38);
                        avatarBadgeImage.setHeightDp(38);
                        avatarFrame.setChildMargin(avatarBadgeImage, 1);
                        avatarBadgeImage.setCardElevation(0);
                        avatarBadgeImage.setCornerRadius(6);
                        avatarBadgeImage.addComponent(statusRow);

                            statusRow.setWidth(-1);
                            statusRow.setHeight(-1);
                            // statusRow stacks three images in order: the main status icon at 0.8
                            // alpha, a secondary icon filling the same area, and a 20 dp badge.
                            // The last two start hidden, so only the main icon shows until a
                            // caller makes them visible.
                            statusRow.addComponent(statusIcon);

                                statusIcon.setWidth(-1);
                                statusIcon.setHeight(-1);
                                statusIcon.setImageResourceId(R.drawable.status_icon);
                                statusIcon.setScaleTypeIndex(0);
                                statusRow.setChildMargin(statusIcon, 0);
                                statusIcon.setAlpha(0.8d);
                            statusRow.addComponent(statusIconSecondary);

                                statusIconSecondary.setWidth(-1);
                                statusIconSecondary.setHeight(-1);
                                statusIconSecondary.setImageResource2(R.drawable.status_icon_secondary);
                                statusIconSecondary.setScaleTypeIndex(0);
                                statusIconSecondary.setVisible(false);
                            statusRow.addComponent(statusBadge);

                                statusBadge.setImageResource2(R.drawable.status_badge);
                                statusBadge.setWidthDp(20);
                                statusBadge.setHeightDp(20);
                                statusBadge.setVisible(false);
                                statusRow.setChildMargin(statusBadge, 0);
                // detailColumn follows the avatar in infoRow, lays out its children vertically and
                // has a left margin of 2.
                infoRow.addComponent(detailColumn);

                    infoRow.setChildMarginLeft(detailColumn, 2);
                    detailColumn.setVertical(true);
                    detailColumn.setGravity2(16);
                    detailColumn.addComponent(nameLabel);

                        // Both labels are bold, single-line marquee text. Until data is set they
                        // show a placeholder name meaning unknown player and a power value of 0.
                        nameLabel.setBold(true);
                        nameLabel.setTextSize2(13);
                        nameLabel.setText2("未知玩家");
                        nameLabel.setMarquee(true);
                        nameLabel.setSingleLine2(true);
                    detailColumn.addComponent(powerLabel);

                        powerLabel.setBold(true);
                        powerLabel.setTextSize2(11);
                        powerLabel.setText2("战力：0");
                        powerLabel.setSingleLine2(true);
                        powerLabel.setMarquee(true);
        // actionButton is a child of the root, not of infoRow. It is aligned to the parent's right
        // edge with a top margin of 4 and a right margin of 6, and its default text, shown at size
        // 10 in a fixed color, means accept the challenge.
        rootLayout.addComponent(actionButton);

            rootLayout.setAlignParentRight(actionButton, true);
            rootLayout.setChildMarginTop(actionButton, 4);
            rootLayout.setChildMarginRight(actionButton, 6);
            actionButton.setTextSize2(10);
            actionButton.setBold(true);
            actionButton.setText2("应战");
            actionButton.setTextColor2(-65536);

    }
}
