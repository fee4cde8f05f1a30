/*
 * Base container that owns a ViewGroup and adds child widgets to it. The ViewGroup is a
 * FrameLayout unless a subclass overrides onCreateView. Every margin setter funnels into the
 * private margin method with a bit mask of sides, so each name's effect comes from the mask it
 * passes, not from its wording. A child must already be in this container, because its layout
 * params are read and cast. setWeight and setGravity also need the view to be a LinearLayout.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Base of the containers: owns a ViewGroup, adds child widgets to it and sets a child's margins
 * (in dp) on its layout params. The many margin names are the ones the screens use; each side
 * has several.
 */
public class LayoutBox extends BaseView {

	/**
	 * Each side has its own bit, so one call can name several sides: LEFT | RIGHT is 1 + 4 = 5.
	 * START and END are kept apart from LEFT and RIGHT because they follow the layout direction.
	 */
	private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, START = 16, END = 32;

	public LayoutBox(Context context) {
		super(context);
	}

	@Override
	public ViewGroup onCreateView(Context context) {
		// A FrameLayout stacks its children in the same area. Subclasses swap in another ViewGroup
		// and inherit all the margin code.
		return new FrameLayout(context);
	}

	@Override
	public ViewGroup getView() {
		return (ViewGroup) view;
	}

	public void addComponent(BaseView child) {
		getView().addView(child.getView());
	}

	public void addChild(BaseView child) {
		addComponent(child);
	}

	/** Sets the child's margin to value dp on each side named in sides. */
	private void margin(BaseView child, int sides, int value) {
		View v = child.getView();
		// The params of FrameLayout, LinearLayout, RelativeLayout and GridLayout all extend
		// MarginLayoutParams, so this cast holds for them. A view not yet added to a parent has no
		// params here.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		int px = dp(value);
		// Each side is tested on its own, so a mask of LEFT | TOP | RIGHT | BOTTOM (15) sets all
		// four in one pass. Sides not in the mask keep their current margins.
		if ((sides & LEFT) != 0)
			lp.leftMargin = px;
		if ((sides & TOP) != 0)
			lp.topMargin = px;
		if ((sides & RIGHT) != 0)
			lp.rightMargin = px;
		if ((sides & BOTTOM) != 0)
			lp.bottomMargin = px;
		// Start and end margins are stored separately from left and right. Once set, they take
		// precedence for that edge according to the layout direction.
		if ((sides & START) != 0)
			lp.setMarginStart(px);
		if ((sides & END) != 0)
			lp.setMarginEnd(px);
		// Handing the params back makes the view lay out again with the new margins. Changing the
		// fields alone would not request a new layout.
		v.setLayoutParams(lp);
	}

	public void setMarginLeft(BaseView child, int value) {
		margin(child, LEFT, value);
	}

	public void setLeftMargin(BaseView child, int value) {
		margin(child, LEFT, value);
	}

	public void setChildMarginLeft(BaseView child, int value) {
		margin(child, LEFT, value);
	}

	public void setAlignLeft(BaseView child, int value) {
		margin(child, LEFT, value);
	}

	public void setAnchorLeft(BaseView child, int value) {
		margin(child, LEFT, value);
	}

	public void setGapLeft(BaseView child, int value) {
		margin(child, LEFT, value);
	}

	public void setSpacingLeft(BaseView child, int value) {
		margin(child, LEFT, value);
	}

	public void alignTo(BaseView child, int value) {
		margin(child, LEFT, value);
	}

	public void setMarginTop(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void setTopMargin(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void setChildMarginTop(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void setAlignTop(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void setAnchorTop(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void setGapTop(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void setSpacingAbove(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void setLayoutOrder(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void setPosition(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void addTop(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void attachTop(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void alignBelow(BaseView child, int value) {
		margin(child, TOP, value);
	}

	public void setMarginRight(BaseView child, int value) {
		margin(child, RIGHT, value);
	}

	public void setRightMargin(BaseView child, int value) {
		margin(child, RIGHT, value);
	}

	public void setChildMarginRight(BaseView child, int value) {
		margin(child, RIGHT, value);
	}

	public void setAlignRight(BaseView child, int value) {
		margin(child, RIGHT, value);
	}

	public void setAnchorRight(BaseView child, int value) {
		margin(child, RIGHT, value);
	}

	public void setSpacingRight(BaseView child, int value) {
		margin(child, RIGHT, value);
	}

	public void setMarginBottom(BaseView child, int value) {
		margin(child, BOTTOM, value);
	}

	public void setBottomMargin(BaseView child, int value) {
		margin(child, BOTTOM, value);
	}

	public void setChildMarginBottom(BaseView child, int value) {
		margin(child, BOTTOM, value);
	}

	public void setAlignBottom(BaseView child, int value) {
		margin(child, BOTTOM, value);
	}

	public void setGapBottom(BaseView child, int value) {
		margin(child, BOTTOM, value);
	}

	public void setSpacingBelow(BaseView child, int value) {
		margin(child, BOTTOM, value);
	}

	public void addBottom(BaseView child, int value) {
		margin(child, BOTTOM, value);
	}

	public void attachBottom(BaseView child, int value) {
		margin(child, BOTTOM, value);
	}

	/** The margin below the second line of a row (the shops' rows call it so). */
	public void alignRight(BaseView child, int value) {
		margin(child, BOTTOM, value);
	}

	public void setMarginStart(BaseView child, int value) {
		margin(child, START, value);
	}

	public void setGapStart(BaseView child, int value) {
		margin(child, START, value);
	}

	public void setMarginEnd(BaseView child, int value) {
		margin(child, END, value);
	}

	public void setHorizontalMargin(BaseView child, int value) {
		// LEFT | RIGHT (5) changes only the two horizontal sides; start and end margins stay as
		// they were.
		margin(child, LEFT | RIGHT, value);
	}

	public void setVerticalMargin(BaseView child, int value) {
		margin(child, TOP | BOTTOM, value);
	}

	public void setMargin(BaseView child, int value) {
		margin(child, LEFT | TOP | RIGHT | BOTTOM, value);
	}

	public void setChildMargin(BaseView child, int value) {
		margin(child, LEFT | TOP | RIGHT | BOTTOM, value);
	}

	public void setSpacing(BaseView child, int value) {
		margin(child, LEFT | TOP | RIGHT | BOTTOM, value);
	}

	/** Weight of a child of a linear layout. */
	public void setWeight(BaseView child, double weight) {
		View v = child.getView();
		// This cast succeeds only when the child sits in a LinearLayout. The weight shares out the
		// space left over after the children's own sizes.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.weight = (float) weight;
		v.setLayoutParams(lp);
	}

	/** Gravity of the children of a linear layout. */
	public void setGravity(int gravity) {
		((LinearLayout) view).setGravity(gravity);
	}

}
