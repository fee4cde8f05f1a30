/*
 * Every method builds a fresh GradientDrawable from the given fill, stroke and radius, then
 * installs it as the wrapped view's background in place of whatever was there. The seven
 * single-radius names pass their arguments unchanged to setRoundedBorder, so a change there
 * reaches them all. applyShadowBackground is the only path that sets a radius per corner.
 */
package app.ui.widget;

import android.graphics.drawable.GradientDrawable;

/**
 * Shape backgrounds for widgets: fill colour, stroke width and colour, corner radius, in pixels
 * as ShapeDrawer takes them. The code calls the one shape under several names.
 */
public class ViewAnimator {

    public static void setRoundedBorder(BaseView v, int fillColor, int strokeWidth, int strokeColor, double radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        // The radius arrives as a double and is narrowed to float, the type GradientDrawable
        // takes.
        drawable.setCornerRadius((float) radius);
        v.getView().setBackground(drawable);
    }

    public static void applyRoundedBackground(BaseView v, int fillColor, int strokeWidth, int strokeColor, double radius) {
        setRoundedBorder(v, fillColor, strokeWidth, strokeColor, radius);
    }

    public static void applyBorder(BaseView v, int fillColor, int strokeWidth, int strokeColor, double radius) {
        setRoundedBorder(v, fillColor, strokeWidth, strokeColor, radius);
    }

    public static void applyShape(BaseView v, int fillColor, int strokeWidth, int strokeColor, double radius) {
        setRoundedBorder(v, fillColor, strokeWidth, strokeColor, radius);
    }

    public static void setBorder(BaseView v, int fillColor, int strokeWidth, int strokeColor, double radius) {
        setRoundedBorder(v, fillColor, strokeWidth, strokeColor, radius);
    }

    public static void setCornerDrawable(BaseView v, int fillColor, int strokeWidth, int strokeColor, double radius) {
        setRoundedBorder(v, fillColor, strokeWidth, strokeColor, radius);
    }

    public static void setRoundBorder(BaseView v, int fillColor, int strokeWidth, int strokeColor, double radius) {
        setRoundedBorder(v, fillColor, strokeWidth, strokeColor, radius);
    }

    public static void setRoundedBackground(BaseView v, int fillColor, int strokeWidth, int strokeColor, double radius) {
        setRoundedBorder(v, fillColor, strokeWidth, strokeColor, radius);
    }

    /** The shape with its own radius for each corner: top-left, top-right, bottom-right, bottom-left. */
    public static void applyShadowBackground(BaseView v, int fillColor, int strokeWidth, int strokeColor,
                                             double topLeft, double topRight, double bottomRight, double bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        // setCornerRadii wants eight floats, an x and a y radius for each corner in that order, so
        // each value is written twice to keep the corners circular; topLeft 12 with the rest 0
        // gives {12,12,0,0,0,0,0,0}, which rounds only the top-left corner.
        drawable.setCornerRadii(new float[]{(float) topLeft, (float) topLeft, (float) topRight, (float) topRight,
                (float) bottomRight, (float) bottomRight, (float) bottomLeft, (float) bottomLeft});
        // A new drawable is made per call, so views never share one and restyling one view leaves
        // the others untouched.
        v.getView().setBackground(drawable);
    }
}
