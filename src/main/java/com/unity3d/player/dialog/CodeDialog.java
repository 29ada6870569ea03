/*
 * Dialog with two action buttons, add times and request code, both routed to the click listener
 * given to the constructor. It plays its enter animation on attach and the exit animation on every
 * dismiss, closing only from that animation's end or cancel callback. setContentView(int) has to
 * be called before showing or dismissing, since it creates the view that the animations and
 * buttons use.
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

public class CodeDialog extends Dialog {
    protected Context context;

    private View contentView;
    /**
     * Null skips button binding, leaving both buttons without a listener.
     */
    View.OnClickListener clickListener;

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setContentView(int layoutResID) {
        contentView = View.inflate(context, layoutResID, null);
        setContentView(contentView);
        // Binding happens after the view is installed; a layout missing either button id throws
        // here.
        bindButtons();
    }

    private void bindButtons() {
        if (clickListener != null) {
            contentView.findViewById(R.id.dlg_add_times).setOnClickListener(clickListener);
            contentView.findViewById(R.id.dlg_request_code).setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public CodeDialog(Context context, View.OnClickListener clickListener) {
        super(context);

        this.context = context;
        this.clickListener = clickListener;

        // initWindow runs before any setContentView call, as requestWindowFeature requires.
        initWindow();
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background and the dim flag make only the inflated layout visible, over
        // a darkened screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Created once per dialog; each dismiss and attach swaps a new listener onto the same
        // animator.
        enterAnim = new SlideUpFadeInAnimation();
        exitAnim = new SlideDownFadeOutAnimation();
    }

    ViewAnimator enterAnim;
    ViewAnimator exitAnim;

    /**
     * Mirror whether the exit or enter animation is running, as set by the callbacks below.
     */
    private boolean exiting;
    private boolean attaching;

    /**
     * Every dismiss is animated. The dialog closes when the exit animation reports end or cancel,
     * which calls dismissDirectly.
     */
    @Override
    public void dismiss() {
        // The back key reaches this through Dialog.cancel, so it also closes through the exit
        // animation.
        exitAnim.setListener(new ViewAnimator.AnimationListener() {
                                 @Override
                                 public void onAnimationStart(PropertyAnimation animation) {
                                     exiting = true;
                                 }

                                 @Override
                                 public void onAnimationEnd(PropertyAnimation animation) {
                                     exiting = false;
                                     dismissDirectly();
                                 }

                                 @Override
                                 public void onAnimationCancel(PropertyAnimation animation) {
                                     exiting = false;
                                     dismissDirectly();
                                 }
                             }
        ).

                animate(contentView);
    }

    /**
     * The enter animation restarts on every attach. attaching is cleared on end or cancel.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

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
     * Plain Dialog.dismiss with no animation, used by the exit callbacks to finish closing.
     */
    public void dismissDirectly() {
        super.dismiss();
    }
}
