/*
 * Base ad dialog: an untitled window with a transparent background that dims the screen behind it,
 * plays the enter animation each time it attaches and, when locked, plays the exit animation
 * before closing. Two flags gate input: locked, which callers set through setLocked, and
 * attaching, which the enter animation callbacks keep. setContentView(int) must run before the
 * window attaches or dismiss is called, because both animations target the view it inflates.
 * lockCancel and unlockCancel only change cancelability and leave locked as it is.
 */
package com.unity3d.player.ad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.animation.ViewAnimator;
import com.unity3d.player.animation.enter.SlideUpFadeInAnimation;
import com.unity3d.player.animation.exit.SlideDownFadeOutAnimation;
import com.unity3d.player.motion.animation.PropertyAnimation;

public class AdBaseDialog extends Dialog {
    protected Context context;

    private View contentView;

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent and keeps the view so the enter and exit animators have a
        // target; the next line passes it to the View overload of setContentView, not back to this
        // method.
        contentView = View.inflate(context, layoutResID, null);
        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public AdBaseDialog(Context context) {
        super(context);

        this.context = context;

        initWindow();
    }

    private void initWindow() {
        // requestWindowFeature must run before any content is set, which is why the constructor
        // calls this before callers can reach setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Both animators are created once per dialog and reused; each attach or locked dismiss
        // only swaps their listener.
        enterAnim = new SlideUpFadeInAnimation();
        exitAnim = new SlideDownFadeOutAnimation();
    }

    ViewAnimator enterAnim;
    ViewAnimator exitAnim;

    /**
     * Written only by setLocked and the exit animation callbacks; when true, dismiss animates
     * instead of closing at once.
     */
    private boolean locked;

    private boolean attaching;

    public void lockCancel() {
        this.setCancelable(false);
    }

    public void unlockCancel() {
        this.setCancelable(true);
    }

    // Input is swallowed while the dialog is locked or the enter animation runs
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (locked || attaching)
            return true;

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (locked || attaching)
            return;

        super.onBackPressed();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Unlocked dialogs close at once. Locked ones run the exit animation and close from its
     * end or cancel callback, which clears locked first.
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

        // Restarts on every attach. attaching is cleared in onAnimationEnd or onAnimationCancel.
        enterAnim.setListener(new ViewAnimator.AnimationListener() {
                     @Override
                     public void onAnimationStart(PropertyAnimation animation) {
                         attaching = true;
                     }

                     @Override
                     public void onAnimationEnd(PropertyAnimation animation) {
                         attaching = false;
                     }

                     @Override
                     public void onAnimationCancel(PropertyAnimation animation) {
                         attaching = false;
                     }
                 }
        ).

                animate(contentView);
    }

    /**
     * Closes through Dialog.dismiss, skipping the lock check and the exit animation; the exit
     * callbacks use it so they do not re-enter the animated path.
     */
    public void dismissDirectly() {
        super.dismiss();
    }
}
