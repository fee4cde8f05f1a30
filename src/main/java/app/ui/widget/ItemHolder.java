package app.ui.widget;

import android.content.Context;

/**
 * Holder of a screen part or a list item: the subclass builds its widgets in onInit and hands
 * the root container to setLayout. The constructor builds it, so the fields are ready as soon
 * as the holder exists.
 */
public class ItemHolder {

	public Context context;
	private LayoutBox layout;

	public ItemHolder(Context context) {
		this.context = context;
		// This runs onInit before the subclass's field initializers, so onInit must not rely on
		// subclass fields being set.
		attach();
	}

	/** Builds the widgets; subclasses override it and call setLayout with their root. */
	public void onInit() {
	}

	/** Builds the layout unless it is built already. */
	public void attach() {
		// A subclass whose onInit never calls setLayout runs onInit again on every attach.
		if (layout == null)
			onInit();
	}

	public void setLayout(LayoutBox layout) {
		this.layout = layout;
	}

	public LayoutBox getLayout() {
		return layout;
	}

	public LayoutBox getComponent() {
		return layout;
	}

	/** The root again, under the names that the screens use for it. */
	public LayoutBox getRootView() {
		return layout;
	}

	public LayoutBox getView() {
		return layout;
	}

	public LayoutBox getRoot() {
		return layout;
	}

	public LayoutBox getOverlay() {
		return layout;
	}

	public LayoutBox getPanelView() {
		return layout;
	}

}
