/*
 * Runs a single-screen guide menu with no tabs or fragments. Menu clicks go to the parent's
 * onClick, except the ad-close button, which dismisses adDialog2 when one is set. The
 * remaining-uses count is stored under "times" in prefs and shown in startCountText. PaymentEvent
 * raises that count, and a positive freeTimes in RequestStartupEvent overwrites it.
 * RequestStartupEvent also reveals extra menu items with their reward amounts, then shows an ad
 * for the selected entry or posts ShowBigEvent.
 */
package com.unity3d.player;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.sharing.IntentHelper;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.db.entity.AdEntry;
import com.unity3d.player.events.CoinsRateEvent;
import com.unity3d.player.events.PaymentEvent;
import com.unity3d.player.events.RefreshCountEvent;
import com.unity3d.player.events.RequestAwsEvent;
import com.unity3d.player.events.RequestStartupEvent;
import com.unity3d.player.events.ShowBannerEvent;
import com.unity3d.player.events.ShowBigEvent;
import com.unity3d.player.events.ShowToast;
import com.unity3d.player.storage.PrefsStore;

import guide.res.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Concrete subclasses must implement isRewardedMode, which decides whether the start button is
 * offered and whether PRODUCT_2000 pays out.
 */
public abstract class UnityPlayerGuideLandActivity extends UnityPlayeAppActivity implements View.OnClickListener {

    private TextView startCountText;
    /**
     * sessionCount and minStar are written or declared but never read in this class.
     */
    private static int sessionCount = 0;
    private int minStar = 0;

    /**
     * Read only by onClick, which dismisses it when it is non-null.
     */
    private Dialog adDialog2;

    /**
     * Any exception during the refresh is ignored, and the count text keeps its old value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCountEvent event) {
        try {
            updateStartCount();
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites the stored count rather than adding to it.
     */
    private void setTimes(int value) {
        prefs.setInt("times", value);
    }

    /**
     * Reads, adds and writes back. With "times" unset and a start value of 3, adding 5 stores 8.
     */
    private void addTimes(final int value) {
        int storedTimes = prefs.getInt("times", ((UnityApplication) getApplication()).getStartTimes());
        prefs.setInt("times", storedTimes + value);
    }

    /**
     * When "times" was never stored, the application's start value is shown.
     */
    private void updateStartCount() {
        int storedTimes = prefs.getInt("times", ((UnityApplication) getApplication()).getStartTimes());
        startCountText.setText(storedTimes + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent's onCreate already set prefs to this same "count" store; this repeats it.
        prefs = new PrefsStore(this, "count");
        // Android requires requestWindowFeature before setContentView, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_gba_land);

        findViewById(R.id.main_menu_email).setOnClickListener(this);
        findViewById(R.id.main_menu_fb).setOnClickListener(this);
        findViewById(R.id.main_menu_share).setOnClickListener(this);
        findViewById(R.id.main_menu_more).setOnClickListener(this);
        findViewById(R.id.main_menu_start).setOnClickListener(this);
        findViewById(R.id.main_menu_video).setOnClickListener(this);
        findViewById(R.id.no_ads).setOnClickListener(this);
        // startCountText has to be assigned before updateStartCount writes to it.
        startCountText = (TextView)findViewById(R.id.main_menu_start_count);
        updateStartCount();

        updateRedDots();

        // A failed rate lookup is ignored and minStar stays 0.
        try {
            minStar = PlayerDataStore.getRate(this).getMinStar();
        } catch (Exception e) {
        }

        // Unlike the tabbed variant, this posts the banner without checking no-ad mode.
        EventBus.getDefault().post(new ShowBannerEvent(this, 0, (RelativeLayout) findViewById(R.id.ads_view)));

        EventBus.getDefault().post(new RequestAwsEvent((UnityApplication) getApplicationContext(), (UnityApplication) getApplicationContext()));
        // Rewarded mode shows the start button and makes it clickable; otherwise it is removed and
        // unclickable.
        if(isRewardedMode()) {
            findViewById(R.id.main_menu_start).setVisibility(View.VISIBLE);
            findViewById(R.id.main_menu_start).setClickable(true);
        } else {
            findViewById(R.id.main_menu_start).setVisibility(View.GONE);
            findViewById(R.id.main_menu_start).setClickable(false);
        }
    }

    /**
     * The ads are reset against ads_view before super.onDestroy, while the view can still be
     * looked up.
     */
    @Override
    protected void onDestroy() {
        ((UnityGuideApplication) getApplicationContext()).resetAds((RelativeLayout) findViewById(R.id.ads_view));
        super.onDestroy();
    }

    /**
     * This uses the same product-to-uses mapping as the tabbed variant, with the no-ads check
     * placed later in the chain. Each ID is compared by equality, so the order picks the same
     * branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaymentEvent event) {
        if(event.isSuccess){
            if(event.paymentID.equals(PaymentConstants.VIDEO_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getVideoTimes());
            }else if(event.paymentID.equals(PaymentConstants.SHARE_PRODUCT)){
                markShared();
                addTimes(((UnityApplication) getApplicationContext()).getShareTimes());
            }else if(event.paymentID.equals(PaymentConstants.FOLLOW_PRODUCT)){
                markFollowed();
                addTimes(((UnityApplication) getApplicationContext()).getFollowTimes());
            }else if(event.paymentID.equals(PaymentConstants.EMAIL_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getCodeTimes());
            }else if(event.paymentID.equals(PaymentConstants.PRODUCT_15)){
                addTimes(15);
            }else if(event.paymentID.equals(PaymentConstants.PRODUCT_100)){
                addTimes(100);
            }else if(event.paymentID.equals(PaymentConstants.TIMES_0_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy099Times());
            }else if(event.paymentID.equals(PaymentConstants.TIMES_2_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy299Times());
            }else if(event.paymentID.equals(PaymentConstants.TIMES_4_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy499Times());
            }else if(event.paymentID.equals(PaymentConstants.NO_ADS_PRODUCT)){
                setNoAd(true);
                addTimes(((UnityApplication) getApplicationContext()).getNoAdsTimes());
            }else  if(event.paymentID.equals(PaymentConstants.TIMES_9_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy999Times());
            }else if(event.paymentID.equals(PaymentConstants.TIMES_19_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy1999Times());
            }else if(event.paymentID.equals(PaymentConstants.TIMES_29_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy2999Times());
            }else if(event.paymentID.equals(PaymentConstants.PRODUCT_2000)) {
                if(isRewardedMode()) {
                    addTimes(2000);
                }
            }

            updateStartCount();
            updateRedDots();
        }
    }

    /**
     * Both states are set explicitly, so a dot reappears if its shared or followed flag turns
     * false.
     */
    public void updateRedDots() {
        if(isShared()) {
            findViewById(R.id.main_menu_share_red).setVisibility(View.INVISIBLE);
        }
        else {
            findViewById(R.id.main_menu_share_red).setVisibility(View.VISIBLE);
        }
        if(isFollowed()) {
            findViewById(R.id.main_menu_fb_red).setVisibility(View.INVISIBLE);
        }
        else {
            findViewById(R.id.main_menu_fb_red).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only this button is handled locally; it closes adDialog2 if one exists.
        if(view.getId() == R.id.start_ad_close) {
            if(adDialog2 != null) {
                adDialog2.dismiss();
            }
        }
        else {
            super.onClick(view);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoinsRateEvent event) {
        IntentHelper.openApp(this, getPackageName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowToast event) {
        Toast.makeText(this, event.toast, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestStartupEvent event) {
        // A positive freeTimes replaces the count before anything else: stored 40 with freeTimes
        // 10 leaves 10.
        if(event.freeTimes >0) {
            setTimes(event.freeTimes);
            updateStartCount();
        }

        // If any lookup in this block fails, the exception is swallowed and the remaining views
        // keep their previous state. Each count label shows the reward as "+N", for example "+5"
        // when getShareTimes returns 5.
        if (event.isShowMore) {
            findViewById(R.id.main_menu_start).setVisibility(View.VISIBLE);
            findViewById(R.id.main_menu_start).setClickable(true);
            try {
                findViewById(R.id.main_menu_video).setVisibility(View.VISIBLE);
                findViewById(R.id.main_menu_share_red).setVisibility(View.VISIBLE);
                findViewById(R.id.main_menu_fb_red).setVisibility(View.VISIBLE);
                findViewById(R.id.main_menu_email_red).setVisibility(View.VISIBLE);
                findViewById(R.id.main_menu_video_red).setVisibility(View.VISIBLE);
                findViewById(R.id.no_ads).setVisibility(View.VISIBLE);

                ((TextView)findViewById(R.id.main_menu_share_count)).setText("+" + ((UnityApplication) getApplicationContext()).getShareTimes());
                ((TextView)findViewById(R.id.main_menu_facebook_count)).setText("+" + ((UnityApplication) getApplicationContext()).getFollowTimes());
                ((TextView)findViewById(R.id.main_menu_email_count)).setText("+" + ((UnityApplication) getApplicationContext()).getCodeTimes());
                ((TextView)findViewById(R.id.main_menu_video_count)).setText("+" + ((UnityApplication) getApplicationContext()).getVideoTimes());
            }
            catch(Exception e) {

            }
        }

        // A featured ad always wins. Unlike the tabbed variant, the fallback here runs whatever
        // the no-ad setting is.
        AdEntry featuredAd = PlayerDataStore.selectAd(this, false);
        if(featuredAd != null && featuredAd.isFeatured()) {
            showAdFor(featuredAd);
        } else {

            // showAdFor receives the non-featured or null entry only when all six conditions are
            // false; if any one holds, ShowBigEvent is posted instead.
            if (!((UnityApplication) getApplicationContext()).isExitAllowed() && !event.isMoneyFirst && !((UnityApplication) getApplicationContext()).adMobInterstitialLoaded && !((UnityApplication) getApplicationContext()).adMobInterstitialFresh && !((UnityApplication) getApplicationContext()).fbInterstitialLoaded && !((UnityApplication) getApplicationContext()).fbInterstitialFresh) {
                showAdFor(featuredAd);
            } else {
                EventBus.getDefault().post(new ShowBigEvent());
            }
        }
    }

    @Override
    public abstract boolean isRewardedMode();
}
