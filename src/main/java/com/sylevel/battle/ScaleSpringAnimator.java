/*
 * Plays spring animations on the scaleX and scaleY of a BaseView through the helper classes. Each
 * method builds one SpringForce shared by both axis animations, so the two move in step.
 * playBounce starts at scale 1 with a spring resting at -0.4. playSquash starts at 0.1 and springs
 * to 1 with lower stiffness and damping.
 */
package com.sylevel.battle;

import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.ui.widget.BaseView;

public class ScaleSpringAnimator {

    /** 播放 x y scale 临界抖动 **/
    public final void playBounce(BaseView view){
        // The final position is where both scales come to rest, so after bouncing the view stays
        // at scale -0.4 unless something else resets it.
        SpringForce force = SpringForceHelper.createSpringForce(-0.4f);
        SpringForceHelper.applyDampingRatio(force, 0.6f);  //阻尼率
        SpringForceHelper.applyStiffness(force, 600);

        SpringAnimation animateX = SpringAnimationHelper.createSpringAnimation(view, ViewProperties.scaleX);
        // Both animations share this force object, so a later change to it affects both axes.
        SpringAnimationHelper.attachSpring(animateX, force);
        SpringAnimation animateY = SpringAnimationHelper.createSpringAnimation(view, ViewProperties.scaleY);
        SpringAnimationHelper.attachSpring(animateY, force);

        SpringAnimationHelper.applyStartValue(animateX, 1.0f);
        SpringAnimationHelper.applyStartValue(animateY, 1.0f);

        SpringAnimationHelper.startAnimation(animateX);
        SpringAnimationHelper.startAnimation(animateY);
    }

    /** 播放 x y scale 进度挤压 **/
    public final void playSquash(BaseView view){
        SpringForce force = SpringForceHelper.createSpringForce(1f);
        SpringForceHelper.applyDampingRatio(force, 0.5f);  //阻尼率
        SpringForceHelper.applyStiffness(force, 200);

        SpringAnimation animateX = SpringAnimationHelper.createSpringAnimation(view, ViewProperties.scaleX);
        SpringAnimationHelper.attachSpring(animateX, force);
        SpringAnimation animateY = SpringAnimationHelper.createSpringAnimation(view, ViewProperties.scaleY);
        SpringAnimationHelper.attachSpring(animateY, force);

        // Starting at 0.1 and resting at 1 makes the view grow from a tenth of its size. A damping
        // ratio of 0.5 is below 1, so it overshoots past 1 before it settles.
        SpringAnimationHelper.applyStartValue(animateX, 0.1f);
        SpringAnimationHelper.applyStartValue(animateY, 0.1f);

        SpringAnimationHelper.startAnimation(animateX);
        SpringAnimationHelper.startAnimation(animateY);
    }
}
