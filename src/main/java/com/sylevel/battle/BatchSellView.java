/*
 * Builds the view tree of a batch-sell dialog: a title, a hint that locked equipment is skipped, a
 * scrollable panel to pick the range (currently shown or all owned equipment) and a quality
 * ceiling, a numeric minimum-level field and cancel and confirm buttons. onInit first creates
 * every widget in nested blocks that mirror the tree, then attaches and styles each one in
 * top-to-bottom order. Only construction and styling happen here; every view is a public field
 * that other code can reach.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.BoxComponent;
import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

/**
 * The constructor only passes the context up; all views are created in onInit, so every field
 * stays null until onInit has run.
 */
public class BatchSellView extends ItemHolder{
	public BatchSellView(Context c){
		super(c);
	}

	/**
	 * rootLayout goes to setLayout and is the top of the tree; contentLayout holds every other
	 * view.
	 */
	public ContainerLayout rootLayout;
	public ContainerLayout contentLayout;
	public TextWidget titleText;
	public TextWidget hintText;
	public BoxComponent optionsPanel;
	public ContainerLayout rangeSection;
	public TextWidget rangeLabel;
	public ContainerLayout currentRow;
	/**
	 * currentDeviceText and allDeviceText share one row and form the two range choices.
	 */
	public ClickTextView currentDeviceText; 
	public ClickTextView allDeviceText;
	public TextWidget qualityLabel;
	public ContainerLayout qualityRow;
	/**
	 * Despite the Label and Option names, both views in each quality row are choices: row k shows
	 * quality 2k-1 and quality 2k, so qualityRow3 holds qualities 5 and 6, eight ceilings over
	 * four rows.
	 */
	public ClickTextView quality1Label; 
	public ClickTextView quality1Option;
	public ContainerLayout qualityRow2;
	public ClickTextView quality2Label;
	public ClickTextView quality2Option;
	public ContainerLayout qualityRow3;
	public ClickTextView quality3Label;
	public ClickTextView quality3Option;
	public ContainerLayout qualityRow4;
	public ClickTextView quality4Label;
	public ClickTextView quality4Option;
	public TextWidget minLevelLabel;
	/**
	 * Holds the minimum level as text; per minLevelLabel, equipment whose level is at or above
	 * this value is skipped.
	 */
	public EditTextWidget minLevelInput;
	public ContainerLayout buttonRow;
	public ClickTextView cancelButton; 
	public ClickTextView confirmButton;

	@Override
	public void onInit(){
		setLayout(rootLayout = new ContainerLayout(context));
		{
			// The braces only group creation by nesting; nothing is attached to a parent until the
			// styling pass below, where addComponent builds the real hierarchy.
			contentLayout = new ContainerLayout(context);
			{
				titleText = new TextWidget(context);
				hintText = new TextWidget(context);
				// optionsPanel wraps rangeSection, which holds both the range row and all four
				// quality rows.
				optionsPanel = new BoxComponent(context);
				{
					rangeSection = new ContainerLayout(context);
					{
						rangeLabel = new TextWidget(context);
						currentRow = new ContainerLayout(context);
						{
							currentDeviceText = new ClickTextView(context); 
							allDeviceText = new ClickTextView(context);
						}
						qualityLabel = new TextWidget(context);
						qualityRow = new ContainerLayout(context);
						{
							quality1Label = new ClickTextView(context); 
							quality1Option = new ClickTextView(context);
						}
						qualityRow2 = new ContainerLayout(context);
						{
							quality2Label = new ClickTextView(context);
							quality2Option = new ClickTextView(context);
						}
						qualityRow3 = new ContainerLayout(context);
						{
							quality3Label = new ClickTextView(context);
							quality3Option = new ClickTextView(context);
						}
						qualityRow4 = new ContainerLayout(context);
						{
							quality4Label = new ClickTextView(context);
							quality4Option = new ClickTextView(context);
						}
					}
				}
				minLevelLabel = new TextWidget(context);
				minLevelInput = new EditTextWidget(context);
				buttonRow = new ContainerLayout(context);
				{
					cancelButton = new ClickTextView(context); 
					confirmButton = new ClickTextView(context);
				}
			}
		}

		

		//rootLayout初始化
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.setPaddingDp(40);
		rootLayout.setGravity2(17);
		
		// Each child is attached to its parent before its own styling block, and margins and
		// weights are set through the parent's setMargin and setWeight calls with that child as
		// argument.
		rootLayout.addComponent(contentLayout);

		//contentLayout初始化
		contentLayout.setWidth(-1);
		contentLayout.setGravity2(17);
		contentLayout.setAutoSize(true);
		contentLayout.setPaddingDp(16);
		
		contentLayout.addComponent(titleText);

		//titleText初始化
		titleText.setText2("批量出售");
		titleText.setGravity2(17);
		titleText.setBold(true);
		titleText.setTextSize2(16);
		titleText.setTextColor2(-12105913);
		
		contentLayout.addComponent(hintText);

		//hintText初始化
		hintText.setText2("(锁定的装备自动忽略)");
		hintText.setTextSize2(12);
		contentLayout.setMarginTop(hintText, 2);
		contentLayout.setMarginBottom(hintText, 15);
		hintText.setTextColor2(-7435124);
		hintText.setGravity2(17);
		
		contentLayout.addComponent(optionsPanel);

		//optionsPanel初始化
		optionsPanel.setWidth(-1);
		optionsPanel.setHeight(-2);
		// optionsPanel is the only weighted child of contentLayout and the only scrollable
		// container, so the range and quality options are the part that can scroll.
		contentLayout.setWeight(optionsPanel, 1.0);
		optionsPanel.setScrollable(true);
		
		optionsPanel.addComponent(rangeSection);

		//rangeSection初始化
		rangeSection.setWidth(-1);
		rangeSection.setAutoSize(true);
		
		rangeSection.addComponent(rangeLabel);

		//rangeLabel初始化
		rangeLabel.setText2("批量操作范围：");
		rangeLabel.setTextSize2(11);
		rangeLabel.setTextColor2(-7566196);
		
		rangeSection.addComponent(currentRow);

		//currentRow初始化
		currentRow.setWidth(-1);
		currentRow.setHeightDp(32);
		// Each option row sits 4 below what precedes it, while the quality heading and the
		// minimum-level heading get 16, setting the groups apart.
		rangeSection.setMarginTop(currentRow, 4);
		
		currentRow.addComponent(currentDeviceText);

		//currentDeviceText初始化
		currentDeviceText.setWidth(-1);
		currentDeviceText.setHeight(-1);
		// Both children of the row get weight 1.0, and the margin of 4 goes on the left of the
		// first child and the right of the second, a pattern every quality row repeats.
		currentRow.setWeight(currentDeviceText, 1.0);
		currentRow.setMarginLeft(currentDeviceText, 4);
		currentDeviceText.setText2("当前显示装备");
		currentDeviceText.setTextSize2(12);
		currentDeviceText.setTextColor2(-11711155);
		
		currentRow.addComponent(allDeviceText);

		//allDeviceText初始化
		allDeviceText.setWidth(-1);
		allDeviceText.setHeight(-1);
		currentRow.setWeight(allDeviceText, 1.0);
		currentRow.setMarginRight(allDeviceText, 4);
		allDeviceText.setTextColor2(-11711155);
		allDeviceText.setTextSize2(12);
		allDeviceText.setText2("全部已有装备");
		
		rangeSection.addComponent(qualityLabel);

		//qualityLabel初始化
		qualityLabel.setText2("选择装备品质：");
		qualityLabel.setTextSize2(11);
		qualityLabel.setTextColor2(-7566196);
		rangeSection.setMarginTop(qualityLabel, 16);
		
		rangeSection.addComponent(qualityRow);

		//qualityRow初始化
		qualityRow.setWidth(-1);
		// Every option row has a fixed 32 dp height, and its two children take height -1 within
		// it.
		qualityRow.setHeightDp(32);
		rangeSection.setMarginTop(qualityRow, 4);
		
		qualityRow.addComponent(quality1Label);

		//quality1Label初始化
		quality1Label.setWidth(-1);
		quality1Label.setHeight(-1);
		qualityRow.setWeight(quality1Label, 1.0);
		qualityRow.setMarginLeft(quality1Label, 4);
		// Each quality option has its own text colour, while the two range choices share one.
		quality1Label.setText2("品质1及以下装备");
		quality1Label.setTextSize2(12);
		quality1Label.setTextColor2(-11711155);
		
		qualityRow.addComponent(quality1Option);

		//quality1Option初始化
		quality1Option.setWidth(-1);
		quality1Option.setHeight(-1);
		qualityRow.setWeight(quality1Option, 1.0);
		qualityRow.setMarginRight(quality1Option, 4);
		quality1Option.setTextColor2(-15161856);
		quality1Option.setTextSize2(12);
		quality1Option.setText2("品质2及以下装备");
		
		rangeSection.addComponent(qualityRow2);

		//qualityRow2初始化
		qualityRow2.setWidth(-1);
		qualityRow2.setHeightDp(32);
		rangeSection.setMarginTop(qualityRow2, 4);
		
		qualityRow2.addComponent(quality2Label);

		//quality2Label初始化
		quality2Label.setWidth(-1);
		quality2Label.setHeight(-1);
		qualityRow2.setWeight(quality2Label, 1.0);
		qualityRow2.setMarginLeft(quality2Label, 4);
		quality2Label.setText2("品质3及以下装备");
		quality2Label.setTextSize2(12);
		quality2Label.setTextColor2(-16725336);
		
		qualityRow2.addComponent(quality2Option);

		//quality2Option初始化
		quality2Option.setWidth(-1);
		quality2Option.setHeight(-1);
		qualityRow2.setWeight(quality2Option, 1.0);
		qualityRow2.setMarginRight(quality2Option, 4);
		quality2Option.setTextColor2(-12614913);
		quality2Option.setTextSize2(12);
		quality2Option.setText2("品质4及以下装备");
		
		rangeSection.addComponent(qualityRow3);

		//qualityRow3初始化
		qualityRow3.setWidth(-1);
		qualityRow3.setHeightDp(32);
		rangeSection.setMarginTop(qualityRow3, 4);
		
		qualityRow3.addComponent(quality3Label);

		//quality3Label初始化
		quality3Label.setWidth(-1);
		quality3Label.setHeight(-1);
		qualityRow3.setWeight(quality3Label, 1.0);
		qualityRow3.setMarginLeft(quality3Label, 4);
		quality3Label.setText2("品质5及以下装备");
		quality3Label.setTextSize2(12);
		quality3Label.setTextColor2(-5094145);
		
		qualityRow3.addComponent(quality3Option);

		//quality3Option初始化
		quality3Option.setWidth(-1);
		quality3Option.setHeight(-1);
		qualityRow3.setWeight(quality3Option, 1.0);
		qualityRow3.setMarginRight(quality3Option, 4);
		quality3Option.setTextColor2(-839682);
		quality3Option.setTextSize2(12);
		quality3Option.setText2("品质6及以下装备");
		
		rangeSection.addComponent(qualityRow4);

		//qualityRow4初始化
		qualityRow4.setWidth(-1);
		qualityRow4.setHeightDp(32);
		rangeSection.setMarginTop(qualityRow4, 4);
		
		qualityRow4.addComponent(quality4Label);

		//quality4Label初始化
		quality4Label.setWidth(-1);
		quality4Label.setHeight(-1);
		qualityRow4.setWeight(quality4Label, 1.0);
		qualityRow4.setMarginLeft(quality4Label, 4);
		quality4Label.setText2("品质7及以下装备");
		quality4Label.setTextSize2(12);
		quality4Label.setTextColor2(-28672);
		
		qualityRow4.addComponent(quality4Option);

		//quality4Option初始化
		quality4Option.setWidth(-1);
		quality4Option.setHeight(-1);
		qualityRow4.setWeight(quality4Option, 1.0);
		qualityRow4.setMarginRight(quality4Option, 4);
		quality4Option.setTextColor2(-65536);
		quality4Option.setTextSize2(12);
		quality4Option.setText2("品质8及以下装备");
		
		contentLayout.addComponent(minLevelLabel);

		//minLevelLabel初始化
		minLevelLabel.setText2("最低装备等级：(若装备等级≥下方数值，则忽略)");
		minLevelLabel.setTextSize2(11);
		minLevelLabel.setTextColor2(-7566196);
		contentLayout.setMarginTop(minLevelLabel, 16);
		
		contentLayout.addComponent(minLevelInput);

		//minLevelInput初始化
		minLevelInput.setWidth(-1);
		minLevelInput.setSingleLine3(true);
		minLevelInput.setGravity2(17);
		minLevelInput.setHint2("输入装备最低等级");
		minLevelInput.setHintTextColor2(-6119007);
		minLevelInput.setBold(true);
		// The field opens holding the text 10 rather than empty.
		minLevelInput.setText2("10");
		minLevelInput.setTextSize2(14);
		minLevelInput.setTextColor2(-16711423);
		minLevelInput.setInputType2(2);
		minLevelInput.setCursorVisible2(false);
		
		contentLayout.addComponent(buttonRow);

		//buttonRow初始化
		buttonRow.setGravity2(17);
		buttonRow.setHeightDp(30);
		contentLayout.setMarginTop(buttonRow, 16);
		
		buttonRow.addComponent(cancelButton);

		//cancelButton初始化
		cancelButton.setText2("取消");
		cancelButton.setTextSize2(14);
		cancelButton.setTextColor2(-8816777);
		// Both buttons share the same fixed 60 dp width, text size and colour; only their text
		// differs, so they are told apart by field, not look.
		cancelButton.setWidthDp(60);
		cancelButton.setHeight(-1);
		buttonRow.setMarginRight(cancelButton, 4);
		buttonRow.setMarginLeft(cancelButton, 4);
		
		buttonRow.addComponent(confirmButton);

		//confirmButton初始化
		confirmButton.setText2("确定");
		confirmButton.setTextSize2(14);
		confirmButton.setTextColor2(-8816777);
		confirmButton.setWidthDp(60);
		confirmButton.setHeight(-1);
		buttonRow.setMarginRight(confirmButton, 4);
		buttonRow.setMarginLeft(confirmButton, 4);
		
		
	}

}
