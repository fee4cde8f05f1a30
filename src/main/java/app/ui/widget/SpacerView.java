package app.ui.widget;

import android.content.Context;

/** An empty view that fills space in a layout (size, weight and background set by callers). */
public class SpacerView extends BaseView {

	/**
	 * Keeps BaseView's own view; callers only size and colour it.
	 */
	public SpacerView(Context context) {
		super(context);
	}
}
