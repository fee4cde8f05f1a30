/*
 * Builds the widget tree for a battle screen: a centered title, a row of two columns with three
 * unit cards each (own side at the start, enemy side mirrored to the end), a hidden separator, a
 * round counter bar with toggle buttons, a weighted scrolling panel for the fight log and the drop
 * list, and a bottom row of four buttons. Every widget is a public field, so code outside this
 * class can change texts, fill widths and visibility after onInit has run. onInit first creates
 * every widget, then configures each one and attaches it under its parent, going from top to
 * bottom.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ButtonView;
import app.ui.widget.ClickRelativeLayout;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ScrollLayout;
import app.ui.widget.BoxComponent;
import app.ui.widget.ShapeComponent;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemHolder;

/**
 * Exposes its widgets as fields instead of through getters; context and setLayout are not declared
 * here, so they come from ItemHolder.
 */
public class BattleView extends ItemHolder {

	/**
	 * rootLayout is the outermost container, the one handed to setLayout; all other widgets hang
	 * somewhere beneath it.
	 */
	public ContainerLayout rootLayout;
	public TextWidget lblName;
	public ContainerLayout layoutP0;
	public ContainerLayout layout1;
	/**
	 * First own-side slot. Each of the three slots has the same shape: a ClickRelativeLayout card,
	 * a padded info container, a name text, an hp ShapeComponent track holding a ScrollLayout with
	 * a red fill text and a value text, and an mp track holding a purple fill text. Despite its
	 * name, myBattleName is the red fill strip, and myBattleBar holds the hp value text.
	 */
	public ClickRelativeLayout myBattleCard;
	public ContainerLayout myBattleInfo;
	public TextWidget myNameText;
	public ShapeComponent myHpBar;
	public ScrollLayout myInfoLayout;
	public TextWidget myBattleName;
	public TextWidget myBattleBar;
	public ShapeComponent myMpBar;
	public TextWidget myBattleMpText;
	/**
	 * Second own-side slot, built the same way as the first; its fields carry the suffix 2.
	 */
	public ClickRelativeLayout myPlayer;
	public ContainerLayout myInfo2;
	public TextWidget myName2;
	public ShapeComponent myHpBar2;
	public ScrollLayout myInfoLayout2;
	public TextWidget myBattleName2;
	public TextWidget myBattleBar2;
	public ShapeComponent myMpBar2;
	public TextWidget myBattleMpText2;
	/**
	 * Third own-side slot; its fields carry the suffixes 22 and 23, not 3.
	 */
	public ClickRelativeLayout myPlayer3;
	public ContainerLayout myInfo3;
	public TextWidget myName22;
	public ShapeComponent myHpBar23;
	public ScrollLayout myInfoLayout3;
	public TextWidget myBattleName22;
	public TextWidget myBattleBar22;
	public ShapeComponent myMpBar22;
	public TextWidget myBattleMpText22;
	public ContainerLayout layout3;
	/**
	 * First enemy slot, the same shape as an own-side slot, but its tracks and hp value text are
	 * rotated in onInit.
	 */
	public ClickRelativeLayout enemyBattleCard;
	public ContainerLayout enemyBattleInfo;
	public TextWidget enemyNameText;
	public ShapeComponent enemyHpBar;
	public ScrollLayout enemyInfoLayout;
	public TextWidget enemyBattleName;
	public TextWidget enemyBattleBar;
	public ShapeComponent enemyMpBar;
	public TextWidget enemyBattleMpText;
	/**
	 * Second and third enemy slots; their name texts are name12 and name122.
	 */
	public ClickRelativeLayout otherPlayer;
	public ContainerLayout otherInfo;
	public TextWidget name12;
	public ShapeComponent enemyHpBar2;
	public ScrollLayout enemyInfoLayout2;
	public TextWidget enemyBattleName2;
	public TextWidget enemyBattleBar2;
	public ShapeComponent enemyMpBar2;
	public TextWidget enemyBattleMpText2;
	public ClickRelativeLayout otherPlayer3;
	public ContainerLayout otherInfo3;
	public TextWidget name122;
	public ShapeComponent enemyHpBar23;
	public ScrollLayout enemyInfoLayout3;
	public TextWidget enemyBattleName22;
	public TextWidget enemyBattleBar22;
	public ShapeComponent enemyMpBar22;
	public TextWidget enemyBattleMpText22;
	/**
	 * layoutLayout is a TextWidget used as a 2dp separator strip, not a layout.
	 */
	public TextWidget layoutLayout;
	/**
	 * Round bar row: the round counter label and four small buttons.
	 */
	public ContainerLayout bar2Layout;
	public TextWidget lblName2;
	public ButtonView btnStart;
	public ButtonView btnStart2;
	public ButtonView btnStart3;
	public ButtonView btnStart4;
	/**
	 * Scrolling panel that holds the fight log, the drop list, the skip toggle and the
	 * remaining-skip counter.
	 */
	public ScrollLayout roundRecordPanel;
	public ContainerLayout layout2;
	public BoxComponent layoutLcp;
	public ContainerLayout fightPanel;
	public TextWidget notWar;
	public ButtonView recordEntryBtn;
	public BoxComponent progressBox;
	public ContainerLayout layoutP;
	public TextWidget textLabel;
	public ButtonView btnStart5;
	public TextWidget btnStartSpeed;
	/**
	 * btnStart6 is a ContainerLayout, not a button: it is the bottom row that holds btnStart7 to
	 * btnStart10.
	 */
	public ContainerLayout btnStart6;
	public ButtonView btnStart7;
	public ButtonView btnStart8;
	public ButtonView btnStart9;
	public ButtonView btnStart10;

	/**
	 * Only forwards the context; no widget exists until onInit runs, so each field is null before
	 * then.
	 */
	public BattleView(Context context) {
		super(context);
	}

	/**
	 * All widgets are created before any configuration, so each later addComponent call receives a
	 * non-null object no matter where that child sits in the tree. A widget added to a parent
	 * before its own new line would arrive as null.
	 */
	@Override
	public void onInit() {

		// The assignment and the setLayout call share one expression, so rootLayout is both stored
		// and installed before anything is attached to it.
		setLayout(rootLayout = new ContainerLayout(context));
		lblName = new TextWidget(context);
		layoutP0 = new ContainerLayout(context);
		layout1 = new ContainerLayout(context);
		myBattleCard = new ClickRelativeLayout(context);
		myBattleInfo = new ContainerLayout(context);
		myNameText = new TextWidget(context);
		myHpBar = new ShapeComponent(context);
		myInfoLayout = new ScrollLayout(context);
		myBattleName = new TextWidget(context);
		myBattleBar = new TextWidget(context);
		myMpBar = new ShapeComponent(context);
		myBattleMpText = new TextWidget(context);
		myPlayer = new ClickRelativeLayout(context);
		myInfo2 = new ContainerLayout(context);
		myName2 = new TextWidget(context);
		myHpBar2 = new ShapeComponent(context);
		myInfoLayout2 = new ScrollLayout(context);
		myBattleName2 = new TextWidget(context);
		myBattleBar2 = new TextWidget(context);
		myMpBar2 = new ShapeComponent(context);
		myBattleMpText2 = new TextWidget(context);
		myPlayer3 = new ClickRelativeLayout(context);
		myInfo3 = new ContainerLayout(context);
		myName22 = new TextWidget(context);
		myHpBar23 = new ShapeComponent(context);
		myInfoLayout3 = new ScrollLayout(context);
		myBattleName22 = new TextWidget(context);
		myBattleBar22 = new TextWidget(context);
		myMpBar22 = new ShapeComponent(context);
		myBattleMpText22 = new TextWidget(context);
		layout3 = new ContainerLayout(context);
		enemyBattleCard = new ClickRelativeLayout(context);
		enemyBattleInfo = new ContainerLayout(context);
		enemyNameText = new TextWidget(context);
		enemyHpBar = new ShapeComponent(context);
		enemyInfoLayout = new ScrollLayout(context);
		enemyBattleName = new TextWidget(context);
		enemyBattleBar = new TextWidget(context);
		enemyMpBar = new ShapeComponent(context);
		enemyBattleMpText = new TextWidget(context);
		otherPlayer = new ClickRelativeLayout(context);
		otherInfo = new ContainerLayout(context);
		name12 = new TextWidget(context);
		enemyHpBar2 = new ShapeComponent(context);
		enemyInfoLayout2 = new ScrollLayout(context);
		enemyBattleName2 = new TextWidget(context);
		enemyBattleBar2 = new TextWidget(context);
		enemyMpBar2 = new ShapeComponent(context);
		enemyBattleMpText2 = new TextWidget(context);
		otherPlayer3 = new ClickRelativeLayout(context);
		otherInfo3 = new ContainerLayout(context);
		name122 = new TextWidget(context);
		enemyHpBar23 = new ShapeComponent(context);
		enemyInfoLayout3 = new ScrollLayout(context);
		enemyBattleName22 = new TextWidget(context);
		enemyBattleBar22 = new TextWidget(context);
		enemyMpBar22 = new ShapeComponent(context);
		enemyBattleMpText22 = new TextWidget(context);
		layoutLayout = new TextWidget(context);
		bar2Layout = new ContainerLayout(context);
		lblName2 = new TextWidget(context);
		btnStart = new ButtonView(context);
		btnStart2 = new ButtonView(context);
		btnStart3 = new ButtonView(context);
		btnStart4 = new ButtonView(context);
		roundRecordPanel = new ScrollLayout(context);
		layout2 = new ContainerLayout(context);
		layoutLcp = new BoxComponent(context);
		fightPanel = new ContainerLayout(context);
		notWar = new TextWidget(context);
		recordEntryBtn = new ButtonView(context);
		progressBox = new BoxComponent(context);
		layoutP = new ContainerLayout(context);
		textLabel = new TextWidget(context);
		btnStart5 = new ButtonView(context);
		btnStartSpeed = new TextWidget(context);
		btnStart6 = new ContainerLayout(context);
		btnStart7 = new ButtonView(context);
		btnStart8 = new ButtonView(context);
		btnStart9 = new ButtonView(context);
		btnStart10 = new ButtonView(context);
		// The value -1 used for width and height here and below is the same number as Android's
		// MATCH_PARENT; the -2 used later equals WRAP_CONTENT.
		rootLayout.setWidth((-1));
		rootLayout.setHeight((-1));
		rootLayout.setFillWidth((true));
		rootLayout.addComponent(lblName);
		// The title reads "battle map". Gravity 0x11 has the bit value of Android's
		// Gravity.CENTER, which is CENTER_HORIZONTAL 0x01 or-ed with CENTER_VERTICAL 0x10.
		lblName.setText2(("战斗地图"));
		lblName.setBold(true);
		lblName.setTextSize2((16));
		lblName.setTextColor2((0xff000000));
		lblName.setWidth((-1));
		lblName.setGravity2((0x11));
		// layoutP0 holds the own-side column layout1 and the enemy column layout3, and both get
		// weight 1.0. Equal weights keep the two columns at equal shares of the row; changing only
		// one weight makes the columns uneven.
		rootLayout.addComponent(layoutP0);
		layoutP0.setWidth((-1));
		layoutP0.setFillWidth((false));
		rootLayout.setLayoutOrder(layoutP0, 10);
		layoutP0.addComponent(layout1);
		layout1.setWidth((-1));
		layoutP0.setWeight(layout1, 1.0);
		layout1.setFillWidth((true));
		// With 6dp of padding on each side, the 132dp card leaves 132 - 12 = 120dp inside. That is
		// the exact width given to the hp and mp tracks below, so the card width and the track
		// width must change together.
		layout1.addComponent(myBattleCard);
		myBattleCard.setWidthDp((132));
		myBattleCard.addComponent(myBattleInfo);
		myBattleInfo.setFillWidth((true));
		myBattleInfo.setPaddingDp((6));
		myBattleInfo.addComponent(myNameText);
		// The starting name text reads "mystery person (level 1)". It is held to one line, and
		// ellipsize mode 1 trims any overflow.
		myNameText.setText2(("神秘人(1级)"));
		myNameText.setBold(true);
		myNameText.setTextSize2((12));
		myNameText.setTextColor2((0xff2c2c2c));
		myNameText.setWidth((-1));
		myNameText.setSingleLine2((true));
		myNameText.setEllipsizeMode((1));
		// The hp track is 120 by 16dp, with no stroke and a corner radius of 10. Its color
		// 0x66aaaaaa is gray with alpha 0x66, so the part the fill leaves uncovered shows as a
		// translucent gray.
		myBattleInfo.addComponent(myHpBar);
		myHpBar.setWidthDp((120));
		myHpBar.setHeightDp((16));
		myHpBar.setStrokeWidth((0));
		myHpBar.setCornerRadius((10));
		myHpBar.setShapeColor((0x66aaaaaa));
		myBattleInfo.setLayoutOrder(myHpBar, 2);
		// The ScrollLayout fills the track. Inside it, the red fill strip starts at 60dp, which is
		// half of the 120dp track, and has empty text, so only its background color shows.
		myHpBar.addComponent(myInfoLayout);
		myInfoLayout.setWidth(-1);
		myInfoLayout.setHeight(-1);
		myInfoLayout.addComponent(myBattleName);
		myBattleName.setWidthDp((60));
		myBattleName.setHeight((-1));
		myBattleName.setBackgroundColor((0xffff5151));
		myBattleName.setText2((""));
		// The value text spans the whole track and is centered with gravity 0x11. It starts at
		// "50/120" and, with ellipsize mode 0, stays on a single line.
		myInfoLayout.addComponent(myBattleBar);
		myBattleBar.setWidth((-1));
		myBattleBar.setHeight((-1));
		myBattleBar.setGravity2((0x11));
		myBattleBar.setText2(("50/120"));
		myBattleBar.setBold(true);
		myBattleBar.setTextSize2((10));
		myBattleBar.setTextColor2((0xff000000));
		myBattleBar.setSingleLine2((true));
		myBattleBar.setEllipsizeMode((0));
		// The mp track is a thinner 120 by 4dp strip with radius 4. Its purple fill child starts
		// at 60dp with empty text, the same half-width start as the hp fill.
		myBattleInfo.addComponent(myMpBar);
		myMpBar.setWidthDp((120));
		myMpBar.setHeightDp((4));
		myMpBar.setStrokeWidth((0));
		myMpBar.setCornerRadius((4));
		myMpBar.setShapeColor((0x66aaaaaa));
		myBattleInfo.setLayoutOrder(myMpBar, 3);
		myMpBar.addComponent(myBattleMpText);
		myBattleMpText.setHeight((-1));
		myBattleMpText.setWidthDp((60));
		myBattleMpText.setText2((""));
		myBattleMpText.setBackgroundColor((0xff9b90ff));
		// The second slot repeats the first, with two additions: myPlayer is made visible, and
		// myInfo2 gets layout order 4 inside its card. The three own-side slots should be edited
		// together so that their cards stay identical.
		layout1.addComponent(myPlayer);
		myPlayer.setWidthDp((132));
		myPlayer.setVisible((true));
		myPlayer.addComponent(myInfo2);
		myInfo2.setFillWidth((true));
		myInfo2.setPaddingDp((6));
		myPlayer.setLayoutOrder(myInfo2, 4);
		myInfo2.addComponent(myName2);
		myName2.setText2(("神秘人(1级)"));
		myName2.setBold(true);
		myName2.setTextSize2((12));
		myName2.setTextColor2((0xff2c2c2c));
		myName2.setWidth((-1));
		myName2.setSingleLine2((true));
		myName2.setEllipsizeMode((1));
		myInfo2.addComponent(myHpBar2);
		myHpBar2.setWidthDp((120));
		myHpBar2.setHeightDp((16));
		myHpBar2.setStrokeWidth((0));
		myHpBar2.setCornerRadius((10));
		myHpBar2.setShapeColor((0x66aaaaaa));
		myInfo2.setLayoutOrder(myHpBar2, 2);
		myHpBar2.addComponent(myInfoLayout2);
		myInfoLayout2.setWidth(-1);
		myInfoLayout2.setHeight(-1);
		myInfoLayout2.addComponent(myBattleName2);
		myBattleName2.setWidthDp((60));
		myBattleName2.setHeight((-1));
		myBattleName2.setBackgroundColor((0xffff5151));
		myBattleName2.setText2((""));
		myInfoLayout2.addComponent(myBattleBar2);
		myBattleBar2.setWidth((-1));
		myBattleBar2.setHeight((-1));
		myBattleBar2.setGravity2((0x11));
		myBattleBar2.setText2(("50/120"));
		myBattleBar2.setBold(true);
		myBattleBar2.setTextSize2((10));
		myBattleBar2.setTextColor2((0xff000000));
		myBattleBar2.setSingleLine2((true));
		myBattleBar2.setEllipsizeMode((0));
		myInfo2.addComponent(myMpBar2);
		myMpBar2.setWidthDp((120));
		myMpBar2.setHeightDp((4));
		myMpBar2.setStrokeWidth((0));
		myMpBar2.setCornerRadius((4));
		myMpBar2.setShapeColor((0x66aaaaaa));
		myInfo2.setLayoutOrder(myMpBar2, 3);
		myMpBar2.addComponent(myBattleMpText2);
		myBattleMpText2.setHeight((-1));
		myBattleMpText2.setWidthDp((60));
		myBattleMpText2.setText2((""));
		myBattleMpText2.setBackgroundColor((0xff9b90ff));
		// The third slot repeats the second, including the visible flag and order 4 for myInfo3.
		layout1.addComponent(myPlayer3);
		myPlayer3.setWidthDp((132));
		myPlayer3.setVisible((true));
		myPlayer3.addComponent(myInfo3);
		myInfo3.setFillWidth((true));
		myInfo3.setPaddingDp((6));
		myPlayer3.setLayoutOrder(myInfo3, 4);
		myInfo3.addComponent(myName22);
		myName22.setText2(("神秘人(1级)"));
		myName22.setBold(true);
		myName22.setTextSize2((12));
		myName22.setTextColor2((0xff2c2c2c));
		myName22.setWidth((-1));
		myName22.setSingleLine2((true));
		myName22.setEllipsizeMode((1));
		myInfo3.addComponent(myHpBar23);
		myHpBar23.setWidthDp((120));
		myHpBar23.setHeightDp((16));
		myHpBar23.setStrokeWidth((0));
		myHpBar23.setCornerRadius((10));
		myHpBar23.setShapeColor((0x66aaaaaa));
		myInfo3.setLayoutOrder(myHpBar23, 2);
		myHpBar23.addComponent(myInfoLayout3);
		myInfoLayout3.setWidth(-1);
		myInfoLayout3.setHeight(-1);
		myInfoLayout3.addComponent(myBattleName22);
		myBattleName22.setWidthDp((60));
		myBattleName22.setHeight((-1));
		myBattleName22.setBackgroundColor((0xffff5151));
		myBattleName22.setText2((""));
		myInfoLayout3.addComponent(myBattleBar22);
		myBattleBar22.setWidth((-1));
		myBattleBar22.setHeight((-1));
		myBattleBar22.setGravity2((0x11));
		myBattleBar22.setText2(("50/120"));
		myBattleBar22.setBold(true);
		myBattleBar22.setTextSize2((10));
		myBattleBar22.setTextColor2((0xff000000));
		myBattleBar22.setSingleLine2((true));
		myBattleBar22.setEllipsizeMode((0));
		myInfo3.addComponent(myMpBar22);
		myMpBar22.setWidthDp((120));
		myMpBar22.setHeightDp((4));
		myMpBar22.setStrokeWidth((0));
		myMpBar22.setCornerRadius((4));
		myMpBar22.setShapeColor((0x66aaaaaa));
		myInfo3.setLayoutOrder(myMpBar22, 3);
		myMpBar22.addComponent(myBattleMpText22);
		myBattleMpText22.setHeight((-1));
		myBattleMpText22.setWidthDp((60));
		myBattleMpText22.setText2((""));
		myBattleMpText22.setBackgroundColor((0xff9b90ff));
		// Enemy column: aligned to the end, its bars are rotated so they fill from the right
		layoutP0.addComponent(layout3);
		layout3.setWidth((-1));
		layoutP0.setWeight(layout3, 1.0);
		// Gravity 0x800005 has the bit value of Android's Gravity.END (0x800000 relative flag plus
		// 0x05 right), so the column's content lines up with the end edge.
		layout3.setGravity2((0x800005));
		layout3.setFillWidth((true));
		layout3.addComponent(enemyBattleCard);
		enemyBattleCard.setWidthDp((132));
		enemyBattleCard.addComponent(enemyBattleInfo);
		// Unlike the own-side info containers, the enemy ones set width -1. This lets the name
		// text, which also uses end gravity, reach the far edge of the card.
		enemyBattleInfo.setWidth((-1));
		enemyBattleInfo.setFillWidth((true));
		enemyBattleInfo.setPaddingDp((6));
		enemyBattleInfo.addComponent(enemyNameText);
		enemyNameText.setText2(("神秘人(1级)"));
		enemyNameText.setBold(true);
		enemyNameText.setTextSize2((12));
		enemyNameText.setTextColor2((0xff2c2c2c));
		enemyNameText.setWidth((-1));
		enemyNameText.setGravity2((0x800005));
		enemyNameText.setSingleLine2((true));
		enemyNameText.setEllipsizeMode((1));
		enemyBattleInfo.addComponent(enemyHpBar);
		enemyHpBar.setWidthDp((120));
		enemyHpBar.setHeightDp((16));
		enemyHpBar.setStrokeWidth((0));
		enemyHpBar.setCornerRadius((10));
		enemyHpBar.setShapeColor((0x66aaaaaa));
		enemyBattleInfo.setLayoutOrder(enemyHpBar, 2);
		// After the track is turned 180 degrees, the 60dp fill that starts at the track's
		// beginning is drawn at the opposite end. This gives a mirror image of the own-side bar.
		enemyHpBar.setRotation(180.0);
		enemyHpBar.addComponent(enemyInfoLayout);
		enemyInfoLayout.setWidth(-1);
		enemyInfoLayout.setHeight(-1);
		enemyInfoLayout.addComponent(enemyBattleName);
		enemyBattleName.setWidthDp((60));
		enemyBattleName.setHeight((-1));
		enemyBattleName.setBackgroundColor((0xffff5151));
		enemyBattleName.setText2((""));
		enemyInfoLayout.addComponent(enemyBattleBar);
		enemyBattleBar.setWidth((-1));
		enemyBattleBar.setHeight((-1));
		enemyBattleBar.setGravity2((0x11));
		enemyBattleBar.setText2(("50/120"));
		enemyBattleBar.setBold(true);
		enemyBattleBar.setTextSize2((10));
		enemyBattleBar.setTextColor2((0xff000000));
		// The value text sits inside the rotated track, so its own 180-degree turn adds up to 360
		// and the text reads upright. If either rotation is removed, the text is drawn upside
		// down. The text also uses ellipsize mode 2, where the own-side texts use 0.
		enemyBattleBar.setRotation(180.0);
		enemyBattleBar.setSingleLine2((true));
		enemyBattleBar.setEllipsizeMode((2));
		enemyBattleInfo.addComponent(enemyMpBar);
		enemyMpBar.setWidthDp((120));
		enemyMpBar.setHeightDp((4));
		enemyMpBar.setStrokeWidth((0));
		enemyMpBar.setCornerRadius((4));
		enemyMpBar.setShapeColor((0x66aaaaaa));
		enemyBattleInfo.setLayoutOrder(enemyMpBar, 3);
		// The mp track is mirrored the same way. Its fill child has no counter-rotation because
		// its text is empty.
		enemyMpBar.setRotation(180.0);
		enemyMpBar.addComponent(enemyBattleMpText);
		enemyBattleMpText.setHeight((-1));
		enemyBattleMpText.setWidthDp((60));
		enemyBattleMpText.setText2((""));
		enemyBattleMpText.setBackgroundColor((0xff9b90ff));
		// The second enemy slot repeats the first, using otherPlayer, otherInfo and name12, and
		// gives otherInfo layout order 4, like the own-side slots.
		layout3.addComponent(otherPlayer);
		otherPlayer.setWidthDp((132));
		otherPlayer.addComponent(otherInfo);
		otherInfo.setWidth((-1));
		otherInfo.setFillWidth((true));
		otherInfo.setPaddingDp((6));
		otherPlayer.setLayoutOrder(otherInfo, 4);
		otherInfo.addComponent(name12);
		name12.setText2(("神秘人(1级)"));
		name12.setBold(true);
		name12.setTextSize2((12));
		name12.setTextColor2((0xff2c2c2c));
		name12.setWidth((-1));
		name12.setGravity2((0x800005));
		name12.setSingleLine2((true));
		name12.setEllipsizeMode((1));
		otherInfo.addComponent(enemyHpBar2);
		enemyHpBar2.setWidthDp((120));
		enemyHpBar2.setHeightDp((16));
		enemyHpBar2.setStrokeWidth((0));
		enemyHpBar2.setCornerRadius((10));
		enemyHpBar2.setShapeColor((0x66aaaaaa));
		otherInfo.setLayoutOrder(enemyHpBar2, 2);
		enemyHpBar2.setRotation(180.0);
		enemyHpBar2.addComponent(enemyInfoLayout2);
		enemyInfoLayout2.setWidth(-1);
		enemyInfoLayout2.setHeight(-1);
		enemyInfoLayout2.addComponent(enemyBattleName2);
		enemyBattleName2.setWidthDp((60));
		enemyBattleName2.setHeight((-1));
		enemyBattleName2.setBackgroundColor((0xffff5151));
		enemyBattleName2.setText2((""));
		enemyInfoLayout2.addComponent(enemyBattleBar2);
		enemyBattleBar2.setWidth((-1));
		enemyBattleBar2.setHeight((-1));
		enemyBattleBar2.setGravity2((0x11));
		enemyBattleBar2.setText2(("50/120"));
		enemyBattleBar2.setBold(true);
		enemyBattleBar2.setTextSize2((10));
		enemyBattleBar2.setTextColor2((0xff000000));
		enemyBattleBar2.setRotation(180.0);
		enemyBattleBar2.setSingleLine2((true));
		enemyBattleBar2.setEllipsizeMode((2));
		otherInfo.addComponent(enemyMpBar2);
		enemyMpBar2.setWidthDp((120));
		enemyMpBar2.setHeightDp((4));
		enemyMpBar2.setStrokeWidth((0));
		enemyMpBar2.setCornerRadius((4));
		enemyMpBar2.setShapeColor((0x66aaaaaa));
		otherInfo.setLayoutOrder(enemyMpBar2, 3);
		enemyMpBar2.setRotation(180.0);
		enemyMpBar2.addComponent(enemyBattleMpText2);
		enemyBattleMpText2.setHeight((-1));
		enemyBattleMpText2.setWidthDp((60));
		enemyBattleMpText2.setText2((""));
		enemyBattleMpText2.setBackgroundColor((0xff9b90ff));
		// The third enemy slot repeats the second, using otherPlayer3, otherInfo3 and name122.
		layout3.addComponent(otherPlayer3);
		otherPlayer3.setWidthDp((132));
		otherPlayer3.addComponent(otherInfo3);
		otherInfo3.setWidth((-1));
		otherInfo3.setFillWidth((true));
		otherInfo3.setPaddingDp((6));
		otherPlayer3.setLayoutOrder(otherInfo3, 4);
		otherInfo3.addComponent(name122);
		name122.setText2(("神秘人(1级)"));
		name122.setBold(true);
		name122.setTextSize2((12));
		name122.setTextColor2((0xff2c2c2c));
		name122.setWidth((-1));
		name122.setGravity2((0x800005));
		name122.setSingleLine2((true));
		name122.setEllipsizeMode((1));
		otherInfo3.addComponent(enemyHpBar23);
		enemyHpBar23.setWidthDp((120));
		enemyHpBar23.setHeightDp((16));
		enemyHpBar23.setStrokeWidth((0));
		enemyHpBar23.setCornerRadius((10));
		enemyHpBar23.setShapeColor((0x66aaaaaa));
		otherInfo3.setLayoutOrder(enemyHpBar23, 2);
		enemyHpBar23.setRotation(180.0);
		enemyHpBar23.addComponent(enemyInfoLayout3);
		enemyInfoLayout3.setWidth(-1);
		enemyInfoLayout3.setHeight(-1);
		enemyInfoLayout3.addComponent(enemyBattleName22);
		enemyBattleName22.setWidthDp((60));
		enemyBattleName22.setHeight((-1));
		enemyBattleName22.setBackgroundColor((0xffff5151));
		enemyBattleName22.setText2((""));
		enemyInfoLayout3.addComponent(enemyBattleBar22);
		enemyBattleBar22.setWidth((-1));
		enemyBattleBar22.setHeight((-1));
		enemyBattleBar22.setGravity2((0x11));
		enemyBattleBar22.setText2(("50/120"));
		enemyBattleBar22.setBold(true);
		enemyBattleBar22.setTextSize2((10));
		enemyBattleBar22.setTextColor2((0xff000000));
		enemyBattleBar22.setRotation(180.0);
		enemyBattleBar22.setSingleLine2((true));
		enemyBattleBar22.setEllipsizeMode((2));
		otherInfo3.addComponent(enemyMpBar22);
		enemyMpBar22.setWidthDp((120));
		enemyMpBar22.setHeightDp((4));
		enemyMpBar22.setStrokeWidth((0));
		enemyMpBar22.setCornerRadius((4));
		enemyMpBar22.setShapeColor((0x66aaaaaa));
		otherInfo3.setLayoutOrder(enemyMpBar22, 3);
		enemyMpBar22.setRotation(180.0);
		enemyMpBar22.addComponent(enemyBattleMpText22);
		enemyBattleMpText22.setHeight((-1));
		enemyBattleMpText22.setWidthDp((60));
		enemyBattleMpText22.setText2((""));
		enemyBattleMpText22.setBackgroundColor((0xff9b90ff));
		// The separator is a 2dp light gray strip with empty text. It starts hidden, and it is
		// given the same order value, 10, as layoutP0.
		rootLayout.addComponent(layoutLayout);
		layoutLayout.setWidth((-1));
		layoutLayout.setHeightDp((2));
		layoutLayout.setBackgroundColor((0xfff2f2f2));
		layoutLayout.setText2((""));
		rootLayout.setLayoutOrder(layoutLayout, 10);
		layoutLayout.setVisible((false));
		// Gravity 0x10 has the bit value of Android's CENTER_VERTICAL, so the label and the
		// buttons line up vertically within the row.
		rootLayout.addComponent(bar2Layout);
		bar2Layout.setWidth((-1));
		rootLayout.setLayoutOrder(bar2Layout, 20);
		bar2Layout.setGravity2((0x10));
		bar2Layout.addComponent(lblName2);
		// The round counter starts at "battle round: 0/100". Its weight of 1.0 gives it the width
		// that the fixed-width buttons after it leave free.
		lblName2.setText2(("战斗回合：0/100"));
		lblName2.setBold(true);
		lblName2.setTextSize2((12));
		lblName2.setTextColor2((0xff6e6e6e));
		lblName2.setWidth((-1));
		bar2Layout.setWeight(lblName2, 1.0);
		// btnStart ("challenge boss"), btnStart2 ("repeat challenge: off") and btnStart3 ("auto
		// challenge: off") are orange, have 6dp horizontal margins and start hidden. Their widths
		// are 54, 68 and 68dp.
		bar2Layout.addComponent(btnStart);
		btnStart.setText2(("挑战首领"));
		btnStart.setTextSize2((10));
		btnStart.setTextColor2((0xffdf5815));
		btnStart.setWidthDp((54));
		btnStart.setHeightDp((20));
		bar2Layout.setHorizontalMargin(btnStart, 6);
		btnStart.setBold(true);
		btnStart.setVisible((false));
		bar2Layout.addComponent(btnStart2);
		btnStart2.setText2(("重复挑战:关"));
		btnStart2.setTextSize2((10));
		btnStart2.setTextColor2((0xffdf5815));
		btnStart2.setWidthDp((68));
		btnStart2.setHeightDp((20));
		bar2Layout.setHorizontalMargin(btnStart2, 6);
		btnStart2.setBold(true);
		btnStart2.setVisible((false));
		bar2Layout.addComponent(btnStart3);
		btnStart3.setText2(("自动挑战:关"));
		btnStart3.setTextSize2((10));
		btnStart3.setTextColor2((0xffdf5815));
		btnStart3.setWidthDp((68));
		btnStart3.setHeightDp((20));
		bar2Layout.setHorizontalMargin(btnStart3, 6);
		btnStart3.setBold(true);
		btnStart3.setVisible((false));
		// btnStart4 ("black-screen idle") is gray, has no margin and no visibility call here. This
		// makes it the only button in the round bar that is not hidden at the start.
		bar2Layout.addComponent(btnStart4);
		btnStart4.setText2(("黑屏挂机"));
		btnStart4.setTextSize2((10));
		btnStart4.setTextColor2((0xff6e6e6e));
		btnStart4.setWidthDp((54));
		btnStart4.setHeightDp((20));
		// The panel's height of -1 and its weight of 1.0 in rootLayout let it take the vertical
		// space left over by the fixed-height rows, with a 6dp margin above and below.
		rootLayout.addComponent(roundRecordPanel);
		roundRecordPanel.setHeight((-1));
		roundRecordPanel.setWidth((-1));
		rootLayout.setWeight(roundRecordPanel, 1.0);
		rootLayout.setLayoutOrder(roundRecordPanel, 6);
		rootLayout.setVerticalMargin(roundRecordPanel, 6);
		roundRecordPanel.addComponent(layout2);
		layout2.setHeight((-1));
		layout2.setWidth((-1));
		layout2.setFillWidth((true));
		// The fight log box has autoSize turned off and weight 1.0 inside layout2. fightPanel
		// holds only the gray text "battle not started!" at first.
		layout2.addComponent(layoutLcp);
		layoutLcp.setWidth((-1));
		layoutLcp.setHeight((-1));
		layoutLcp.setAutoSize((false));
		layout2.setWeight(layoutLcp, 1.0);
		layoutLcp.addComponent(fightPanel);
		fightPanel.setWidth((-1));
		fightPanel.addComponent(notWar);
		notWar.setText2(("未开始战斗！"));
		notWar.setTextSize2((12));
		notWar.setBold(false);
		notWar.setTextColor2((0xff8a8a8a));
		// The drop header wraps its content and reads "recent drops (click to clear):". In layout2
		// it has order 8, while the drop box below has order 2.
		layout2.addComponent(recordEntryBtn);
		recordEntryBtn.setWidth((-2));
		recordEntryBtn.setHeight((-2));
		recordEntryBtn.setText2(("最近掉落(点击清理):"));
		recordEntryBtn.setTextSize2((12));
		recordEntryBtn.setTextColor2((0xff8e8e8e));
		layout2.setLayoutOrder(recordEntryBtn, 8);
		// The drop box has autoSize turned off and a fixed height of 100dp. Its inner list layoutP
		// wraps its content height and starts with the single text "no drops!".
		layout2.addComponent(progressBox);
		progressBox.setWidth((-1));
		progressBox.setAutoSize((false));
		progressBox.setHeightDp((100));
		layout2.setLayoutOrder(progressBox, 2);
		progressBox.addComponent(layoutP);
		layoutP.setWidth((-1));
		layoutP.setHeight((-2));
		layoutP.setFillWidth((true));
		layoutP.addComponent(textLabel);
		textLabel.setText2(("无掉落！"));
		textLabel.setTextSize2((12));
		textLabel.setBold(true);
		textLabel.setTextColor2((0xff8a8a8a));
		// The skip toggle ("auto skip: off") and the counter text are added straight to
		// roundRecordPanel, not to layout2. The panel sets the aligned flag on the toggle, and the
		// toggle gets a 4dp left margin.
		roundRecordPanel.addComponent(btnStart5);
		btnStart5.setText2(("自动跳过:关"));
		btnStart5.setTextSize2((10));
		btnStart5.setBold(true);
		btnStart5.setTextColor2((0xff646464));
		btnStart5.setHeight((0));
		btnStart5.setWidthDp((66));
		roundRecordPanel.setLeftMargin(btnStart5, 4);
		btnStart5.setHeightDp((22));
		roundRecordPanel.setAligned(btnStart5, true);
		// The counter text starts at "remaining skips: 0/500", is anchored within the panel, has
		// 2dp of top and right padding, and starts hidden.
		roundRecordPanel.addComponent(btnStartSpeed);
		btnStartSpeed.setText2(("剩余跳过次数:0/500"));
		roundRecordPanel.setAnchored(btnStartSpeed, true);
		btnStartSpeed.setTextSize2((10));
		btnStartSpeed.setPaddingTopDp((2));
		btnStartSpeed.setPaddingRightDp((2));
		btnStartSpeed.setVisible((false));
		// The bottom row is 28dp high, and its four buttons use height -1 to match it. Each button
		// is 60dp wide, and the last three have 4dp left margins, so the row needs 4 * 60 + 3 * 4
		// = 252dp.
		rootLayout.addComponent(btnStart6);
		btnStart6.setWidth((-1));
		btnStart6.setHeightDp((28));
		btnStart6.setGravity2((0x10));
		btnStart6.addComponent(btnStart7);
		// The bottom buttons, in order, read "back", "end", "offline" and "speed x1". All four
		// share a text size of 13, bold text and the gray color 0xff646464.
		btnStart7.setText2(("返回"));
		btnStart7.setTextSize2((13));
		btnStart7.setBold(true);
		btnStart7.setTextColor2((0xff646464));
		btnStart7.setHeight((-1));
		btnStart7.setWidthDp((60));
		btnStart6.addComponent(btnStart8);
		btnStart8.setText2(("结束"));
		btnStart8.setTextSize2((13));
		btnStart8.setBold(true);
		btnStart8.setTextColor2((0xff646464));
		btnStart8.setHeight((-1));
		btnStart8.setWidthDp((60));
		btnStart6.setLeftMargin(btnStart8, 4);
		btnStart6.addComponent(btnStart9);
		btnStart9.setText2(("离线"));
		btnStart9.setTextSize2((13));
		btnStart9.setBold(true);
		btnStart9.setTextColor2((0xff646464));
		btnStart9.setHeight((-1));
		btnStart9.setWidthDp((60));
		btnStart6.setLeftMargin(btnStart9, 4);
		btnStart6.addComponent(btnStart10);
		btnStart10.setText2(("加速x1"));
		btnStart10.setTextSize2((13));
		btnStart10.setBold(true);
		btnStart10.setTextColor2((0xff646464));
		btnStart10.setHeight((-1));
		btnStart10.setWidthDp((60));
		btnStart6.setLeftMargin(btnStart10, 4);

	}
}
