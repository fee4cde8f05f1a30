package app.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** A frame that holds other widgets, stacked in its area. */
public class SpacerWidget extends BaseView {

	public SpacerWidget(Context context) {
		super(context);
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
		// Children stack in the frame, and later ones draw over earlier ones.
		getView().addView(child.getView());
	}
}
