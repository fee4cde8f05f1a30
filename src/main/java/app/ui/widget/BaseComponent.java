package app.ui.widget;

import android.content.Context;

/**
 * Base of the non-view parts (popups, list layouts) that keep the Context they work in.
 */
public class BaseComponent {

	private Context context;

	public BaseComponent(Context context) {
		// The Context is kept for the component's whole life.
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

}
