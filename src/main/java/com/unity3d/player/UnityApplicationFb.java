/*
 * Connects Facebook Audience Network banners, rectangle banners, interstitials and rewarded videos
 * to the app through EventBus events. onCreate fills the placement id fields, or clears them all
 * when lowMemory is set. Every ad path checks that its id is non-blank before it creates or shows
 * an ad. The interstitial and rewarded ad objects are created once and reused, while each banner
 * request builds a fresh AdView that replaces the container's contents. When an ad cannot be shown
 * at once, a ShowUnityReward event is posted as a fallback, and the interstitial path also sets
 * displayWhenFinish so that a later load can show the ad by itself.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.events.H5RewardEvent;
import com.unity3d.player.events.HookEvent;
import com.unity3d.player.events.LoadAdsEvent;
import com.unity3d.player.events.LoadRewardEvent;
import com.unity3d.player.events.PaymentEvent;
import com.unity3d.player.events.RecordCreditEvent;
import com.unity3d.player.events.ReleaseAdmobBannerEvent;
import com.unity3d.player.events.ShowAdmobBannerEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowAdmobRectBannerEvent;
import com.unity3d.player.events.ShowAdmobReward;
import com.unity3d.player.events.ShowUnityReward;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class UnityApplicationFb extends UnityApplication {

    /**
     * Created on the first loadRewardedAd call that has a non-blank rewardPlacementId, then
     * reused. It stays null while that id is blank, so every show path null-checks it before use.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Pending-show flag set by a ShowAdmobBigEvent that found no fresh interstitial. Whichever of
     * loadAds or onAdLoaded shows the ad first clears it, so one request leads to at most one
     * deferred show.
     */
    private boolean displayWhenFinish = false;

    /**
     * Placement ids are assigned in onCreate. A null or whitespace-only value turns off the
     * matching ad kind, because each path tests trim().equals("") before use.
     */
    public String bannerPlacementId = null;
    public String interstitialPlacementId = null;
    public String rewardPlacementId = null;
    public String rectBannerPlacementId = null;
    public String extraPlacementId = null;

    /**
     * Single reusable interstitial built by createInterstitialAd. It stays null until a non-blank
     * interstitialPlacementId is present.
     */
    private InterstitialAd interstitialAd;

    /**
     * Builds the interstitial and attaches its listener only once. A later call while
     * interstitialAd is set does nothing, and a blank id leaves it null. No load starts here;
     * loadAds starts it.
     */
    public void createInterstitialAd() {
        if (interstitialPlacementId != null && !interstitialPlacementId.trim().equals("")) {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(this, interstitialPlacementId);
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        fbInterstitialFresh = false;
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Reloading on dismiss puts the same ad object back into loading, so that
                        // an ad can be ready for the next ShowAdmobBigEvent.
                        loadAds();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A failed load is only logged. displayWhenFinish stays set, so a later
                        // successful load still shows the ad that was asked for.
                        if (isDebugMode()) {
                            Log.d("UnityGuideApplication", "Load fb full ads failed : " + adError.getErrorMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // fbInterstitialLoaded is only ever set to true in this class, and it stays true
                        // after the ad is shown.
                        fbInterstitialLoaded = true;
                        fbInterstitialFresh = true;
                        if (isDebugMode()) {
                            Log.d("UnityGuideApplication", "Load fb full ads ok");
                        }
                        // A show requested while no fresh ad was ready is carried out here. The
                        // flag is cleared before show(), so a further load cannot show the ad a
                        // second time.
                        if (displayWhenFinish) {
                            displayWhenFinish = false;
                            // Both Exception and Error are caught, so a failure thrown by the
                            // SDK's show() is logged in debug mode instead of leaving the
                            // callback.
                            try {
                                interstitialAd.show();
                            } catch (Exception e) {
                                if (isDebugMode()) {
                                    Log.d("UnityGuideApplication", "mFbInterstitialAd exception :" + e.getMessage());
                                }
                            } catch (Error e) {
                                if (isDebugMode()) {
                                    Log.d("UnityGuideApplication", "mFbInterstitialAd error :" + e.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            }
        }
    }

    /**
     * An interstitial that is not loaded gets a load request. If one is already loaded and a show
     * is pending, it is shown right away. If the ad object does not exist yet, it is created first
     * and loaded in the same call.
     */
    public void loadAds() {
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "LoadAds Start: " + System.currentTimeMillis());
        }
        // createInterstitialAd can still leave interstitialAd null when the id is blank, which is
        // why it is checked again below.
        if (interstitialAd == null) {
            createInterstitialAd();
        }
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            } else if (displayWhenFinish) {
                displayWhenFinish = false;
                fbInterstitialFresh = false;
                interstitialAd.show();
            }
        }
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "LoadAds End: " + System.currentTimeMillis());
        }
    }

    /**
     * Creates the rewarded ad and its listener once, then starts a load unless an ad is already
     * loaded. Nothing happens when rewardPlacementId is blank. It runs when a LoadRewardEvent
     * arrives.
     */
    private void loadRewardedAd() {
        if (rewardPlacementId != null && !rewardPlacementId.trim().equals("")) {

            if (rewardedVideoAd == null) {
                // The second constructor argument is getAdMobRewardedId(), not rewardPlacementId. The
                // placement id is only used here as an on/off check.
                rewardedVideoAd = new RewardedVideoAd(this, getAdMobRewardedId());
                rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
                    // Failures are only logged and no new load is started here, so another
                    // LoadRewardEvent is needed to retry.
                    @Override
                    public void onError(Ad ad, AdError error) {
                        // Rewarded video ad failed to load
                        if (isDebugMode()) {
                            Log.e("UnityApplicationManual", "Rewarded video ad failed to load: " + error.getErrorMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Rewarded video ad is loaded and ready to be displayed
                        if (isDebugMode()) {
                            Log.d("UnityApplicationManual", "Rewarded video ad is loaded and ready to be displayed!");
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Rewarded video ad clicked
                        if (isDebugMode()) {
                            Log.d("UnityApplicationManual", "Rewarded video ad clicked!");
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Rewarded video ad impression
                        if (isDebugMode()) {
                            Log.d("UnityApplicationManual", "Rewarded video ad impression logged!");
                        }
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        if (isDebugMode()) {
                            Log.d("UnityApplicationManual", "Fb Rewarded video completed!");
                        }
                        // rewardTarget picks where the reward goes: 2 goes through
                        // ServerRewardSender, 1 is posted as an H5RewardEvent, and any other value
                        // is posted as a successful REWARD payment.
                        if (rewardTarget == 2) {
                            // rewardPoint is the value stored by the latest ShowAdmobReward event.
                            // For example, with point 50 and rewardTarget 1, an H5RewardEvent
                            // carrying 50 is posted.
                            ServerRewardSender.sendReward(rewardPoint);
                        } else if (rewardTarget == 1) {
                            EventBus.getDefault().post(new H5RewardEvent(rewardPoint));
                        } else {
                            EventBus.getDefault().post(new PaymentEvent(true, PaymentConstants.VIDEO_PRODUCT));
                        }
                    }

                    // Closing the video does not reload it here; the next load waits for a
                    // LoadRewardEvent.
                    @Override
                    public void onRewardedVideoClosed() {
                        // The rewarded video ad was closed
                        if (isDebugMode()) {
                            Log.d("UnityApplicationManual", "Rewarded video ad closed!");
                        }
                    }
                });
            }
            // Skipping the load when an ad is already loaded keeps the ready ad rather than
            // replacing it.
            if (!rewardedVideoAd.isAdLoaded()) {
                rewardedVideoAd.loadAd();
            }
        }
    }

    /**
     * The id check here gates the whole call; showRectBanner then checks the same id again before
     * building the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowAdmobRectBannerEvent event) {
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "Time6: " + System.currentTimeMillis());
        }
        if (rectBannerPlacementId != null && !rectBannerPlacementId.trim().equals("")) {
            showRectBanner(event.activity, event.direct, event.adContainer);
        }
    }

    /**
     * event.type is passed through and picks the banner height inside showBanner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowAdmobBannerEvent event) {
        showBanner(event.activity, event.direct, event.adContainer, true, event.type);
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "Time9: " + System.currentTimeMillis());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReleaseAdmobBannerEvent event) {
    }

    /**
     * Each call builds a new AdView 250 dp high, puts it centred in the container as the only
     * child, then loads it.
     */
    private void showRectBanner(Context context, int direct, RelativeLayout adContainer) {
        try {
            if (isDebugMode()) {
                Log.d("UnityGuideApplication", "Try show fb rect banner");
            }
            if (rectBannerPlacementId != null && !rectBannerPlacementId.trim().equals("")) {
                AdView adView = new AdView(this, rectBannerPlacementId, AdSize.RECTANGLE_HEIGHT_250);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Clearing the container first keeps only the newest ad view, so repeated events
                // do not stack banners on top of each other.
                adContainer.removeAllViews();
                adContainer.addView(adView, params);
                // The listener is attached before loadAd(), so the result of that load reaches it.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if (isDebugMode()) {
                            Log.d("UnityGuideApplication", "Show fb rect banner ads failed : " + adError.getErrorMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (isDebugMode()) {
                            Log.d("UnityGuideApplication", "Load fb rect banner ok");
                        }
                        // rectBannerLoaded is turned on only after a rectangle banner loads
                        // successfully.
                        rectBannerLoaded = true;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                adView.loadAd();
            }
        } catch (Exception e) {
            if (isDebugMode()) {
                Log.d("UnityGuideApplication", e.getMessage());
            }
        } catch (Error e) {
            if (isDebugMode()) {
                Log.d("UnityGuideApplication", e.getMessage());
            }
        }

    }

    private void showBanner(Context context, int direct, RelativeLayout adContainer, boolean result, int type) {
        try {
            if (isDebugMode()) {
                Log.d("UnityGuideApplication", "Try show fb banner");
            }
            if (bannerPlacementId != null && !bannerPlacementId.trim().equals("")) {
                // A type of 0 picks the 90 dp banner; any other value, such as 1, picks the 50 dp
                // one.
                AdSize adSize = type == 0 ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                AdView adView = new AdView(this, bannerPlacementId, adSize);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.removeAllViews();
                adContainer.addView(adView, params);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if (isDebugMode()) {
                            Log.d("UnityGuideApplication", "Show fb banner ads failed : " + adError.getErrorMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (isDebugMode()) {
                            Log.d("UnityGuideApplication", "Load fb banner ok");
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                adView.loadAd();
            }
        } catch (Exception e) {
            if (isDebugMode()) {
                Log.d("UnityGuideApplication", e.getMessage());
            }
        } catch (Error e) {
            if (isDebugMode()) {
                Log.d("UnityGuideApplication", e.getMessage());
            }
        }

    }

    /**
     * Shows the rewarded video only when the id is non-blank and an ad is loaded. Otherwise it
     * posts ShowUnityReward(false), so another handler can respond instead.
     */
    private void showRewardAd(ShowAdmobReward event) {
        try {
            if (rewardPlacementId != null && !rewardPlacementId.trim().equals("")) {
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    if (isDebugMode()) {
                        Log.d("UnityGuideApplication", "Show fb reward");
                    }
                    rewardedVideoAd.show();
                } else {
                    EventBus.getDefault().post(new ShowUnityReward(false));
                }
            } else {
                EventBus.getDefault().post(new ShowUnityReward(false));
            }
        } catch (Exception e) {
            if (isDebugMode()) {
                Log.d("UnityGuideApplication", e.getMessage());
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowAdmobReward event) {
        // rewardPoint is stored before the loaded check, so even a request that falls back changes
        // the value that a later onRewardedVideoCompleted uses.
        rewardPoint = event.point;
        // This repeats the check inside showRewardAd, which also requires a non-blank
        // rewardPlacementId.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            showRewardAd(event);
        } else {
            EventBus.getDefault().post(new ShowUnityReward(false));
        }

    }

    /**
     * Shows the loaded interstitial, or posts ShowUnityReward with no argument as a fallback.
     * fbInterstitialFresh is cleared on both the show and the not-loaded branches, so later
     * ShowAdmobBigEvents take the deferred path until onAdLoaded sets it again.
     */
    private void showFullAd(boolean relay) {
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "Show facebook full ad");
        }
        if (interstitialPlacementId != null && !interstitialPlacementId.trim().equals("")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                fbInterstitialFresh = false;
                interstitialAd.show();
            } else {
                fbInterstitialFresh = false;
                EventBus.getDefault().post(new ShowUnityReward());
            }
        } else {
            EventBus.getDefault().post(new ShowUnityReward());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowAdmobBigEvent event) {
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "Is3rdAdFirst " + isThirdPartyAdFirst());
        }
        // fbInterstitialFresh is set only when an interstitial has loaded, and cleared once one is shown.
        // When it is false, a fallback ShowUnityReward is posted at once, and displayWhenFinish is
        // set so the next successful load shows the ad by itself.
        if (fbInterstitialFresh) {
            if (isDebugMode()) {
                Log.d("UnityGuideApplication", "mHasFbFreshedAds " + fbInterstitialFresh);
            }
            showFullAd(event.isRelay);
        } else {
            // The fallback is posted first. displayWhenFinish is set before LoadAdsEvent is
            // posted, because a MAIN-mode subscriber posted from the main thread can run loadAds
            // at once, and loadAds reads the flag to decide whether to show an already-loaded ad.
            EventBus.getDefault().post(new ShowUnityReward());
            displayWhenFinish = true;
            if (isDebugMode()) {
                Log.d("UnityGuideApplication", "DisplayWhenFinish " + displayWhenFinish);
            }

            EventBus.getDefault().post(new LoadAdsEvent());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With lowMemory set, every placement id is null, which turns off each ad path in this
        // class. Otherwise the ids come from the getFb getters.
        if (lowMemory) {
            bannerPlacementId = null;
            interstitialPlacementId = null;
            rewardPlacementId = null;
            rectBannerPlacementId = null;
            extraPlacementId = null;
        } else {
            bannerPlacementId = getFbBannerId();
            interstitialPlacementId = getFbInterstitialId();
            rewardPlacementId = getFbRewardedId();
            rectBannerPlacementId = getFbRectBannerId();
            extraPlacementId = getFbNativeAdId();
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HookEvent event) {
        try {
            if (event.action.trim().equals("account")) {

            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BACKGROUND mode keeps the PlayerDataStore write off the main thread. The event's package
     * name and credit are passed through unchanged.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RecordCreditEvent event) {
        PlayerDataStore.ensureCredit(this, event.packName, event.credit);
    }

    /**
     * The rewarded ad is loaded only on request through this event; nothing in this class reloads
     * it after a show or a close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoadRewardEvent event) {
        loadRewardedAd();
    }

    /**
     * ThreadMode.MAIN makes loadAds run on the main thread even when LoadAdsEvent is posted from
     * another thread, which keeps interstitial creation and show on that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LoadAdsEvent event) {
        loadAds();
    }
}
