/*
 * Builds a full-screen vertical login form when onInit runs. It shows a row with an account icon
 * and a centred title, then a panel holding a notice, account and password fields each under a
 * hint, an agreement line, and a rounded base that carries the login button. Every widget is
 * created inside its addComponent call and kept in a public field, so the fields are null until
 * onInit runs. Nothing here reads the inputs or responds to clicks.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.ClickTextView;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ShapeComponent;
import app.ui.widget.TextWidget;
import app.ui.widget.EditTextWidget;
import app.ui.widget.ImageWidget;
import app.ui.widget.ItemHolder;

public class LoginView extends ItemHolder { 

	public ContainerLayout rootLayout;
	
	public ContainerLayout accountRow;
	
	public ImageWidget logoImage;
	
	public TextWidget accountLabel;
	
	public ContainerLayout formPanel;
	
	public TextWidget noticeText;
	
	public TextWidget accountHint;
	
	public EditTextWidget accountInput;
	
	public TextWidget passwordHint;
	
	public EditTextWidget passwordInput;
	
	public ContainerLayout buttonRow;
	
	public TextWidget agreementText;
	
	public ShapeComponent agreeCheckBox;
	
	public ClickTextView loginButton;
	
	/**
	 * Only forwards the context; the widgets come from onInit.
	 */
	public LoginView(Context context) {
		super(context);
	}
	@Override
	public void onInit() { 
		// The root paints its own background and pads every child by 16.
		setLayout(rootLayout = new ContainerLayout(context));//入口 
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.setBackgroundColor(-14935012);
		rootLayout.setVertical(true);
		rootLayout.setPadding(16);
		rootLayout.addComponent(accountRow = new ContainerLayout(context));//账号栏 
		accountRow.setWidth(-1);
		rootLayout.setMarginTop(accountRow, 30);
		accountRow.setGravity(16);
		accountRow.addComponent(logoImage = new ImageWidget(context));//图标
		logoImage.setImageResource(R.drawable.account_icon);
		logoImage.setWidthDp(24);
		logoImage.setHeightDp(24);
		logoImage.setAlpha(0.75);
		logoImage.setScaleType(0);
		accountRow.addComponent(accountLabel = new TextWidget(context));//标题
		accountLabel.setText("登录账号");
		accountLabel.setTextSize(16);
		accountLabel.setTextColor(-1);
		accountRow.setMarginLeft(accountLabel, 6);
		// A right margin of 30 matches the 24-wide icon plus its 6 left margin, so the centred
		// title sits in the middle of the row when both use the same unit.
		accountRow.setMarginRight(accountLabel, 30);
		accountLabel.setWidth(-1);
		accountLabel.setGravity(17);
		accountLabel.setBold(true);
		rootLayout.addComponent(formPanel = new ContainerLayout(context));//表单区
		formPanel.setWidth(-1);
		formPanel.setHeight(-1);
		formPanel.setVertical(true);
		formPanel.setPadding(0);
		rootLayout.setMarginTop(formPanel, 20);
		formPanel.addComponent(noticeText = new TextWidget(context));//公示
		// Warns that a missing account is registered automatically, that users cannot recover a
		// lost password themselves, and that account details must not be shared.
		noticeText.setText("若账号不存在时将自动注册，为了您的账号安全，请勿向他人泄露您的账户信息，用户无法自行找回密码，请保存并牢记您的密码！");
		noticeText.setTextSize(12);
		noticeText.setTextColor(-4013374);
		formPanel.addComponent(accountHint = new TextWidget(context));//提示
		// Hint above the account input: 6 to 8 letters or digits.
		accountHint.setText("账号:6至8位英文或数字");
		accountHint.setTextSize(12);
		accountHint.setTextColor(-6710887);
		formPanel.setMarginTop(accountHint, 30);
		formPanel.addComponent(accountInput = new EditTextWidget(context));//输入
		formPanel.setMarginTop(accountInput, 4);
		accountInput.setHint("输入账号");
		accountInput.setHintTextColor(-5592406);
		accountInput.setSingleLine(true);
		accountInput.setCursorVisible(true);
		accountInput.setTextSize(14);
		accountInput.setTextColor(-1);
		accountInput.setBold(true);
		// Both inputs start empty, so their hint text shows until the user types.
		accountInput.setText("");
		accountInput.setWidth(-1);
		accountInput.setHeightDp(40);
		accountInput.setPaddingLeft(6);
		accountInput.setPaddingRight(6);
		accountInput.setBackgroundColor(1140850688);
		formPanel.addComponent(passwordHint = new TextWidget(context));//提示
		// The password hint and input repeat the account pair's styling, with a top margin of 12
		// instead of 30.
		passwordHint.setText("密码:6至8位英文或数字");
		passwordHint.setTextSize(12);
		passwordHint.setTextColor(-6710887);
		formPanel.setMarginTop(passwordHint, 12);
		formPanel.addComponent(passwordInput = new EditTextWidget(context));//输入
		formPanel.setMarginTop(passwordInput, 4);
		passwordInput.setHint("输入密码");
		passwordInput.setHintTextColor(-5592406);
		passwordInput.setSingleLine(true);
		passwordInput.setCursorVisible(true);
		passwordInput.setTextSize(14);
		passwordInput.setTextColor(-1);
		passwordInput.setBold(true);
		passwordInput.setText("");
		passwordInput.setWidth(-1);
		passwordInput.setHeightDp(40);
		passwordInput.setPaddingRight(6);
		passwordInput.setPaddingLeft(6);
		passwordInput.setBackgroundColor(1140850688);
		// This row holds only the agreement line; the login button sits in the separate rounded
		// base below it.
		formPanel.addComponent(buttonRow = new ContainerLayout(context));//确认区
		buttonRow.setWidth(-1);
		formPanel.setMarginTop(buttonRow, 40);
		buttonRow.setGravity(8388611);
		buttonRow.addComponent(agreementText = new TextWidget(context));//提示同意
		agreementText.setBold(true);
		agreementText.setTextSize(10);
		agreementText.setTextColor(-12140961);
		// Registering or logging in counts as having read and accepted the user agreement and
		// privacy policy.
		agreementText.setText("注册/登录账号即代表您已仔细阅读并同意《用户协议及隐私政策》");
		// Rounded base, 40 high with corner radius 14, placed 8 below the agreement row; the login
		// button is its only child.
		formPanel.addComponent(agreeCheckBox = new ShapeComponent(context));//按钮底板
		agreeCheckBox.setWidth(-1);
		agreeCheckBox.setHeightDp(40);
		formPanel.setMarginTop(agreeCheckBox, 8);
		agreeCheckBox.setCornerRadius(14);
		// The button fills the base's height and paints its own background over it.
		agreeCheckBox.addComponent(loginButton = new ClickTextView(context));//确认
		loginButton.setWidthDp(0);
		loginButton.setHeight(-1);
		loginButton.setText("登录");
		loginButton.setBackgroundColor(-7250392);
		loginButton.setTextColor(-1);
		loginButton.setWidth(-1);
	}
}
