/*
 * Wraps a RelativeLayout that can be made clickable, with a throttled fade flash, an optional
 * sound and one listener. It also has helpers that add or remove a child's centre, left-edge or
 * right-edge rule, and a foreground setter. Clicks flow from the listener installed by
 * setClickEnabled through the static throttle to the animation, the sound and notifyDispatch. The
 * interval, the flags, lastClickTime and the sound player are static, so every ClickRelativeLayout
 * shares them.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tosen.drawable.CustomForegroundDrawable;

import app.text.StringUtils;

public class ClickRelativeLayout extends LayoutBox {

	/**
	 * One value for the whole class, so a click that fires on any instance starts the wait for all
	 * of them.
	 */
	private static long lastClickTime;
	public static long clickIntervalMs = 240; // 點擊間隔(毫秒)
	public static boolean animateOnClick = true; // 點擊時執行閃爍動畫
	public static boolean playSoundOnClick = false; // 點擊時播放音效
	public static String soundPath = ""; // 點擊音效路徑
	private static SoundPlayer soundPlayer = new SoundPlayer();
	private static boolean soundPrepared;

	public ClickRelativeLayout(Context appContext) {
		super(appContext);
	}

	@Override
	public RelativeLayout onCreateView(Context appContext) {
		return new RelativeLayout(appContext);
	}

	@Override
	public RelativeLayout getView() {
		return (RelativeLayout) view;
	}

	/**
	 * The child must already hold RelativeLayout.LayoutParams, or the cast throws. true adds the
	 * rule and false removes it, and setting the params back makes the parent lay the child out
	 * again.
	 */
	public final void setCenterInParent(final BaseView c, boolean value) {
		View v = c.getView();
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		if (value)
			p.addRule(RelativeLayout.CENTER_IN_PARENT);
		else
			p.removeRule(RelativeLayout.CENTER_IN_PARENT);
		v.setLayoutParams(p);

	}

	/**
	 * Same pattern as setCenterInParent, for the parent's left edge.
	 */
	public final void setAlignParentLeft(final BaseView c, boolean value) {
		View v = c.getView();
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		if (value)
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		else
			p.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		v.setLayoutParams(p);

	}

	/**
	 * Same pattern as setCenterInParent, for the parent's right edge.
	 */
	public final void setAlignParentRight(final BaseView c, boolean value) {
		View v = c.getView();
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		if (value)
			p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		else
			p.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		v.setLayoutParams(p);

	}

	/**
	 * true installs a new listener each time it is called. false clears it, so no click reaches
	 * notifyDispatch.
	 */
	public final void setClickEnabled(boolean enabled) {
		getView().setClickable(enabled);
		if (enabled)
			getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					long currentTime = System.currentTimeMillis();
					// Because lastClickTime begins at 0 the first click always fires. With 240 ms,
					// a click at 1000 fires, 1100 is ignored and leaves the time at 1000, and 1240
					// fires.
					if (currentTime - lastClickTime >= ClickRelativeLayout.clickIntervalMs) {
						if (ClickRelativeLayout.animateOnClick) {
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
						if (ClickRelativeLayout.playSoundOnClick)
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
	 * Skips when soundPath is null or empty. The shared player is loaded only once, with the path
	 * present at that first play, and later plays rewind it before starting.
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
		// A single slot, so the last listener set wins.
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
