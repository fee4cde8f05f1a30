/*
 * Builds one tip: a bold, centred, 14-size text view inside a vertical container given width -1
 * and height -2, with 20 left and right margins and small padding. PopupPanel creates one per tip
 * and fills its text.
 */
package app.ui.widget;

import android.content.Context;
import android.view.Gravity;

public class TextPopupContent extends ItemHolder {
	public ContainerLayout rootLayout;
	public TextWidget messageView;

	public TextPopupContent(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
		rootLayout = new ContainerLayout(context);
		setLayout(rootLayout);
		messageView = new TextWidget(context);
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-2);
		rootLayout.setGravity3(Gravity.CENTER);
		rootLayout.setVertical(true);
		rootLayout.setPaddingDp(1);
		rootLayout.addComponent(messageView);
		messageView.setWidth(-2);
		messageView.setHeight(-2);
		messageView.setBold(true);
		messageView.setGravity2(Gravity.CENTER);
		messageView.setTextSize2(14);
		// showTip overrides this colour with PopupPanel.textColor.
		messageView.setTextColor2(0xFF6B6B6B);
		messageView.setPaddingDp(6);
		rootLayout.setMarginLeft(messageView, 20);
		rootLayout.setMarginRight(messageView, 20);
	}

}
