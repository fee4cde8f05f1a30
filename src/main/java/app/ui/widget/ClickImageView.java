/*
 * Wraps an ImageView so that a click runs a throttled fade flash, an optional sound and one
 * registered listener, and it adds setters for image, scale type and tint. Every click goes
 * through the listener that setClickEnabled installs. That listener checks the class-wide
 * lastClickTime, then animates the view, plays the sound and calls notifyDispatch. The throttle,
 * the flags and the sound player are static, so every ClickImageView shares them. The listener
 * belongs to each view, and setTapListener and setImageDispatchListener both replace it. Several
 * public setters are plain aliases that forward to one another.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.text.StringUtils;

public class ClickImageView extends BaseView {

	/**
	 * Shared by every ClickImageView, so a click that fires on one view also blocks clicks on all
	 * the others until clickIntervalMs has passed.
	 */
	private static long lastClickTime;
	public static long clickIntervalMs = 240; // 點擊間隔(毫秒)
	public static boolean animateOnClick = true; // 點擊時執行閃爍動畫
	public static boolean playSoundOnClick = false; // 點擊時播放音效
	public static String soundPath = ""; // 點擊音效路徑
	private static SoundPlayer soundPlayer = new SoundPlayer();
	private static boolean soundPrepared;

	public ClickImageView(Context appContext) {
		super(appContext);
	}

	@Override
	public ImageView onCreateView(Context appContext) {
		return new ImageView(appContext);
	}

	@Override
	public ImageView getView() {
		return (ImageView) view;
	}

	public final void setImageResourceId(int resourceId) {
		getView().setImageResource(resourceId);
	}

	public final void setBitmap(Bitmap bitmap) {
		getView().setImageBitmap(bitmap);
	}

	public final void setColorFilter2(int color) {
		getView().setColorFilter(color);
	}

	/**
	 * Indices 0 to 7 map in order to the scale types named in each case. Any other value leaves
	 * the current scale type unchanged.
	 */
	public final void setScaleTypeIndex(int scaleType) {
		switch (scaleType) {
		case 0: // Matrix
			setScaleType2(ScaleTypes.SCALE_MATRIX);
			break;
		case 1: // FitXY
			setScaleType2(ScaleTypes.SCALE_FIT_XY);
			break;
		case 2: // FitStart
			setScaleType2(ScaleTypes.SCALE_FIT_START);
			break;
		case 3: // FitCenter
			setScaleType2(ScaleTypes.SCALE_FIT_CENTER);
			break;
		case 4: // FitEnd
			setScaleType2(ScaleTypes.SCALE_FIT_END);
			break;
		case 5: // Center
			setScaleType2(ScaleTypes.SCALE_CENTER);
			break;
		case 6: // CenterCrop
			setScaleType2(ScaleTypes.SCALE_CENTER_CROP);
			break;
		case 7: // CenterInside
			setScaleType2(ScaleTypes.SCALE_CENTER_INSIDE);
			break;
		default:
			break;
		}
	}

	public final void setScaleType2(ImageView.ScaleType scaleType) {
		getView().setScaleType(scaleType);
	}

	/**
	 * Each call with true installs a new listener in place of the old one. False removes it, so
	 * the view stops dispatching.
	 */
	public final void setClickEnabled(boolean enabled) {
		getView().setClickable(enabled);
		if (enabled)
			getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					long currentTime = System.currentTimeMillis();
					// lastClickTime starts at 0, so the first click always passes. With 240 ms, a
					// click at 1000 fires, one at 1100 is dropped without updating the time, and
					// one at 1240 fires. A dropped click skips the animation, the sound and the
					// dispatch.
					if (currentTime - lastClickTime >= ClickImageView.clickIntervalMs) {
						if (ClickImageView.animateOnClick) {
							// Fades to 0.2 alpha over 100 ms, and only when that ends does it fade
							// back to full opacity over another 100 ms.
							v.animate().alpha(0.2f).setDuration(100)
									.withEndAction(new Runnable() {
										@Override
										public void run() {
											v.animate().alpha(1.0f)
													.setDuration(100).start();
										}
									}).start();
						}
						if (ClickImageView.playSoundOnClick)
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
	 * Returns silently when soundPath is null or empty. The shared player is loaded once, on the
	 * first call that gets this far, with the path held at that moment. Each call then rewinds to
	 * the start so rapid clicks restart the sound.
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

	private DispatchListener dispatchListener;

	/**
	 * Holds a single listener, so a later call replaces the earlier one, and null turns dispatch
	 * off.
	 */
	public final void setDispatchListener(DispatchListener listener) {
		dispatchListener = listener;
	}

	public final void notifyDispatch() {
		if (dispatchListener != null)
			dispatchListener.dispatch();
	}

	public static interface DispatchListener {
		void dispatch();
	}

	public static interface TapListener extends DispatchListener {
	}

	public static interface ImageDispatchListener extends DispatchListener {
	}

	/**
	 * The tap and image listener setters both go through setDispatchListener, so only the one set
	 * last is notified.
	 */
	public final void setTapListener(TapListener listener) {
		setDispatchListener(listener);
	}

	public final void setImageDispatchListener(ImageDispatchListener listener) {
		setDispatchListener(listener);
	}

	public final void setImageResource(int resourceId) {
		setImageResourceId(resourceId);
	}

	public final void setImageResource2(int resourceId) {
		setImageResourceId(resourceId);
	}

	public final void setImageBitmap(Bitmap bitmap) {
		setBitmap(bitmap);
	}

	/**
	 * Takes an index, not an ImageView.ScaleType. The mapping is the one in setScaleTypeIndex.
	 */
	public final void setScaleType(int scaleType) {
		setScaleTypeIndex(scaleType);
	}

	public final void setColorFilter(int color) {
		setColorFilter2(color);
	}

	/** Tints the image with the colour. */
	public final void setColor(int color) {
		getView().setImageTintList(ColorStateList.valueOf(color));
	}

}
