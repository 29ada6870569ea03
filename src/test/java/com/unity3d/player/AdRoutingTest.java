/*
 * Robolectric tests for ad routing. Each test posts events on the default EventBus and then checks
 * three things: which ad view sits in the banner box, which ad objects are still loaded, and which
 * follow-up events the routing posted. Seen records those follow-up events so a test can count
 * them or take the newest. A test calls fill() on an ad class before a load it expects to succeed.
 * restartWithMemory runs the application's onCreate again with free memory reported, which is what
 * fills in the Facebook ids. tearDown resets shared state after every test.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.RelativeLayout;

import com.dalvirel.GameApplication;
import com.dalvirel.GuideActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.events.H5RewardEvent;
import com.unity3d.player.events.LoadAdsEvent;
import com.unity3d.player.events.LoadRewardEvent;
import com.unity3d.player.events.PaymentEvent;
import com.unity3d.player.events.ShowAdmobBannerNoRelayEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowAdmobRectBannerEvent;
import com.unity3d.player.events.ShowAdmobReward;
import com.unity3d.player.events.ShowBannerEvent;
import com.unity3d.player.events.ShowCrossEvent;
import com.unity3d.player.events.ShowFbBannerNoRelayEvent;
import com.unity3d.player.events.ShowReward;
import com.unity3d.player.events.ShowUnityReward;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import guide.res.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdRoutingTest {

    /**
     * Test application whose isThirdPartyAdFirst returns true. Under it the banner opens with
     * AdMob's AdView, and a video click uses the Facebook reward while leaving AdMob's loaded.
     */
    public static class PrivacyApp extends GameApplication {
        @Override public boolean isThirdPartyAdFirst() { return true; }
    }

    // Records what the routing posts.
    public static class Seen {
        /**
         * Events are kept in arrival order, so last() returns the most recent match.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * Registers in the constructor, so anything posted before a Seen exists is not recorded;
         * each test creates one before the actions it checks.
         */
        Seen() { EventBus.getDefault().register(this); }

        /**
         * Only these seven event types are recorded; the show and load requests the tests post
         * themselves are not.
         */
        @Subscribe public void on(ShowCrossEvent e) { events.add(e); }
        @Subscribe public void on(ShowUnityReward e) { events.add(e); }
        @Subscribe public void on(LoadAdsEvent e) { events.add(e); }
        @Subscribe public void on(PaymentEvent e) { events.add(e); }
        @Subscribe public void on(H5RewardEvent e) { events.add(e); }
        @Subscribe public void on(ShowFbBannerNoRelayEvent e) { events.add(e); }
        @Subscribe public void on(ShowAdmobBannerNoRelayEvent e) { events.add(e); }

        /**
         * isInstance also matches subclasses of the given type.
         */
        int count(Class<?> type) {
            int n = 0;
            for (Object e : events) if (type.isInstance(e)) n++;
            return n;
        }

        <T> T last(Class<T> type) {
            // Each later match overwrites found, so the newest match wins; the result is null when
            // there is no match.
            T found = null;
            for (Object e : events) if (type.isInstance(e)) found = type.cast(e);
            return found;
        }
    }

    // Robolectric reports no free memory; start the Application again on a device with 1 GB free.
    static void restartWithMemory(UnityApplication app) {
        // Terminating first lets onCreate below run again with the new memory info in place.
        app.onTerminate();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 1L << 30 is 1,073,741,824 bytes.
        info.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        app.onCreate();
    }

    /**
     * The asserts come straight after posting, so they rely on handlers that finish before post
     * returns.
     */
    static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    static String lastUnityMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // With no "Unity" log entry, size() - 1 is -1 and get throws.
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Read once per test instance, after Robolectric has created the application for that test.
     */
    private final UnityApplicationManual app = (UnityApplicationManual) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clears state shared through static fields so one test does not leak into the next.
        com.dalvirel.TestReset.reset();
    }

    @Test
    public void interstitialShownWhenLoaded() {
        Seen seen = new Seen();
        // Fill then load: the interstitial is loaded and marked fresh.
        InterstitialAd.fill();
        post(new LoadAdsEvent());
        InterstitialAd ad = ReflectionHelpers.getField(app, "adMobInterstitial");
        assertTrue(ad.isLoaded() && app.adMobInterstitialFresh);

        // Showing consumes it and clears the fresh flag; with an ad available, no house-ad
        // ShowCrossEvent is posted.
        post(new ShowAdmobBigEvent(true));
        assertFalse(ad.isLoaded());
        assertFalse(app.adMobInterstitialFresh);
        assertEquals(0, seen.count(ShowCrossEvent.class));
    }

    @Test
    public void displayWhenLoadedShowsFirstLoadOnceThenRelayFallsBackToHouseAd() {
        Seen seen = new Seen();
        // Nothing is loaded yet, so the routing posts exactly one LoadAdsEvent of its own.
        post(new ShowAdmobBigEvent(false));
        assertEquals(1, seen.count(LoadAdsEvent.class));
        InterstitialAd ad = ReflectionHelpers.getField(app, "adMobInterstitial");

        // The first load after that request is shown at once, which is why the ad is no longer
        // loaded.
        InterstitialAd.fill();
        post(new LoadAdsEvent());
        assertFalse(ad.isLoaded());

        // AdMob is still the chosen network but has none now: a relayed request gets the house ad.
        post(new ShowAdmobBigEvent(true));
        assertEquals(1, seen.count(ShowCrossEvent.class));

        // Later loads are kept for the next request.
        InterstitialAd.fill();
        post(new LoadAdsEvent());
        assertTrue(ad.isLoaded());
    }

    @Test
    public void bannerRelaysOnceToFacebook() {
        // Without the restart, the Facebook ids stay null and the Facebook path is never taken.
        restartWithMemory(app);
        Seen seen = new Seen();
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        RelativeLayout box = guide.findViewById(R.id.ads_view);
        // On setup the box holds just the Facebook AdView, and exactly one Facebook no-relay event
        // has been posted.
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(1, seen.count(ShowFbBannerNoRelayEvent.class));
        assertEquals(0, seen.count(ShowAdmobBannerNoRelayEvent.class));

        // After an AdMob fill, a plain banner request swaps in AdMob's AdView without another
        // Facebook relay.
        AdView.fill();
        post(new ShowBannerEvent(guide, 0, box));
        assertTrue(box.getChildAt(0) instanceof AdView);
        assertEquals(1, seen.count(ShowFbBannerNoRelayEvent.class));

        // A rect banner request leaves Facebook's AdView in the box.
        post(new ShowAdmobRectBannerEvent(guide, 0, box));
        assertTrue(box.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    @Config(application = PrivacyApp.class)
    public void privacyPutsFacebookFirst() {
        restartWithMemory(app);
        Seen seen = new Seen();
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        RelativeLayout box = guide.findViewById(R.id.ads_view);
        assertTrue(box.getChildAt(0) instanceof AdView);
        assertEquals(1, seen.count(ShowAdmobBannerNoRelayEvent.class));
        assertEquals(0, seen.count(ShowFbBannerNoRelayEvent.class));

        // Both networks hold a reward. One click uses Facebook's and leaves AdMob's loaded, and it
        // posts one PaymentEvent.
        RewardedVideoAd.fill();
        com.facebook.ads.RewardedVideoAd.fill();
        post(new LoadRewardEvent());
        guide.findViewById(R.id.guide_menu_video).performClick();
        assertFalse(((com.facebook.ads.RewardedVideoAd) ReflectionHelpers.getField(app, "fbRewardedVideoAd")).isAdLoaded());
        assertTrue(((RewardedVideoAd) ReflectionHelpers.getField(app, "adMobRewardedVideo")).isLoaded());
        assertEquals(1, seen.count(PaymentEvent.class));
    }

    @Test
    public void rewardRoutesByPendingCount() {
        restartWithMemory(app);
        Seen seen = new Seen();
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // With only AdMob loaded, the video button ends in a PaymentEvent for VIDEO_PRODUCT.
        RewardedVideoAd.fill();
        post(new LoadRewardEvent());
        guide.findViewById(R.id.guide_menu_video).performClick();
        assertEquals(PaymentConstants.VIDEO_PRODUCT, seen.last(PaymentEvent.class).paymentID);

        // H5 page: through Facebook's listener, the only one loaded
        app.rewardTarget = 1;
        com.facebook.ads.RewardedVideoAd.fill();
        post(new LoadRewardEvent());
        post(new ShowReward("7"));
        assertEquals("7", seen.last(H5RewardEvent.class).point);

        // rewardTarget 2 sends it to Unity as a logged UnitySendMessage instead. Neither target
        // posts another PaymentEvent.
        app.rewardTarget = 2;
        RewardedVideoAd.fill();
        post(new LoadRewardEvent());
        post(new ShowReward("9"));
        assertEquals("UnitySendMessage Platform.OnReward(9)", lastUnityMessage());
        assertEquals(1, seen.count(PaymentEvent.class));
    }

    @Test
    public void rewardWithNothingLoadedLoadsAndRelaysOrToasts() {
        Seen seen = new Seen();
        // No restart here, so only the AdMob and Unity paths exist.
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // With nothing loaded and relay off, the request shows the "No Ads Now." toast and does
        // not hand over to Unity.
        post(new ShowAdmobReward("start", false));
        assertEquals("No Ads Now.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, seen.count(ShowUnityReward.class));

        // Once AdMob has filled, a click hands the request to Unity with canCancel set and pays
        // nothing yet.
        RewardedVideoAd.fill();
        guide.findViewById(R.id.guide_menu_video).performClick();
        assertTrue(seen.last(ShowUnityReward.class).canCancel);
        assertEquals(0, seen.count(PaymentEvent.class));

        // The load that request started is shown next; then the Unity video takes the relay.
        UnityAds.fill("video");
        guide.findViewById(R.id.guide_menu_video).performClick();
        assertEquals(1, seen.count(PaymentEvent.class));
        // The second extra click is paid through Unity, which leaves UnityAds not ready.
        guide.findViewById(R.id.guide_menu_video).performClick();
        assertEquals(2, seen.count(PaymentEvent.class));
        assertFalse(UnityAds.isReady());
    }

    @Test
    public void lowMemoryLeavesFacebookIdsNull() {
        // Robolectric reports no free memory at startup, so all five Facebook ids are null.
        for (String id : new String[]{app.fbBannerId, app.fbInterstitialId, app.fbRewardedId, app.fbRectBannerId, app.fbNativeAdId}) {
            assertNull(id);
        }
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        RelativeLayout box = guide.findViewById(R.id.ads_view);
        // Both the banner and the rect banner fall back to AdMob's AdView, and the rect flag is
        // set.
        assertTrue(box.getChildAt(0) instanceof AdView);
        AdView.fill();
        post(new ShowAdmobRectBannerEvent(guide, 0, box));
        assertTrue(box.getChildAt(0) instanceof AdView);
        assertTrue(app.rectBannerLoaded);

        // After restarting with 1 GB free, the ids match their getters and a load creates the
        // Facebook interstitial.
        restartWithMemory(app);
        assertEquals(app.getFbBannerId(), app.fbBannerId);
        assertEquals(app.getFbNativeAdId(), app.fbNativeAdId);
        post(new LoadAdsEvent());
        assertNotNull(ReflectionHelpers.getField(app, "fbInterstitialAd"));
    }
}
