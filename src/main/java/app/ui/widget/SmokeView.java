package app.ui.widget;

import android.content.Context;

/** The web widget that plays the title screen's smoke effect; SmokeView.SmokeListener is WebWidget's. */
public class SmokeView extends WebWidget {

	/**
	 * Adds nothing; all behaviour, the listener included, comes from WebWidget.
	 */
	public SmokeView(Context context) {
		super(context);
	}
}
