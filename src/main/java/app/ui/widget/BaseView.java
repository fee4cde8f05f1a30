package app.ui.widget;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Base of the runtime's widgets: owns one Android View, made by onCreateView(Context), and sets
 * its size, padding, visibility, background and listeners. Sizes without "Dp" are pixels or
 * ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT.
 */
public class BaseView {

	protected View view;
	private ClickListener clickListener;
	private LongClickListener longClickListener;
	private AnimationEndListener animationEndListener;

	public BaseView(Context context) {
		// Runs inside the base constructor, so a subclass's onCreateView cannot rely on its own
		// fields, which are not yet set.
		view = onCreateView(context);
	}

	public View onCreateView(Context context) {
		return new View(context);
	}

	public View getView() {
		return view;
	}

	/** Converts dp to pixels with the display's density. */
	protected final int dp(int value) {
		// Rounds to the nearest pixel: at density 2.75, 10 dp is 27.5 and becomes 28.
		return Math.round(value * view.getResources().getDisplayMetrics().density);
	}

	/** The view's layout params; until a parent gives it its own, margin params of wrap size. */
	private ViewGroup.LayoutParams layoutParams() {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// New params count only once the callers below pass them to setLayoutParams.
		if (lp == null)
			lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		return lp;
	}

	public void setWidth(int width) {
		ViewGroup.LayoutParams lp = layoutParams();
		lp.width = width;
		view.setLayoutParams(lp);
	}

	public void setHeight(int height) {
		ViewGroup.LayoutParams lp = layoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	public void setWidthDp(int width) {
		setWidth(dp(width));
	}

	public void setHeightDp(int height) {
		setHeight(dp(height));
	}

	public void setLayoutWidth(int width) {
		setWidth(width);
	}

	public void setLayoutHeight(int height) {
		setHeight(height);
	}

	public void setPadding(int padding) {
		view.setPadding(padding, padding, padding, padding);
	}

	public void setPaddingDp(int padding) {
		setPadding(dp(padding));
	}

	public void setPaddingLeft(int padding) {
		view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
	}

	public void setPaddingTop(int padding) {
		view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
	}

	public void setPaddingRight(int padding) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
	}

	public void setPaddingBottom(int padding) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
	}

	public void setPaddingLeftDp(int padding) {
		setPaddingLeft(dp(padding));
	}

	public void setPaddingTopDp(int padding) {
		setPaddingTop(dp(padding));
	}

	public void setPaddingRightDp(int padding) {
		setPaddingRight(dp(padding));
	}

	public void setPaddingBottomDp(int padding) {
		setPaddingBottom(dp(padding));
	}

	/** Shows the view, or removes it from the layout (GONE). */
	public void setVisible(boolean visible) {
		// GONE frees the view's space; INVISIBLE, set only through setVisibility, keeps it.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setVisible2(boolean visible) {
		setVisible(visible);
	}

	public boolean isVisible() {
		// INVISIBLE and GONE both count as not visible.
		return view.getVisibility() == View.VISIBLE;
	}

	public void setAlpha(double alpha) {
		view.setAlpha((float) alpha);
	}

	public void setBackgroundColor(int color) {
		view.setBackgroundColor(color);
	}

	public void setBackgroundResource(int resId) {
		view.setBackgroundResource(resId);
	}

	public void setBackgroundColor2(int color) {
		setBackgroundColor(color);
	}

	public void setBackgroundResource2(int resId) {
		setBackgroundResource(resId);
	}

	public void setRotation(double degrees) {
		view.setRotation((float) degrees);
	}

	public void setClickable4(boolean clickable) {
		view.setClickable(clickable);
	}

	/** A tap on the view calls the listener (fireClick). */
	public void setClickListener(ClickListener listener) {
		clickListener = listener;
		// setOnClickListener also makes the view clickable. fireClick lets code run the same
		// action without a tap.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fireClick();
			}
		});
	}

	public void fireClick() {
		if (clickListener != null)
			clickListener.dispatch();
	}

	public void setLongClickable(boolean longClickable) {
		view.setLongClickable(longClickable);
	}

	/** View.VISIBLE, INVISIBLE or GONE. */
	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	public void setFocusable(boolean focusable) {
		view.setFocusable(focusable);
	}

	/** Lets the view take touch events (and so the moves after a press). */
	public void setTouchEnabled(boolean enabled) {
		view.setClickable(enabled);
	}

	/** The left edge in the parent, in pixels, with any translation. */
	public float getX() {
		return view.getX();
	}

	public void setX(double x) {
		view.setX((float) x);
	}

	/** A long press on the view calls the listener (fireLongClick) and is consumed. */
	public void setLongClickListener(LongClickListener listener) {
		longClickListener = listener;
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				fireLongClick();
				// Returning true consumes the press, so no click follows the long press.
				return true;
			}
		});
	}

	public void fireLongClick() {
		if (longClickListener != null)
			longClickListener.dispatch();
	}

	/** Touch events go to the listener; its result says whether the event is consumed. */
	public void setTouchListener(final TouchListener listener) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return listener.dispatch(event);
			}
		});
	}

	public void setAnimationEndListener(AnimationEndListener listener) {
		animationEndListener = listener;
	}

	/** Plays the animation on the view; may be called from any thread. */
	public void setAnimation(final Animation animation) {
		// post runs the animation on the view's thread; on a view not yet attached it waits until
		// the view is attached.
		view.post(new Runnable() {
			@Override
			public void run() {
				startAnimation(animation);
			}
		});
	}

	/**
	 * Starts the animation (from another thread: posted to the view's); when it ends the
	 * AnimationEndListener, if any, is called.
	 */
	public void startAnimation(final Animation animation) {
		// Off the main thread, setAnimation posts back here, where this check then passes.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			setAnimation(animation);
			return;
		}
		// Replaces any listener already on the animation. The end listener is read when the
		// animation ends, so the one set most recently is called.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				if (animationEndListener != null)
					animationEndListener.dispatch();
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}
		});
		view.startAnimation(animation);
	}

	public static interface ClickListener {
		void dispatch();
	}

	public static interface FocusChangeListener {
		void dispatch(boolean hasFocus);
	}

	public static interface TouchListener {
		boolean dispatch(MotionEvent event);
	}

	public static interface AnimationEndListener {
		void dispatch();
	}

	public static interface LongClickListener {
		void dispatch();
	}

	public static interface KeyListener {
		boolean dispatch(int keyCode, KeyEvent event);
	}

}
