/*
 * Enter animation: sets duration to 1000, then fades a view in while it slides up from below,
 * overshooting past its resting place before settling there.
 */
package com.unity3d.player.animation.enter;

import android.view.View;

import com.unity3d.player.animation.ViewAnimator;
import com.unity3d.player.support.animation.ObjectAnimatorFactory;

public class SlideUpFadeInAnimation extends ViewAnimator {

    public SlideUpFadeInAnimation() {
        duration = 1000;
    }

    @Override
    public void applyTo(View view) {
        // Density turns 250 into pixels, so at density 2 the view starts 500 below; the -40 and 20
        // overshoot stops are not scaled.
        final float scale = view.getContext().getResources().getDisplayMetrics().density;
        animator.playTogether(ObjectAnimatorFactory.ofFloat(view,"alpha",0,1,1,1),
                ObjectAnimatorFactory.ofFloat(view,"translationY",250*scale,-40,20,0));
    }
}
