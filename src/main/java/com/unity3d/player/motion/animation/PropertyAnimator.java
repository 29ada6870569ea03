/*
 * Groups child animations into one platform AnimatorSet. playTogether unwraps the children into
 * the set, the setters act on the set, and addListener turns the platform callbacks into
 * PropertyAnimationListener calls that carry this wrapper.
 */
package com.unity3d.player.motion.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.animation.Interpolator;

/**
 * A set of animations run together, over android.animation.AnimatorSet.
 */
public class PropertyAnimator extends PropertyAnimation {

    public PropertyAnimator() {
        // The inherited field holds this AnimatorSet, which is why playTogether can cast it back.
        super(new AnimatorSet());
    }

    public void playTogether(PropertyAnimation... animations) {
        Animator[] animators = new Animator[animations.length];
        for (int i = 0; i < animations.length; i++) {
            // Only each child's raw Animator goes into the set; a null child throws
            // NullPointerException here.
            animators[i] = animations[i].animator;
        }
        ((AnimatorSet) animator).playTogether(animators);
    }

    public void setDuration(long duration) {
        // AnimatorSet passes this duration on to every child, replacing the children's own
        // durations.
        animator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    public void addListener(final PropertyAnimationListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Passes this wrapper, not the platform Animator, so that listeners get the object
                // they registered on.
                listener.onAnimationStart(PropertyAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(PropertyAnimator.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(PropertyAnimator.this);
            }
        });
    }

    public void start() {
        animator.start();
    }
}
