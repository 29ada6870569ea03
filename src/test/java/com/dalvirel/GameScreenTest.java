/*
 * Robolectric tests of HookActivity and UnityPlayeActivity against fakes: a bound billing stub, ad
 * SDK classes with fill switches, and Unity messages read back from the "Unity" log tag. setUp
 * runs AsyncTasks inline and binds the stub for the billing intent. Each test builds an activity,
 * idles the main looper, then checks what reached the game through unity(). tearDown resets static
 * state so that fill flags and bus registrations do not carry into the next test.
 */
package com.dalvirel;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.config.AdConfig;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayeActivity;
import com.unity3d.player.events.BuyProductEvent;
import com.unity3d.player.events.ShowAdmobReward;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mycraft.minecraft.craftworld.exploration.survival.story.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    // Play's billing service as bound by the real billing library: every buy answers "already owned",
    // so the library lists the owned item and reports it purchased; consumes are recorded by token.
    static class Play extends IInAppBillingService.Stub {
        /**
         * asked keeps every SKU requested, in order and with duplicates. consumed keeps tokens in
         * the order they were consumed.
         */
        final List<String> asked = new ArrayList<>(), consumed = new ArrayList<>();

        public Bundle getBuyIntent(int v, String p, String sku, String t, String d) {
            asked.add(sku);
            Bundle b = new Bundle();
            // The bundle holds only the response code, with no intent to launch, so no purchase
            // screen opens.
            b.putInt("RESPONSE_CODE", 7);
            return b;
        }

        public Bundle getPurchases(int v, String p, String t, String c) {
            Bundle b = new Bundle();
            ArrayList<String> data = new ArrayList<>(), sigs = new ArrayList<>();
            // Rebuilt from asked on every call, so each SKU requested so far shows as owned,
            // consumed ones included. For example, after coin_1 the list holds productId coin_1
            // with token tok-coin_1.
            for (String sku : asked) {
                data.add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok-" + sku + "\",\"purchaseTime\":1}");
                // One empty signature per data entry keeps the two lists index-aligned.
                sigs.add("");
            }
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
            return b;
        }

        /**
         * Returns 0, the success code, and does not remove the item from getPurchases.
         */
        public int consumePurchase(int v, String p, String token) {
            consumed.add(token);
            return 0;
        }

        /**
         * The remaining methods are inert: they return 0 for int results and null for bundles.
         */
        public int isBillingSupported(int v, String p, String t) { return 0; }
        public Bundle getSkuDetails(int v, String p, String t, Bundle b) { return null; }
        public int stub(int v, String p, String t) { return 0; }
        public Bundle getBuyIntentToReplaceSkus(int v, String p, List<String> o, String s, String t, String d) { return null; }
        public Bundle getBuyIntentExtraParams(int v, String p, String s, String t, String d, Bundle b) { return null; }
        public Bundle getPurchaseHistory(int v, String p, String t, String c, Bundle b) { return null; }
        public int isBillingSupportedExtraParams(int v, String p, String t, Bundle b) { return 0; }
    }

    /**
     * JUnit builds a new test instance per test, so each test gets a fresh stub with empty lists.
     */
    private final Play play = new Play();

    @Before
    public void setUp() {
        // AsyncTask work runs on the calling thread, so background work has finished before the
        // next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A bindService call whose intent has this action and package connects to the stub instead
        // of a real service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), play);
    }

    @After
    public void tearDown() {
        TestReset.reset();
    }

    /**
     * Builds HookActivity through resume, then drains the main looper so that work posted during
     * startup has run.
     */
    private static HookActivity hook() {
        HookActivity a = Robolectric.buildActivity(HookActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static List<String> unity() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Strips the prefix, so "UnitySendMessage Platform.OnAndroidCreate()" becomes
            // "Platform.OnAndroidCreate()".
            out.add(item.msg.replace("UnitySendMessage ", ""));
        }
        return out;
    }

    @Test
    public void startShowsCoverThatTheGameHides() {
        HookActivity a = hook();
        View cover = a.findViewById(AdConfig.getFakeLoadingViewId());
        assertEquals(View.VISIBLE, cover.getVisibility());
        // containsAll checks that both messages were sent, in any order.
        assertTrue(unity().containsAll(Arrays.asList("Platform.OnAndroidCreate()", "Platform.SetAlreadyLoginDays(0)")));
        assertEquals("Free Coins", ((TextView) a.RequestCodeDialog.findViewById(R.id.add_name)).getText().toString());

        // Invoked by name through reflection. Hiding makes the cover INVISIBLE, not GONE, so it
        // keeps its layout space.
        ReflectionHelpers.callInstanceMethod(a, "internalHideFakeLoading");
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, cover.getVisibility());

        ReflectionHelpers.callInstanceMethod(a, "internalDirectToMarket");
        shadowOf(getMainLooper()).idle();
        // The market link is built from the activity's own package name.
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void destroyStopsPopupChain() {
        ActivityController<HookActivity> c = Robolectric.buildActivity(HookActivity.class).setup();
        c.pause().stop().destroy();
        // Advancing ten minutes runs every delayed post. Duration.ZERO as the next task time means
        // nothing is left scheduled, so no chain keeps reposting itself after destroy.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void purchaseCodeRange() {
        HookActivity a = hook();
        ShadowLog.clear();
        // Fifteen codes from -1 to 13 produce thirteen requested SKUs, so two of the codes request
        // nothing.
        for (int code = -1; code <= 13; code++) {
            a.purchase(code);
        }
        assertEquals(Arrays.asList("coin_1", "coin_2", "coin_3", "coin_4", "coin_5", "coin_6",
                "gem_1", "gem_2", "gem_3", "gem_4", "gem_5", "gem_6", "bundle"), play.asked);
        // coin_1 to coin_6 take indexes 0 to 5 and gem_1 and gem_2 take 6 and 7, so gem_3 at 8
        // means the purchases were consumed in request order.
        assertEquals("tok-gem_3", play.consumed.get(8));
        List<String> sent = unity();
        // One Unity message for each requested SKU.
        assertEquals(13, sent.size());
        assertEquals("Platform.OnCoinPurchaseSuccess(0)", sent.get(0));
        assertEquals("Platform.OnCoinPurchaseSuccess(5)", sent.get(5));
        // Coins report indexes 0 to 5, and gem indexes start again at 0.
        assertEquals("Platform.OnGemPurchaseSuccess(0)", sent.get(6));
        assertEquals("Platform.OnBundlePurchaseSuccess(1)", sent.get(12));
    }

    @Test
    public void videoRewardReachesGame() {
        // Sets the fake SDK's fill flag so that the rewarded video loaded during startup succeeds.
        RewardedVideoAd.fill();
        HookActivity a = hook();
        // Marks the Unity placement "rewardedVideo" as ready as well.
        UnityAds.fill("rewardedVideo");
        assertTrue(a.isVideoReady());
        ShadowLog.clear();
        a.showVideoAd("Shop", "OnFreeGems");
        // A completed video first sends VideoAd.Completed(), then calls the given object and
        // method with no argument.
        assertEquals(Arrays.asList("VideoAd.Completed()", "Shop.OnFreeGems()"), unity());

        assertTrue(a.isVideoReady());
        a.showVideoAd("Chest", "Open");
        assertEquals(Arrays.asList("VideoAd.Completed()", "Shop.OnFreeGems()", "VideoAd.Completed()", "Chest.Open()"), unity());
        // Still ready after one video and not after two, which matches the two sources filled
        // above.
        assertFalse(a.isVideoReady());
    }

    @Test
    public void videoNotReadyToasts() {
        HookActivity a = hook();
        ShadowLog.clear();
        assertFalse(a.isVideoReady());
        a.showVideoAd("Shop", "OnFreeGems");
        // With no video ready, the player gets this toast and Unity gets no message.
        assertEquals("The video is coming soon. Please check later.", ShadowToast.getTextOfLatestToast());
        assertTrue(unity().isEmpty());
    }

    @Test
    public void bonusStreakRules() {
        HookActivity a = hook();
        assertTrue(AppPrefs.isFirstOpen());
        long before = System.currentTimeMillis() / 1000;
        // Stores the current time in whole seconds; the +1 allows for a second boundary crossed
        // during the call.
        a.getServerTime();
        assertTrue(AppPrefs.lastDayStamp >= before && AppPrefs.lastDayStamp <= System.currentTimeMillis() / 1000 + 1);

        // t falls one hour into epoch day 19675, so t+10h is still that day. The counts show a
        // first claim at 0, one more per consecutive day, no change for a repeat on the same day,
        // and a reset to 0 after a three-day gap (t+2d to t+5d).
        long day = 86400, t = 19675 * day + 3600;
        long[] stamps = {t, t + 10 * 3600, t + day, t + day + 3600, t + 2 * day, t + 5 * day, t + 6 * day, t + 6 * day + 60};
        int[] counts = {0, 0, 1, 1, 2, 0, 1, 1};
        for (int i = 0; i < stamps.length; i++) {
            AppPrefs.lastDayStamp = stamps[i];
            a.onBonusGain();
            assertEquals("step " + i, counts[i], AppPrefs.getBonusCount());
        }
        ShadowLog.clear();
        // A fresh start reads the saved count of 1 and reports it to Unity.
        hook();
        assertTrue(unity().contains("Platform.SetAlreadyLoginDays(1)"));
        assertFalse(AppPrefs.isFirstOpen());
    }

    @Test
    public void wrapperPurchaseAndUnityVideoReachGame() {
        UnityPlayeActivity a = Robolectric.buildActivity(UnityPlayeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ShadowLog.clear();
        // The wrapper activity buys and consumes pack_9 through the bus, then tells Unity the
        // product id.
        EventBus.getDefault().post(new BuyProductEvent("pack_9"));
        assertEquals(Arrays.asList("tok-pack_9"), play.consumed);
        assertEquals(Arrays.asList("Platform.OnProductPurchased(pack_9)"), unity());

        UnityAds.fill("rewardedVideo");
        // With only the Unity placement ready, the reward still reaches Unity as OnReward(50), and
        // no toast appears.
        EventBus.getDefault().post(new ShowAdmobReward("50", true));
        shadowOf(getMainLooper()).idle();
        assertTrue(unity().contains("Platform.OnReward(50)"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
