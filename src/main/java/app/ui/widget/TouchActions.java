/*
 * Names the masked MotionEvent action codes, so touch handlers can compare getAction results
 * without importing MotionEvent.
 */
package app.ui.widget;

import android.view.MotionEvent;

/** The MotionEvent actions that TouchEvents.getAction gives. */
public class TouchActions {
    public static final int DOWN = MotionEvent.ACTION_DOWN;
    public static final int MOVE = MotionEvent.ACTION_MOVE;
    public static final int UP = MotionEvent.ACTION_UP;
    public static final int CANCEL = MotionEvent.ACTION_CANCEL;
}
