/*
 * Builds the main menu screen's view tree in onInit and exposes every widget as a public field,
 * each null until onInit has run. contentLayout, inside the root ConstraintLayout, holds a dimmed
 * background image, a WebWidget playing a local HTML smoke effect, the menu column, an account
 * badge, and two full-size overlays that start hidden. The menu column stacks a title image and
 * version line, a zone switcher, four menu buttons, link texts and a health notice. Code that
 * wires clicks, sets the zone name or shows an overlay has to run after onInit and reach the
 * widgets through these fields.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickImageView;
import app.ui.widget.ClickTextView;
import app.ui.widget.ConstraintLayout;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ImageWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.ShapeComponent;
import app.ui.widget.TextWidget;
import app.ui.widget.WebWidget;

public class MainMenuLayout extends ItemHolder{

	public MainMenuLayout(Context context){
		super(context);
	}
	
	public ConstraintLayout rootLayout;
	public ScrollLayout contentLayout;
	public ImageWidget logoImage;
	public WebWidget smokeView;
	public ContainerLayout topSpacer;
	public ContainerLayout bottomPanel;
	public ContainerLayout menuPanel;
	public ContainerLayout titlePanel;
	public TextWidget titleText;
	public ImageWidget titleIcon;
	public TextWidget versionText;
	public ContainerLayout buttonRow;
	public ContainerLayout zoneSwitcher;
	public TextWidget zoneBullet;
	public TextWidget zoneLabel;
	public TextWidget switchButtonText;
	public ContainerLayout menuButtons;
	public ClickTextView startButton;
	public ClickTextView cloudArchiveButton;
	public ClickTextView deleteArchiveButton;
	public ClickTextView exitButton;
	public ContainerLayout linksPanel;
	public TextWidget moreGamesText;
	public TextWidget officialGroupText;
	public TextWidget healthNoticeText;
	public ImageWidget accountIcon;
	public ContainerLayout accountRow;
	public ImageWidget accountAvatar;
	public TextWidget accountLabel;
	public ContainerLayout bindPanel;
	public TextWidget errorText;
	public ContainerLayout bindDialogPanel;
	public ShapeComponent bindBox;
	public ContainerLayout bindContent;
	public TextWidget bindTitleText;
	public TextWidget bindDescText;
	public TextWidget bindSpacer;
	public ClickImageView bindIcon;
	public TextWidget closeHintText;
	
	@Override
	public void onInit(){
		// The root is both the holder's layout and the rootLayout field, since the assignment sits
		// inside the setLayout argument.
		setLayout( rootLayout = new ConstraintLayout( context ) );
		contentLayout = new ScrollLayout( context );
		logoImage = new ImageWidget( context );
		smokeView = new WebWidget( context );
		topSpacer = new ContainerLayout( context );
		bottomPanel = new ContainerLayout( context );
		menuPanel = new ContainerLayout( context );
		titlePanel = new ContainerLayout( context );
		titleText = new TextWidget( context );
		titleIcon = new ImageWidget( context );
		versionText = new TextWidget( context );
		buttonRow = new ContainerLayout( context );
		zoneSwitcher = new ContainerLayout( context );
		zoneBullet = new TextWidget( context );
		zoneLabel = new TextWidget( context );
		switchButtonText = new TextWidget( context );
		menuButtons = new ContainerLayout( context );
		startButton = new ClickTextView( context );
		cloudArchiveButton = new ClickTextView( context );
		deleteArchiveButton = new ClickTextView( context );
		exitButton = new ClickTextView( context );
		linksPanel = new ContainerLayout( context );
		moreGamesText = new TextWidget( context );
		officialGroupText = new TextWidget( context );
		healthNoticeText = new TextWidget( context );
		accountIcon = new ImageWidget( context );
		accountRow = new ContainerLayout( context );
		accountAvatar = new ImageWidget( context );
		accountLabel = new TextWidget( context );
		bindPanel = new ContainerLayout( context );
		errorText = new TextWidget( context );
		bindDialogPanel = new ContainerLayout( context );
		bindBox = new ShapeComponent( context );
		bindContent = new ContainerLayout( context );
		bindTitleText = new TextWidget( context );
		bindDescText = new TextWidget( context );
		bindSpacer = new TextWidget( context );
		bindIcon = new ClickImageView( context );
		closeHintText = new TextWidget( context );
		
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.setBackgroundColor(-16777216);
		rootLayout.addComponent(contentLayout);
		contentLayout.setWidth(-1);
		contentLayout.setHeight(-1);
		// The background image is dimmed to 0.46 alpha, and setChildFill marks it to fill
		// contentLayout, so it is sized to the container and not to its picture.
		contentLayout.addComponent(logoImage);
		logoImage.setWidth(-1);
		logoImage.setHeight(-1);
		logoImage.setImageResource2(R.drawable.main_menu_background);
		logoImage.setScaleTypeIndex(0);
		logoImage.setAlpha(0.46);
		logoImage.setVisible(true);
		contentLayout.setChildFill(logoImage, true);
		contentLayout.addComponent(smokeView);
		smokeView.setWidth(-1);
		smokeView.setHeight(-1);
		smokeView.setBackgroundColor(16777215);
		smokeView.loadUrl("file:///android_asset/vfx/show/GreenSmoke.html");
		smokeView.setAlpha(0.28);
		smokeView.setRotationX(180.00);
		smokeView.setRotationY(0.00);
		contentLayout.addComponent(topSpacer);
		topSpacer.setWidth(-1);
		topSpacer.setHeight(-1);
		contentLayout.addComponent(bottomPanel);
		bottomPanel.setWidth(-1);
		bottomPanel.setHeight(-1);
		bottomPanel.setPaddingDp(8);
		bottomPanel.setCenterHorizontal(true);
		// bottomPanel is offset inside contentLayout by a margin of 38 at the top and 8 on the
		// other three sides. It also has 8 dp of its own padding.
		contentLayout.setAlignLeft(bottomPanel, 0);
		contentLayout.setMarginTop(bottomPanel, 38);
		contentLayout.setMarginStart(bottomPanel, 8);
		contentLayout.setMarginEnd(bottomPanel, 8);
		contentLayout.setMarginBottom(bottomPanel, 8);
		bottomPanel.addComponent(menuPanel);
		menuPanel.setWidth(-1);
		menuPanel.setHeight(-1);
		// menuPanel gets weight 1.00, the only weight set in bottomPanel, so it takes the height
		// left after linksPanel and healthNoticeText.
		bottomPanel.setWeight(menuPanel, 1.00);
		menuPanel.setGravity2(49);
		menuPanel.setCenterHorizontal(true);
		menuPanel.setPaddingDp(0);
		menuPanel.addComponent(titlePanel);
		titlePanel.setGravity2(17);
		titlePanel.setWidth(-1);
		titlePanel.setCenterHorizontal(true);
		titlePanel.addComponent(titleText);
		titleText.setText2("虫族战纪");
		titleText.setTextSize2(44);
		titleText.setTextColor2(-1);
		titleText.setBold(true);
		titleText.setWidth(-2);
		titlePanel.setMarginTop(titleText, 50);
		// The text title is hidden and the image title (main_menu_title, 80 dp high) is shown in
		// its place. Both carry the same top margin of 50.
		titleText.setVisible(false);
		titlePanel.addComponent(titleIcon);
		titleIcon.setHeightDp(80);
		titleIcon.setWidth(-1);
		titleIcon.setImageResource2(R.drawable.main_menu_title);
		titlePanel.setMarginTop(titleIcon, 50);
		titlePanel.addComponent(versionText);
		versionText.setTextSize2(13);
		versionText.setTextColor2(-6052957);
		versionText.setText2("版本V1.01");
		titlePanel.setMarginBottom(versionText, 0);
		titlePanel.setMarginStart(versionText, 0);
		versionText.setWidth(-2);
		// The negative top margin of -15 pulls the version line up toward the title image above
		// it.
		titlePanel.setMarginTop(versionText, -15);
		versionText.setBold(true);
		menuPanel.addComponent(buttonRow);
		buttonRow.setWidth(-1);
		menuPanel.setMarginTop(buttonRow, 0);
		menuPanel.setMarginBottom(buttonRow, 0);
		buttonRow.setCenterHorizontal(true);
		buttonRow.setGravity2(17);
		buttonRow.setHeight(-1);
		buttonRow.addComponent(zoneSwitcher);
		zoneSwitcher.setGravity2(17);
		// zoneSwitcher is a fixed 140 dp strip holding a bullet, the zone name and a "切换" label.
		// zoneLabel shows the default "虫族1区" until other code replaces it. switchButtonText is a
		// plain TextWidget, not a ClickTextView.
		buttonRow.setMarginBottom(zoneSwitcher, 20);
		zoneSwitcher.setWidthDp(140);
		zoneSwitcher.setPaddingDp(2);
		zoneSwitcher.setBackgroundColor(815504283);
		zoneSwitcher.addComponent(zoneBullet);
		zoneBullet.setText2("●");
		zoneBullet.setBold(true);
		zoneBullet.setTextSize2(13);
		zoneBullet.setTextColor2(-11993344);
		zoneSwitcher.setMarginEnd(zoneBullet, 6);
		zoneSwitcher.addComponent(zoneLabel);
		zoneLabel.setBold(true);
		zoneLabel.setTextSize2(12);
		zoneLabel.setText2("虫族1区");
		zoneSwitcher.setMarginEnd(zoneLabel, 6);
		zoneLabel.setTextColor2(-10496);
		zoneSwitcher.addComponent(switchButtonText);
		switchButtonText.setText2("切换");
		switchButtonText.setBold(true);
		switchButtonText.setTextSize2(12);
		switchButtonText.setTextColor2(-16723201);
		zoneSwitcher.setMarginEnd(switchButtonText, 4);
		buttonRow.addComponent(menuButtons);
		// menuButtons is 120 dp wide, and each of its four buttons fills that width at 36 dp high.
		// The last three have a top margin of 8, so the stack is 4 × 36 + 3 × 8 = 168 high.
		menuButtons.setWidthDp(120);
		menuButtons.setCenterHorizontal(true);
		menuButtons.addComponent(startButton);
		startButton.setWidth(-1);
		startButton.setHeightDp(36);
		startButton.setText2("开始游戏");
		startButton.setTextSize2(14);
		startButton.setTextColor2(-1);
		startButton.setBackgroundColor(-13487566);
		menuButtons.addComponent(cloudArchiveButton);
		cloudArchiveButton.setWidth(-1);
		cloudArchiveButton.setHeightDp(36);
		cloudArchiveButton.setText2("云端存档");
		cloudArchiveButton.setTextSize2(14);
		cloudArchiveButton.setTextColor2(-1);
		cloudArchiveButton.setBackgroundColor(-13487566);
		menuButtons.setMarginTop(cloudArchiveButton, 8);
		menuButtons.addComponent(deleteArchiveButton);
		deleteArchiveButton.setWidth(-1);
		deleteArchiveButton.setHeightDp(36);
		deleteArchiveButton.setText2("删除存档");
		deleteArchiveButton.setTextSize2(14);
		deleteArchiveButton.setTextColor2(-1);
		deleteArchiveButton.setBackgroundColor(-13487566);
		menuButtons.setMarginTop(deleteArchiveButton, 8);
		menuButtons.addComponent(exitButton);
		exitButton.setWidth(-1);
		exitButton.setHeightDp(36);
		exitButton.setText2("退出游戏");
		exitButton.setTextSize2(14);
		// exitButton shares the other buttons' size, background and margin but has a text colour
		// unlike the other three.
		exitButton.setTextColor2(-35981);
		exitButton.setBackgroundColor(-13487566);
		menuButtons.setMarginTop(exitButton, 8);
		exitButton.setAlpha(1.00);
		bottomPanel.addComponent(linksPanel);
		linksPanel.setGravity2(17);
		linksPanel.setCenterHorizontal(true);
		linksPanel.addComponent(moreGamesText);
		moreGamesText.setText2("[更多游戏]");
		moreGamesText.setBold(true);
		moreGamesText.setTextSize2(14);
		moreGamesText.setTextColor2(-14047518);
		moreGamesText.setWidth(-2);
		linksPanel.setMarginBottom(moreGamesText, 4);
		linksPanel.addComponent(officialGroupText);
		// The group number is fixed text set here; nothing in this class loads it.
		officialGroupText.setText2("官方群：100000000");
		officialGroupText.setTextSize2(12);
		officialGroupText.setTextColor2(-13384298);
		linksPanel.setMarginBottom(officialGroupText, 4);
		officialGroupText.setWidth(-2);
		// The notice is a single string that its three \n breaks split into four lines.
		bottomPanel.addComponent(healthNoticeText);
		healthNoticeText.setTextSize2(10);
		healthNoticeText.setTextColor2(-9342607);
		healthNoticeText.setGravity2(17);
		healthNoticeText.setText2("健康游戏忠告\n抵制不良游戏，拒绝盗版游戏，注意自我保护，预防受骗上当\n适度游戏益脑，沉迷游戏伤身，合理安排时间，享受健康生活\n游戏使用等级提示：6～12岁 建议谨慎使用   13～15岁 建议在家长监护下使用   16～18岁 建议适度使用  版权©示例团队  本游戏内容纯属虚构");
		healthNoticeText.setWidth(-1);
		// accountIcon and accountRow are placed by margins on contentLayout, not inside
		// bottomPanel. Their positions therefore do not follow the menu column.
		contentLayout.addComponent(accountIcon);
		accountIcon.setImageResource2(R.drawable.account_icon);
		accountIcon.setWidthDp(32);
		accountIcon.setHeightDp(44);
		accountIcon.setScaleTypeIndex(0);
		contentLayout.setAlignLeft(accountIcon, 0);
		accountIcon.setAlpha(0.68);
		contentLayout.setMarginStart(accountIcon, 16);
		contentLayout.setMarginTop(accountIcon, 48);
		// accountIcon is set to fill both width and height within its margins (48 top, 78 bottom,
		// 16 start, 20 end). accountRow below fills height only, as setFillWidth(accountRow,
		// false) shows.
		contentLayout.setFillWidth(accountIcon, true);
		contentLayout.setMarginBottom(accountIcon, 78);
		contentLayout.setFillHeight(accountIcon, true);
		contentLayout.setMarginEnd(accountIcon, 20);
		accountIcon.setVisible(true);
		contentLayout.addComponent(accountRow);
		accountRow.setCenterHorizontal(true);
		accountRow.setGravity2(17);
		accountRow.setWidthDp(40);
		contentLayout.setFillHeight(accountRow, true);
		contentLayout.setAlignLeft(accountRow, 0);
		contentLayout.setMarginTop(accountRow, 50);
		contentLayout.setMarginEnd(accountRow, 16);
		contentLayout.setFillWidth(accountRow, false);
		contentLayout.setMarginBottom(accountRow, 78);
		accountRow.addComponent(accountAvatar);
		accountAvatar.setImageResource2(R.drawable.account_avatar);
		accountAvatar.setWidthDp(34);
		accountAvatar.setHeightDp(34);
		accountAvatar.setScaleTypeIndex(0);
		accountAvatar.setAlpha(0.84);
		accountAvatar.setPaddingDp(2);
		accountRow.addComponent(accountLabel);
		accountLabel.setText2("账号");
		accountLabel.setBold(true);
		accountLabel.setTextSize2(12);
		accountLabel.setTextColor2(-4674562);
		accountLabel.setGravity2(17);
		// bindPanel is a full-size cover in the same colour as the root background, carrying the
		// message "游戏数据异常". It starts hidden.
		contentLayout.addComponent(bindPanel);
		bindPanel.setWidth(-1);
		bindPanel.setHeight(-1);
		bindPanel.setBackgroundColor(-16777216);
		bindPanel.setGravity2(17);
		bindPanel.setVisible(false);
		bindPanel.addComponent(errorText);
		errorText.setBold(true);
		errorText.setTextSize2(14);
		errorText.setTextColor2(-4276546);
		errorText.setText2("游戏数据异常");
		// bindDialogPanel is the account-binding overlay and starts hidden. It is a full-size
		// tinted backdrop around a white box that is 200 dp high, inset 40 on each side, with a
		// corner radius of 40.
		contentLayout.addComponent(bindDialogPanel);
		bindDialogPanel.setWidth(-1);
		bindDialogPanel.setHeight(-1);
		bindDialogPanel.setGravity2(17);
		bindDialogPanel.setCenterHorizontal(true);
		bindDialogPanel.setBackgroundColor(-2013265920);
		bindDialogPanel.setVisible(false);
		bindDialogPanel.addComponent(bindBox);
		bindBox.setWidth(-1);
		bindBox.setHeightDp(200);
		bindDialogPanel.setMarginStart(bindBox, 40);
		bindDialogPanel.setMarginEnd(bindBox, 40);
		bindBox.setCornerRadius(40);
		bindBox.setFillColor(-1);
		bindBox.addComponent(bindContent);
		bindContent.setWidth(-1);
		bindContent.setHeight(-1);
		bindContent.setCenterHorizontal(true);
		bindContent.setGravity2(17);
		bindContent.addComponent(bindTitleText);
		bindTitleText.setWidth(-2);
		bindTitleText.setText2("TapTap 账号绑定");
		bindTitleText.setBold(true);
		bindTitleText.setTextSize2(20);
		bindContent.setMarginTop(bindTitleText, 28);
		bindTitleText.setTextColor2(-13066610);
		bindContent.addComponent(bindDescText);
		bindDescText.setText2("为了更好的游戏体验，请绑定TapTap账号！");
		bindDescText.setWidth(-2);
		bindDescText.setTextSize2(12);
		bindContent.setMarginTop(bindDescText, 4);
		bindDescText.setTextColor2(-8538193);
		// bindSpacer holds an empty string and has weight 1.00, the only weight set in
		// bindContent, so it fills the space between the description and the bind image.
		bindContent.addComponent(bindSpacer);
		bindSpacer.setWidth(-1);
		bindSpacer.setHeight(-1);
		bindContent.setWeight(bindSpacer, 1.00);
		bindSpacer.setText2("");
		// bindIcon is the only clickable widget in the box. It spans the box width less 20 at each
		// side and sits 20 above the bottom of bindContent.
		bindContent.addComponent(bindIcon);
		bindIcon.setWidth(-1);
		bindIcon.setHeightDp(40);
		bindIcon.setImageResource2( R.drawable.taptap_bind_button );
		bindContent.setMarginStart(bindIcon, 20);
		bindContent.setMarginEnd(bindIcon, 20);
		bindContent.setMarginBottom(bindIcon, 20);
		// closeHintText is a child of bindDialogPanel, not of bindBox, so it lies outside the
		// white box, 20 below it.
		bindDialogPanel.addComponent(closeHintText);
		closeHintText.setWidth(-2);
		closeHintText.setText2("点击空白区域关闭窗口");
		closeHintText.setTextSize2(12);
		closeHintText.setTextColor2(-2632235);
		bindDialogPanel.setMarginTop(closeHintText, 20);
	}
	
}
