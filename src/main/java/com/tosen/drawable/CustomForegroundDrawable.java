package com.tosen.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A view foreground that draws a filled dot (a "new" badge) in the top right corner of its
 * bounds: radius and insets in pixels.
 */
public class CustomForegroundDrawable extends Drawable {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int radius;
	private final int insetRight;
	private final int insetTop;

	public CustomForegroundDrawable(int radius, int color, int insetRight, int insetTop) {
		this.radius = radius;
		this.insetRight = insetRight;
		this.insetTop = insetTop;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// The centre sits radius plus inset in from the right and top edges, so with insets of 0
		// or more the dot stays inside the bounds. Right 100, inset 4 and radius 6 give x = 90.
		canvas.drawCircle(b.right - insetRight - radius, b.top + insetTop + radius, radius, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Only the dot is painted and the rest of the bounds stays clear, hence TRANSLUCENT.
		return PixelFormat.TRANSLUCENT;
	}
}
