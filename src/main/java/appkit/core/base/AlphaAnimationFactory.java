/*
 * Builds an AlphaAnimation between two opacities, narrowing the double arguments to float.
 */
package appkit.core.base;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AlphaAnimationFactory {

    public static Animation createAlphaAnimation(double fromAlpha, double toAlpha) {
        return new AlphaAnimation((float) fromAlpha, (float) toAlpha);
    }
}
