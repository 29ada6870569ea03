/*
 * Robolectric tests of ad routing in the Facebook variant of the library base, run with FbApp as
 * the Application. Each test calls AdRoutingTest's restartWithMemory to bring the placement ids
 * in, records posted events with Seen, posts through AdRoutingTest.post, and then checks the fake
 * SDK objects, app fields and Unity log. A fake ad loads only after its class's fill() call, and
 * TestReset clears those flags after every test.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.dalvirel.GuideActivity;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;
import com.unity3d.player.events.H5RewardEvent;
import com.unity3d.player.events.LoadAdsEvent;
import com.unity3d.player.events.LoadRewardEvent;
import com.unity3d.player.events.PaymentEvent;
import com.unity3d.player.events.ShowAdmobBannerNoRelayEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowAdmobRectBannerEvent;
import com.unity3d.player.events.ShowAdmobReward;
import com.unity3d.player.events.ShowReward;
import com.unity3d.player.events.ShowUnityReward;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import guide.res.R;

import static com.unity3d.player.AdRoutingTest.lastUnityMessage;
import static com.unity3d.player.AdRoutingTest.post;
import static com.unity3d.player.AdRoutingTest.restartWithMemory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdRoutingFbTest.FbApp.class)
public class AdRoutingFbTest {

    // A caller of the library base: GameApplication's settings.
    public static class FbApp extends UnityApplicationFb {
        /**
         * Every override returns a constant, so each test sees the same settings.
         */
        @Override public String getServerUrl() { return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA"; }
        @Override public String getCognitoPoolId() { return "us-east-1:00000000-0000-0000-0000-000000000000"; }
        @Override public String getGcmSenderId() { return "000000000000"; }
        @Override public String getUnityGameId() { return "0000000"; }
        @Override public String getAdMobAppId() { return "ca-app-pub-0000000000000000~0000000000"; }
        @Override public String getAdMobBannerId() { return "ca-app-pub-0000000000000000/0000000001"; }
        @Override public String getAdMobInterstitialId() { return "ca-app-pub-0000000000000000/0000000002"; }
        @Override public String getAdMobRewardedId() { return "ca-app-pub-0000000000000000/0000000003"; }
        @Override public String getFbBannerId() { return "000000000000000_000000000000001"; }
        @Override public String getFbInterstitialId() { return "000000000000000_000000000000002"; }
        @Override public String getFbRewardedId() { return "000000000000000_000000000000003"; }
        @Override public String getFbRectBannerId() { return "000000000000000_000000000000004"; }
        @Override public String getFbNativeAdId() { return "000000000000000_000000000000005"; }
        @Override public List<String> getAdKeywords() { return Arrays.asList("craft", "survival"); }
        @Override public boolean isThirdPartyAdFirst() { return false; }
        @Override public boolean isExitAllowed() { return true; }
        @Override public boolean isExitMoneyAdEnabled() { return false; }
        @Override public boolean isPlayGamesEnabled() { return true; }
        @Override public boolean isDebugMode() { return true; }
        @Override public String getDatabaseName() { return "guide.db"; }
        @Override public int getStartTimes() { return 3; }
        @Override public int getShareTimes() { return 5; }
        @Override public int getFollowTimes() { return 5; }
        @Override public int getCodeTimes() { return 10; }
        @Override public int getVideoTimes() { return 2; }
        @Override public int getNoAdsTimes() { return 20; }
        @Override public int getBuy099Times() { return 10; }
        @Override public int getBuy299Times() { return 30; }
        @Override public int getBuy499Times() { return 50; }
        @Override public int getBuy999Times() { return 100; }
        @Override public int getBuy1999Times() { return 200; }
        @Override public int getBuy2999Times() { return 300; }
    }

    private final FbApp app = (FbApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        com.dalvirel.TestReset.reset();
    }

    @Test
    public void interstitialShownWhenLoaded() {
        restartWithMemory(app);
        AdRoutingTest.Seen seen = new AdRoutingTest.Seen();
        // The start's LoadAdsEvent came before the ids were set: the first one only creates the ad.
        post(new LoadAdsEvent());
        // fill() lets the next load succeed, so this second LoadAdsEvent loads the ad.
        InterstitialAd.fill();
        post(new LoadAdsEvent());
        // Read by reflection from the app's field.
        InterstitialAd ad = ReflectionHelpers.getField(app, "interstitialAd");
        assertTrue(ad.isAdLoaded() && app.fbInterstitialFresh);

        // Showing a loaded ad uses it up: both loaded and fresh become false, and no Unity video
        // fallback is posted.
        post(new ShowAdmobBigEvent(true));
        assertFalse(ad.isAdLoaded());
        assertFalse(app.fbInterstitialFresh);
        assertEquals(0, seen.count(ShowUnityReward.class));
    }

    @Test
    public void displayWhenFinishRelaysToUnityAndShowsFirstLoadOnce() {
        restartWithMemory(app);
        AdRoutingTest.Seen seen = new AdRoutingTest.Seen();
        // With nothing loaded, this falls back to a cancellable Unity video and posts one
        // LoadAdsEvent.
        post(new ShowAdmobBigEvent(false));
        assertTrue(seen.last(ShowUnityReward.class).canCancel);
        assertEquals(1, seen.count(LoadAdsEvent.class));
        InterstitialAd ad = ReflectionHelpers.getField(app, "interstitialAd");

        InterstitialAd.fill();
        post(new LoadAdsEvent());
        // The pending show displays the ad as soon as this load finishes, so it is no longer
        // loaded.
        assertFalse(ad.isAdLoaded());
        InterstitialAd.fill();
        post(new LoadAdsEvent());
        // The pending show ran only once, so this later load stays loaded and no second Unity
        // fallback appears.
        assertTrue(ad.isAdLoaded());
        assertEquals(1, seen.count(ShowUnityReward.class));
    }

    @Test
    public void bannerIsFacebookOnlyWithNoRelay() {
        restartWithMemory(app);
        AdRoutingTest.Seen seen = new AdRoutingTest.Seen();
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        RelativeLayout box = guide.findViewById(R.id.ads_view);
        // Starting GuideActivity puts exactly one Facebook banner in ads_view and posts no AdMob
        // no-relay banner event.
        assertEquals(1, box.getChildCount());
        assertTrue(box.getChildAt(0) instanceof AdView);
        assertEquals(0, seen.count(ShowAdmobBannerNoRelayEvent.class));

        AdView.fill();
        // A rectangle banner request leaves a Facebook AdView in the box and sets
        // rectBannerLoaded.
        post(new ShowAdmobRectBannerEvent(guide, 0, box));
        assertTrue(box.getChildAt(0) instanceof AdView);
        assertTrue(app.rectBannerLoaded);
    }

    @Test
    public void rewardRoutesByPendingCount() {
        restartWithMemory(app);
        AdRoutingTest.Seen seen = new AdRoutingTest.Seen();
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Nothing loaded: the rewarded Unity video, never a toast
        post(new ShowAdmobReward("start", false));
        // The fallback video cannot be cancelled, unlike the one for a big ad.
        assertFalse(seen.last(ShowUnityReward.class).canCancel);
        assertNull(ShadowToast.getTextOfLatestToast());

        RewardedVideoAd.fill();
        post(new LoadRewardEvent());
        // With a rewarded video loaded, the guide's video button posts a PaymentEvent for
        // VIDEO_PRODUCT.
        guide.findViewById(R.id.guide_menu_video).performClick();
        assertEquals(PaymentConstants.VIDEO_PRODUCT, seen.last(PaymentEvent.class).paymentID);

        // With rewardTarget set to 1, the next reward goes out as an H5RewardEvent carrying the
        // point.
        app.rewardTarget = 1;
        RewardedVideoAd.fill();
        post(new LoadRewardEvent());
        post(new ShowReward("7"));
        assertEquals("7", seen.last(H5RewardEvent.class).point);

        // With rewardTarget set to 2, the reward goes to Unity as OnReward, and only the earlier
        // button click produced a PaymentEvent.
        app.rewardTarget = 2;
        RewardedVideoAd.fill();
        post(new LoadRewardEvent());
        post(new ShowReward("9"));
        assertEquals("UnitySendMessage Platform.OnReward(9)", lastUnityMessage());
        assertEquals(1, seen.count(PaymentEvent.class));
    }

    @Test
    public void lowMemoryLeavesPlacementIdsNull() {
        // Before restartWithMemory all five placement ids are null, so the guide screen adds no
        // banner.
        for (String id : new String[]{app.bannerPlacementId, app.interstitialPlacementId, app.rewardPlacementId,
                app.rectBannerPlacementId, app.extraPlacementId}) {
            assertNull(id);
        }
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(0, ((RelativeLayout) guide.findViewById(R.id.ads_view)).getChildCount());

        // After the restart, the banner and extra ids come from FbApp's banner and native ad
        // getters.
        restartWithMemory(app);
        assertEquals(app.getFbBannerId(), app.bannerPlacementId);
        assertEquals(app.getFbNativeAdId(), app.extraPlacementId);
    }
}
