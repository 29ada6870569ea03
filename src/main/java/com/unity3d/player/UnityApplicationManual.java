/*
 * Loads and shows AdMob and Facebook Audience Network interstitial, rewarded video and banner ads
 * for the application, driven by EventBus events handled on the main thread. A show request picks
 * a network using isThirdPartyAdFirst() and per-network load flags. When nothing is ready, it
 * either requests loads and sets displayWhenLoaded so a later load callback shows the ad, or posts
 * a Unity reward, cross-promotion or toast event. Facebook unit ids are copied into public fields
 * in onCreate and nulled under lowMemory, and every Facebook path checks its id for null or blank.
 * Load flags, rewardTarget and rewardPoint are not declared here but are read and written by these
 * methods. Banners fall back to the other network at most once, through "NoRelay" events that
 * carry a false fallback flag.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.events.H5RewardEvent;
import com.unity3d.player.events.HookEvent;
import com.unity3d.player.events.LoadAdsEvent;
import com.unity3d.player.events.LoadRewardEvent;
import com.unity3d.player.events.PaymentEvent;
import com.unity3d.player.events.RecordCreditEvent;
import com.unity3d.player.events.ReleaseAdmobBannerEvent;
import com.unity3d.player.events.ShowAdmobBannerEvent;
import com.unity3d.player.events.ShowAdmobBannerNoRelayEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowAdmobRectBannerEvent;
import com.unity3d.player.events.ShowAdmobReward;
import com.unity3d.player.events.ShowCrossEvent;
import com.unity3d.player.events.ShowFbBannerNoRelayEvent;
import com.unity3d.player.events.ShowToast;
import com.unity3d.player.events.ShowUnityReward;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every subscriber method runs on the main thread except the RecordCreditEvent handler. The ad
 * objects, the fresh flags and displayWhenLoaded are therefore read and written from that thread
 * by the handlers.
 */
public abstract class UnityApplicationManual extends UnityApplication {
    /**
     * Created lazily in loadRewardedVideo, and only when getAdMobRewardedId() is non-blank. Until
     * then it stays null, which every show path checks before calling isLoaded().
     */
    private RewardedVideoAd adMobRewardedVideo;
    /**
     * Created lazily in loadRewardedVideo when fbRewardedId is non-blank. It stays null for the
     * whole run when onCreate nulls the Facebook ids.
     */
    private com.facebook.ads.RewardedVideoAd fbRewardedVideoAd;
    /**
     * Created once by initInterstitialAds. While fbInterstitialId is null or blank it stays null,
     * so loadAds keeps calling initInterstitialAds on every pass, which is harmless because each
     * half of that method checks its own ad for null.
     */
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Created once by initInterstitialAds from getAdMobInterstitialId(). A null value here means
     * no AdMob interstitial id was configured.
     */
    private InterstitialAd adMobInterstitial;
    // Set when a full-screen ad was requested before one finished loading
    private boolean displayWhenLoaded = false;
    /**
     * Facebook unit ids, assigned in onCreate. A null or blank id makes the matching show and load
     * methods skip Facebook and, where allowed, fall back to AdMob or a relay event.
     */
    public String fbBannerId = null;
    public String fbInterstitialId = null;
    public String fbRewardedId = null;
    public String fbRectBannerId = null;
    public String fbNativeAdId = null;

    /**
     * Only creates the interstitial objects and attaches their listeners; it requests no ad.
     * loadAds calls it first and then starts the loads. Each network is created at most once,
     * because an existing object is left in place with its original listener.
     */
    public void initInterstitialAds() {
        if ((getAdMobInterstitialId() != null && !getAdMobInterstitialId().trim().equals("")) && adMobInterstitial == null) {
            adMobInterstitial = new InterstitialAd(this);
            adMobInterstitial.setAdUnitId(getAdMobInterstitialId());
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing an ad starts the next load right away, so a later big-ad event finds
                    // an ad ready. loadAds also shows a loaded ad at this point if a display is
                    // still pending.
                    super.onAdClosed();
                    loadAds();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // An AdMob load sets adMobInterstitialFresh, which the big-ad handler uses to pick
                    // AdMob.
                    adMobInterstitialLoaded = true;
                    adMobInterstitialFresh = true;
                    // The pending flag is cleared before show(), so the other network's load
                    // callback will not show a second ad for the same request. For example, a
                    // big-ad event with nothing fresh sets the flag; AdMob loads first and shows,
                    // clearing the flag; Facebook's later onAdLoaded then only marks its ad fresh.
                    if (displayWhenLoaded) {
                        displayWhenLoaded = false;
                        // A failing show() is caught here, both Exception and Error, and is only
                        // logged in debug mode. The flag is already cleared, so the request is
                        // dropped.
                        try {
                            adMobInterstitial.show();
                        } catch (Exception e) {
                            if (isDebugMode())
                                Log.d("UnityGuideApplication", "mFull exception :" + e.getMessage());
                        } catch (Error e) {
                            if (isDebugMode())
                                Log.d("UnityGuideApplication", "mFull error :" + e.getMessage());
                        }
                    }
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "Load admob full ads ok");
                }

                // A failed load leaves the ad neither loading nor loaded. The next loadAds pass,
                // for example after a LoadAdsEvent, therefore requests it again.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
        if (fbInterstitialId != null && !fbInterstitialId.trim().equals("") && fbInterstitialAd == null) {
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, fbInterstitialId);
            fbInterstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // A displayed Facebook ad is no longer fresh, so the next big-ad event will
                    // not pick Facebook for it again.
                    fbInterstitialFresh = false;
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // As with AdMob, dismissal triggers loadAds to fetch the next Facebook
                    // interstitial.
                    loadAds();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // The error is only logged. A pending displayWhenLoaded stays set, so a later
                    // successful load on either network can still satisfy the request.
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "Load fb full ads failed : " + adError.getErrorMessage());

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A Facebook load sets fbInterstitialFresh, which the big-ad handler uses to pick
                    // Facebook.
                    fbInterstitialLoaded = true;
                    fbInterstitialFresh = true;
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "Load fb full ads ok");
                    if (displayWhenLoaded) {
                        displayWhenLoaded = false;
                        try {
                            fbInterstitialAd.show();
                        } catch (Exception e) {
                            if (isDebugMode())
                                Log.d("UnityGuideApplication", "mFbInterstitialAd exception :" + e.getMessage());
                        } catch (Error e) {
                            if (isDebugMode())
                                Log.d("UnityGuideApplication", "mFbInterstitialAd error :" + e.getMessage());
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

    /**
     * Makes sure both interstitials exist, requests a load for each one that is idle, and shows an
     * already-loaded ad when a display is pending. AdMob is handled before Facebook. When both are
     * loaded and a display is pending, AdMob shows and clears the flag, so the Facebook branch
     * does not show a second ad.
     */
    public void loadAds() {
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "LoadAds Start: " + System.currentTimeMillis());
        }
        // Initialization is retried while either interstitial is missing; only the missing one is
        // created, and it is loaded below in the same pass.
        if (fbInterstitialAd == null || adMobInterstitial == null) {
            initInterstitialAds();
        }
        if (adMobInterstitial != null) {
            // The isLoading() check stops a second request while one is in flight. An ad that is
            // loaded but not yet shown is kept as is.
            if (!adMobInterstitial.isLoading() && !adMobInterstitial.isLoaded()) {
                adMobInterstitial.loadAd(buildAdRequest());
            }
            // A loaded ad is kept, not requested again, and shown here when a display is pending.
            // A newly requested ad is shown by the onAdLoaded listener.
            if (adMobInterstitial.isLoaded() && displayWhenLoaded) {
                displayWhenLoaded = false;
                adMobInterstitialFresh = false;
                adMobInterstitial.show();
            }
        }
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "LoadAds Mid: " + System.currentTimeMillis());
        }
        if (fbInterstitialAd != null) {
            // Facebook is checked only for isAdLoaded(), so loadAd() is called again whenever its
            // ad is not loaded, including while a previous request is still pending.
            if (!fbInterstitialAd.isAdLoaded()) {
                fbInterstitialAd.loadAd();
            } else {
                // Reached only for a loaded Facebook ad. The fresh flag is cleared together with
                // the pending flag, as in the AdMob branch above.
                if (displayWhenLoaded) {
                    displayWhenLoaded = false;
                    fbInterstitialFresh = false;
                    fbInterstitialAd.show();
                }
            }
        }
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "LoadAds End: " + System.currentTimeMillis());
        }
    }

    /**
     * Creates and loads the rewarded ads for each network that has a non-blank unit id. It is
     * called on LoadRewardEvent and whenever a reward request finds nothing loaded, so one loaded
     * ad per network is the most that is kept.
     */
    private void loadRewardedVideo() {
        // The AdMob rewarded unit id comes from getAdMobRewardedId(). A null or blank value skips AdMob
        // rewarded entirely, leaving only Facebook.
        if (getAdMobRewardedId() != null && !getAdMobRewardedId().trim().equals("")) {
            if (adMobRewardedVideo == null) {
                // The rewarded instance comes from the Mobile Ads SDK for this context, not from a
                // constructor. The listener below is attached only once, when the field is first
                // set.
                adMobRewardedVideo = MobileAds.getRewardedVideoAdInstance(this);
                adMobRewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    // Only onRewarded has a body. No listener method here starts a reload after an
                    // ad closes; the next load happens when loadRewardedVideo runs again.
                    @Override
                    public void onRewardedVideoAdLoaded() {
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        if (isDebugMode())
                            Log.d("UnityApplicationManual", "Admob Rewarded video completed!");
                        // The reward path depends on rewardTarget. A value of 2 sends the reward
                        // to the server, 1 posts an H5 reward event, and any other value,
                        // including 0 or a negative value, posts a successful payment with the
                        // reward payload. The same mapping is repeated in the Facebook listener
                        // below, so both must change together.
                        if (rewardTarget == 2) {
                            // rewardPoint is read when the reward fires, not when the ad was
                            // requested. It holds the point of the most recent ShowAdmobReward
                            // event, which the handler stored before showing.
                            ServerRewardSender.sendReward(rewardPoint);
                        } else if (rewardTarget == 1) {
                            EventBus.getDefault().post(new H5RewardEvent(rewardPoint));
                        } else {
                            EventBus.getDefault().post(new PaymentEvent(true, PaymentConstants.VIDEO_PRODUCT));
                        }
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                    }
                });
            }
            // An ad that is already loaded is not requested again, so repeated calls do not waste
            // requests.
            if (!adMobRewardedVideo.isLoaded()) {
                adMobRewardedVideo.loadAd(getAdMobRewardedId(), buildAdRequest());
            }
        }
        if (fbRewardedId != null && !fbRewardedId.trim().equals("")) {
            if (fbRewardedVideoAd == null) {
                // The Facebook rewarded ad is bound to fbRewardedId when it is created, so
                // changing the id field later does not affect an existing instance.
                fbRewardedVideoAd = new com.facebook.ads.RewardedVideoAd(this, fbRewardedId);
                fbRewardedVideoAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Rewarded video ad failed to load
                        if (isDebugMode())
                            Log.e("UnityApplicationManual", "Rewarded video ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Rewarded video ad is loaded and ready to be displayed
                        if (isDebugMode())
                            Log.d("UnityApplicationManual", "Rewarded video ad is loaded and ready to be displayed!");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Rewarded video ad clicked
                        if (isDebugMode())
                            Log.d("UnityApplicationManual", "Rewarded video ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Rewarded video ad impression
                        if (isDebugMode())
                            Log.d("UnityApplicationManual", "Rewarded video ad impression logged!");
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        if (isDebugMode())
                            Log.d("UnityApplicationManual", "Fb Rewarded video completed!");
                        // Same three-way mapping as the AdMob onRewarded handler: 2 sends to the
                        // server, 1 posts an H5 reward, and anything else posts a successful video
                        // payment.
                        if (rewardTarget == 2) {
                            ServerRewardSender.sendReward(rewardPoint);
                        } else if (rewardTarget == 1) {
                            EventBus.getDefault().post(new H5RewardEvent(rewardPoint));
                        } else {
                            EventBus.getDefault().post(new PaymentEvent(true, PaymentConstants.VIDEO_PRODUCT));
                        }
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        if (isDebugMode())
                            Log.d("UnityApplicationManual", "Rewarded video ad closed!");
                    }
                });
            }
            // Facebook's object is created once and reused; loadAd() is called only when no ad is
            // currently loaded.
            if (!fbRewardedVideoAd.isAdLoaded()) {
                fbRewardedVideoAd.loadAd();
            }
        }
    }

    /**
     * Builds the AdRequest shared by the AdMob interstitial, rewarded and banner loads.
     * getAdKeywords() must return a list; a null list would throw at size().
     */
    private AdRequest buildAdRequest() {
        List<String> keywords = getAdKeywords();
        AdRequest.Builder builder = new AdRequest.Builder();
        // Every keyword is added to the request. An empty list produces
        // a plain request.
        for (int i = 0; i < keywords.size(); i++) {
            builder.addKeyword(keywords.get(i));
        }
        return builder.build();
    }

    /**
     * The rect banner ignores isThirdPartyAdFirst(). Facebook is used whenever fbRectBannerId is
     * set, AdMob otherwise, and there is no fallback if the chosen network fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShowAdmobRectBannerEvent event) {
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "Time6: " + System.currentTimeMillis());
        }
        if (fbRectBannerId != null && !fbRectBannerId.trim().equals("")) {
            showFbRectBanner(event.activity, event.direct, event.adContainer);
        } else {
            showAdmobRectBanner(event.activity, event.direct, event.adContainer);
        }
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "Time7: " + System.currentTimeMillis());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShowAdmobBannerEvent event) {
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "Time8: " + System.currentTimeMillis());
        }
        // When third-party ads come first, Facebook is the first banner network, AdMob
        // otherwise. Passing true allows one fallback to the other network.
        if (isThirdPartyAdFirst()) {
            // Example with third-party first: the Facebook banner fails, so its listener posts
            // ShowAdmobBannerNoRelayEvent. That handler calls showAdmobBanner with false, and if
            // AdMob also fails nothing more is posted, so the two networks cannot hand off to each
            // other forever.
            showFbBanner(event.activity, event.direct, event.adContainer, true, event.type);
        } else {
            showAdmobBanner(event.activity, event.direct, event.adContainer, true, event.type);
        }
        if (isDebugMode()) {
            Log.d("UnityGuideApplication", "Time9: " + System.currentTimeMillis());
        }
    }

    /**
     * Reached from the AdMob fallback path. Passing false ends the relay chain at Facebook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShowFbBannerNoRelayEvent event) {
        showFbBanner(event.activity, event.direct, event.adContainer, false, event.type);
    }

    /**
     * Reached from the Facebook fallback path. Passing false ends the relay chain at AdMob.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShowAdmobBannerNoRelayEvent event) {
        showAdmobBanner(event.activity, event.direct, event.adContainer, false, event.type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReleaseAdmobBannerEvent event) {

    }

    /**
     * Builds a new MEDIUM_RECTANGLE AdView on each call and puts it in the centre of adContainer.
     * It sets rectBannerLoaded once the ad loads. Failures in setup are swallowed by the catch
     * blocks below.
     */
    private void showAdmobRectBanner(Context activity, int direct, RelativeLayout adContainer) {
        try {
            // getAdMobBannerId() supplies the AdMob banner unit id. A null or blank value shows nothing.
            if (getAdMobBannerId() != null && !getAdMobBannerId().trim().equals("")) {
                AdView adView = new AdView(activity);
                adView.setAdUnitId(getAdMobBannerId());
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Clearing the container first leaves exactly one ad view in it, so repeated show
                // events replace the old banner instead of stacking banners.
                adContainer.removeAllViews();
                adContainer.addView(adView, params);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdLoaded() {
                        // A loaded rect banner sets rectBannerLoaded. Both networks set it the
                        // same way.
                        rectBannerLoaded = true;
                    }
                });
                // The listener is attached before loadAd(), so the load result cannot arrive
                // before a listener is in place to record it.
                adView.loadAd(buildAdRequest());
            }
        } catch (Exception e) {
            if (isDebugMode())
                Log.d("UnityGuideApplication", e.getMessage());
        } catch (Error e) {
            if (isDebugMode())
                Log.d("UnityGuideApplication", e.getMessage());
        }
    }

    /**
     * Facebook counterpart of showAdmobRectBanner. It builds a 250-high rectangle view with this
     * object as the context, replaces the container content, and sets rectBannerLoaded on load.
     */
    private void showFbRectBanner(final Context activity, final int direct, final RelativeLayout adContainer) {
        try {
            if (isDebugMode())
                Log.d("UnityGuideApplication", "Try show fb rect banner");
            if (fbRectBannerId != null && !fbRectBannerId.trim().equals("")) {
                final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, fbRectBannerId, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.removeAllViews();
                adContainer.addView(adView, params);
                adView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if (isDebugMode())
                            Log.d("UnityGuideApplication", "Show fb rect banner ads failed : " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (isDebugMode())
                            Log.d("UnityGuideApplication", "Load fb rect banner ok");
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
            if (isDebugMode())
                Log.d("UnityGuideApplication", e.getMessage());
        } catch (Error e) {
            if (isDebugMode())
                Log.d("UnityGuideApplication", e.getMessage());
        }
    }

    /**
     * Shows a Facebook banner sized by type. When otherService is true, a missing id or a load
     * error hands off to AdMob by posting ShowAdmobBannerNoRelayEvent.
     */
    private void showFbBanner(final Context activity, final int direct, final RelativeLayout adContainer, boolean otherService, int type) {
        try {
            if (isDebugMode())
                Log.d("UnityGuideApplication", "Try show fb banner");
            if (fbBannerId != null && !fbBannerId.trim().equals("")) {
                // type 0 selects the 90-high banner and any other value the 50-high one; for
                // example type 1 gives BANNER_HEIGHT_50.
                com.facebook.ads.AdSize bannerSize = type == 0 ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50;
                final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, fbBannerId, bannerSize);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.removeAllViews();
                adContainer.addView(adView, params);
                adView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        if (isDebugMode())
                            Log.d("UnityGuideApplication", "Show fb banner ads failed : " + adError.getErrorMessage());
                        // Fall back to an AdMob banner once
                        if (otherService) {
                            if (isDebugMode())
                                Log.d("UnityGuideApplication", "Relay to admob");
                            // The fallback goes through EventBus rather than a direct call, so it
                            // reaches the main-thread handler. That handler passes false, which
                            // allows only this one hop.
                            EventBus.getDefault().post(new ShowAdmobBannerNoRelayEvent(activity, direct, adContainer, type));
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (isDebugMode())
                            Log.d("UnityGuideApplication", "Load fb banner ok");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                adView.loadAd();
            } else if (otherService) {
                EventBus.getDefault().post(new ShowAdmobBannerNoRelayEvent(activity, direct, adContainer, type));
            }
        } catch (Exception e) {
            if (isDebugMode())
                Log.d("UnityGuideApplication", e.getMessage());
        } catch (Error e) {
            if (isDebugMode())
                Log.d("UnityGuideApplication", e.getMessage());
        }
    }

    /**
     * AdMob counterpart of showFbBanner. type 0 gives LARGE_BANNER and any other value
     * SMART_BANNER. A failed load, or a missing id, hands off to Facebook once when otherService
     * is true.
     */
    private void showAdmobBanner(Context activity, int direct, RelativeLayout adContainer, boolean otherService, final int type) {
        try {
            if (getAdMobBannerId() != null && !getAdMobBannerId().trim().equals("")) {
                AdView adView = new AdView(activity);
                adView.setAdUnitId(getAdMobBannerId());
                adView.setAdSize(type == 0 ? AdSize.LARGE_BANNER : AdSize.SMART_BANNER);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                adContainer.removeAllViews();
                adContainer.addView(adView, params);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (isDebugMode())
                            Log.d("UnityGuideApplication", "Show admob banner ads failed " + errorCode);
                        // Fall back to a Facebook banner once
                        if (otherService) {
                            if (isDebugMode())
                                Log.d("UnityGuideApplication", "Relay to facebook ads");
                            EventBus.getDefault().post(new ShowFbBannerNoRelayEvent(activity, direct, adContainer, type));
                        }
                    }
                });
                adView.loadAd(buildAdRequest());
            } else if (otherService) {
                EventBus.getDefault().post(new ShowFbBannerNoRelayEvent(activity, direct, adContainer, type));
            }
        } catch (Exception e) {
            if (isDebugMode())
                Log.d("UnityGuideApplication", e.getMessage());
        } catch (Error e) {
            if (isDebugMode())
                Log.d("UnityGuideApplication", e.getMessage());
        }
    }

    /**
     * Called by the reward handler only after it has seen a loaded AdMob ad, but it checks the id
     * and load state again itself. On any miss it requests loads for both networks and then posts
     * either ShowUnityReward or a toast.
     */
    private void showAdmobReward(ShowAdmobReward event) {
        try {
            if (getAdMobRewardedId() != null && !getAdMobRewardedId().trim().equals("")) {
                if (adMobRewardedVideo != null && adMobRewardedVideo.isLoaded()) {
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "Show admob reward");
                    adMobRewardedVideo.show();
                } else {
                    // Starts the load for a later request. The current request is not shown,
                    // because it is relayed or answered with a toast straight away.
                    loadRewardedVideo();
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "No admob reward");
                    // isRelay picks the miss behaviour: true hands the reward to the Unity reward
                    // flow, false only tells the user that no ad is available.
                    if (event.isRelay) {
                        if (isDebugMode())
                            Log.d("UnityGuideApplication", "Relay to show unity reward");
                        EventBus.getDefault().post(new ShowUnityReward());
                    } else {
                        EventBus.getDefault().post(new ShowToast("No Ads Now."));
                    }
                }
            } else {
                loadRewardedVideo();
                if (event.isRelay) {
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "Relay to show unity reward");
                    EventBus.getDefault().post(new ShowUnityReward());
                } else {
                    EventBus.getDefault().post(new ShowToast("No Ads Now."));
                }
            }
        } catch (Exception e) {
            if (isDebugMode())
                Log.d("UnityGuideApplication", e.getMessage());
        }
    }

    /**
     * Facebook counterpart of showAdmobReward. On a miss it relays or posts a toast without
     * calling loadRewardedVideo, so no new load starts from this path.
     */
    private void showFbReward(ShowAdmobReward event) {
        try {
            if (fbRewardedId != null && !fbRewardedId.trim().equals("")) {
                if (fbRewardedVideoAd != null && fbRewardedVideoAd.isAdLoaded()) {
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "Show fb reward");
                    fbRewardedVideoAd.show();
                } else {
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "No fb reward");
                    if (event.isRelay) {
                        if (isDebugMode())
                            Log.d("UnityGuideApplication", "Relay to show unity reward");
                        EventBus.getDefault().post(new ShowUnityReward());
                    } else {
                        EventBus.getDefault().post(new ShowToast("No Ads Now."));
                    }
                }
            } else if (event.isRelay) {
                if (isDebugMode())
                    Log.d("UnityGuideApplication", "Relay to show unity reward");
                EventBus.getDefault().post(new ShowUnityReward());
            } else {
                EventBus.getDefault().post(new ShowToast("No Ads Now."));
            }
        } catch (Exception e) {
            if (isDebugMode())
                Log.d("UnityGuideApplication", e.getMessage());
        }
    }

    /**
     * Stores event.point in rewardPoint before any show, so whichever network's completion
     * listener fires sends this request's point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ShowAdmobReward event) {
        rewardPoint = event.point;
        // Example with third-party first: Facebook is not loaded and AdMob is, so the AdMob ad is
        // shown. If neither is loaded, both loads are requested and the request is relayed or
        // answered at once, with no pending display as there is for interstitials.
        if (isThirdPartyAdFirst()) {
            if (fbRewardedVideoAd != null && fbRewardedVideoAd.isAdLoaded()) {
                showFbReward(event);
            } else if (adMobRewardedVideo != null && adMobRewardedVideo.isLoaded()) {
                showAdmobReward(event);
            } else {
                // Starts loads for both networks so a later request can succeed. The current
                // request is resolved now by the relay or the toast below.
                loadRewardedVideo();
                if (event.isRelay) {
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "Relay to show unity reward");
                    EventBus.getDefault().post(new ShowUnityReward());
                } else {
                    EventBus.getDefault().post(new ShowToast("No Ads Now."));
                }
            }
        } else {
            // With AdMob first, the order is reversed: an AdMob ad is shown if loaded, otherwise a
            // Facebook one, otherwise the same load-then-relay path.
            if (adMobRewardedVideo != null && adMobRewardedVideo.isLoaded()) {
                showAdmobReward(event);
            } else if (fbRewardedVideoAd != null && fbRewardedVideoAd.isAdLoaded()) {
                showFbReward(event);
            } else {
                loadRewardedVideo();
                if (event.isRelay) {
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "Relay to show unity reward");
                    EventBus.getDefault().post(new ShowUnityReward());
                } else {
                    EventBus.getDefault().post(new ShowToast("No Ads Now."));
                }
            }
        }
    }

    /**
     * Shows the AdMob interstitial if loaded. Otherwise, when relay is true, it posts
     * ShowCrossEvent so another full-screen flow can take the slot. With relay false a miss shows
     * nothing.
     */
    private void showAdmobFullAd(boolean relay) {
        if (isDebugMode())
            Log.d("UnityGuideApplication", "Show admob full ad");
        // adMobInterstitialFresh is cleared whether or not an ad is shown, so the next big-ad event
        // stops preferring AdMob until a new load sets it again.
        if (getAdMobInterstitialId() != null && !getAdMobInterstitialId().trim().equals("")) {
            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                adMobInterstitialFresh = false;
                adMobInterstitial.show();
            } else {
                adMobInterstitialFresh = false;
                if (relay) {
                    EventBus.getDefault().post(new ShowCrossEvent());
                }
            }
        } else {
            if (relay) {
                EventBus.getDefault().post(new ShowCrossEvent());
            }
        }
    }

    /**
     * Facebook counterpart of showAdmobFullAd, with the same relay rule: ShowCrossEvent is posted
     * on a miss only when relay is true.
     */
    private void showFbFullAd(boolean relay) {
        if (isDebugMode())
            Log.d("UnityGuideApplication", "Show facebook full ad");
        if (fbInterstitialId != null && !fbInterstitialId.trim().equals("")) {
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                // fbInterstitialFresh is cleared on both paths, mirroring adMobInterstitialFresh in the
                // AdMob helper. It is set again only by a Facebook load callback.
                fbInterstitialFresh = false;
                fbInterstitialAd.show();
            } else {
                fbInterstitialFresh = false;
                if (relay) {
                    EventBus.getDefault().post(new ShowCrossEvent());
                }
            }
        } else {
            if (relay) {
                EventBus.getDefault().post(new ShowCrossEvent());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowAdmobBigEvent event) {
        try {
            // When third-party ads come first, Facebook's interstitial is preferred. Otherwise the AdMob
            // one is tried first. When neither reports a fresh load, a load is requested and the
            // flag makes the first load callback show the ad.
            if (isThirdPartyAdFirst()) {
                if (isDebugMode())
                    Log.d("UnityGuideApplication", "Is3rdAdFirst " + isThirdPartyAdFirst());
                if (fbInterstitialFresh) {
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "mHasFbFreshedAds " + fbInterstitialFresh);
                    showFbFullAd(event.isRelay);
                } else if (adMobInterstitialFresh) {
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "mHasAdmobFreshedAds " + adMobInterstitialFresh);
                    showAdmobFullAd(event.isRelay);
                } else {
                    // The load request is posted before displayWhenLoaded is set. A load that
                    // completes afterwards sees the flag in its onAdLoaded listener and shows the
                    // ad.
                    EventBus.getDefault().post(new LoadAdsEvent());
                    displayWhenLoaded = true;
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "DisplayWhenFinish " + displayWhenLoaded);
                }
            } else {
                // With AdMob first, the same three steps run in reverse network order: fresh
                // AdMob, then fresh Facebook, then load with a pending display.
                if (adMobInterstitialFresh) {
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "mHasAdmobFreshedAds " + adMobInterstitialFresh);
                    showAdmobFullAd(event.isRelay);
                } else if (fbInterstitialFresh) {
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "mHasFbFreshedAds " + fbInterstitialFresh);
                    showFbFullAd(event.isRelay);
                } else {
                    EventBus.getDefault().post(new LoadAdsEvent());
                    displayWhenLoaded = true;
                    if (isDebugMode())
                        Log.d("UnityGuideApplication", "DisplayWhenFinish " + displayWhenLoaded);
                }
            }
        } catch (Exception e) {
            // Any failure while choosing or showing is only logged in debug mode, so the event
            // ends without an ad and without a relay.
            if (isDebugMode())
                Log.d("UnityGuideApplication", "ShowAdmobBigEvent " + e.getMessage());
        } catch (Error e) {
            if (isDebugMode())
                Log.d("UnityGuideApplication", "ShowAdmobBigEvent " + e.getMessage());
        }
    }

    /**
     * Runs after the base onCreate, which must have set lowMemory before this check.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Under lowMemory every Facebook id is nulled, so each Facebook path is skipped or falls
        // back. AdMob ids come from getters and are not affected here.
        if (lowMemory) {
            fbBannerId = null;
            fbInterstitialId = null;
            fbRewardedId = null;
            fbRectBannerId = null;
            fbNativeAdId = null;
        } else {
            fbBannerId = getFbBannerId();
            fbInterstitialId = getFbInterstitialId();
            fbRewardedId = getFbRewardedId();
            fbRectBannerId = getFbRectBannerId();
            fbNativeAdId = getFbNativeAdId();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * A null action throws inside the try, and the stack trace is printed rather than the
     * exception being passed on to EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HookEvent event) {
        try {
            if (event.action.trim().equals("account")) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BACKGROUND mode keeps the PlayerDataStore call off the main thread. EventBus runs it on a
     * background thread when the event is posted from the main thread, and on the posting thread
     * otherwise.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RecordCreditEvent event) {
        PlayerDataStore.ensureCredit(this, event.packName, event.credit);
    }

    /**
     * Preloads rewarded ads on both networks so a later ShowAdmobReward can show one straight
     * away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadRewardEvent event) {
        loadRewardedVideo();
    }

    /**
     * Entry point that ShowAdmobBigEvent uses to request interstitial loads. loadAds also shows an
     * already-loaded ad if a display is pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadAdsEvent event) {
        loadAds();
    }
}
