package app.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The main layout container, a LinearLayout (horizontal until setVertical(true)). The screens
 * set the orientation under several names: setVertical, setAutoSize, setExpand, setFlexible,
 * setFillWidth, setCenterHorizontal, setClipChildren and setClipToOutline.
 */
public class ContainerLayout extends LayoutBox {

	public ContainerLayout(Context context) {
		super(context);
	}

	@Override
	public LinearLayout onCreateView(Context context) {
		return new LinearLayout(context);
	}

	@Override
	public LinearLayout getView() {
		return (LinearLayout) view;
	}

	public void setVertical(boolean vertical) {
		// LinearLayout starts horizontal; every alias below lands here.
		getView().setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
	}

	public void setAutoSize(boolean vertical) {
		setVertical(vertical);
	}

	public void setExpand(boolean vertical) {
		setVertical(vertical);
	}

	public void setFlexible(boolean vertical) {
		setVertical(vertical);
	}

	public void setFillWidth(boolean vertical) {
		setVertical(vertical);
	}

	public void setCenterHorizontal(boolean vertical) {
		setVertical(vertical);
	}

	public void setClipChildren(boolean vertical) {
		setVertical(vertical);
	}

	public void setClipToOutline(boolean vertical) {
		setVertical(vertical);
	}

	public void setGravity2(int gravity) {
		setGravity(gravity);
	}

	public void setGravity3(int gravity) {
		setGravity(gravity);
	}

	public void setChildWeight(BaseView child, double weight) {
		setWeight(child, weight);
	}

	/** Gravity of one child inside this layout. */
	public void setLayoutGravity(BaseView child, int gravity) {
		View v = child.getView();
		// The cast holds only once the child has been added to this layout; before that its params
		// are null or of another type.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.gravity = gravity;
		// Setting the params again makes the layout notice the change and lay out again.
		v.setLayoutParams(lp);
	}

	public void setChildGravity(BaseView child, int gravity) {
		setLayoutGravity(child, gravity);
	}

	public void setAlignment(BaseView child, int gravity) {
		setLayoutGravity(child, gravity);
	}

	public void addItem(BaseView child) {
		addComponent(child);
	}

	public void removeItem(BaseView child) {
		getView().removeView(child.getView());
	}

	public void clear() {
		getView().removeAllViews();
	}

	public void setClickable(boolean clickable) {
		getView().setClickable(clickable);
	}

	/** When on, touches that reach this layout stop here instead of going to the views below. */
	public void setInterceptTouch(final boolean intercept) {
		getView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only touches that no child consumed reach here; returning true also keeps the
				// rest of that gesture.
				return intercept;
			}
		});
	}

}
