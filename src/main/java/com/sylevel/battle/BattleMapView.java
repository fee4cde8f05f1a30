/*
 * Builds a scrolling battle screen from library widgets when onInit runs. Top to bottom it holds
 * an intro line, a hidden new-map notice, a header row with the player-list title and two small
 * buttons, a rounded announcement area that takes the leftover height, a travelling hint, and a
 * fixed-height three-by-three map grid. Each widget is created inside its own addComponent call
 * and kept in a public field, so the fields are null until onInit has run and other code can reach
 * them afterwards. The class itself sets no listeners and holds no game logic.
 */
package com.sylevel.battle;

import android.content.Context;

import ui.list.ProgressComponent;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ScrollLayout;
import app.ui.widget.ShapeComponent;
import app.ui.widget.TextWidget;
import app.ui.widget.ItemHolder;

public class BattleMapView extends ItemHolder { 
	
	/**
	 * Outermost scroller handed to setLayout; every other widget hangs beneath it through
	 * mainPanel.
	 */
	public ScrollLayout rootLayout;
	public ContainerLayout mainPanel;
	public TextWidget introText;
	public TextWidget mapNotice;
	public ContainerLayout sidePanel;
	public TextWidget playerListLabel;
	public ClickTextView warNoticeButton;
	public ClickTextView helpButton;
	public ShapeComponent announcementBox;
	public ScrollLayout announcementContent;
	public ProgressComponent bannerImage;
	public ContainerLayout closeMapRow;
	public ProgressComponent closeMapIcon;
	public ClickTextView closeMapButton;
	public TextWidget announcementText;
	public TextWidget travelingText;
	public ScrollLayout mapPanel;
	public ContainerLayout mapGrid;
	public ContainerLayout mapRowOne;
	public ClickTextView tileOne;
	public ClickTextView tileTwo;
	public ClickTextView tileThree;
	public ContainerLayout mapRowTwo;
	public ClickTextView tileFour;
	public ClickTextView transportTile;
	public ClickTextView tileSix;
	public ContainerLayout mapRowThree;
	public ClickTextView tileSeven;
	public ClickTextView tileEight;
	public ClickTextView tileNine;
	
	/**
	 * Only forwards the context; no widget exists yet, since all of them are created in onInit.
	 */
	public BattleMapView(Context context) {
		super(context);
	}
	@Override
	public void onInit() { 
		// Assigning inside the call both stores the field and hands the same instance to its
		// parent, a pattern used for every widget below; in the vertical mainPanel, the order of
		// addComponent calls is the top-to-bottom order on screen.
		setLayout(rootLayout = new ScrollLayout(context));//入口 
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.addComponent(mainPanel = new ContainerLayout(context));//主面板
		mainPanel.setWidth(-1);
		mainPanel.setHeight(-1);
		mainPanel.setGravity(16);
		mainPanel.setVertical(true);
		// Says that free duels here count wins and losses, keep the last ten opponents, and reset
		// challenge counts daily at 00:00.
		mainPanel.addComponent(introText = new TextWidget(context));//简介
		mainPanel.setMarginTop(introText, 8);
		introText.setTextSize(12);
		introText.setText("仙古之地随意切磋争斗对战信息将记录战胜和战败次数并记录近10次的对战玩家信息，每日00点刷新挑战次数！");
		mainPanel.addComponent(mapNotice = new TextWidget(context));//地图 
		mapNotice.setText("新地图：自由对决地图已开启:仙魔战场[20,31]");
		mapNotice.setTextSize(10);
		mapNotice.setTextColor(-10902979);
		mainPanel.setMarginBottom(mapNotice, 0);
		mainPanel.setMarginTop(mapNotice, 4);
		// The notice is fully styled but starts hidden, so it stays off screen until something
		// sets it visible.
		mapNotice.setVisible(false);
		// Header row: the label's weight of 1.0 lets it take all width left after the two fixed
		// buttons, 56 and 38 wide with a 4 gap between them, which keeps the buttons at the right
		// edge.
		mainPanel.addComponent(sidePanel = new ContainerLayout(context));//列表标题栏 
		sidePanel.setWidth(-1);
		sidePanel.setGravity(17);
		mainPanel.setMarginTop(sidePanel, 4);
		sidePanel.addComponent(playerListLabel = new TextWidget(context));//玩家列表
		playerListLabel.setText("此地玩家列表");
		playerListLabel.setTextSize(13);
		playerListLabel.setBold(true);
		playerListLabel.setHeight(-2);
		playerListLabel.setWidth(-1);
		sidePanel.setWeight(playerListLabel, 1.0);
		sidePanel.addComponent(warNoticeButton = new ClickTextView(context));//战况公告
		warNoticeButton.setText("战况公告");
		warNoticeButton.setTextSize(10);
		warNoticeButton.setWidthDp(56);
		warNoticeButton.setHeightDp(20);
		sidePanel.setMarginRight(warNoticeButton, 4);
		sidePanel.addComponent(helpButton = new ClickTextView(context));//说明
		helpButton.setText("说明");
		helpButton.setTextSize(10);
		helpButton.setWidthDp(38);
		helpButton.setHeightDp(20);
		mainPanel.addComponent(announcementBox = new ShapeComponent(context));//公告
		// This is the only weighted child of mainPanel, so the announcement area stretches to fill
		// whatever height the intro, header, travelling hint and 136-high map panel leave.
		mainPanel.setWeight(announcementBox, 1.0);
		mainPanel.setMarginTop(announcementBox, 4);
		mainPanel.setMarginBottom(announcementBox, 6);
		announcementBox.setCornerRadius(10);
		// A stroke colour and width of 0 leave the rounded box without a visible border.
		announcementBox.setStrokeColor(0);
		announcementBox.setStrokeWidth(0);
		// The inner scroller stacks the banner image, the close-map column and the announcement
		// text in that order; the last two start hidden, so at first only the banner shows.
		announcementBox.addComponent(announcementContent = new ScrollLayout(context));
		announcementContent.setWidth(-1);
		announcementContent.setHeight(-1);
		announcementContent.addComponent(bannerImage = new ProgressComponent (context));
		bannerImage.setWidth(-1);
		bannerImage.setHeight(-1);
		bannerImage.setPadding(8);
		announcementContent.addComponent(closeMapRow = new ContainerLayout(context));
		closeMapRow.setVertical(true);
		closeMapRow.setWidth(-1);
		closeMapRow.setHeight(-1);
		// Column with an icon above a close-map button; it starts hidden, so the icon's own
		// setVisible(true) has an effect only after this column is shown.
		closeMapRow.setVisible(false);
		closeMapRow.addComponent(closeMapIcon = new ProgressComponent (context));
		closeMapIcon.setWidth(-1);
		closeMapIcon.setHeight(-1);
		closeMapIcon.setPadding(4);
		closeMapIcon.setVisible(true);
		closeMapRow.setWeight(closeMapIcon, 1.0);
		closeMapRow.setMarginLeft(closeMapIcon, 4);
		closeMapRow.setMarginTop(closeMapIcon, 4);
		closeMapRow.setMarginRight(closeMapIcon, 4);
		// The icon's bottom margin of -4 and the button's margin of 8 leave a net gap of 4 between
		// them.
		closeMapRow.setMarginBottom(closeMapIcon, -4);
		closeMapRow.addComponent(closeMapButton = new ClickTextView (context));
		closeMapButton.setWidth(-1);
		closeMapButton.setHeightDp(28);
		closeMapRow.setMargin(closeMapButton, 8);
		closeMapButton.setText("关闭地图");
		closeMapButton.setTextSize(12);
		// Bold "battle announcement" header on its own background colour, also hidden at first.
		announcementContent.addComponent(announcementText = new TextWidget(context));//公告内容
		announcementText.setTextSize(12);
		announcementText.setText("[对战公告]");
		announcementText.setBold(true);
		announcementText.setTextColor(-855310);
		announcementText.setWidth(-1);
		announcementText.setHeight(-2);
		announcementText.setPadding(8);
		announcementText.setBackgroundColor(-1436526727);
		announcementText.setVisible(false);
		// "Heading to Xiangu…" hint, visible by default, placed just above the map.
		mainPanel.addComponent(travelingText = new TextWidget(context));//前往仙古之地(提示)
		travelingText.setTextSize(12);
		travelingText.setText("正在前往仙古...");
		mainPanel.setMarginBottom(travelingText, 2);
		// The map panel has a fixed height of 136 and a width that follows its parent; the grid
		// inside it is inset 10 at top and bottom and 26 at left and right.
		mainPanel.addComponent(mapPanel = new ScrollLayout(context));//地图展示
		mapPanel.setWidth(-1);
		mapPanel.setHeightDp(136);
		mapPanel.addComponent(mapGrid = new ContainerLayout(context));//地图展示
		mapGrid.setWidth(-1);
		mapGrid.setHeight(-1);
		// Three rows each get weight 1.0 in the grid, and three tiles each get weight 1.0 in their
		// row, so the rows share the height evenly and the tiles share each row's width evenly,
		// giving nine equal cells.
		mapGrid.setVertical(true);
		mapGrid.setGravity(17);
		mapPanel.setMarginTop(mapGrid, 10);
		mapPanel.setMarginBottom(mapGrid, 10);
		mapPanel.setMarginRight(mapGrid, 26);
		mapPanel.setMarginLeft(mapGrid, 26);
		mapGrid.addComponent(mapRowOne = new ContainerLayout(context));
		mapRowOne.setWidth(-1);
		mapRowOne.setHeight(-1);
		mapGrid.setWeight(mapRowOne, 1.0);
		// Every tile uses the same background, margin of 4 and text size 12, and only its text
		// varies; the tiles are numbered row by row, left to right.
		mapRowOne.addComponent(tileOne = new ClickTextView(context));
		tileOne.setWidth(-1);
		tileOne.setHeight(-1);
		mapRowOne.setWeight(tileOne, 1.0);
		tileOne.setBackgroundColor(-1973791);
		mapRowOne.setMargin(tileOne, 4);
		tileOne.setText("黑暗");
		tileOne.setTextSize(12);
		mapRowOne.addComponent(tileTwo = new ClickTextView(context));
		tileTwo.setWidth(-1);
		tileTwo.setHeight(-1);
		mapRowOne.setWeight(tileTwo, 1.0);
		tileTwo.setBackgroundColor(-1973791);
		mapRowOne.setMargin(tileTwo, 4);
		tileTwo.setText("黑暗");
		tileTwo.setTextSize(12);
		mapRowOne.addComponent(tileThree = new ClickTextView(context));
		tileThree.setWidth(-1);
		tileThree.setHeight(-1);
		mapRowOne.setWeight(tileThree, 1.0);
		tileThree.setBackgroundColor(-1973791);
		mapRowOne.setMargin(tileThree, 4);
		tileThree.setText("黑暗");
		tileThree.setTextSize(12);
		mapGrid.addComponent(mapRowTwo = new ContainerLayout(context));
		mapRowTwo.setWidth(-1);
		mapRowTwo.setHeight(-1);
		mapGrid.setWeight(mapRowTwo, 1.0);
		mapRowTwo.addComponent(tileFour = new ClickTextView(context));
		tileFour.setWidth(-1);
		tileFour.setHeight(-1);
		mapRowTwo.setWeight(tileFour, 1.0);
		tileFour.setBackgroundColor(-1973791);
		mapRowTwo.setMargin(tileFour, 4);
		tileFour.setText("黑暗");
		tileFour.setTextSize(12);
		// Centre cell of the grid: the other eight tiles read "darkness", while this one reads
		// "teleporting".
		mapRowTwo.addComponent(transportTile= new ClickTextView(context));
		transportTile.setWidth(-1);
		transportTile.setHeight(-1);
		mapRowTwo.setWeight(transportTile, 1.0);
		transportTile.setBackgroundColor(-1973791);
		mapRowTwo.setMargin(transportTile, 4);
		transportTile.setText("正在传送");
		transportTile.setTextSize(12);
		mapRowTwo.addComponent(tileSix= new ClickTextView(context));
		tileSix.setWidth(-1);
		tileSix.setHeight(-1);
		mapRowTwo.setWeight(tileSix, 1.0);
		tileSix.setBackgroundColor(-1973791);
		mapRowTwo.setMargin(tileSix, 4);
		tileSix.setText("黑暗");
		tileSix.setTextSize(12);
		mapGrid.addComponent(mapRowThree = new ContainerLayout (context));
		mapRowThree.setWidth(-1);
		mapRowThree.setHeight(-1);
		mapGrid.setWeight(mapRowThree, 1.0);
		mapRowThree.addComponent(tileSeven= new ClickTextView(context));
		tileSeven.setWidth(-1);
		tileSeven.setHeight(-1);
		mapRowThree.setWeight(tileSeven, 1.0);
		tileSeven.setBackgroundColor(-1973791);
		mapRowThree.setMargin(tileSeven, 4);
		tileSeven.setText("黑暗");
		tileSeven.setTextSize(12);
		mapRowThree.addComponent(tileEight= new ClickTextView(context));
		tileEight.setWidth(-1);
		tileEight.setHeight(-1);
		mapRowThree.setWeight(tileEight, 1.0);
		tileEight.setBackgroundColor(-1973791);
		mapRowThree.setMargin(tileEight, 4);
		tileEight.setText("黑暗");
		tileEight.setTextSize(12);
		mapRowThree.addComponent(tileNine= new ClickTextView(context));
		tileNine.setWidth(-1);
		tileNine.setHeight(-1);
		mapRowThree.setWeight(tileNine, 1.0);
		tileNine.setBackgroundColor(-1973791);
		mapRowThree.setMargin(tileNine, 4);
		tileNine.setText("黑暗");
		tileNine.setTextSize(12);
	}
}
