package com.unity3d.player.support.animation;

import android.animation.ObjectAnimator;

import com.unity3d.player.motion.animation.PropertyAnimation;

public class ObjectAnimatorFactory {

    /**
     * Animates the named float property of target (e.g. a View's "alpha") through the values.
     */
    public static PropertyAnimation ofFloat(Object target, String propertyName, float... values) {
        // propertyName must match a setter on target, e.g. "alpha" needs setAlpha. Wrapping lets
        // PropertyAnimator.playTogether combine it.
        return new PropertyAnimation(ObjectAnimator.ofFloat(target, propertyName, values));
    }
}
