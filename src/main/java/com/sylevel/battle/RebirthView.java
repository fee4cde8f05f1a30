/*
 * Builds the character rebirth screen: a full-screen panel with a title row and home button, a
 * fixed story paragraph, a name prompt with a single-line input, and a centered start button.
 * onInit constructs every widget first, then attaches and styles them from top to bottom. Each
 * widget is kept in a public field, so code outside this class can read the typed name from
 * nameInput and handle the two buttons.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ItemHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.TextWidget;

public class RebirthView extends ItemHolder{
    public ScrollLayout rootLayout;
    public ContainerLayout panel;
    public ContainerLayout formRow;
    public TextWidget createTitle;
    public ClickTextView homeButton;
    public TextWidget storyText;
    public TextWidget nameHint;
    public EditTextWidget nameInput;
    public ClickTextView restartButton;

    public RebirthView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // Every widget is built before configuration because the addComponent calls below read the
        // child fields.
        setLayout(this.rootLayout = new ScrollLayout(context) );
        this.panel = new ContainerLayout(context);
        this.formRow = new ContainerLayout(context);
        this.createTitle = new TextWidget(context);
        this.homeButton = new ClickTextView(context);
        this.storyText = new TextWidget(context);
        this.nameHint = new TextWidget(context);
        this.nameInput = new EditTextWidget(context);
        this.restartButton = new ClickTextView(context);
        {
            ScrollLayout scrollLayout = this.rootLayout;
            scrollLayout.setLayoutWidth(-1);
            scrollLayout.setLayoutHeight(-1);
            scrollLayout.setBackgroundColor2(-16777216);
            scrollLayout.addComponent(this.panel);
            // panel repeats the root's background value, stacks its children vertically and is set
            // to intercept touch. Its children get 10dp side margins, except nameInput, which gets
            // 8.
            ContainerLayout containerLayout = this.panel;
            containerLayout.setLayoutWidth(-1);
            containerLayout.setLayoutHeight(-1);
            containerLayout.setBackgroundColor2(-16777216);
            containerLayout.setVertical(true);
            containerLayout.setInterceptTouch(true);
            containerLayout.addComponent(this.formRow);
            // formRow sits 60dp below the top; createTitle's weight of 1 gives it the row width
            // left after the 52dp home button.
            ContainerLayout containerLayout2 = this.formRow;
            containerLayout2.setLayoutWidth(-1);
            containerLayout.setMarginTop(containerLayout2, 60);
            containerLayout2.setGravity2(16);
            containerLayout.setMarginLeft(containerLayout2, 10);
            containerLayout.setMarginRight(containerLayout2, 10);
            containerLayout2.addComponent(this.createTitle);
            TextWidget textWidget = this.createTitle;
            textWidget.setText2("创建角色");
            textWidget.setBold(true);
            textWidget.setTextSize2(22);
            textWidget.setTextColor2(-15029412);
            textWidget.setLayoutWidth(-1);
            containerLayout2.setWeight(textWidget, 1.0d);
            containerLayout2.addComponent(this.homeButton);
            ClickTextView clickTextView = this.homeButton;
            clickTextView.setWidthDp(52);
            clickTextView.setHeightDp(22);
            clickTextView.setText2("返回主页");
            clickTextView.setTextSize2(10);
            clickTextView.setTextColor2(-8553091);
            clickTextView.setCornerRadius(0);
            containerLayout.addComponent(this.storyText);
            // The story paragraph is a fixed string with 5dp top spacing and 10dp side margins.
            TextWidget textWidget2 = this.storyText;
            containerLayout.setMarginLeft(textWidget2, 10);
            containerLayout.setMarginRight(textWidget2, 10);
            containerLayout.setMarginTop(textWidget2, 5);
            textWidget2.setTextSize2(12);
            textWidget2.setTextColor2(-5723992);
            textWidget2.setText2("魔虫大陆，一个由外界强者开辟的修炼之地；\n将灵虫妖化并投放到魔虫大陆，其目的是为了历练大陆上的修真者，加快他们的修炼速度，早日突破境界飞升上界，从而成为外界强者们守株待兔的修炼炉鼎，上一世的你历经七百年的苦修终于得以飞升上界，却揭开了这黑暗的阴谋，拥有仙界法宝的你保住了这一丝残魂，重新转世入凡...");
            containerLayout.addComponent(this.nameHint);
            // The hint states the name rule of 1 to 6 Chinese characters; this method only
            // displays that text, and any check of the rule lies outside it.
            TextWidget textWidget3 = this.nameHint;
            containerLayout.setMarginTop(textWidget3, 20);
            containerLayout.setMarginLeft(textWidget3, 10);
            containerLayout.setMarginRight(textWidget3, 10);
            textWidget3.setText2("取个新名称(1~6位中文字符)");
            textWidget3.setTextSize2(13);
            textWidget3.setTextColor2(-5538323);
            containerLayout.addComponent(this.nameInput);
            // The input starts with empty text, so the enter-name hint shows. The 8dp margins plus
            // 8dp padding put typed text 16dp in from each side of the panel.
            EditTextWidget editTextWidget = this.nameInput;
            editTextWidget.setSingleLine3(true);
            editTextWidget.setHint2("输入名称");
            editTextWidget.setHintTextColor2(-6842473);
            editTextWidget.setText2("");
            editTextWidget.setTextSize2(14);
            editTextWidget.setTextColor2(-1);
            containerLayout.setMarginLeft(editTextWidget, 8);
            containerLayout.setMarginRight(editTextWidget, 8);
            containerLayout.setMarginTop(editTextWidget, 4);
            editTextWidget.setPaddingLeft(8);
            editTextWidget.setPaddingRight(8);
            containerLayout.addComponent(this.restartButton);
            // The 120 by 36dp restart button is centered through the parent's setLayoutGravity,
            // sits 10dp below the input and uses a drawable background.
            ClickTextView clickTextView2 = this.restartButton;
            clickTextView2.setHeightDp(36);
            clickTextView2.setWidthDp(120);
            clickTextView2.setText2("开始重生");
            containerLayout.setLayoutGravity(clickTextView2, 1);
            containerLayout.setMarginTop(clickTextView2, 10);
            clickTextView2.setBackgroundResource2(R.drawable.bg_rebirth_button);
            clickTextView2.setTextColor2(-2171170);
        }
    }
}
