package app.ui.widget;

import android.content.Context;

/** The same image widget as ClickImageView, under the name some screens use. */
public class ImageWidget extends ClickImageView {

	/**
	 * Adds nothing to ClickImageView, so either class can be used.
	 */
	public ImageWidget(Context context) {
		super(context);
	}
}
