/*
 * Shows short text tips in one full-window, transparent, non-touchable PopupWindow. Each tip
 * counts down and is removed when its count runs out. On the first showTip call it creates the
 * shared PopupContent and starts a periodic ticker. Each tick decrements the tips' counts, bounces
 * a tip at count 1, removes at most one tip at 0 or below, and dismisses the popup once none
 * remain. items and labels are parallel static lists shared by every instance.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.sylevel.battle.ScaleSpringAnimator;

import java.util.ArrayList;

import app.util.ObjectLists;
import app.util.StringLists;
import app.util.PeriodicTimer;

import app.text.StringUtils;
import app.text.IntFormatter;

public class PopupPanel extends PopupBase {
	private PopupWindow mTPopup;
	public static boolean initialized;
	public static PopupContent popupContent;
	public static PeriodicTimer ticker = new PeriodicTimer();
	public ScaleSpringAnimator viewAttacher = new ScaleSpringAnimator();
	/**
	 * items[i] is a TextPopupContent and labels[i] is its remaining tick count as a decimal
	 * string. The two lists are added to and removed from together, which keeps the indices
	 * aligned.
	 */
	public static ArrayList<Object> items = new ArrayList<Object>();
	public static ArrayList<String> labels = new ArrayList<String>();
	public static boolean richTextEnabled = true;
	/**
	 * Count a tip starts with when showTip gets an empty label.
	 */
	public static String defaultLabel = "20";
	public static int defaultX = 0xFFFFFFFF;
	public static int defaultY = 0xDD828282;
	public static int textColor = 0xFF6B6B6B;
	public static int offsetMargin = 8;
	public static int anchorMode = 2;
	private DismissListener dismissListener;
	private ItemHolder container;
	private ItemHolder textbar;
	private View view;

	/**
	 * -1 is PopupWindow's match-parent value, so the popup covers the window. With a transparent
	 * background and touch disabled, touches go to the window below.
	 */
	public PopupPanel(final Context context) {
		super(context);
		mTPopup = new PopupWindow(context);
		setOutsideTouchable(false);
		setFocusable(false);
		setTouchable(false);
		setBackgroundColor(0);
		setHeight(-1);
		setWidth(-1);
		mTPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mTPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Any dismissal of the PopupWindow, including the tick loop's own, reaches the
				// registered DismissListener.
				notifyDismiss();
			}
		});
	}

	/**
	 * Sets the view as the popup's content before attach() runs on the holder.
	 */
	public final void setContent(ItemHolder content) {
		container = content;
		mTPopup.setContentView(content.getComponent().getView());
		content.attach();
	}

	public final void setHeight(int value) {
		mTPopup.setHeight(value);
	}

	public final void setWidth(int value) {
		mTPopup.setWidth(value);
	}

	public final void setBackgroundColor(int color) {
		mTPopup.setBackgroundDrawable(new ColorDrawable(color));
	}

	public final void setFocusable(boolean flag) {
		mTPopup.setFocusable(flag);
	}

	public final void setTouchable(boolean touchable) {
		mTPopup.setTouchable(touchable);
	}

	public final void setOutsideTouchable(boolean touchable) {
		mTPopup.setOutsideTouchable(touchable);
	}

	public final void show() {
		mTPopup.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	public final void dismiss() {
		mTPopup.dismiss();
	}

	public final boolean isShowing() {
		return mTPopup.isShowing();
	}

	public final void showTip(String text, String customLabel, int customX,
			int customY) {
		// Only the first call builds the shared content and ticker. The tick listener is bound to
		// the instance that made that call.
		if (!initialized) {
			initialized = true;
			this.setContent(popupContent = new PopupContent(getContext()));
			ticker.startPeriodic(100, 0);
			ticker.setListener(new PeriodicTimer.TickListener() {
				@Override
				public void dispatch() {
					// The countdown pauses while the popup is hidden.
					if (isShowing() == false)
						return;
					int i = -1;
					try {
						// Once no tips remain, the popup closes and the container is emptied.
						if (labels == null || items == null
								|| ObjectLists.size(items) < 1
								|| StringLists.size(labels) < 1) {
							dismiss();
							popupContent.rootLayout.clear();
							return;
						}
						// At most one tip is removed per tick. The loop then stops, because
						// going on after removing from labels would break the iterator.
						for (String label : labels) {
							i += 1;
							if (StringLists.get(labels, i) == null)
								continue;
							// Example: a label of "2" becomes "1" on the first tick. On the second
							// it bounces and becomes "0". On the third the tip is removed. Labels
							// after a removed tip are not decremented on that tick.
							if (StringUtils.parseIntRadix(label, 10) == 1) {
								viewAttacher
										.playBounce(((ItemHolder) ObjectLists
												.get(items, i)).getComponent());
							}
							if (StringUtils.parseIntRadix(label, 10) <= 0) {
								popupContent.rootLayout
										.removeItem(((ItemHolder) ObjectLists
												.get(items, i)).getComponent());
								ObjectLists.removeAt(items, i);
								StringLists.removeAt(labels, i);
								break;
							} else {
								StringLists.setAt(
										labels,
										i,
										IntFormatter
												.format(StringUtils
														.parseIntRadix(label,
																10) - 1));
							}
						}
					} catch (Exception e) {
						// Any exception is printed and ends only the current tick.
						e.printStackTrace();
					}
				}
			});
		}
		TextPopupContent popupPanel = new TextPopupContent(getContext());
		popupPanel.messageView.setTextColor2(PopupPanel.textColor);
		if (PopupPanel.richTextEnabled) {
			popupPanel.messageView.setHtmlText(text);
		} else {
			popupPanel.messageView.setText2(text);
		}
		// A customX or customY of 0 selects defaultX or defaultY.
		ViewAnimator.setRoundedBorder(
				popupPanel.messageView,
				(customX == 0 ? PopupPanel.defaultX : customX),
				PopupPanel.anchorMode,
				(customY == 0 ? PopupPanel.defaultY : customY),
				PopupPanel.offsetMargin);
		// The tip is added to the container and the popup shown before it is recorded in items and
		// labels, so the next tick starts counting it.
		popupContent.rootLayout.addItem(popupPanel.getComponent());
		this.show();
		viewAttacher.playSquash(popupPanel.getComponent());
		ObjectLists.add(items, popupPanel);
		// An empty customLabel falls back to defaultLabel, so such a tip lasts 20 ticks.
		StringLists
				.add(labels, (StringUtils.isEqual(customLabel, "") ? defaultLabel : customLabel));
	}

	/** showTip under the names the screens call it by. */
	public final void show(String text, String customLabel, int customX, int customY) {
		showTip(text, customLabel, customX, customY);
	}

	public final void showMessage(String text, String customLabel, int customX, int customY) {
		showTip(text, customLabel, customX, customY);
	}

	public final void showToast(String text, String customLabel, int customX, int customY) {
		showTip(text, customLabel, customX, customY);
	}

	public final void setDismissListener(DismissListener listener) {
		// Holds one listener, and a later call replaces it.
		dismissListener = listener;
	}

	public final void notifyDismiss() {
		if (dismissListener != null)
			dismissListener.dispatch();
	}

	// 關閉通知接口
	public static interface DismissListener {
		void dispatch();
	}

}
