package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Container whose children are placed by RelativeLayout rules against the parent (align to an
 * edge, centre, fill) plus the margins of LayoutBox. Children overlap unless rules or margins
 * keep them apart.
 */
public class ScrollLayout extends LayoutBox {

	public ScrollLayout(Context context) {
		super(context);
	}

	@Override
	public RelativeLayout onCreateView(Context context) {
		// Children added here get RelativeLayout params by default, which the rule setters below
		// need.
		return new RelativeLayout(context);
	}

	@Override
	public RelativeLayout getView() {
		return (RelativeLayout) view;
	}

	public void addView(BaseView child) {
		addComponent(child);
	}

	/** Adds or removes the parent-relative rules on the child. */
	private void rule(BaseView child, boolean on, int... verbs) {
		View v = child.getView();
		// The cast holds only after the child has been added to this layout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		for (int verb : verbs) {
			// Only the named verbs are added or cleared; the child's other rules stay.
			if (on)
				lp.addRule(verb);
			else
				lp.removeRule(verb);
		}
		// Setting the params again makes RelativeLayout place the child by the new rules.
		v.setLayoutParams(lp);
	}

	public void setAlignParentLeft(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public void setAlignParentTop(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_TOP);
	}

	public void setChildAlignTop(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_TOP);
	}

	public void setAlignParentRight(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	public void setAlignRight(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	public void setChildAlignRight(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	public void setAligned(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	public void setAlignParentEnd(BaseView child, boolean on) {
		// ALIGN_PARENT_END follows the layout direction; in right-to-left layouts it is the left
		// edge.
		rule(child, on, RelativeLayout.ALIGN_PARENT_END);
	}

	public void setAlignParentBottom(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	public void setAlignBottom(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	public void setChildAlignBottom(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	public void setAnchored(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	public void setCenterHorizontal(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.CENTER_HORIZONTAL);
	}

	public void setChildCenterHorizontal(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.CENTER_HORIZONTAL);
	}

	public void setCenterVertical(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.CENTER_VERTICAL);
	}

	/** Pins the child to the left and right edges, so it spans the width between its margins. */
	public void setFillWidth(BaseView child, boolean on) {
		// With both edges pinned, the width is the parent's width minus the child's margins,
		// whatever width the child asks for.
		rule(child, on, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	/** Pins the child to the top and bottom edges. */
	public void setFillHeight(BaseView child, boolean on) {
		// With both edges pinned, the height is the parent's height minus the child's margins.
		rule(child, on, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	/**
	 * Pins all four edges, so the child covers the parent inside its margins; off removes all four
	 * rules.
	 */
	public void setChildFill(BaseView child, boolean on) {
		rule(child, on, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	public void setHardwareLayer(boolean on) {
		// A hardware layer caches the drawing off screen; NONE releases it.
		getView().setLayerType(on ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
	}

}
