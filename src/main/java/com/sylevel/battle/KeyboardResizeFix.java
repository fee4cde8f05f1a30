/*
 * Resizes an activity's content view to the visible part of the window when the soft keyboard
 * covers part of it. A global layout listener on the first child of the content frame compares the
 * visible frame's bottom with the root view height and sets the child's layout height. The helper
 * instance is reachable only through that listener.
 */
package com.sylevel.battle;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizeFix {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public KeyboardResizeFix(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The activity's content must already be set, since the first child of the content frame
        // is the view that gets resized.
        mChildOfContent = content.getChildAt(0);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mChildOfContent.getWindowVisibleDisplayFrame(r);
                int h = r.bottom;

                // usableHeightPrevious starts at 0, so the first layout always sets a height;
                // later passes act only when the visible bottom moves.
                if ( h != usableHeightPrevious ) {
                    int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                    int heightDifference = usableHeightSansKeyboard - h;
                    // A gap larger than a quarter of the root height counts as a keyboard. With
                    // root 2000 and bottom 1200, the gap of 800 exceeds 500 and the height becomes
                    // 1200; with bottom 1900, the gap of 100 keeps the height at 2000.
                    if (heightDifference > (usableHeightSansKeyboard/4)) {
                        frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                    } else {
                        frameLayoutParams.height = usableHeightSansKeyboard;
                    }
                    mChildOfContent.requestLayout();
                    usableHeightPrevious = h;
                }
            }
        });

        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static final  void assistActivity(Activity activity) {
        new KeyboardResizeFix(activity);
    }

}
