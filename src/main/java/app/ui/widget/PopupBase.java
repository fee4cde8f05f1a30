package app.ui.widget;

import android.app.Activity;
import android.content.Context;

/**
 * Base of PopupPanel and the list layout holders; the Context is the Activity they show in.
 */
public class PopupBase extends BaseComponent {

	public PopupBase(Context context) {
		super(context);
	}

	public Activity getActivity() {
		return (Activity) getContext();
	}

}
