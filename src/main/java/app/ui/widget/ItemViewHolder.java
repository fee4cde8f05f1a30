package app.ui.widget;

import android.content.Context;

/**
 * Holder whose callers reach its root through getRootView.
 */
public class ItemViewHolder extends ItemHolder {

	public ItemViewHolder(Context context) {
		super(context);
	}

	public LayoutBox getRootView() {
		return getLayout();
	}

}
