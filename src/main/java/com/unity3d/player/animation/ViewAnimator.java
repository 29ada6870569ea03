/*
 * Provides a base for view animations. A subclass fills in applyTo to add property animations to
 * the shared animator, and animate runs them on a target view. startAnimation first puts the view
 * back to its resting transform, then lets the subclass configure the animator. It then applies
 * the duration and the optional interpolator, delay and listener bridge, and starts. Call
 * setListener before animate, because the listener is attached only inside startAnimation.
 */
package com.unity3d.player.animation;

import android.view.View;

import com.unity3d.player.motion.animation.PropertyAnimation;
import com.unity3d.player.motion.animation.PropertyAnimator;
import com.unity3d.player.motion.view.ViewProperties;

public abstract class ViewAnimator {

    /**
     * Created once per instance and reused by every animate call on that instance; subclasses add
     * their property animations to it in applyTo.
     */
    protected PropertyAnimator animator;

    /**
     * In milliseconds, defaulting to half a second. It is pushed to the animator only after
     * applyTo has run, so a subclass may change it there.
     */
    protected long duration = 500;

    private long startDelay;

    private android.view.animation.Interpolator interpolator;

    private AnimationListener listener;

    public ViewAnimator() {
        animator = new PropertyAnimator();
    }

    protected void startAnimation(View target) {
        // The reset comes before applyTo, so the subclass always starts from full opacity, unit
        // scale, and zero translation and rotation, not from whatever an earlier animation left on
        // the view.
        resetView(target);
        applyTo(target);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (startDelay > 0) {
            animator.setStartDelay(startDelay);
        }
        if (listener != null) {
            // Forwards each animator callback unchanged to the caller's AnimationListener, so the
            // listener receives the same PropertyAnimation instance.
            animator.addListener(new PropertyAnimation.PropertyAnimationListener() {
                @Override
                public void onAnimationStart(PropertyAnimation animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(PropertyAnimation animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(PropertyAnimation animation) {
                    listener.onAnimationCancel(animation);
                }
            });
        }
        animator.start();
    }

    public static void resetView(View view ) {
        ViewProperties.setAlpha(view, 1.0f);
        ViewProperties.setScaleX(view,  1.0f);
        ViewProperties.setScaleY(view, 1.0f);
        ViewProperties.setTranslationX(view, 0.0f);
        ViewProperties.setTranslationY(view, 0.0f);
        ViewProperties.setRotation(view,0.0f);
        ViewProperties.setRotationY(view, 0.0f);
        ViewProperties.setRotationX(view, 0.0f);
    }

    public interface AnimationListener {
        public void onAnimationStart(PropertyAnimation animation);

        public void onAnimationEnd(PropertyAnimation animation);

        public void onAnimationCancel(PropertyAnimation animation);
    }

    public ViewAnimator setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public abstract void applyTo(View target);

    public void animate(View target) {
        startAnimation(target);
    }
}
