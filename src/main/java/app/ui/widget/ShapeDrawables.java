package app.ui.widget;

/** ViewAnimator's shapes under the names a few panels use. */
public class ShapeDrawables extends ViewAnimator {
}
