package app.ui.widget;

import android.content.Context;

/**
 * The same holder under the name that some screens import.
 */
public class ItemViewHolder extends ItemHolder {

	/**
	 * The layout is built here through ItemHolder's constructor.
	 */
	public ItemViewHolder(Context context) {
		super(context);
	}

}
