// Stand-in for the ReboundScrollView library (com.ReboundScrollView.ljw), which is not on Maven
// Central: a ScrollView whose content can be pulled past its top or bottom end, with resistance,
// and springs back when let go.
package com.ReboundScrollView.ljw;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
    private float lastY;

    public ReboundScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** Pulling at an end moves the content by half the finger's way instead of scrolling. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (child != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    child.animate().cancel();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    float pulled = child.getTranslationY();
                    if (pulled != 0 || dy > 0 && !canScrollVertically(-1) || dy < 0 && !canScrollVertically(1)) {
                        float next = pulled + dy / 2;
                        // Coming back, the content stops at rest and scrolling takes over.
                        child.setTranslationY(pulled > 0 && next < 0 || pulled < 0 && next > 0 ? 0 : next);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    child.animate().translationY(0).setDuration(300).start();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Told of rebound events and of the pull's progress. */
    public interface ReboundScrollListener {
        void onReboundScrollEvent(int type, float distance);

        void onReboundScrollPositionChange(float progress);
    }
}
