/*
 * Exit animation that slides a view down by 250 times the screen density (500 at density 2) while
 * fading it out; it sets no duration of its own.
 */
package com.unity3d.player.animation.exit;

import android.view.View;

import com.unity3d.player.animation.ViewAnimator;
import com.unity3d.player.support.animation.ObjectAnimatorFactory;

public class SlideDownFadeOutAnimation extends ViewAnimator {

    @Override
    public void applyTo(View view) {
        final float scale = view.getContext().getResources().getDisplayMetrics().density;
        animator.playTogether(ObjectAnimatorFactory.ofFloat(view,"translationY",0,250*scale),
                ObjectAnimatorFactory.ofFloat(view,"alpha",1,0));
    }
}
