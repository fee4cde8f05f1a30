package app.ui.widget;

import android.content.Context;
import android.widget.Button;

/** A TextWidget showing an Android Button. */
public class ButtonWidget extends TextWidget {

	public ButtonWidget(Context context) {
		super(context);
	}

	/**
	 * Called from BaseView's constructor, so the owned view is a Button from the start.
	 */
	@Override
	public Button onCreateView(Context context) {
		return new Button(context);
	}
}
