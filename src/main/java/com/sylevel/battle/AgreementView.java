/*
 * Builds the privacy consent screen in code. A full-screen scroll layout sits over a dimmed
 * background image and holds a white card with a title, a grey box of agreement texts and a row of
 * reject and agree buttons. It also holds a hidden white panel with a WebWidget and two buttons.
 * onInit first creates every widget, then sizes, styles and nests them top-down, adding each child
 * before applying its own settings. The widgets stay in public fields so that code using the
 * holder can reach any of them.
 */
package com.sylevel.battle;

import android.content.Context;

import app.ui.widget.BoxComponent;
import app.ui.widget.ButtonWidget;
import app.ui.widget.ContainerLayout;
import app.ui.widget.ImageWidget;
import app.ui.widget.ItemViewHolder;
import app.ui.widget.ScrollLayout;
import app.ui.widget.ShapeComponent;
import app.ui.widget.WebWidget;
import app.ui.widget.TextView2;

public class AgreementView extends ItemViewHolder{
	public ScrollLayout rootLayout;
	public ImageWidget backgroundImage;
	public ShapeComponent dialogCard;
	public ContainerLayout dialogContent;
	public TextView2 titleText;
	public BoxComponent divider;
	public ContainerLayout agreementBlock;
	public TextView2 agreementText;
	public TextView2 agreementHint;
	public ContainerLayout buttonRow;
	public ShapeComponent rejectButtonShape;
	public ButtonWidget rejectButton;
	public ShapeComponent agreeButtonShape;
	public ButtonWidget agreeButton;
	public ContainerLayout readRow;
	public WebWidget webView;
	public ShapeComponent knownButtonShape;
	public ButtonWidget knownButton;
	public ShapeComponent backButtonShape;
	public ButtonWidget backButton;
	public AgreementView(Context ctx) {
		super(ctx);
	}
	@Override
	public void onInit()
	{
		// Making rootLayout the holder's layout first gives every later addComponent a root to
		// hang from.
		rootLayout = new ScrollLayout(context);
		setLayout(rootLayout);

		backgroundImage = new ImageWidget(context);

		dialogCard = new ShapeComponent(context);

		dialogContent = new ContainerLayout(context);

		titleText = new TextView2(context);


		divider = new BoxComponent(context);

		agreementBlock = new ContainerLayout(context);

		agreementText = new TextView2(context);

		agreementHint = new TextView2(context);

		buttonRow = new ContainerLayout(context);

		rejectButtonShape = new ShapeComponent(context);

		rejectButton = new ButtonWidget(context);

		agreeButtonShape = new ShapeComponent(context);

		agreeButton = new ButtonWidget(context);


		readRow = new ContainerLayout(context);

		webView = new WebWidget(context);

		knownButtonShape = new ShapeComponent(context);

		knownButton = new ButtonWidget(context);

		backButtonShape = new ShapeComponent(context);

		backButton = new ButtonWidget(context);


		// -1 is the value of Android's MATCH_PARENT, used here and below to fill the parent in
		// that dimension.
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.setBackgroundColor(0xff000000);
		rootLayout.addComponent(backgroundImage);

		backgroundImage.setWidth(-1);
		backgroundImage.setHeight(-1);
		// At alpha 0.3 over the opaque black root, the image shows at roughly 30 percent strength,
		// which dims it behind the card.
		backgroundImage.setAlpha(0.3);
		backgroundImage.setImageResourceId(R.drawable.rn_13501);
		backgroundImage.setScaleTypeIndex(0);

		rootLayout.addComponent(dialogCard);

		dialogCard.setWidth(-1);
		// A fixed 400 dp card height; dialogContent fills it, so the title, texts and buttons
		// share those 400 dp.
		dialogCard.setHeightDp(400);
		rootLayout.setCenterHorizontal(dialogCard, true);
		rootLayout.setMarginTop(dialogCard, 40);
		rootLayout.setMarginRight(dialogCard, 40);
		dialogCard.setCornerRadius(28);
		dialogCard.addComponent(dialogContent);

		dialogContent.setWidth(-1);
		dialogContent.setHeight(-1);
		dialogContent.setVertical(true);
		dialogContent.setGravity3(17);
		dialogContent.setPaddingDp(20);
		dialogContent.setBackgroundColor(0xffffffff);
		dialogContent.addComponent(titleText);

	titleText.setText2("隐私政策及用户协议");
	titleText.setBold(true);
	titleText.setTextSize2(22);
	titleText.setTextColor2(0xff565656);

		dialogContent.addComponent(divider);

		divider.setWidth(-1);
		divider.setHeightDp(200);
		divider.setBackgroundColor(0xffECECEC);
		divider.setPaddingTopDp(0);
		dialogContent.setMarginBottom(divider, 10);
		divider.setPaddingDp(8);
		// This later setHeight(-1) replaces the 200 dp set above. The weight of 1.0, the only one
		// among dialogContent's children, gives the grey box whatever height the title and the
		// button row leave, which keeps the buttons at the card's bottom.
		divider.setHeight(-1);
		dialogContent.setWeight(divider, 1.0);
		divider.addComponent(agreementBlock);

		agreementBlock.setWidth(-1);
		agreementBlock.setVertical(true);
		agreementBlock.addComponent(agreementText);

	agreementText.setText2("欢迎使用本软件，我们将依据本软件《用户协议》、《隐私政策》来帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的相关权利。请您点击下方蓝色链接文本查看并仔细阅读以了解详细信息。如拒绝，很遗憾我们无法为您提供服务。");
	agreementText.setTextSize2(13);
	agreementText.setTextColor2(0xff5B5B5B);
		agreementBlock.addComponent(agreementHint);

	agreementHint.setText2("点击同意或注册，使用本软件均视为您已仔细阅读并同意本软件《用户协议》、《隐私政策》。");
	agreementHint.setTextSize2(12);
	agreementHint.setTextColor2(0xff519BE0);
		agreementBlock.setMarginBottom(agreementHint, 10);
		dialogContent.addComponent(buttonRow);

		buttonRow.setWidth(-1);
		buttonRow.setHeightDp(40);
		dialogContent.setMarginBottom(buttonRow, 10);
		buttonRow.addComponent(rejectButtonShape);

		rejectButtonShape.setWidth(-1);
		rejectButtonShape.setHeight(-1);
		// Equal weights of 1.0 on both button shapes split buttonRow's free space evenly between
		// reject and agree.
		buttonRow.setWeight(rejectButtonShape, 1.0);
		buttonRow.setMarginRight(rejectButtonShape, 5);
		rejectButtonShape.setCornerRadius(20);
		// Each button sits inside its own ShapeComponent, which carries the corner radius and the
		// row weight; the button only fills it.
		rejectButtonShape.addComponent(rejectButton);

		rejectButton.setWidth(-1);
		rejectButton.setHeight(-1);
		rejectButton.setText2("拒绝");
		rejectButton.setBackgroundColor(0xffEE6262);
		rejectButton.setTextSize2(16);
		rejectButton.setTextColor2(0xffffffff);
		// Zero padding leaves the whole button area to its label.
		rejectButton.setPaddingDp(0);
		buttonRow.addComponent(agreeButtonShape);

		agreeButtonShape.setWidth(-1);
		agreeButtonShape.setHeight(-1);
		buttonRow.setWeight(agreeButtonShape, 1.0);
		buttonRow.setMarginTop(agreeButtonShape, 5);
		agreeButtonShape.setCornerRadius(20);
		agreeButtonShape.addComponent(agreeButton);

		agreeButton.setWidth(-1);
		agreeButton.setHeight(-1);
		agreeButton.setText2("同意");
		agreeButton.setBackgroundColor(0xff52B158);
		agreeButton.setTextSize2(16);
		agreeButton.setBold(true);
		agreeButton.setTextColor2(0xffffffff);
		agreeButton.setPadding(0);
		rootLayout.addComponent(readRow);

		readRow.setVertical(true);
		readRow.setWidth(-1);
		readRow.setHeight(-1);
		readRow.setPaddingDp(20);
		readRow.setBackgroundColor(0xffffffff);
		// Hidden at start, so the consent card is what shows first.
		readRow.setVisible(false);
		readRow.addComponent(webView);

		webView.setWidth(-1);
		webView.setHeight(-1);
		webView.setBackgroundColor(0xffffffff);
		// The weight lets the web page take the height readRow has left after the two 40 dp
		// buttons and their margins.
		readRow.setWeight(webView, 1.0);
		readRow.addComponent(knownButtonShape);

		knownButtonShape.setWidth(-1);
		knownButtonShape.setHeightDp(40);
		readRow.setMarginBottom(knownButtonShape, 10);
		knownButtonShape.setCornerRadius(20);
		// A zero stroke width draws no border around the button shape.
		knownButtonShape.setStrokeWidth(0);
		knownButtonShape.addComponent(knownButton);

		knownButton.setWidth(-1);
		knownButton.setHeight(-1);
		knownButton.setText2("已阅读并知晓");
		knownButton.setBackgroundColor(0xff52B158);
		knownButton.setTextSize2(16);
		knownButton.setBold(true);
		knownButton.setTextColor2(0xffffffff);
		knownButton.setPadding(0);
		readRow.addComponent(backButtonShape);

		// Back returns from the agreement page to the consent dialog.
		backButtonShape.setWidth(-1);
		// Same 40 dp height and 10 bottom margin as the known button, so the two stack as equal
		// bars under the page.
		backButtonShape.setHeightDp(40);
		readRow.setMarginBottom(backButtonShape, 10);
		backButtonShape.setCornerRadius(20);
		backButtonShape.setStrokeWidth(0);
		backButtonShape.addComponent(backButton);

		backButton.setWidth(-1);
		backButton.setHeight(-1);
		backButton.setText2("返回");
		backButton.setBackgroundColor(0xff9E9E9E);
		backButton.setTextSize2(16);
		backButton.setTextColor2(0xffffffff);
		backButton.setPadding(0);
	}
	
}
