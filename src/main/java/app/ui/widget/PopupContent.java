/*
 * Builds the centred, vertical container, given -1 for width and height, that PopupPanel stacks
 * its tip items into. onInit creates it and sets it as this holder's layout.
 */
package app.ui.widget;

import android.content.Context;
import android.view.Gravity;

public class PopupContent extends ItemHolder {
	public ContainerLayout rootLayout;

	public PopupContent(Context context) {
		super(context);
	}

	@Override
	public void onInit() {
		rootLayout = new ContainerLayout(context);
		setLayout(rootLayout);
		rootLayout.setWidth(-1);
		rootLayout.setHeight(-1);
		rootLayout.setGravity3(Gravity.CENTER);
		rootLayout.setVertical(true);
	}

}
