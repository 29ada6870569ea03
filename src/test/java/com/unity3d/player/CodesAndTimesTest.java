/*
 * Robolectric tests for the play-times counter on the guide screens. They cover codes redeemed in
 * a dialog, share and follow rewards that depend on time spent away, purchases, H5 counter updates
 * from startup events, and the start button alternating between launching the game and posting a
 * rewarded-ad request. A fresh screen shows 3. Tests that register the test instance on EventBus
 * collect ShowAdmobReward and BuyProductEvent in posted. A ConfigFunctionServer serves config JSON
 * at the endpoint named by the lambda.endpoint property; tearDown stops the server, clears the
 * property and resets shared state.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.lambdainvoker.ConfigFunctionServer;
import com.dalvirel.GuideActivity;
import com.dalvirel.GuideLandActivity;
import com.dalvirel.H5Activity;
import com.dalvirel.HookActivity;
import com.dalvirel.TestReset;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.db.entity.RateEntry;
import com.unity3d.player.events.BuyProductEvent;
import com.unity3d.player.events.RequestStartupEvent;
import com.unity3d.player.events.ShowAdmobReward;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import guide.res.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.unity3d.player")
public class CodesAndTimesTest {
    private ConfigFunctionServer server;
    private final List<Object> posted = new ArrayList<>();

    @After
    public void tearDown() {
        // server is null in tests that never start one.
        if (server != null) server.stop();
        System.clearProperty("lambda.endpoint");
        TestReset.reset();
    }

    /**
     * Delivered only after a test registers this instance, which only two tests do.
     */
    @Subscribe
    public void on(ShowAdmobReward e) { posted.add(e); }

    @Subscribe
    public void on(BuyProductEvent e) { posted.add(e); }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started(Activity a) {
        // Returns null when nothing was started, so a test can assert that a click launched
        // nothing.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Opens the dialog from the given button, types the code, presses add, then runs 2 s of
     * simulated main-looper time so delayed work settles. The dialog is returned: it is closed
     * when the code was accepted and still open when it was rejected.
     */
    private static Dialog enter(Activity a, int button, String code) {
        a.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.dlg_input_code)).setText(code);
        d.findViewById(R.id.dlg_add_times).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return d;
    }

    /**
     * Pausing, moving the clock on and resuming simulates the user leaving the app for that many
     * seconds.
     */
    private static void away(ActivityController<?> c, int seconds) {
        c.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        c.resume();
    }

    @Test
    public void configCodeAddsTimesAndClosesDialog() throws Exception {
        server = ConfigFunctionServer.start("{\"moreicon\":\"false\",\"moreurl\":\"https://localhost/m\",\"code\":\"GIFT42\"}");
        System.setProperty("lambda.endpoint", server.getEndpoint());
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        // Polls up to 100 times at 100 ms, about 10 s of real time, for the background config
        // fetch to store the code.
        for (int i = 0; i < 100 && !"GIFT42".equals(app.getSharedPreferences("code", 0).getString("code", "")); i++) Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        assertEquals("3", text(a, R.id.times_count));

        // Surrounding spaces are accepted, so input is trimmed. The code adds 10 (3 to 13) and is
        // appended to codeused with a trailing comma.
        Dialog d = enter(a, R.id.guide_menu_request_code, " GIFT42 ");
        assertFalse(d.isShowing());
        assertEquals("13", text(a, R.id.times_count));
        assertEquals("GIFT42,", app.getSharedPreferences("code", 0).getString("codeused", ""));

        d.findViewById(R.id.dlg_request_code).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Request Game Times Code", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(a.getPackageName(), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void codeRedeemsOnceWrongEmptyCbaFff() {
        // The code is stored directly in preferences, so no server is needed.
        RuntimeEnvironment.getApplication().getSharedPreferences("code", 0).edit().putString("code", "K9").commit();
        GuideLandActivity a = Robolectric.buildActivity(GuideLandActivity.class).setup().get();
        assertFalse(enter(a, R.id.main_menu_email, "K9").isShowing());
        // The first use of K9 adds 10 (3 to 13). A second use is rejected with a toast and the
        // dialog stays open.
        assertEquals("13", text(a, R.id.main_menu_start_count));
        assertTrue(enter(a, R.id.main_menu_email, "K9").isShowing());
        assertEquals("Invalided Code", ShadowToast.getTextOfLatestToast());
        assertEquals("13", text(a, R.id.main_menu_start_count));
        ShadowToast.reset();
        // A blank code also keeps the dialog open, but shows no toast and leaves the count
        // unchanged.
        assertTrue(enter(a, R.id.main_menu_email, "  ").isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("13", text(a, R.id.main_menu_start_count));
        // "cba" adds 15 (13 to 28) and "fff" adds 100 (28 to 128).
        assertFalse(enter(a, R.id.main_menu_email, "cba").isShowing());
        assertEquals("28", text(a, R.id.main_menu_start_count));
        assertFalse(enter(a, R.id.main_menu_email, "fff").isShowing());
        assertEquals("128", text(a, R.id.main_menu_start_count));
    }

    @Test
    public void shareAfter8sAddsTimesAndHidesDot() {
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.guide_menu_share_red).getVisibility());
        a.findViewById(R.id.guide_menu_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + a.getPackageName()));
        // Away 9 s: the share adds 5 (3 to 8) and hides its red dot. A second 60 s absence adds
        // nothing more.
        away(c, 9);
        assertEquals("8", text(a, R.id.times_count));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.guide_menu_share_red).getVisibility());
        away(c, 60);
        assertEquals("8", text(a, R.id.times_count));

        // A completed Unity rewarded video adds 2 (8 to 10).
        a.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
        assertEquals("10", text(a, R.id.times_count));
    }

    @Test
    public void followUnder8sGivesNothing() {
        ActivityController<GuideLandActivity> c = Robolectric.buildActivity(GuideLandActivity.class).setup();
        GuideLandActivity a = c.get();
        a.findViewById(R.id.main_menu_fb).performClick();
        assertEquals(a.getExternalUri(), shadowOf(a).getNextStartedActivity().getDataString());
        // Away 5 s: nothing is added and the follow dot stays. A second follow with 9 s away adds
        // 5 and hides only that dot; the share dot remains.
        away(c, 5);
        assertEquals("3", text(a, R.id.main_menu_start_count));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu_fb_red).getVisibility());
        a.findViewById(R.id.main_menu_fb).performClick();
        away(c, 9);
        assertEquals("8", text(a, R.id.main_menu_start_count));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.main_menu_fb_red).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu_share_red).getVisibility());
    }

    @Test
    public void purchaseAddsItsTimesPremiumOnlyInRewardedMode() {
        EventBus.getDefault().register(this);
        GuideLandActivity land = Robolectric.buildActivity(GuideLandActivity.class).setup().get();
        // no_ads posts a BuyProductEvent; buying that product adds 20 (3 to 23) and turns on
        // no-ad.
        land.findViewById(R.id.no_ads).performClick();
        String product = ((BuyProductEvent) posted.get(0)).product;
        land.onProductPurchased(product, null);
        assertEquals("23", text(land, R.id.main_menu_start_count));
        assertTrue(land.isNoAd());
        // PRODUCT_2000 adds nothing on the landscape screen, but on GuideActivity it adds 2000 (3
        // to 2023).
        land.onProductPurchased(PaymentConstants.PRODUCT_2000, null);
        assertEquals("23", text(land, R.id.main_menu_start_count));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.onProductPurchased(PaymentConstants.PRODUCT_2000, null);
        assertEquals("2023", text(guide, R.id.times_count));
    }

    @Test
    public void h5CounterProductsAndFreetimesReplaces() {
        H5Activity a = Robolectric.buildActivity(H5Activity.class).setup().get();
        assertEquals("3", text(a, R.id.times_count));
        // The four products together add 90 (3 to 93).
        a.onProductPurchased(PaymentConstants.TIMES_0_99_PRODUCT, null);
        a.onProductPurchased(PaymentConstants.TIMES_2_99_PRODUCT, null);
        a.onProductPurchased(PaymentConstants.TIMES_4_99_PRODUCT, null);
        a.onProductPurchased(PaymentConstants.PRODUCT_2000, null);
        assertEquals("93", text(a, R.id.times_count));
        // A startup event whose count argument is 0 leaves the counter alone; 40 replaces it (93
        // to 40) rather than adding.
        EventBus.getDefault().post(new RequestStartupEvent(false, false, false, "", "", "", 0, false, "", 12, true));
        assertEquals("93", text(a, R.id.times_count));
        EventBus.getDefault().post(new RequestStartupEvent(false, false, false, "", "", "", 40, false, "", 12, true));
        assertEquals("40", text(a, R.id.times_count));
    }

    @Test
    public void startButtonAlternates() {
        EventBus.getDefault().register(this);
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View start = a.findViewById(R.id.hide_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        // clickCount is static, so it is zeroed before counting start clicks.
        UnityPlayeAppActivity.clickCount = 0;
        String game = HookActivity.class.getName();
        // First click launches HookActivity. Second launches nothing and posts a ShowAdmobReward
        // with point "start".
        start.performClick();
        assertEquals(game, started(a));
        start.performClick();
        assertNull(started(a));
        assertEquals("start", ((ShowAdmobReward) posted.get(0)).point);
        // With no-ad on, every click launches the game and no further reward request is posted.
        a.setNoAd(true);
        start.performClick();
        assertEquals(game, started(a));
        start.performClick();
        assertEquals(game, started(a));
        assertEquals(1, posted.size());

        // With one saved quit, a new screen starts the cycle the other way: the reward request
        // comes first, the launch second.
        RateEntry rate = PlayerDataStore.getRate(a);
        rate.setQuitTimes(1);
        PlayerDataStore.saveRate(a, rate);
        GuideActivity b = Robolectric.buildActivity(GuideActivity.class).setup().get();
        b.setNoAd(false);
        UnityPlayeAppActivity.clickCount = 0;
        b.findViewById(R.id.hide_start).performClick();
        assertNull(started(b));
        assertEquals(2, posted.size());
        b.findViewById(R.id.hide_start).performClick();
        assertEquals(game, started(b));
    }
}
