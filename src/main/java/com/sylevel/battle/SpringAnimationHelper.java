/*
 * Static wrappers over SpringAnimation that build one for the native view behind a BaseView, set
 * its spring and start value, and start it. startAnimation needs a spring with a final position
 * attached first, and SpringAnimation.start must run on the main thread.
 */
package com.sylevel.battle;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.ui.widget.BaseView;

public class SpringAnimationHelper {
    public static SpringAnimation createSpringAnimation(BaseView v, DynamicAnimation.ViewProperty property) {
        return new SpringAnimation(v.getView(), property);
    }
    public static void attachSpring(SpringAnimation anim, SpringForce spring) {
        anim.setSpring(spring);
    }
    public static void applyStartValue(SpringAnimation anim, float startValue) {
        anim.setStartValue(startValue);
    }
    public static void startAnimation(SpringAnimation anim) {
        anim.start();
    }

}
