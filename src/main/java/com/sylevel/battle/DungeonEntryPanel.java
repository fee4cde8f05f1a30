/*
 * Builds a scrolling dungeon entry screen in onInit: an intro text, then a banner holding two
 * stage cards stacked in stageRow, one for the first tier and one for the second. Each card pairs
 * a 68 by 68 dp icon with an info column of title, current level, best level, description and an
 * action row of a numeric level input, a teleport button and a start button. The second card also
 * carries a drop row with view-drops, claim and challenge-count controls. Every widget lands in a
 * public field and the class attaches no listeners, so outside code reads the inputs, updates
 * labels and handles clicks through those fields.
 */
package com.sylevel.battle;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;

import app.ui.widget.ClickImageView;
import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ScrollLayout;
import app.ui.widget.BoxComponent;
import app.ui.widget.TextWidget;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ItemHolder;

/**
 * 关卡入口面板
 */
public class DungeonEntryPanel extends ItemHolder {

    /**
     * The constructor only hands the context to ItemHolder; none of the widget fields is assigned
     * here, all of them are created and wired in onInit.
     */
    public DungeonEntryPanel(Context context) {
        super(context);
    }

    /**
     * Root of the whole tree, passed to setLayout in onInit; introCard is its single child and
     * everything else hangs below that.
     */
    public ScrollLayout    rootLayout;              // 最外层

    // 描述卡片
    public ContainerLayout introCard;               // 纵向：描述文字 + 关卡区域
    public TextWidget      introText;
    /**
     * Frame around stageRow, so both stage cards sit inside it; onInit turns its clickability off
     * and gives it 8 of top margin below introText.
     */
    public BoxComponent    introBanner;
    /**
     * Column, set vertical and centred horizontally, that stacks stageCard and then
     * secondStageCard with 10 of top margin between them.
     */
    public ContainerLayout stageRow;
    public ContainerLayout stageCard;                 // 一层
    /**
     * Fixed 68 dp square wrapping stageIcon, which fills it; the second card's frame uses the same
     * size.
     */
    public ScrollLayout    stageIconFrame;
    public ClickImageView  stageIcon;
    /**
     * Vertical column beside the icon frame holding stageLabels, stageDescription and actionRow in
     * that order; it is the weighted child of stageCard.
     */
    public ContainerLayout stageInfo;
    public ContainerLayout stageLabels;               // 标题+等级+最高层
    public TextWidget      stageTitle;
    public TextWidget      stageLevel;
    /**
     * Starts as best 1; like stageLevel it is written only once in this class, inside onInit, so
     * live values must be set through this field.
     */
    public TextWidget      stageBestLevel;
    public TextWidget      stageDescription;
    public ContainerLayout actionRow;
    /**
     * Single-line numeric input, 80 by 24 dp, with a hint and empty initial text; nothing in this
     * class reads it, and a reader must allow for the empty string when nothing was typed.
     */
    public EditTextWidget  levelInput;
    /**
     * The teleport and start buttons get only text and size here; no click handling is attached in
     * this class.
     */
    public ClickTextView   teleportButton;
    public ClickTextView   startButton;

    // 二层
    public ContainerLayout secondStageCard;           // 二层关卡
    public ScrollLayout    secondStageIconFrame;
    public ClickImageView  secondStageIcon;
    public ContainerLayout secondStageInfo;
    public ContainerLayout secondStageLabels;         // 标题+等级+最高层
    public TextWidget      secondStageTitle;
    public TextWidget      secondStageLevel;
    public TextWidget      secondStageBestLevel;
    public TextWidget      secondStageDescription;
    public ContainerLayout dropRow;
    public ClickTextView   viewDropsButton;
    /**
     * Added to dropRow but hidden in onInit, so it is not shown until outside code makes it
     * visible.
     */
    public ClickTextView   claimButton;
    public TextWidget      challengeCountText;
    public ClickImageView  challengeIcon;
    public ContainerLayout secondActionRow;
    public EditTextWidget  secondLevelInput;
    public ClickTextView   secondTeleportButton;
    public ClickTextView   secondStartButton;
    /**
     * Works in two passes: the first block constructs every widget with the holder's context, the
     * second adds them to parents and styles them. Because every field is assigned before any
     * addComponent or margin call, the wiring can reference any widget in any order; moving a
     * construction below its first use would pass a null field. Margins and weights are set on the
     * parent, naming a child already added to it.
     */
    @Override
    public void onInit() {
        // The field is assigned inside the setLayout call, so rootLayout and the layout given to
        // the holder are the same object.
        setLayout(rootLayout = new ScrollLayout(context));

        // 描述卡片
        introCard = new ContainerLayout(context);
        introText = new TextWidget(context);
        introBanner = new BoxComponent(context);

        // 一层关卡
        stageRow = new ContainerLayout(context);
        stageCard = new ContainerLayout(context);
        stageIconFrame = new ScrollLayout(context);
        stageIcon = new ClickImageView(context);
        stageInfo = new ContainerLayout(context);
        stageLabels = new ContainerLayout(context);
        stageTitle = new TextWidget(context);
        stageLevel = new TextWidget(context);
        stageBestLevel = new TextWidget(context);
        stageDescription = new TextWidget(context);
        actionRow = new ContainerLayout(context);
        levelInput = new EditTextWidget(context);
        teleportButton = new ClickTextView(context);
        startButton = new ClickTextView(context);

        // 二层关卡
        secondStageCard = new ContainerLayout(context);
        secondStageIconFrame = new ScrollLayout(context);
        secondStageIcon = new ClickImageView(context);
        secondStageInfo = new ContainerLayout(context);
        secondStageLabels = new ContainerLayout(context);
        secondStageTitle = new TextWidget(context);
        secondStageLevel = new TextWidget(context);
        secondStageBestLevel = new TextWidget(context);
        secondStageDescription = new TextWidget(context);
        dropRow = new ContainerLayout(context);
        viewDropsButton = new ClickTextView(context);
        claimButton = new ClickTextView(context);
        challengeCountText = new TextWidget(context);
        challengeIcon = new ClickImageView(context);
        secondActionRow = new ContainerLayout(context);
        secondLevelInput = new EditTextWidget(context);
        secondTeleportButton = new ClickTextView(context);
        secondStartButton = new ClickTextView(context);

        // 构建树结构
        rootLayout.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 描述卡片
        rootLayout.addComponent(introCard);
        introCard.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        introCard.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        introCard.setVertical(true);
        introCard.addComponent(introText);
        introText.setTextSize2(12);
        introText.setBoxText("混沌虚空裂缝可通往上古纪元的各个修真世界，暗藏着未知的险恶和上古纪元的遗落诸多珍稀宝藏！");
        introCard.addComponent(introBanner);
        introBanner.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        introBanner.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Click handling is turned off on the banner itself; the icons and buttons inside it are
        // separate click widgets.
        introBanner.setClickable(false);
        // The margin is applied through the parent after introBanner was added to it, leaving 8
        // between introText and the banner.
        introCard.setMarginTop(introBanner, 8);

        // 一层关卡
        introBanner.addComponent(stageRow);
        stageRow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        stageRow.setVertical(true);
        stageRow.setGravity2(Gravity.CENTER_HORIZONTAL);
        stageRow.addComponent(stageCard);
        stageCard.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Padding of 8 dp all round and centred content; stageCard receives no setVertical call,
        // unlike stageRow and stageInfo, and holds the icon frame and info column as its two
        // children.
        stageCard.setPaddingDp(8);
        stageCard.setGravity2(Gravity.CENTER);
        stageCard.addComponent(stageIconFrame);
        stageIconFrame.setWidthDp(68);
        stageIconFrame.setHeightDp(68);
        stageIconFrame.addComponent(stageIcon);
        stageIcon.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        stageIcon.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        stageIcon.setImageResourceId(R.drawable.ic_dungeon_stage);
        stageCard.addComponent(stageInfo);
        stageInfo.setVertical(true);
        stageInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // stageInfo is the only child of stageCard given a weight, so it takes the width left
        // after the 68 dp frame and its own 8 left and 8 right margins.
        stageCard.setWeight(stageInfo, 1.0);
        stageCard.setMarginRight(stageInfo, 8);
        stageCard.setMarginLeft(stageInfo, 8);
        stageInfo.addComponent(stageLabels);
        stageLabels.addComponent(stageTitle);
        stageTitle.setBoxText("无尽虫潮");
        stageTitle.setBold(true);
        stageTitle.setTextSize2(14);
        stageLabels.addComponent(stageLevel);
        stageLabels.setMarginLeft(stageLevel, 6);
        // Level and best-level texts start at layer 1; they are set only here in this class, so a
        // live value has to be written through the public fields.
        stageLevel.setBoxText("第1层");
        stageLevel.setBold(true);
        stageLevel.setTextSize2(12);
        stageLabels.addComponent(stageBestLevel);
        stageLabels.setMarginLeft(stageBestLevel, 2);
        stageBestLevel.setBoxText("(最高:1层)");
        stageBestLevel.setTextSize2(12);
        stageBestLevel.setBold(true);
        stageInfo.addComponent(stageDescription);
        stageDescription.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        stageDescription.setTextSize2(11);
        stageDescription.setBoxText("魔虫大陆裂开的混乱虚空，里面飘散着无数魔虫和遗落的装备！");
        stageInfo.addComponent(actionRow);
        stageInfo.setMarginTop(actionRow, 4);
        actionRow.addComponent(levelInput);
        levelInput.setPadding(0);
        levelInput.setBold(true);
        levelInput.setTextSize2(13);
        levelInput.setWidthDp(80);
        levelInput.setHeightDp(24);
        levelInput.setGravity2(Gravity.CENTER);
        levelInput.setHint2("输入关卡");
        levelInput.setBoxText("");
        levelInput.setSingleLine3(true);
        // Android's TYPE_CLASS_NUMBER requests a numeric keyboard; the field still starts with
        // empty text, so any code parsing it has to handle an empty value.
        levelInput.setInputType2(InputType.TYPE_CLASS_NUMBER);
        actionRow.addComponent(teleportButton);
        teleportButton.setBoxText("传送");
        teleportButton.setHeightDp(24);
        teleportButton.setWidthDp(40);
        teleportButton.setTextSize2(13);
        // The action row adds up to 188 dp of fixed widths, 80 for the input, 40 for teleport and
        // 68 for start, plus two left margins of 6 before the buttons.
        actionRow.setMarginLeft(teleportButton, 6);
        actionRow.addComponent(startButton);
        startButton.setBoxText("开始挑战");
        startButton.setWidthDp(68);
        startButton.setHeightDp(24);
        startButton.setTextSize2(13);
        actionRow.setMarginLeft(startButton, 6);

        // 二层关卡
        stageRow.addComponent(secondStageCard);
        // The second card repeats stageCard's layout call for call, with its own drawable, a
        // coloured title and dropRow inserted before its action row; changes to one card are not
        // carried over to the other.
        secondStageCard.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        secondStageCard.setPaddingDp(8);
        secondStageCard.setGravity2(Gravity.CENTER);
        stageRow.setMarginTop(secondStageCard, 10);
        secondStageCard.addComponent(secondStageIconFrame);
        secondStageIconFrame.setWidthDp(68);
        secondStageIconFrame.setHeightDp(68);
        secondStageIconFrame.addComponent(secondStageIcon);
        secondStageIcon.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        secondStageIcon.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        secondStageIcon.setImageResourceId(R.drawable.ic_second_dungeon_stage);
        secondStageCard.addComponent(secondStageInfo);
        secondStageInfo.setVertical(true);
        secondStageInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        secondStageCard.setWeight(secondStageInfo, 1.0);
        secondStageCard.setMarginRight(secondStageInfo, 8);
        secondStageCard.setMarginLeft(secondStageInfo, 8);
        secondStageInfo.addComponent(secondStageLabels);
        secondStageLabels.addComponent(secondStageTitle);
        secondStageTitle.setBoxText("朱雀大陆");
        secondStageTitle.setBold(true);
        secondStageTitle.setTextSize2(14);
        secondStageTitle.setTextColor2(0xFFB75EE3);
        secondStageLabels.addComponent(secondStageLevel);
        secondStageLabels.setMarginLeft(secondStageLevel, 6);
        secondStageLevel.setBoxText("第1层");
        secondStageLevel.setBold(true);
        secondStageLevel.setTextSize2(12);
        secondStageLabels.addComponent(secondStageBestLevel);
        secondStageLabels.setMarginLeft(secondStageBestLevel, 2);
        secondStageBestLevel.setBoxText("(最高:1层)");
        secondStageBestLevel.setTextSize2(12);
        secondStageBestLevel.setBold(true);
        secondStageInfo.addComponent(secondStageDescription);
        secondStageDescription.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        secondStageDescription.setTextSize2(11);
        secondStageDescription.setBoxText("时空裂缝中通往朱雀大陆的通道，朱雀大陆上资源丰腴同时妖兽也强大无比！");
        secondStageInfo.addComponent(dropRow);
        // dropRow centres its children vertically so the size-10 texts line up with the 14 dp
        // challengeIcon.
        dropRow.setGravity2(Gravity.CENTER_VERTICAL);
        dropRow.addComponent(viewDropsButton);
        viewDropsButton.setBoxText("[查看掉落]");
        viewDropsButton.setTextSize2(10);
        viewDropsButton.setTextColor2(0xFF40B8F1);
        dropRow.addComponent(claimButton);
        claimButton.setBoxText("[领取次数]");
        claimButton.setTextSize2(10);
        claimButton.setTextColor2(0xFFEC9C35);
        dropRow.setMarginLeft(claimButton, 4);
        // claimButton stays hidden after onInit; view-drops, the count text and the icon are the
        // row's visible children.
        claimButton.setVisible(false);
        dropRow.addComponent(challengeCountText);
        challengeCountText.setBoxText("挑战次数：0");
        challengeCountText.setTextSize2(10);
        challengeCountText.setTextColor2(0xFF2FC530);
        dropRow.setMarginLeft(challengeCountText, 6);
        dropRow.addComponent(challengeIcon);
        dropRow.setMarginLeft(challengeIcon, 4);
        challengeIcon.setImageResourceId(R.drawable.ic_challenge_count);
        challengeIcon.setWidthDp(14);
        challengeIcon.setHeightDp(14);
        secondStageInfo.addComponent(secondActionRow);
        secondStageInfo.setMarginTop(secondActionRow, 4);
        secondActionRow.addComponent(secondLevelInput);
        secondLevelInput.setPadding(0);
        secondLevelInput.setBold(true);
        secondLevelInput.setTextSize2(13);
        secondLevelInput.setWidthDp(80);
        secondLevelInput.setHeightDp(24);
        secondLevelInput.setGravity2(Gravity.CENTER);
        secondLevelInput.setHint2("输入关卡");
        // Configured exactly like levelInput: 80 by 24 dp, no padding, single-line, numeric
        // keyboard, empty text under a hint; the two inputs are separate fields and are not
        // linked.
        secondLevelInput.setBoxText("");
        secondLevelInput.setSingleLine3(true);
        secondLevelInput.setInputType2(InputType.TYPE_CLASS_NUMBER);
        secondActionRow.addComponent(secondTeleportButton);
        secondTeleportButton.setBoxText("传送");
        secondTeleportButton.setHeightDp(24);
        secondTeleportButton.setWidthDp(40);
        secondTeleportButton.setTextSize2(13);
        secondActionRow.setMarginLeft(secondTeleportButton, 6);
        secondActionRow.addComponent(secondStartButton);
        secondStartButton.setBoxText("开始挑战");
        secondStartButton.setWidthDp(68);
        secondStartButton.setHeightDp(24);
        secondStartButton.setTextSize2(13);
        secondActionRow.setMarginLeft(secondStartButton, 6);
    }

}
