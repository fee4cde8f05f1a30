package app.ui.widget;

import android.content.Context;

/** The same click-throttled text button as ClickTextView, under the name some screens use. */
public class ButtonView extends ClickTextView {

	public ButtonView(Context context) {
		// All behaviour comes from ClickTextView; this subclass adds nothing.
		super(context);
	}
}
