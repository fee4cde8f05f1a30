/*
 * Thin setters on an Animation: setDuration and applyDuration set its length in milliseconds, and
 * stop cancels it.
 */
package app.ui.widget;

import android.view.animation.Animation;

public class AnimationUtil {

    public static void setDuration(Animation animation, long millis) {
        animation.setDuration(millis);
    }

    public static void applyDuration(Animation animation, long millis) {
        animation.setDuration(millis);
    }

    public static void stop(Animation animation) {
        animation.cancel();
    }
}
