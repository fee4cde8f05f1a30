package app.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/**
 * A card: a frame whose background is a rounded shape with a fill and a stroke (1dp light grey
 * until set), clipping its children to that shape. Radius, stroke and elevation in dp.
 */
public class ShapeComponent extends BaseView {

	private final GradientDrawable shape = new GradientDrawable();
	/**
	 * Width and colour are kept because GradientDrawable.setStroke always takes both; each setter
	 * passes the other's last value.
	 */
	private int strokeWidth;
	/**
	 * Opaque light grey.
	 */
	private int strokeColor = 0xFFDDDDDD;

	public ShapeComponent(Context context) {
		super(context);
		strokeWidth = dp(1);
		shape.setColor(0xFFFFFFFF);
		shape.setStroke(strokeWidth, strokeColor);
		view.setBackground(shape);
		// Clipping to the outline, which comes from the background shape, keeps children inside
		// the rounded corners.
		view.setClipToOutline(true);
	}

	@Override
	public FrameLayout onCreateView(Context context) {
		return new FrameLayout(context);
	}

	@Override
	public FrameLayout getView() {
		return (FrameLayout) view;
	}

	public void addComponent(BaseView child) {
		getView().addView(child.getView());
	}

	public void setCornerRadius(int radius) {
		shape.setCornerRadius(dp(radius));
		// The outline is cached, so it is rebuilt here for the clip to follow the new radius.
		view.invalidateOutline();
	}

	public void setRadius(int radius) {
		setCornerRadius(radius);
	}

	public void setFillColor(int color) {
		shape.setColor(color);
	}

	/** The card's colour is its shape's fill. */
	@Override
	public void setBackgroundColor(int color) {
		setFillColor(color);
	}

	public void setShapeColor(int color) {
		setFillColor(color);
	}

	public void setTint(int color) {
		// The tint colours the whole shape, stroke included, over the fill.
		shape.setTint(color);
	}

	public void setStrokeWidth(int width) {
		strokeWidth = dp(width);
		shape.setStroke(strokeWidth, strokeColor);
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		shape.setStroke(strokeWidth, strokeColor);
	}

	public void setCardElevation(int elevation) {
		view.setElevation(dp(elevation));
	}

	public void setTranslationYDp(int translation) {
		view.setTranslationY(dp(translation));
	}

}
