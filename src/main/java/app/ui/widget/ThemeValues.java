package app.ui.widget;

/** ViewAnimator's shapes under the name SortViewCtrl9 uses. */
public class ThemeValues extends ViewAnimator {
}
