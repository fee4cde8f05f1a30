package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Places each child by a horizontal and a vertical bias in the free space of the layout, as a
 * child constrained to both edges is placed: 0 is the left or top edge, 1 the other edge, and
 * 0.5 (no bias set) the centre.
 */
public class ConstraintLayout extends LayoutBox {

	public ConstraintLayout(Context context) {
		super(context);
	}

	@Override
	public BiasLayout onCreateView(Context context) {
		return new BiasLayout(context);
	}

	@Override
	public BiasLayout getView() {
		return (BiasLayout) view;
	}

	public void setHorizontalBias(BaseView child, double bias) {
		getView().bias(child.getView())[0] = (float) bias;
		getView().requestLayout();
	}

	public void setVerticalBias(BaseView child, double bias) {
		getView().bias(child.getView())[1] = (float) bias;
		getView().requestLayout();
	}

	/** A FrameLayout that lays its children out by their biases. */
	public static class BiasLayout extends FrameLayout {
		private final HashMap<View, float[]> biases = new HashMap<View, float[]>();

		public BiasLayout(Context context) {
			super(context);
		}

		float[] bias(View child) {
			float[] b = biases.get(child);
			if (b == null) {
				// A child never given a bias is centred on both axes.
				b = new float[] { 0.5f, 0.5f };
				biases.put(child, b);
			}
			return b;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE)
					continue;
				// FrameLayout gives its children FrameLayout.LayoutParams, which are margin
				// params, so this cast holds.
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
				float[] b = bias(child);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				// For example, width 300, padding 10 on each side, no margins and a child 80 wide
				// leave 200 free; bias 0.25 puts x at 10 + 50 = 60.
				int freeX = right - left - getPaddingLeft() - getPaddingRight() - lp.leftMargin
						- lp.rightMargin - w;
				int freeY = bottom - top - getPaddingTop() - getPaddingBottom() - lp.topMargin
						- lp.bottomMargin - h;
				// Positions are relative to this layout, so they use padding and margin but not
				// left or top. A child wider than the space gives a negative free width, and any
				// bias above 0 then moves it left of the padding.
				int x = getPaddingLeft() + lp.leftMargin + Math.round(freeX * b[0]);
				int y = getPaddingTop() + lp.topMargin + Math.round(freeY * b[1]);
				child.layout(x, y, x + w, y + h);
			}
		}
	}

}
