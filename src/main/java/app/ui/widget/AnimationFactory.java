/*
 * Builds TranslateAnimation objects; createMove and slide narrow each double coordinate to float
 * and pass it to createTranslateAnimation, so all three give the same animation for the same
 * numbers.
 */
package app.ui.widget;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Translate animations: from x, to x, from y, to y, in pixels. */
public class AnimationFactory {

    public static Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        return new TranslateAnimation(fromX, toX, fromY, toY);
    }

    public static Animation createMove(double fromX, double toX, double fromY, double toY) {
        return createTranslateAnimation((float) fromX, (float) toX, (float) fromY, (float) toY);
    }

    public static Animation slide(double fromX, double toX, double fromY, double toY) {
        return createTranslateAnimation((float) fromX, (float) toX, (float) fromY, (float) toY);
    }
}
