/*
 * Hosts the Unity game screen and connects it to rewarded video, cross-promotion ads, in-app
 * billing, a rating prompt, a redeem-code dialog and analytics. Methods such as purchase,
 * showVideoAd and isVideoReady expose these features, while other components reach the activity
 * through EventBus events handled by the onMessageEvent overloads. Results go back to the game as
 * PlatformBridge messages. Unity Ads and an AdMob rewarded ad share the isLoad, mHaveFreshReward
 * and reward-target fields across their callbacks. onCreate must run first, because it builds the
 * handler, ad objects, billing processor and dialogs that the other methods use.
 */
package com.dalvirel;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.config.AdConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dalvirel.purchase.PlatformPurchase;
import com.dalvirel.purchase.PurchaseAction;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityApplication;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.player.sharing.PushRegistrar;
import com.unity3d.player.sharing.PinpointHolder;
import com.unity3d.player.sharing.IntentHelper;
import com.unity3d.player.RequestConfig;
import com.unity3d.player.db.entity.RateEntry;
import com.unity3d.player.ServerRewardSender;
import com.unity3d.player.events.AnalyticsEvent;
import com.unity3d.player.events.BuyProductEvent;
import com.unity3d.player.events.QuitEvent;
import com.unity3d.player.events.RequestAwsEvent;
import com.unity3d.player.events.RequestStartupEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowCrossEvent;
import com.unity3d.player.events.ShowEmailRequestDlgEvent;
import com.unity3d.player.events.ShowRateEvent;
import com.unity3d.player.events.ShowUnityReward;
import com.unity3d.player.dialog.CodeDialog;
import com.unity3d.player.rate.ProperRatingBar;

import java.lang.ref.WeakReference;
import java.util.Random;

import mycraft.minecraft.craftworld.exploration.survival.story.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HookActivity extends UnityPlayerActivity implements View.OnClickListener, BillingProcessor.IBillingHandler, RewardedVideoAdListener, IUnityAdsListener, com.unity3d.player.rate.RatePickListener{
    /**
     * Message codes for ActivityHandler: 0 hides the loading overlay and 1 opens the store
     * listing.
     */
    private static final int HANDLE_HIDE_FAKE_LOADING = 0;
    private static final int HANDLE_RATING= 1;

    /**
     * Thirteen product ids, indexed 0 to 12. Each one backs the goodsArray entry at the same
     * index, so the range check in purchase must match this length.
     */
    private static final String SKU_ID[] =
            {
                    "coin_1",
                    "coin_2",
                    "coin_3",
                    "coin_4",
                    "coin_5",
                    "coin_6",
                    "gem_1",
                    "gem_2",
                    "gem_3",
                    "gem_4",
                    "gem_5",
                    "gem_6",
                    "bundle"
            };

    private RelativeLayout fakeLoading;
    private View fakeLoadingLayout;
    private ActivityHandler mHandler;

    /**
     * Whether a rewarded video can be shown right now. It is written from ad callbacks and
     * UI-thread runnables, so it is volatile to make a write on one thread visible to readers on
     * another.
     */
    volatile boolean isLoad;
    private com.unity3d.player.ad.AdManager mCrossAd;
    private RewardedVideoAd mAd;

    /**
     * Set when AdMob reports a loaded rewarded ad and cleared when that ad is shown, so each
     * loaded ad is shown at most once.
     */
    private boolean mIsRewardedVideoLoading;
    private Dialog promote;
    private static String TAG = "HookActivity";

    private BillingProcessor billingProcessor;

    protected void onGameFinished(boolean isVictory) {
        Log.e(TAG, "onGameFinished");
    }

    /**
     * Starts a store purchase for the product at index code. The work is posted to the UI thread
     * because the billing flow launches an activity.
     */
    protected void purchase(final int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Valid codes are 0 to 12, one per goodsArray entry. For example, 12 buys
                    // "bundle", while 13 or -1 returns without a purchase.
                    if (code < 0 || code > 12)
                        return;

                    // Any Exception or Error thrown here, including one from a billingProcessor
                    // that was never created, is caught and discarded.
                    billingProcessor.purchase(HookActivity.this, goodsArray[code].getProductId());
                } catch (Exception e) {

                } catch (Error e) {

                }
            }
        });
    }

    private final Rect FEATURE_VIEW_RECT0 = new Rect(150, 400, 650, 480);
    private final Rect FEATURE_VIEW_RECT1 = new Rect(150, 400, 650, 480);

    private void closeFeatureView() {
        Log.e(TAG, "closeFeatureView");
    }

    private void closeFullScreenSmall() {
        Log.e(TAG, "closeFullScreenSmall");
    }

    private void directToMarket() {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
        }
        Log.e(TAG, "directToMarket");
    }

    /**
     * Like every other flurry* method below, this only logs its own name and ignores its
     * arguments.
     */
    private void flurryAchievement(int showTimes, int count) {
        Log.e(TAG, "flurryAchievement");
    }

    private void flurryAdShow() {
        Log.e(TAG, "flurryAdShow");
    }

    private void flurryCombatSkill(String type, int showTimes) {
        Log.e(TAG, "flurryCombatSkill");
    }

    private void flurryCraft(int showTimes) {
        Log.e(TAG, "flurryCraft");
    }

    private void flurryDailyBonus(int showTimes) {
        Log.e(TAG, "flurryDailyBonus");
    }

    private void flurryDeath(int showTimes) {
        Log.e(TAG, "flurryDeath");
    }

    private void flurryDungeonEnter(int showTimes) {
        Log.e(TAG, "flurryDungeonEnter");
    }

    private void flurryDungeonSuccess(int showTimes) {
        Log.e(TAG, "flurryDungeonSuccess");
    }

    private void flurryFurnaceSlot(int showTimes) {
        Log.e(TAG, "flurryFurnaceSlot");
    }

    private void flurryInventorySlot(int showTimes) {
        Log.e(TAG, "flurryInventorySlot");
    }

    private void flurryLevelUp(int showTimes) {
        Log.e(TAG, "flurryLevelUp");
    }

    private void flurryLimitedSales(int showTimes) {
        Log.e(TAG, "flurryLimitedSales");
    }

    private void flurryLimitedSalesTime(int showTimes) {
        Log.e(TAG, "flurryLimitedSalesTime");
    }

    private void flurryMission(int showTimes) {
        Log.e(TAG, "flurryMission");
    }

    private void flurryMoreGames() {
        Log.e(TAG, "flurryMoreGames");
    }

    private void flurryMountBuy(int showTimes) {
        Log.e(TAG, "flurryMountBuy");
    }

    private void flurryMountTame(int showTimes) {
        Log.e(TAG, "flurryMountTame");
    }

    private void flurryPassiveSkill(String type, int showTimes) {
        Log.e(TAG, "flurryPassiveSkill");
    }

    private void flurryPortalCreate() {
        Log.e(TAG, "flurryPortalCreate");
    }

    private void flurryPurchaseCoinEnter(int showTimes) {
        Log.e(TAG, "flurryPurchaseCoinEnter");
    }

    private void flurryPurchaseCoinSuccess(int showTimes) {
        Log.e(TAG, "flurryPurchaseCoinSuccess");
    }

    private void flurryPurchaseGemEnter(int showTimes) {
        Log.e(TAG, "flurryPurchaseGemEnter");
    }

    private void flurryPurchaseGemSuccess(int showTimes) {
        Log.e(TAG, "flurryPurchaseGemSuccess");
    }

    private void flurryPurchaseJumpType(int showTimes) {
        Log.e(TAG, "flurryPurchaseJumpType");
    }

    private void flurryRate(int showTimes) {
        Log.e(TAG, "flurryRate");
    }

    private void flurryRevive(int showTimes) {
        Log.e(TAG, "flurryRevive");
    }

    private void flurrySetting(int showTimes) {
        Log.e(TAG, "flurrySetting");
    }

    private void flurrySkillResetLevel(int showTimes) {
        Log.e(TAG, "flurrySkillResetLevel");
    }

    private void flurrySkillResetTimes(int showTimes) {
        Log.e(TAG, "flurrySkillResetTimes");
    }

    private void flurryTutorialEnter(int showTimes) {
        Log.e(TAG, "flurryTutorialEnter");
    }

    private void flurryTutorialNext(int showTimes) {
        Log.e(TAG, "flurryTutorialNext");
    }

    private void flurryTutorialQuit(int showTimes) {
        Log.e(TAG, "flurryTutorialQuit");
    }

    private void flurryTutorialStay(int showTimes) {
        Log.e(TAG, "flurryTutorialStay");
    }

    private void flurryWorldSlot(int showTimes) {
        Log.e(TAG, "flurryWorldSlot");
    }

    private String getInternalDataPath() {
        return getFilesDir().getAbsolutePath();
    }

    /**
     * Changes a view, so it is reached through ActivityHandler, which runs on the main thread
     * where it was created.
     */
    private void hideFakeLoading() {
        fakeLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Posts the request instead of acting directly, so it can be called from any thread; mHandler
     * exists only after onCreate has run.
     */
    private void internalDirectToMarket() {
        mHandler.sendEmptyMessage(HANDLE_RATING);
    }

    private void internalHideFakeLoading() {
        mHandler.sendEmptyMessage(HANDLE_HIDE_FAKE_LOADING);
    }

    private boolean isFullScreenShowing() {
        Log.e(TAG, "isFullScreenShowing");
        return false;
    }

    /**
     * Reports the application-level exit-money-ad flag; no ad state is checked here.
     */
    private boolean isFullScreenSmallReady() {
        Log.e(TAG, "isFullScreenSmallReady");
        UnityApplication app = (UnityApplication)getApplicationContext();
        return app.isExitMoneyAdEnabled();
    }

    /**
     * Requests a new AdMob rewarded ad unless one is already loaded and not yet shown. Right after
     * onRewardedVideoAdLoaded, both conditions hold and nothing is requested; once showVideoAd
     * clears mHaveFreshReward, the next call reloads.
     */
    private void loadRewardedVideoAd() {
        if (!mHaveFreshReward || !mAd.isLoaded()) {
            mAd.loadAd(AdConfig.getRewardedAdUnitId(),
                    new AdRequest.Builder().build());
        }
    }

    private void showFeatureView(int code) {
        Log.e(TAG, "showFeatureView");
    }

    /**
     * Both showFullScreenSmall and showMoreGames ask the cross-promotion manager for its next
     * start ad, the second passing false; each is posted to the UI thread.
     */
    private void showFullScreenSmall() {
        Log.e(TAG, "showFullScreenSmall");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCrossAd.showNextStartAd();
            }
        });
    }

    /**
     * When called from a background thread, the log line below can run before the posted ad call.
     */
    private void showFullScreenSmallExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCrossAd.showExitMoneyAd();
            }
        });
        Log.e(TAG, "showFullScreenSmallExit");
    }

    private void showMoreGames() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCrossAd.showNextStartAd(false);
            }
        });
        Log.e(TAG, "showMoreGames");
    }

    String[] LTOType = {
            "show",
            "buy",
            "success"
    };

    String[] deathType = {
            "Enemy",
            "Fall",
            "Hunger",
            "Drown",
            "Cactus"
    };

    boolean isUnityAd = false;
    public int getSDK() {
        return Build.VERSION.SDK_INT;
    }
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    void initUnityAd()
    {
        UnityAds.initialize(this, AdConfig.getUnityGameId(), this);
    }

    /**
     * runOnUiThread runs the check at once when called on the UI thread, so the returned value is
     * current there. From any other thread the check is queued, and the method returns the isLoad
     * value left by an earlier check or callback.
     */
    public boolean isVideoReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ready if Unity's "rewardedVideo" placement is ready, or an AdMob ad is loaded
                // and still unshown.
                isLoad = UnityAds.isReady("rewardedVideo") || (mAd.isLoaded() && mHaveFreshReward);
            }
        });
        return isLoad;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Constructed before any static AppPrefs call below, such as getBonusCount.
        new AppPrefs(this);

        // The overlay is added on top of the Unity content, filling the screen until
        // hideFakeLoading makes it invisible.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        fakeLoadingLayout = getLayoutInflater().inflate(AdConfig.getFakeLoadingLayoutId(), null);
        addContentView(fakeLoadingLayout, lp);
        fakeLoading = (RelativeLayout)findViewById(AdConfig.getFakeLoadingViewId());

        PlatformBridge.getInstance().sendMessage(this, "Platform", "OnAndroidCreate", "");

        // Records the current device time in seconds in AppPrefs.lastDayStamp before bonus data is
        // read further down.
        getServerTime();

        // Created on the main thread, so its messages are handled on the main looper.
        mHandler = new ActivityHandler(this);

        // The video ad type is chosen at random only on the first run; the stored value is reused
        // and re-saved on every later start.
        Random rand = new Random();
        SharedPreferences spf = getSharedPreferences("ExplorationCraft",MODE_PRIVATE);
        isUnityAd = spf.getBoolean("VideoAdType", rand.nextBoolean());
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("VideoAdType", isUnityAd);
        editor.commit();

        // mAd is created only under this check, and onPause and onResume repeat the same check
        // before using it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            initUnityAd();

            MobileAds.initialize(this.getApplicationContext(), AdConfig.getAdMobAppId());

            mAd = MobileAds.getRewardedVideoAdInstance(this);
            mAd.setRewardedVideoAdListener(this);
            // Starts the first AdMob load; the result arrives in onRewardedVideoAdLoaded or
            // onRewardedVideoAdFailedToLoad.
            loadRewardedVideoAd();
        }

        PopupScheduler.scheduleFirstPopup(this);
        PlatformBridge.getInstance().sendMessage(this, "Platform", "SetAlreadyLoginDays", String.valueOf(AppPrefs.getBonusCount()));

        // If creation fails, billingProcessor stays null and later billing calls throw exceptions
        // that their own catch blocks swallow.
        try {
            if(!BillingProcessor.isIabServiceAvailable(this)) {

            }
            billingProcessor = new BillingProcessor(this, ((UnityApplication)getApplicationContext()).getServerUrl(), this);
        } catch (Exception e) {
        } catch (Error e) {
        }

        try {
            UnityAds.initialize(this, ((UnityApplication) getApplication()).getUnityGameId(), this, ((UnityApplication) getApplicationContext()).isDebugMode());
        } catch (Exception e) {
        } catch (Error e) {
        }

        ServerRewardSender.init(this);

        // One shared try covers push, analytics and AWS setup, so an exception in any step skips
        // the steps after it.
        try {
            PinpointHolder.getInstance().initPinpoint(this);
            com.unity3d.player.sharing.AnalyticsTracker.getInstance().init(this);
            String pid = ((UnityApplication) getApplicationContext()).getGcmSenderId();
            PushRegistrar.getInstance().registerGcmToken(this, pid);

            AWSMobileClient.getInstance()
                    .initialize(this)
                    .execute();
        } catch (Exception ex) {

        }


        mCrossAd = new com.unity3d.player.ad.AdManager();
        mCrossAd.init(this);

        // Builds the redeem-code dialog once. The activity is passed as both context and second
        // argument, and its onClick handles the dialog's buttons.
        RequestCodeDialog = new CodeDialog(this, this);
        RequestCodeDialog.setContentView(R.layout.dialog_code);

        TextView tv = (TextView)RequestCodeDialog.findViewById(R.id.add_name);
        tv.setText("Free Coins");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registration must precede the posts below and any event this activity subscribes to;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);


        // onCreate already runs on the UI thread, so this runnable executes immediately. The
        // open_app analytics value is the current time in milliseconds as a string.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new RequestAwsEvent(getApplicationContext(),(UnityApplication)getApplicationContext()));
                EventBus.getDefault().post(new AnalyticsEvent("open_app", "" + System.currentTimeMillis()));
            }
        });
    }

    String[] jumpType = {
            "coin_direct",
            "diamond_direct",
            "furnance",
            "shop_sales",
            "shop_refresh",
            "save_slot",
          "inventory",
            "mount",
            "revive",
            "recipe",
            "skill_reset"
    };

    String[] leftTime = {
            "12-0",
            "24-12",
            "36-24",
            "48-36",
            "60-48",
            "72-60"
    };

    private final Object mLock = new Object();

    String[] mountName = {
            "Alpaca",
            "Cock",
            "Pig",
            "Cow",
            "Horse",
            "Wolf",
            "Tiger",
            "Unicorn",
    };

    String[] rateType = {
            "show",
            "rate"
    };

    String[] reviveType = {
            "near",
            "home"
    };

    String[] settingType = {
            "Auto Jump",
            "Music",
            "Sound",
            "Reverse",
            "Sensitivity",
            "Landmark",
            "Credit",
            "Notifiaction",
    };

    boolean test = false;
    @Override
    public void onPause() {
        // Pausing the rewarded ad before super.onPause and resuming it before super.onResume keeps
        // its lifecycle in step with the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            mAd.pause(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            mAd.resume(this);

        super.onResume();
    }

    /**
     * Name of the game object and method that receive the reward message; showVideoAd sets them
     * and the completion callbacks read them.
     */
    private String videoRewardMethod = null;
    private String videoRewardObj = null;
    private boolean mHaveFreshReward = false;


    /**
     * One purchase action per SKU_ID entry, in the same order. The last constructor argument is 0
     * for coin_ entries, 1 for gem_ entries and 2 for bundle.
     */
    private PurchaseAction goodsArray[] = new PurchaseAction[] {
            new PlatformPurchase(this, SKU_ID[0], 0, 0),
            new PlatformPurchase(this, SKU_ID[1], 1, 0),
            new PlatformPurchase(this, SKU_ID[2], 2, 0),
            new PlatformPurchase(this, SKU_ID[3], 3, 0),
            new PlatformPurchase(this, SKU_ID[4], 4, 0),
            new PlatformPurchase(this, SKU_ID[5], 5, 0),

            new PlatformPurchase(this, SKU_ID[6], 0, 1),
            new PlatformPurchase(this, SKU_ID[7], 1, 1),
            new PlatformPurchase(this, SKU_ID[8], 2, 1),
            new PlatformPurchase(this, SKU_ID[9], 3, 1),
            new PlatformPurchase(this, SKU_ID[10], 4, 1),
            new PlatformPurchase(this, SKU_ID[11], 5, 1),
            new PlatformPurchase(this, SKU_ID[12], 1, 2),

    };

    private long startTime = 0;

    /**
     * Seconds since startTime as a float; for example, 2500 ms elapsed returns 2.5.
     */
    protected float getPassedTime() {
        long curTime = System.currentTimeMillis();
        return (curTime - startTime) / 1000.f;
    }

    /**
     * Passes the stamp set by getServerTime to AppPrefs, so getServerTime must have run first, as
     * onCreate ensures.
     */
    protected void onBonusGain() {
        AppPrefs.updateBonus(AppPrefs.lastDayStamp);
    }

    protected void getServerTime() {
        // Reads the device clock in whole seconds, not a server.
        AppPrefs.lastDayStamp = System.currentTimeMillis() / 1000;
    }

    /**
     * AdMob reward path: sends the generic completion message first, then the message to the
     * target stored by showVideoAd.
     */
    @Override
    public void onRewarded(RewardItem reward)     {
        Log.e(TAG, "onRewarded");
        PlatformBridge.getInstance().sendMessage(this, "VideoAd", "Completed", "");
        PlatformBridge.getInstance().sendMessage(this, videoRewardObj, videoRewardMethod, "");
    }

    @Override
    public void onRewardedVideoAdClosed() {
            // Loads the next ad; mHaveFreshReward was cleared when this ad was shown, so the load
            // condition holds.
            loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        isLoad = false;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        mHaveFreshReward = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        Log.w("UnityAds", message);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onUnityAdsFinish(String zone, UnityAds.FinishState result) {
        // Only a completed view grants the reward; skipped or errored views send nothing.
        if(result == UnityAds.FinishState.COMPLETED) {
            Log.e(TAG, "onRewarded");
            PlatformBridge.getInstance().sendMessage(this, "VideoAd", "Completed", "");
            PlatformBridge.getInstance().sendMessage(this, videoRewardObj, videoRewardMethod, "");
        }
    }

    @Override
    public void onUnityAdsReady(String zone) {
        // Marks a video available and tells the game at once, without waiting for a readiness
        // poll.
        isLoad = true;
        PlatformBridge.getInstance().sendMessage(this, "VideoAd", "Ready", "");
    }

    @Override
    public void onUnityAdsStart(String zone) {
    }

    /**
     * Shows a rewarded video and records where the reward message goes. It runs on the UI thread
     * and recomputes readiness there first.
     */
    public void showVideoAd(final String objName, final String method) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoad = UnityAds.isReady("rewardedVideo") || (mAd.isLoaded() && mHaveFreshReward);

                // When nothing is ready, only a toast is shown, and the earlier reward target
                // stays in place.
                if(!isLoad)
                    Toast.makeText(HookActivity.this, "The video is coming soon. Please check later.",Toast.LENGTH_SHORT).show();
                else {
                    // The target must be stored before show, because the completion callbacks read
                    // it.
                    videoRewardObj = objName;
                    videoRewardMethod = method;

                    // Unity Ads is preferred when both networks are ready; AdMob is used only as a
                    // fallback.
                    if (UnityAds.isReady("rewardedVideo")) {
                        UnityAds.show(HookActivity.this, "rewardedVideo");
                    } else if (mAd.isLoaded() && mHaveFreshReward) {
                        // Cleared before show so a second request cannot replay the same AdMob ad;
                        // the close callback then reloads.
                        mHaveFreshReward = false;
                        mAd.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases billing and cancels scheduled popups before super.onDestroy. The close_app
        // event is posted while still registered, and the activity unregisters last.
        try {
            if (billingProcessor != null) {
                billingProcessor.release();
            }
        } catch (Exception e) {
        } catch (Error er) {
        }
        PopupScheduler.cancelPopups();
        super.onDestroy();
        EventBus.getDefault().post(new AnalyticsEvent("close_app", "" + System.currentTimeMillis()));
        mRateDialog = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a quit request from the back key or a QuitEvent. With no stored rate entry, nothing
     * happens.
     */
    public void QuitRate()
    {
        RateEntry entry = com.unity3d.player.database.PlayerDataStore.getRate(this);

        if(entry != null)
        {
            if(entry.isRated())
            {
                UnityApplication app = (UnityApplication)getApplicationContext();

                // Short-circuit order: when exit is not allowed, no exit ad is tried. Otherwise
                // the exit-money ad is tried first, the plain exit ad only if that returns false,
                // and the activity finishes only if neither was shown.
                if(app.isExitAllowed() && !mCrossAd.showExitMoneyAd() && !mCrossAd.showExitAd())
                    finish();
            }
            else
            {
                // An unrated user's quit count is incremented and saved before the rating dialog
                // is requested through ShowRateEvent.
                entry.setQuitTimes(entry.getQuitTimes()+1);
                com.unity3d.player.database.PlayerDataStore.saveRate(this, entry);

                if(entry.getQuitTimes() >= 0)
                {
                    EventBus.getDefault().post(new ShowRateEvent());
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Replaces the default back behaviour, so the activity only finishes through the exit path
        // in QuitRate.
        QuitRate();
    }

    protected Dialog RequestCodeDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        try {
            // Billing gets the first chance at the result; only results it does not handle reach
            // super. If billingProcessor is null, the exception is caught and super is not called.
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {

        } catch (Error er) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyProductEvent event) {
        try {
            // The event carries a product id string directly, unlike purchase, which maps an index
            // through goodsArray.
            billingProcessor.purchase(this, event.product);
        } catch (Exception e) {

        } catch (Error er) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestStartupEvent event) {
        // A featured ad entry is always promoted. Otherwise the promotion is shown only when exit
        // is not allowed and no AdMob or fb interstitial is loaded or fresh; in every other case
        // ShowAdmobBigEvent is posted instead.
        com.unity3d.player.db.entity.AdEntry entry = com.unity3d.player.database.PlayerDataStore.selectAd(this, false);
        if (entry!=null && entry.isFeatured()) {
            ShowPromoteAd(entry);
        } else {
            if(!((UnityApplication)getApplicationContext()).isExitAllowed() && !((UnityApplication)getApplicationContext()).adMobInterstitialLoaded && !((UnityApplication)getApplicationContext()).adMobInterstitialFresh && !((UnityApplication)getApplicationContext()).fbInterstitialLoaded && !((UnityApplication)getApplicationContext()).fbInterstitialFresh)
            {
                ShowPromoteAd(entry);
            }
            else
                EventBus.getDefault().post(new ShowAdmobBigEvent());
        }

        // Separately from the ad choice, the event can also request more rewards from the server.
        if (event.isShowMore) {
            ServerRewardSender.requestMore(this, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuitEvent event) {
        QuitRate();
    }
    protected void ShowPromoteAd(final com.unity3d.player.db.entity.AdEntry entry) {
        mCrossAd.showStartAd(entry);
    }

    protected void ShowEmailRequest() {
        if(RequestCodeDialog != null)
            RequestCodeDialog.show();
    }

    com.unity3d.player.dialog.RateDialog mRateDialog = null;
    com.unity3d.player.db.entity.AdEntry mShowAds = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowEmailRequestDlgEvent showEmailRequestDlgEvent) {
        ShowEmailRequest();
    }

    /**
     * The three view id checks are independent ifs, so each click is tested against all of them.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rate_cancel)
        {
            EventBus.getDefault().post(new AnalyticsEvent("rate", "cancel"));
            // The dialog is unlocked before dismiss; a cancel also counts as rated, so QuitRate
            // will not ask again and exits on this click.
            mRateDialog.setLocked(false);
            mRateDialog.dismiss();
            RateEntry entry = com.unity3d.player.database.PlayerDataStore.getRate(HookActivity.this);
            entry.setRated(true);
            com.unity3d.player.database.PlayerDataStore.saveRate(this, entry);

            try
            {
                UnityApplication app = (UnityApplication)getApplicationContext();
                if(app.isExitAllowed() && !mCrossAd.showExitMoneyAd() && !mCrossAd.showExitAd())
                    finish();
            }
            catch(Exception e){}
        }

        if(view.getId() == R.id.dlg_add_times)
        {
            if(RequestCodeDialog != null)
            {
                EditText et = (EditText)RequestCodeDialog.findViewById(R.id.dlg_input_code);
                // Trimmed input that is empty is ignored silently; anything else goes to
                // redeemCode, and only a valid code closes the dialog and notifies the server.
                String input = et.getText().toString().trim();

                if(!input.equals(""))
                {
                    boolean valid = ((UnityApplication)getApplication()).redeemCode(input);

                    if(valid)
                    {
                        RequestCodeDialog.dismiss();
                        ServerRewardSender.notifyCode("email");
                    }
                    else
                        Toast.makeText(this, "Invalided Code", Toast.LENGTH_LONG).show();
                }
            }

        }

        if(view.getId() == R.id.dlg_request_code)
        {
            ServerRewardSender.sendEmail(this, RequestConfig.REQUEST_CODE_TYPE, "Request Game Times Code", getPackageName());
        }
    }

    @Override
    public void onRatePicked(ProperRatingBar ratingBar) {
        // Ratings of 4 or 5 open the store page; for example, a rating of 3 only records the
        // rating and closes the dialog.
        int rate = ratingBar.getRating();

        if(rate >= 4)
        {
            IntentHelper.openStorePage(this);
        }

        RateEntry entry = com.unity3d.player.database.PlayerDataStore.getRate(HookActivity.this);
        entry.setRated(true);
        com.unity3d.player.database.PlayerDataStore.saveRate(this, entry);
        mRateDialog.setLocked(false);
        mRateDialog.dismiss();
    }

    /**
     * Delivered on a background thread, so the dialog work is moved to the UI thread. The dialog
     * is created once and reused until onDestroy clears it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(ShowRateEvent rateEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRateDialog == null) {
                    mRateDialog = com.unity3d.player.dialog.RateDialogFactory.createRateDialog(HookActivity.this, HookActivity.this, HookActivity.this);
                }

                mRateDialog.show();

            }
        });
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        try {
            Log.e("IAP", "OnIabSuccess");

            // The purchase is consumed before granting so the same product can be bought again.
            // Every goodsArray entry whose id matches is executed; the ids in SKU_ID are distinct,
            // so one entry runs.
            billingProcessor.consumePurchase(productId);
            for(int i = 0; i<goodsArray.length; i++) {
                if (goodsArray[i].getProductId().equals(productId)) {
                    goodsArray[i].execute();
                }
            }
        } catch (Exception e) {

        } catch (Error er) {

        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowUnityReward reward) {
        // Shows Unity's default placement without changing the stored reward target, so completion
        // messages go to whatever target showVideoAd last set.
        if (UnityAds.isReady("rewardedVideo")) {
            UnityAds.show(this);
        } else {
            Toast.makeText(this, "No ads now.", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowCrossEvent event) {
        mCrossAd.showNextStartAd();
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed activity in
     * memory.
     */
    static class ActivityHandler extends Handler {
        WeakReference<HookActivity> activityRef;

        ActivityHandler(HookActivity activity) {
            activityRef = new WeakReference<HookActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown message codes are ignored.
            switch (msg.what) {
                case HANDLE_HIDE_FAKE_LOADING:
                    activityRef.get().hideFakeLoading();
                    break;

                case HANDLE_RATING:
                    activityRef.get().directToMarket();
                    break;

            }
        }
    }

}
