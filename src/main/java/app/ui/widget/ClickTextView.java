/*
 * A bold, centred TextView that can be made clickable, with a throttled fade flash, an optional
 * sound and one listener. setClickEnabled installs the click path, and setEnabled(true) reinstalls
 * it. It can also recolour the background drawable to one flat colour and set or clear a
 * foreground drawable. The interval, the flags, lastClickTime and the sound player are static and
 * shared by every ClickTextView.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tosen.drawable.CustomForegroundDrawable;

import app.text.StringUtils;

public class ClickTextView extends TextWidget {

	/**
	 * Shared by every ClickTextView, so one firing click blocks clicks on all of them for
	 * clickIntervalMs.
	 */
	private static long lastClickTime;
	public static long clickIntervalMs = 240; // 點擊間隔(毫秒)
	public static boolean animateOnClick = true; // 點擊時執行閃爍動畫
	public static boolean playSoundOnClick = false; // 點擊時播放音效
	public static String soundPath = ""; // 點擊音效路徑
	private static SoundPlayer soundPlayer = new SoundPlayer();
	private static boolean soundPrepared;
	private TextWatcher watcher;

	public ClickTextView(Context appContext) {
		super(appContext);
		// Every instance starts centred and bold, and callers can change both later.
		setGravity2(Gravity.CENTER);
		setBold(true);

	}

	@Override
	public TextView onCreateView(Context appContext) {
		return new TextView(appContext);
	}

	@Override
	public TextView getView() {
		return (TextView) view;
	}

	public final void setClickEnabled(boolean enabled) {
		getView().setClickable(enabled);
		if (enabled)
			getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					long currentTime = System.currentTimeMillis();
					// The first click always passes since lastClickTime starts at 0. With 240 ms,
					// clicks at 1000, 1100 and 1240 give fire, drop and fire. Dropped clicks leave
					// lastClickTime alone.
					if (currentTime - lastClickTime >= ClickTextView.clickIntervalMs) {
						if (ClickTextView.animateOnClick) {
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
						if (ClickTextView.playSoundOnClick)
							playClickSound();
						notifyDispatch();
						lastClickTime = currentTime;
					}
				}
			});
		else
			getView().setOnClickListener(null);
	}

	/** Enables the view; enabling also turns its click on, as setClickEnabled(true) does. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled)
			setClickEnabled(true);
	}

	/**
	 * Returns when soundPath is null or empty. The player loads once, on the first play, with the
	 * path held then. Each play rewinds to the start.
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

	public final void setTintColor(final int color) {
		Drawable background = getView().getBackground();
		ColorMatrix matrix = new ColorMatrix();
		float r = Color.red(color);
		float g = Color.green(color);
		float b = Color.blue(color);
		// Every colour row has zero weights and only an offset, so each pixel's red, green and
		// blue become the colour's own, and the alpha row keeps the pixel's alpha. For example,
		// 0xFF336699 turns all visible pixels to 51, 102, 153 and keeps their alpha.
		matrix.set(new float[] { 0, 0, 0, 0, r, 0, 0, 0, 0, g, 0, 0, 0, 0, b,
				0, 0, 0, 1, 0 });
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
		// Without a background drawable the call has no effect.
		if (background != null) {
			background.setColorFilter(cf);
		}
	}

	public final void setForegroundDrawable(CustomForegroundDrawable drawable) {
		getView().setForeground(drawable);
	}

	public final void clearForeground() {
		getView().setForeground(null);
	}

	private DispatchListener dispatchListener;

	public final void setDispatchListener(DispatchListener listener) {
		// One listener at a time, and null disables notification.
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

	public static interface Dispatcher extends DispatchListener {
	}

}
