/*
 * Builds the equipment refine dialog: a vertical, centred box inside 50dp of outer padding. From
 * top to bottom it holds a title, the refresh-order rule, rich cost text, three attribute rows, a
 * warning hint, a cost line and a cancel/refine button pair. All widgets are public fields, so
 * callers set the attribute texts, visibility and click handling after onInit has run. The three
 * rows share one build pattern and differ only in their top margin.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ItemHolder;
import app.ui.widget.TextWidget;

public class RefinePanel extends ItemHolder {

			public ContainerLayout rootLayout;
			public ContainerLayout refineBox;
			public TextWidget titleText;
			public TextWidget descriptionText;
			public RichTextPresenter costText;
			public ContainerLayout row1;
			public TextWidget row1Life;
			public ClickTextView row1Button;
			public ContainerLayout row2;
			public TextWidget row2Life;
			public ClickTextView row2Button;
			public ContainerLayout row3;
			public TextWidget row3Life;
			public ClickTextView row3Button;
			public TextWidget hintText;
			public TextWidget costHintText;
			public ContainerLayout buttonRow;
			public ClickTextView cancelButton;
			public ClickTextView refineButton;

			public RefinePanel(Context context) {
				super(context);
			}

			@Override
			public void onInit() {
				// Every widget is created before any layout call, so the margin and weight calls
				// below always receive a live child.
				rootLayout = new ContainerLayout(context);
				setLayout(rootLayout);
				refineBox = new ContainerLayout(context);
				titleText = new TextWidget(context);
				descriptionText = new TextWidget(context);
				costText = new RichTextPresenter(context);
				row1 = new ContainerLayout(context);
				row1Life = new TextWidget(context);
				row1Button = new ClickTextView(context);
				row2 = new ContainerLayout(context);
				row2Life = new TextWidget(context);
				row2Button = new ClickTextView(context);
				row3 = new ContainerLayout(context);
				row3Life = new TextWidget(context);
				row3Button = new ClickTextView(context);
				hintText = new TextWidget(context);
				costHintText = new TextWidget(context);
				buttonRow = new ContainerLayout(context);
				cancelButton = new ClickTextView(context);
				refineButton = new ClickTextView(context);

				// Root container
				rootLayout.setWidth(-1);
				rootLayout.setHeight(-1);
				// The 50dp padding on a full-size root keeps the box inset from the screen edges
				// and centres it.
				rootLayout.setPaddingDp(50);
				rootLayout.setGravity(17); // center

				// Refine box (inside root)
				rootLayout.addComponent(refineBox);
				refineBox.setWidth(-1);
				refineBox.setPaddingDp(14);
				// vertical, centered
				refineBox.setVertical(true);
				refineBox.setGravity(17);

				// Title
				refineBox.addComponent(titleText);
				titleText.setText2("装备洗炼");
				titleText.setTextSize2(15);
				titleText.setWidth(-2);
				titleText.setTextColor(0xffe0d495);

				// Description
				refineBox.addComponent(descriptionText);
				// The description states the refresh cycle order, which runs through seven
				// attributes and then wraps back to life.
				descriptionText.setText2("每个词条可消耗金币单独刷新，不限次数，刷新顺序规则：生命→防御→攻击→穿透→生命回复→速度→抗暴→生命");
				descriptionText.setTextSize2(11);
				descriptionText.setTextColor(0xffbdbdbd);
				refineBox.setMarginTop(descriptionText, 8);
				refineBox.setMarginBottom(descriptionText, 4);

				// Cost text
				refineBox.addComponent(costText);
				// A rich-text presenter is used here so the inline font colours in the HTML cost
				// lines render, unlike the plain text widgets.
				costText.setTextSize2(11);
				costText.setTextColor(0xffbea241);
				refineBox.setMarginBottom(costText, 4);
				costText.setWidth(-1);
				costText.setRichHtml("[kai] 消耗<font color='#ffbb00'>10000金币</font>刷新/次<br>[guan] 消耗<font color='#ff0000'>洗练石*1</font>刷新/次");

				// Row 1
				refineBox.addComponent(row1);
				row1.setWidth(-1);
				row1.setGravity(16); // center_vertical
				// The first row gets no top margin because the cost text already adds 4dp below
				// itself, while later rows use 6dp spacing.
				refineBox.setMarginTop(row1, 0);
				row1.setVisible(true);
				row1.addComponent(row1Life);
				row1Life.setWidth(-1);
				// Weight 1 lets the attribute label fill the row and keeps the 42dp refresh button
				// pinned at the right.
				row1.setWeight(row1Life, 1.0);
				// Every row starts with the same life+0 sample text and colour until a caller
				// writes the real attribute.
				row1Life.setText2("生命+0");
				row1Life.setTextSize2(12);
				row1Life.setTextColor(0xff6bb37b);
				row1.setMarginRight(row1Life, 6);
				row1.addComponent(row1Button);
				row1Button.setWidthDp(42);
				row1Button.setHeight(-2);
				row1Button.setText2("刷新");
				row1Button.setTextSize2(10);
				row1Button.setTextColor(0xffaeaaaa);
				row1Button.setBackgroundColor(0xff484848);
				row1Button.setPaddingDp(2);

				// Row 2
				refineBox.addComponent(row2);
				row2.setWidth(-1);
				row2.setGravity(16);
				refineBox.setMarginTop(row2, 6);
				row2.setVisible(true);
				row2.addComponent(row2Life);
				row2Life.setWidth(-1);
				row2.setWeight(row2Life, 1.0);
				row2Life.setText2("生命+0");
				row2Life.setTextSize2(12);
				row2Life.setTextColor(0xff6bb37b);
				row2.setMarginRight(row2Life, 6);
				row2.addComponent(row2Button);
				row2Button.setWidthDp(42);
				row2Button.setHeight(-2);
				row2Button.setText2("刷新");
				row2Button.setTextSize2(10);
				row2Button.setTextColor(0xffaeaaaa);
				row2Button.setBackgroundColor(0xff484848);
				row2Button.setPaddingDp(2);

				// Row 3
				refineBox.addComponent(row3);
				row3.setWidth(-1);
				row3.setGravity(16);
				refineBox.setMarginTop(row3, 6);
				row3.setVisible(true);
				row3.addComponent(row3Life);
				row3Life.setWidth(-1);
				row3.setWeight(row3Life, 1.0);
				row3Life.setText2("生命+0");
				row3Life.setTextSize2(12);
				row3Life.setTextColor(0xff6bb37b);
				row3.setMarginRight(row3Life, 6);
				row3.addComponent(row3Button);
				row3Button.setWidthDp(42);
				row3Button.setHeight(-2);
				row3Button.setText2("刷新");
				row3Button.setTextSize2(10);
				row3Button.setTextColor(0xffaeaaaa);
				row3Button.setBackgroundColor(0xff484848);
				row3Button.setPaddingDp(2);

				// Hint and cost
				refineBox.addComponent(hintText);
				// Tells the player that refreshed attribute names are reset if the dialog is
				// closed before confirming.
				hintText.setText2("刷新属性名后请勿关闭弹窗，否则将会自动重置刷新的属性名！");
				hintText.setTextSize2(11);
				hintText.setTextColor(0xff75a382);
				refineBox.setMarginTop(hintText, 8);

				refineBox.addComponent(costHintText);
				costHintText.setText2("消耗洗练石*1");
				costHintText.setTextSize2(10);
				costHintText.setWidth(-2);
				// A 16dp gap sets the cost line and the buttons apart from the attribute block.
				refineBox.setMarginTop(costHintText, 16);
				costHintText.setTextColor(0xffff4141);

				// Button row
				refineBox.addComponent(buttonRow);
				buttonRow.setWidth(-1);
				// The fixed 28dp height bounds both buttons, since each one uses the full row
				// height.
				buttonRow.setHeightDp(28);
				refineBox.setMarginTop(buttonRow, 4);
				buttonRow.setGravity(17);
				buttonRow.addComponent(cancelButton);
				cancelButton.setWidthDp(60);
				cancelButton.setHeight(-1);
				cancelButton.setText2("取消");
				cancelButton.setTextSize2(12);
				cancelButton.setTextColor(0xffbfbfbf);

				buttonRow.addComponent(refineButton);
				refineButton.setText2("洗炼");
				refineButton.setWidthDp(60);
				refineButton.setHeight(-1);
				// An 8dp left margin separates refine from cancel while the pair stays centred by
				// gravity 17.
				buttonRow.setMarginLeft(refineButton, 8);
				refineButton.setTextSize2(12);
				refineButton.setTextColor(0xffbfbfbf);
			}

}
