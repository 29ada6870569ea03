/*
 * Rating dialog with a star bar and a cancel button: picks on the bar go to the RatePickListener
 * and the cancel button goes to the click listener, both given to the constructor. The content
 * plays the enter animation on attach. When locked, dismiss plays the exit animation first;
 * otherwise the dialog closes at once. setContentView(int) must run before the dialog is shown or
 * dismissed, because it sets the view the animations target.
 */
package com.unity3d.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.resources.R;

import com.unity3d.player.animation.ViewAnimator;
import com.unity3d.player.animation.enter.SlideUpFadeInAnimation;
import com.unity3d.player.animation.exit.SlideDownFadeOutAnimation;
import com.unity3d.player.motion.animation.PropertyAnimation;
import com.unity3d.player.rate.ProperRatingBar;
import com.unity3d.player.rate.RatePickListener;

public class RateDialog extends Dialog {
    protected Context context;

    private View contentView;
    View.OnClickListener clickListener;
    /**
     * Passed to the star bar only when clickListener is non-null; a null clickListener leaves both
     * controls unbound.
     */
    RatePickListener ratingListener;

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setContentView(int layoutResID) {
        contentView = View.inflate(context, layoutResID, null);
        // Binds on the inflated view before installing it; both the star bar and the cancel button
        // ids must exist in the layout, or setting their listeners throws.
        bindControls();
        setContentView(contentView);
    }

    private void bindControls() {
        if (clickListener != null) {
            // The cast requires the rate_content_stars view to be a ProperRatingBar.
            ProperRatingBar ratingBar = (ProperRatingBar)contentView.findViewById(R.id.rate_content_stars);
            ratingBar.setListener(ratingListener);

            View cancelButton = contentView.findViewById(R.id.rate_cancel);
            cancelButton.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public RateDialog(Context context, View.OnClickListener clickListener, RatePickListener ratingListener) {
        super(context);

        this.context = context;
        this.clickListener = clickListener;
        this.ratingListener = ratingListener;

        // initWindow runs in the constructor, ahead of any setContentView, as requestWindowFeature
        // requires.
        initWindow();
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Built once and reused; only their listeners change between attaches and dismisses.
        enterAnim = new SlideUpFadeInAnimation();
        exitAnim = new SlideDownFadeOutAnimation();
    }

    ViewAnimator enterAnim;
    ViewAnimator exitAnim;

    private boolean entering;

    /**
     * Defaults to false, so dismiss closes immediately until setLocked(true) is called; the exit
     * callbacks reset it to false.
     */
    private boolean locked;

    /**
     * Changing this while the exit animation runs does not stop it; the callbacks still clear the
     * flag and close.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Unlocked dialogs close at once. Locked ones close from the exit animation's end or cancel
     * callback, which clears locked first.
     */
    @Override
    public void dismiss() {
        if (!locked)
            super.dismiss();
        else {
            exitAnim.setListener(new ViewAnimator.AnimationListener() {
                                     @Override
                                     public void onAnimationStart(PropertyAnimation animation) {
                                         locked = true;
                                     }

                                     @Override
                                     public void onAnimationEnd(PropertyAnimation animation) {
                                         locked = false;
                                         dismissDirectly();
                                     }

                                     @Override
                                     public void onAnimationCancel(PropertyAnimation animation) {
                                         locked = false;
                                         dismissDirectly();
                                     }
                                 }
            ).

                    animate(contentView);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The enter animation restarts on every attach. entering is cleared on end or cancel.
        enterAnim.setListener(new ViewAnimator.AnimationListener() {
                     @Override
                     public void onAnimationStart(PropertyAnimation animation) {
                         entering = true;
                     }

                     @Override
                     public void onAnimationEnd(PropertyAnimation animation) {
                         entering = false;
                     }

                     @Override
                     public void onAnimationCancel(PropertyAnimation animation) {
                         entering = false;
                     }
                 }
        ).

                animate(contentView);
    }

    /**
     * Closes through Dialog.dismiss regardless of locked, skipping the exit animation.
     */
    public void dismissDirectly() {
        super.dismiss();
    }
}
