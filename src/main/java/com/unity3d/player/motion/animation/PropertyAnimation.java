/*
 * Wraps a platform Animator so that animations can be passed around as one type. PropertyAnimator
 * reads the package-private field to group children, and the listener interface reports start, end
 * and cancel with the wrapper instead of the raw Animator.
 */
package com.unity3d.player.motion.animation;

import android.animation.Animator;

/**
 * One animation over an android.animation Animator; ViewAnimator's listeners receive it.
 */
public class PropertyAnimation {
    final Animator animator;

    public PropertyAnimation(Animator animator) {
        this.animator = animator;
    }

    public interface PropertyAnimationListener {
        void onAnimationStart(PropertyAnimation animation);

        void onAnimationEnd(PropertyAnimation animation);

        void onAnimationCancel(PropertyAnimation animation);
    }
}
