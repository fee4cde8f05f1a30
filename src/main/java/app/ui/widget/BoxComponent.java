package app.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * Scroll box: a ScrollView holding the added widget; after setHorizontal(true) the widget goes
 * into a HorizontalScrollView inside it and scrolls sideways.
 */
public class BoxComponent extends LayoutBox {

	private HorizontalScrollView horizontal;

	public BoxComponent(Context context) {
		super(context);
	}

	@Override
	public ScrollView onCreateView(Context context) {
		return new ScrollView(context);
	}

	@Override
	public ScrollView getView() {
		return (ScrollView) view;
	}

	@Override
	public void addComponent(BaseView child) {
		// Once setHorizontal(true) has run, children go into the inner horizontal view instead of
		// the ScrollView.
		ViewGroup content = horizontal != null ? horizontal : getView();
		content.addView(child.getView());
	}

	public void setHorizontal(boolean on) {
		if (on) {
			horizontal = new HorizontalScrollView(view.getContext());
			// The inner view takes the outer view's scroll bar setting, so both bars agree.
			horizontal.setHorizontalScrollBarEnabled(getView().isVerticalScrollBarEnabled());
			getView().addView(horizontal, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (horizontal != null) {
			getView().removeView(horizontal);
			horizontal = null;
		}
	}

	/** Stretches the content to the box's height when it is shorter. */
	public void setAutoSize(boolean fill) {
		getView().setFillViewport(fill);
	}

	public void setScrollBarEnabled(boolean enabled) {
		getView().setVerticalScrollBarEnabled(enabled);
		// Reaches the inner view only if it exists now; a later setHorizontal(true) copies the
		// vertical setting instead.
		if (horizontal != null)
			horizontal.setHorizontalScrollBarEnabled(enabled);
	}

	/** When off, drags on the box no longer scroll it; taps still reach its content. */
	public void setScrollable(final boolean scrollable) {
		View.OnTouchListener listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch before the scroll view handles it, so it does
				// not scroll.
				return !scrollable;
			}
		};
		getView().setOnTouchListener(listener);
		// The inner view gets the listener only if setHorizontal(true) has already run, so call
		// setScrollable after it.
		if (horizontal != null)
			horizontal.setOnTouchListener(listener);
	}

	/** When off, touches on the box itself do nothing (no scrolling); its content keeps its own. */
	public void setTouchable(boolean touchable) {
		setScrollable(touchable);
	}

	public void setClickable(boolean clickable) {
		getView().setClickable(clickable);
	}

	public void setFocusable(boolean focusable) {
		getView().setFocusable(focusable);
	}

}
