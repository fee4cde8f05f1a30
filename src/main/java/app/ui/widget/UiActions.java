package app.ui.widget;

/** Listener types of the input widgets. */
public class UiActions {

    /**
     * This adds no members. It only gives BaseView.FocusChangeListener this name.
     */
    public interface FocusChangeListener extends BaseView.FocusChangeListener {
    }
}
