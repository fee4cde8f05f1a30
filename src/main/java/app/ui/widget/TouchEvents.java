package app.ui.widget;

import android.view.MotionEvent;

public class TouchEvents {

    /**
     * The action is masked, so pointer-index bits never reach the caller.
     */
    public static int getAction(MotionEvent event) {
        return event.getActionMasked();
    }

    /** The finger's x on the screen, so it stays put while the touched view moves. */
    public static double getX(MotionEvent event) {
        return event.getRawX();
    }
}
