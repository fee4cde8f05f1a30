/*
 * Wraps a LinearLayout that can be made clickable, with a throttled fade flash, an optional sound
 * and one listener, plus helpers for orientation, gravity, child weight and foreground.
 * setClickEnabled installs the click path, which checks the static lastClickTime, animates, plays
 * the sound and calls notifyDispatch. The throttle, the flags and the sound player are static and
 * shared by every ClickLinearLayout.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tosen.drawable.CustomForegroundDrawable;

import app.text.StringUtils;

public class ClickLinearLayout extends LayoutBox {

	/**
	 * Shared across all instances, so a click that fires on one layout holds off clicks on every
	 * other one for clickIntervalMs.
	 */
	private static long lastClickTime;
	public static long clickIntervalMs = 240; // 點擊間隔(毫秒)
	public static boolean animateOnClick = true; // 點擊時執行閃爍動畫
	public static boolean playSoundOnClick = false; // 點擊時播放音效
	public static String soundPath = ""; // 點擊音效路徑
	private static SoundPlayer soundPlayer = new SoundPlayer();
	private static boolean soundPrepared;

	public ClickLinearLayout(Context appContext) {
		super(appContext);
	}

	@Override
	public LinearLayout onCreateView(Context appContext) {
		return new LinearLayout(appContext);
	}

	@Override
	public LinearLayout getView() {
		return (LinearLayout) view;
	}

	public final void setGravity3(int gravity) {
		getView().setGravity(gravity);
	}

	public final void setVertical(boolean flag) {
		getView().setOrientation(flag ? LinearLayout.VERTICAL
				: LinearLayout.HORIZONTAL);
	}

	/**
	 * The child must already hold LinearLayout.LayoutParams, or the cast throws
	 * ClassCastException. The double is narrowed to float, and setting the params back makes the
	 * layout measure again.
	 */
	public final void setChildWeight(BaseView w, double value) {
		View v = w.getView();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
				.getLayoutParams();
		lp.weight = (float) value;
		v.setLayoutParams(lp);
	}

	public final void setClickEnabled(boolean enabled) {
		getView().setClickable(enabled);
		if (enabled)
			getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					long currentTime = System.currentTimeMillis();
					// The first click always passes because lastClickTime starts at 0. With 240
					// ms, clicks at 1000, 1100 and 1240 fire, are dropped and fire, in that order.
					if (currentTime - lastClickTime >= ClickLinearLayout.clickIntervalMs) {
						if (ClickLinearLayout.animateOnClick) {
							v.animate()
									.alpha(0.2f)
									.setDuration(100)
									.withEndAction(new Runnable() {
										@Override
										public void run() {
											v.animate()
													.alpha(1f)
													.setDuration(100)
													.start();
										}
									})
									.start();
						}
						if (ClickLinearLayout.playSoundOnClick)
							playClickSound();
						notifyDispatch();
						lastClickTime = currentTime;
					}
				}
			});
		else
			getView().setOnClickListener(null);
	}

	/**
	 * Nothing plays when soundPath is null or empty. The shared player loads the path once, on the
	 * first play, and each later click rewinds it to the start.
	 */
	private void playClickSound() {
		if (soundPath == null || StringUtils.isEqual(soundPath, ""))
			return;
		if (!soundPrepared) {
			soundPlayer.load(soundPath, true);
			soundPrepared = true;
		}
		soundPlayer.seekTo(0);
		soundPlayer.play();
	}

	public final void setForegroundDrawable(CustomForegroundDrawable drawable) {
		getView().setForeground(drawable);
	}

	public final void clearForeground() {
		getView().setForeground(null);
	}

	private DispatchListener dispatchListener;

	public final void setDispatchListener(DispatchListener listener) {
		// Keeps one listener, so a new one replaces the old, and null stops notification.
		dispatchListener = listener;
	}

	public final void notifyDispatch() {
		if (dispatchListener != null)
			dispatchListener.dispatch();
	}

	// 點擊通知接口
	public static interface DispatchListener {
		void dispatch();
	}

}
