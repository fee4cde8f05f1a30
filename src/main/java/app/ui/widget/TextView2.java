package app.ui.widget;

import android.content.Context;

/** The same text widget as TextWidget, under the name some screens use. */
public class TextView2 extends TextWidget {

	/**
	 * Adds nothing; TextWidget's behaviour applies unchanged.
	 */
	public TextView2(Context context) {
		super(context);
	}
}
