/*
 * Purchase picker dialog: six price buttons plus a cancel button, all wired to the one click
 * listener given to the constructor. When the layout is set, each price button gets a fixed price
 * label and a times count read from UnityApplication. The content plays the enter animation on
 * attach, and every dismiss plays the exit animation first, closing only when it ends or is
 * cancelled. setContentView(int) must be called before the window attaches or dismiss runs,
 * because the animations and bindings use the view it inflates.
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
import android.widget.TextView;

import app.resources.R;

import com.unity3d.player.UnityApplication;
import com.unity3d.player.animation.ViewAnimator;
import com.unity3d.player.animation.enter.SlideUpFadeInAnimation;
import com.unity3d.player.animation.exit.SlideDownFadeOutAnimation;
import com.unity3d.player.motion.animation.PropertyAnimation;

public class BuyDialog extends Dialog {
    protected Context context;

    private View contentView;
    /**
     * May be null, in which case no buttons are bound or labelled.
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
        // Runs after the view is installed; the layout must contain every button id used below,
        // since a missing one throws when its listener is set.
        bindPriceButtons();
    }

    private void bindPriceButtons() {
        if (clickListener != null) {
            View btnCancel = contentView.findViewById(R.id.buy_cancel);
            btnCancel.setOnClickListener(clickListener);

            View priceButton = contentView.findViewById(R.id.buy_0_99);
            priceButton.setOnClickListener(clickListener);
            // Each times count comes from its own UnityApplication getter and becomes text by
            // string concatenation, so 5 becomes "5"; the cast requires the application context to
            // be a UnityApplication.
            setPriceLabel(priceButton, "0.99 $", ((UnityApplication)context.getApplicationContext()).getBuy099Times()+"");

            priceButton = contentView.findViewById(R.id.buy_2_99);
            priceButton.setOnClickListener(clickListener);
            setPriceLabel(priceButton, "2.99 $",  ((UnityApplication)context.getApplicationContext()).getBuy299Times()+"");

            priceButton = contentView.findViewById(R.id.buy_4_99);
            priceButton.setOnClickListener(clickListener);
            setPriceLabel(priceButton, "4.99 $", ((UnityApplication)context.getApplicationContext()).getBuy499Times()+"");

            priceButton = contentView.findViewById(R.id.buy_9_99);
            priceButton.setOnClickListener(clickListener);
            setPriceLabel(priceButton, "9.99 $",  ((UnityApplication)context.getApplicationContext()).getBuy999Times()+"");

            priceButton = contentView.findViewById(R.id.buy_19_99);
            priceButton.setOnClickListener(clickListener);
            setPriceLabel(priceButton, "19.99 $",  ((UnityApplication)context.getApplicationContext()).getBuy1999Times()+"");

            priceButton = contentView.findViewById(R.id.buy_29_99);
            priceButton.setOnClickListener(clickListener);
            setPriceLabel(priceButton, "29.99 $",  ((UnityApplication)context.getApplicationContext()).getBuy2999Times()+"");
        }
    }

    /**
     * Both labels are looked up inside the button itself, so each price button's layout needs its
     * own game_times and game_price views; a null button is skipped.
     */
    private void setPriceLabel(View button, String price, String times) {
        if (button != null) {
            TextView timesText = (TextView) button.findViewById(R.id.game_times);
            timesText.setText(times);

            TextView priceText = (TextView) button.findViewById(R.id.game_price);
            priceText.setText(price);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public BuyDialog(Context context, View.OnClickListener clickListener) {
        super(context);

        this.context = context;
        this.clickListener = clickListener;

        // initWindow runs in the constructor because requestWindowFeature must come before any
        // setContentView.
        initWindow();
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background and the dim flag leave only the inflated layout visible, over
        // a darkened screen.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Created once here and reused; dismiss and onAttachedToWindow only replace their
        // listeners.
        enterAnim = new SlideUpFadeInAnimation();
        exitAnim = new SlideDownFadeOutAnimation();
    }

    ViewAnimator enterAnim;
    ViewAnimator exitAnim;

    /**
     * Track whether the enter or exit animation is running, as set from the animation callbacks.
     */
    private boolean entering;
    private boolean exiting;

    /**
     * Every dismiss goes through the exit animation. The window closes from the end or cancel
     * callback, via dismissDirectly.
     */
    @Override
    public void dismiss() {
        // Dialog.cancel also ends up here, so the back key closes through the exit animation too.
        exitAnim.setListener(new ViewAnimator.AnimationListener() {
                                 @Override
                                 public void onAnimationStart(PropertyAnimation animation) {
                                     exiting= true;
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
     * The enter animation restarts each time the window attaches. entering is cleared on end or
     * cancel.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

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
     * Bypasses the animation and closes the window through Dialog.dismiss; the exit callbacks call
     * it to finish closing.
     */
    public void dismissDirectly() {
        super.dismiss();
    }
}
