/*
 * Builds an Android ScaleAnimation from x and y scale ranges given as doubles, with its pivot
 * chosen by a PivotUtils code.
 */
package com.sylevel.battle;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleAnimationFactory {
    public static ScaleAnimation createScaleAnimation(
            double fx, double tx, double fy, double ty, int pivotType) {
        float[] p = PivotUtils.getPivot(pivotType);
        float px = p[0], py = p[1];
        // RELATIVE_TO_SELF makes the pivot a fraction of the view's own size, so code 1 scales
        // from its top-left corner.
        return new ScaleAnimation(
            (float)fx, (float)tx, (float)fy, (float)ty,
            Animation.RELATIVE_TO_SELF, px,
            Animation.RELATIVE_TO_SELF, py);
    }
}
