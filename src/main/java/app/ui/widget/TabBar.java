/*
 * Wraps a HorizontalScrollView so that a row wider than the screen can be scrolled sideways, with
 * a toggle for its scroll bar.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

/** A horizontally scrolling bar holding one row of widgets (tabs, buttons). */
public class TabBar extends BaseView {

	public TabBar(Context context) {
		super(context);
	}

	@Override
	public HorizontalScrollView onCreateView(Context context) {
		return new HorizontalScrollView(context);
	}

	@Override
	public HorizontalScrollView getView() {
		return (HorizontalScrollView) view;
	}

	public void addComponent(BaseView child) {
		// A HorizontalScrollView accepts only one direct child, so a second add throws
		// IllegalStateException.
		getView().addView(child.getView());
	}

	public void setScrollBarEnabled(boolean enabled) {
		getView().setHorizontalScrollBarEnabled(enabled);
	}
}
