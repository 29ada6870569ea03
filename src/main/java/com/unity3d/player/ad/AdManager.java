/*
 * Shows the start, exit and exit money ad dialogs that RateDialogFactory builds, and handles every
 * click from them in one listener. init must run first, since the show methods rely on the dialogs
 * and activity it sets. The start and exit paths pick an ad entry from PlayerDataStore, load its
 * big image, store the click URL as the image view's tag, show the dialog only when the image
 * loaded, and then bump and save the entry's show count. onClick later reads that tag to log the
 * click and open the link.
 */
package com.unity3d.player.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.resources.R;

import com.unity3d.player.UnityApplication;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.dialog.RateDialogFactory;
import com.unity3d.player.db.entity.AdEntry;
import com.unity3d.player.events.AnalyticsEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.util.PackageUtils;
import com.unity3d.player.webimage.UrlBitmapLoader;

import org.greenrobot.eventbus.EventBus;

public class AdManager implements View.OnClickListener {
    private Activity activity;

    private Dialog startDialog;
    private Dialog exitDialog;
    private Dialog exitMoneyDialog;

    /**
     * Builds all three dialogs up front, each with this object as its click listener, so later
     * shows only refill their content.
     */
    public void init(Activity appActivity) {
        this.activity = appActivity;

        startDialog = RateDialogFactory.createStartDialog(this.activity, this);
        exitDialog = RateDialogFactory.createExitDialog(this.activity, this);
        exitMoneyDialog = RateDialogFactory.createExitMoneyDialog(this.activity, this);
    }

    public boolean showStartAd(AdEntry entry) {
        return this.showStartAd(entry, true);
    }

    /**
     * Returns true only when the image loaded and the dialog was shown. With no entry or no dialog
     * and defaultAd true, a ShowAdmobBigEvent(false) is posted instead; a null bitmap returns
     * false without that event.
     */
    public boolean showStartAd(AdEntry entry, boolean defaultAd) {
        boolean showed = false;

        if (entry == null || startDialog == null) {
            if (defaultAd) {
                EventBus.getDefault().post(new ShowAdmobBigEvent(false));
            }
        } else {
            UrlBitmapLoader bitmapLoader = new UrlBitmapLoader(entry.getBigImageUrl());
            Bitmap bitmap = bitmapLoader.loadBitmap(activity);

            ImageView imageView = (ImageView) startDialog.findViewById(R.id.start_ad);
            // The tag is set before the bitmap check, so a failed load still leaves this entry's
            // click URL on the view.
            imageView.setTag(entry.getClickUrl());

            if (bitmap != null) {
                EventBus.getDefault().post(new AnalyticsEvent("show_start_ad", entry.getClickUrl()));

                imageView.setImageBitmap(bitmap);

                // Featured entries make the dialog non-cancelable, so the back key does not close
                // it; the close button still does, because it calls dismiss.
                if (entry.isFeatured()) {
                    AdBaseDialog dlg = (AdBaseDialog)startDialog;
                    dlg.lockCancel();
                } else {
                    AdBaseDialog dlg = (AdBaseDialog)startDialog;
                    dlg.unlockCancel();
                }

                startDialog.show();

                showed = true;

                // Counted only after a real show: a count of 2 becomes 3 and is saved at once
                // through PlayerDataStore.
                entry.setShowCount(entry.getShowCount() + 1);
                PlayerDataStore.saveAd(activity, entry);
            }
        }

        return showed;
    }

    public boolean showNextStartAd() {
        // Selects with the same true flag as showExitAd and, when nothing is selected, falls back
        // to the default ad event.
        return this.showStartAd(PlayerDataStore.selectAd(this.activity, true));
    }

    public boolean showNextStartAd(boolean defaultAd) {
        return this.showStartAd(PlayerDataStore.selectAd(this.activity, true), defaultAd);
    }

    /**
     * Shows only when the exit money ad setting is on. Any exception, including a failed cast of
     * the application context, yields false.
     */
    public boolean showExitMoneyAd() {
        boolean showed = false;

        try {
            UnityApplication unityApplication = (UnityApplication)activity.getApplicationContext();

            if (unityApplication.isExitMoneyAdEnabled()) {
                exitMoneyDialog.show();
                showed = true;
            }
        } catch(Exception ex) {

        }

        return showed;
    }

    public boolean showExitAd() {
        // Unlike showStartAd, a missing entry or dialog just returns false with no fallback event.
        AdEntry entry = PlayerDataStore.selectAd(activity, true);

        if (entry == null || exitDialog == null) {
            return false;
        }

        UrlBitmapLoader bitmapLoader = new UrlBitmapLoader(entry.getBigImageUrl());
        Bitmap bitmap = bitmapLoader.loadBitmap(activity);

        ImageView imageView = (ImageView)exitDialog.findViewById(R.id.exit_ad);
        imageView.setTag(entry.getClickUrl());

        if (bitmap != null) {
            EventBus.getDefault().post(new AnalyticsEvent("show_exit_ad", entry.getClickUrl()));

            imageView.setImageBitmap(bitmap);

            if (entry.isFeatured()) {
                AdBaseDialog dlg = (AdBaseDialog)exitDialog;
                dlg.lockCancel();
            } else {
                AdBaseDialog dlg = (AdBaseDialog)exitDialog;
                dlg.unlockCancel();
            }

            exitDialog.show();

            entry.setShowCount(entry.getShowCount() + 1);
            PlayerDataStore.saveAd(activity, entry);

            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        // Close buttons: the start ad uses dismiss, while the exit and exit money ads use cancel,
        // which also runs any cancel listener before dismissing.
        if (view.getId() == R.id.start_ad_close) {
            if (startDialog != null) {
                startDialog.dismiss();
            }
        } else if (view.getId() == R.id.exit_ad_close) {
            if (exitDialog != null) {
                exitDialog.cancel();
            }
        } else if (view.getId() == R.id.exit_money_ad_close) {
            if (exitMoneyDialog != null) {
                exitMoneyDialog.cancel();
            }
        }else if (view.getId() == R.id.exit_ad_exit_app) {
            // Clearing locked makes the following dismiss close at once instead of animating, as
            // the activity finishes right after.
            AdBaseDialog dlg = (AdBaseDialog)exitDialog;
            dlg.setLocked(false);

            if (exitDialog != null) {
                exitDialog.dismiss();
            }

            if (activity != null) {
                activity.finish();
            }
        } else if (view.getId() == R.id.exit_money_ad_exit_app) {
            AdBaseDialog dlg = (AdBaseDialog)exitMoneyDialog;
            dlg.setLocked(false);

            if (exitMoneyDialog != null) {
                exitMoneyDialog.dismiss();
            }

            if (activity != null) {
                activity.finish();
            }
        } else if (view.getId() == R.id.exit_ad_close) {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
        } else if (view.getId() == R.id.start_ad) {
            // Reads back the click URL that showStartAd stored as the tag; the dialog is dismissed
            // before the link opens.
            String url = (String)startDialog.findViewById(R.id.start_ad).getTag();

            EventBus.getDefault().post(new AnalyticsEvent("click_start_ad", url));

            if (startDialog != null) {
                startDialog.dismiss();
            }

            PackageUtils.openLink(activity, url);
        } else if (view.getId() == R.id.exit_ad) {
            // Here the link opens first and the dialog is dismissed afterwards, the reverse of the
            // start ad order.
            String url = (String)exitDialog.findViewById(R.id.exit_ad).getTag();

            EventBus.getDefault().post(new AnalyticsEvent("click_exit_ad", url));

            PackageUtils.openLink(activity, url);

            if (exitDialog != null) {
                exitDialog.dismiss();
            }
        }

    }
}
