/*
 * Builds the app's dialogs from layouts and wires their controls to the caller's listeners. Each
 * of the three ad builders creates an AdBaseDialog, sets its layout, then attaches the click
 * listener to the close button plus either the ad image, the exit button, or both. The exit money
 * builder also posts a ShowAdmobRectBannerEvent carrying the activity and its container layout.
 * createRateDialog returns a RateDialog whose own setContentView binds its controls.
 */
package com.unity3d.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import app.resources.R;

import com.unity3d.player.ad.AdBaseDialog;
import com.unity3d.player.events.ShowAdmobRectBannerEvent;
import com.unity3d.player.rate.RatePickListener;

import org.greenrobot.eventbus.EventBus;

public class RateDialogFactory {
    public static Dialog createStartDialog(Activity activity, View.OnClickListener clickListener) {
        Dialog adDialog = new AdBaseDialog(activity);
        // AdBaseDialog's constructor already requests this feature, so this repeats it before any
        // content is set.
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.dialog_start);

        // A missing view throws inside this block; the error is printed and the dialog is still
        // returned, with the remaining listeners unset.
        try {
            View adImageView = adDialog.findViewById(R.id.start_ad);
            adImageView.setOnClickListener(clickListener);

            View adCloseImageView = adDialog.findViewById(R.id.start_ad_close);
            adCloseImageView.setOnClickListener(clickListener);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return adDialog;
    }

    public static Dialog createExitDialog(Activity activity, View.OnClickListener clickListener) {
        Dialog adDialog = new AdBaseDialog(activity);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.dialog_exit);

        try {
            View adImageView = adDialog.findViewById(R.id.exit_ad);
            adImageView.setOnClickListener(clickListener);

            View exitAppButton = adDialog.findViewById(R.id.exit_ad_exit_app);
            exitAppButton.setOnClickListener(clickListener);

            View adCloseImageView = adDialog.findViewById(R.id.exit_ad_close);
            adCloseImageView.setOnClickListener(clickListener);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return adDialog;
    }

    public static Dialog createExitMoneyDialog(Activity activity, View.OnClickListener clickListener) {
        Dialog adDialog = new AdBaseDialog(activity);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.setContentView(R.layout.dialog_money_exit);


        try {
            // The cast requires exit_money_ad to be a RelativeLayout; the event hands that
            // container to its subscriber.
            RelativeLayout adRelativeLayout = (RelativeLayout) adDialog.findViewById(R.id.exit_money_ad);
            EventBus.getDefault().post(new ShowAdmobRectBannerEvent(activity, 0, adRelativeLayout));

            View exitAppButton = adDialog.findViewById(R.id.exit_money_ad_exit_app);
            exitAppButton.setOnClickListener(clickListener);

            View adCloseImageView = adDialog.findViewById(R.id.exit_money_ad_close);
            adCloseImageView.setOnClickListener(clickListener);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return adDialog;
    }

    public static RateDialog createRateDialog(Activity activity, View.OnClickListener clickListener, RatePickListener rateListener) {
        RateDialog dialog = new RateDialog(activity, clickListener, rateListener);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // RateDialog's setContentView binds the star bar and cancel button here, and binds neither
        // when clickListener is null.
        dialog.setContentView(R.layout.dialog_rate);

        // Repeats the transparent background that RateDialog's constructor sets, and lets the back
        // key cancel the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        return dialog;
    }
}
