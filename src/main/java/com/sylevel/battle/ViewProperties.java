/*
 * Aliases the AndroidX DynamicAnimation view properties as static fields with lower-camel names,
 * so animation code can pass ViewProperties.scaleX and the like to SpringAnimationHelper.
 */
package com.sylevel.battle;

import androidx.dynamicanimation.animation.DynamicAnimation;

public class ViewProperties {
    public static final DynamicAnimation.ViewProperty translationX = DynamicAnimation.TRANSLATION_X;
    public static final DynamicAnimation.ViewProperty translationY = DynamicAnimation.TRANSLATION_Y;
    public static final DynamicAnimation.ViewProperty translationZ = DynamicAnimation.TRANSLATION_Z;

    public static final DynamicAnimation.ViewProperty scaleX = DynamicAnimation.SCALE_X;
    public static final DynamicAnimation.ViewProperty scaleY = DynamicAnimation.SCALE_Y;
    public static final DynamicAnimation.ViewProperty rotation = DynamicAnimation.ROTATION;
    public static final DynamicAnimation.ViewProperty rotationX = DynamicAnimation.ROTATION_X;
    public static final DynamicAnimation.ViewProperty rotationY = DynamicAnimation.ROTATION_Y;

    /**
     * These animate absolute X, Y and Z, meaning left, top or elevation plus translation, unlike
     * the translation fields, which animate only the offset.
     */
    public static final DynamicAnimation.ViewProperty positionX = DynamicAnimation.X;
    public static final DynamicAnimation.ViewProperty positionY = DynamicAnimation.Y;
    public static final DynamicAnimation.ViewProperty positionZ = DynamicAnimation.Z;

    public static final DynamicAnimation.ViewProperty alpha = DynamicAnimation.ALPHA;

    /**
     * These animate the view's scroll offset, not its position on screen.
     */
    public static final DynamicAnimation.ViewProperty scrollX = DynamicAnimation.SCROLL_X;
    public static final DynamicAnimation.ViewProperty scrollY = DynamicAnimation.SCROLL_Y;


}
