/*
 * Static wrappers that create a SpringForce for a final position and set its damping ratio and
 * stiffness.
 */
package com.sylevel.battle;

import androidx.dynamicanimation.animation.SpringForce;

public class SpringForceHelper {
    public static SpringForce createSpringForce(float finalPosition) {
        return new SpringForce(finalPosition);
    }

    public static void applyDampingRatio(SpringForce springForce, float dampingRatio) {
        springForce.setDampingRatio(dampingRatio);
    }

    /**
     * SpringForce rejects a stiffness of zero or below with an exception.
     */
    public static void applyStiffness(SpringForce springForce, float stiffness) {
        springForce.setStiffness(stiffness);
    }

}
