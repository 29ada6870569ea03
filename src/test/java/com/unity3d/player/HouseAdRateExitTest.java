/*
 * Checks under Robolectric how the game screens show house ads, the rate prompt and the exit
 * dialogs, and how PlayerDataStore picks an ad. Each test registers itself on the default EventBus
 * to count RequestStartupEvent and ShowAdmobBigEvent posts, and clears the lambda.endpoint
 * property so each screen's config fetch fails; launch then waits until that failure has still
 * delivered a startup event. Ads are seeded with ad(), which saves an entry and puts a small PNG
 * in the image loader's disk cache under its big image URL so dialogs can show a drawable. Dialogs
 * are read back with ShadowDialog.getLatestDialog, and tearDown resets shared state through
 * TestReset.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvirel.GameApplication;
import com.dalvirel.GuideActivity;
import com.dalvirel.H5Activity;
import com.dalvirel.HookActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unity3d.player.ad.AdBaseDialog;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.db.entity.AdEntry;
import com.unity3d.player.db.entity.RateEntry;
import com.unity3d.player.dialog.CodeDialog;
import com.unity3d.player.dialog.RateDialog;
import com.unity3d.player.dialog.RateDialogFactory;
import com.unity3d.player.events.QuitEvent;
import com.unity3d.player.events.RequestStartupEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowCrossEvent;
import com.unity3d.player.events.ShowEmailRequestDlgEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import app.resources.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseAdRateExitTest {
    /**
     * Both counters are written by subscribers that can run on the fetch thread while the test
     * thread polls them, so they are volatile.
     */
    private volatile int startups, bigAds;
    private Context app;
    private ActivityController<?> last;

    public static class SettingsApp extends GameApplication {
        static boolean exitMoneyAdEnabled, exitAllowed;
        @Override public boolean isExitMoneyAdEnabled() { return exitMoneyAdEnabled; }
        @Override public boolean isExitAllowed() { return exitAllowed; }
    }

    @Subscribe
    public void onStartup(RequestStartupEvent event) {
        startups++;
    }

    @Subscribe
    public void onBigAd(ShowAdmobBigEvent event) {
        bigAds++;
    }

    @Before
    public void setUp() {
        // No config server: each screen's fetch fails fast and the default startup reaches it.
        System.clearProperty("lambda.endpoint");
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        com.dalvirel.TestReset.reset();
    }

    // Launches a screen and waits until the config fetch it starts (no server here) has reached it.
    private <T extends Activity> T launch(Class<T> screen) throws Exception {
        // Reset so only a startup posted for this screen ends the wait.
        startups = 0;
        last = Robolectric.buildActivity(screen).setup();
        T activity = screen.cast(last.get());
        // Polls for up to 600 × 50 ms = 30 s and stops as soon as one startup has been counted.
        for (int i = 0; i < 600 && startups == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(startups > 0);
        // Runs main-thread work the startup event queued before the screen is handed back.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Seeds one ready, enabled ad whose placement id and package name are both pkg and whose click
     * link is the market link for pkg; shows, featured and weight feed PlayerDataStore.selectAd.
     */
    private void ad(String pkg, int shows, boolean featured, int weight) throws Exception {
        AdEntry ad = new AdEntry();
        ad.setPlacementId(pkg);
        ad.setPackageName(pkg);
        ad.setClickUrl("market://details?id=" + pkg);
        ad.setBigImageUrl("http://127.0.0.1/" + pkg + "/big.png");
        ad.setShowCount(shows);
        ad.setFeatured(featured);
        ad.setReady(true);
        ad.setDisabled(false);
        ad.setWeight(weight);
        PlayerDataStore.saveAd(app, ad);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 PNG is stored under the big image URL so the dialog image can come from the disk
        // cache.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageLoader.getInstance().getDiskCache().save(ad.getBigImageUrl(), new ByteArrayInputStream(png.toByteArray()), null);
    }

    private AdEntry stored(String pkg) {
        // Works because ad() uses the package name as the placement id.
        return PlayerDataStore.findAdByPlacement(app, pkg);
    }

    /**
     * Tests that expect an exit dialog, a money dialog or a plain finish call this first so the
     * rate prompt does not appear.
     */
    private void markRated() {
        RateEntry rate = PlayerDataStore.getRate(app);
        rate.setRated(true);
        PlayerDataStore.saveRate(app, rate);
    }

    // ShowRateEvent runs on a background thread, which then shows the dialog on the main thread.
    private RateDialog awaitRateDialog() throws Exception {
        // Polls up to 200 × 20 ms = 4 s, idling each round so the show posted to the main thread
        // can run.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof RateDialog); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Sends a down and an up 50 ms apart at the view's centre in window coordinates through the
     * dialog's own dispatch, so the dialog's touch handling decides the result, unlike
     * performClick.
     */
    private static void touch(Dialog dialog, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void storedAdShowsInStartDialogAndTapOpensLink() throws Exception {
        HookActivity activity = launch(HookActivity.class);
        // With no featured ad stored, the start asks the Application for its big ad.
        assertEquals(1, bigAds);
        ad("com.example.featured", 0, true, 1);
        // A second startup, now with a featured ad stored, opens the start dialog.
        EventBus.getDefault().post(new RequestStartupEvent(false, false, false, "", "", "", 0, false, "", 12, true));

        AdBaseDialog dialog = (AdBaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = (ImageView) dialog.findViewById(R.id.start_ad);
        assertNotNull(image.getDrawable());
        // The dialog cannot be cancelled, and showing the ad raised its stored show count above 0.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(stored("com.example.featured").getShowCount() > 0);

        // Tapping the image opens the ad's market link with ACTION_VIEW and closes the dialog.
        image.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.featured", intent.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnUnratedAppShowsRateDialogAndFiveStarsOpenStore() throws Exception {
        HookActivity activity = launch(HookActivity.class);
        // The first back press on an unrated app records one quit and, on another thread, leads to
        // the rate dialog.
        activity.onBackPressed();
        assertEquals(1, (int) PlayerDataStore.getRate(app).getQuitTimes());
        RateDialog dialog = awaitRateDialog();

        ViewGroup stars = (ViewGroup) dialog.findViewById(R.id.rate_content_stars);
        // The fifth star (index 4) opens the Play Store page over https, marks the app rated and
        // closes the dialog without finishing the screen.
        stars.getChildAt(4).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(PlayerDataStore.getRate(app).isRated());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void selectAdRules() throws Exception {
        // First case: a featured ad with 2 shows and weight 0 wins over a never-shown ad with
        // weight 1000, and the entry for this app's own package is passed over.
        ad("com.example.fresh", 0, false, 1000);
        ad("com.example.featured", 2, true, 0);
        ad(app.getPackageName(), 0, true, 1000);
        AdEntry picked = PlayerDataStore.selectAd(app, false);
        assertEquals("com.example.featured", picked.getPackageName());
        // Picking with false saves the raised count: 2 + 1 = 3.
        assertEquals(3, (int) stored("com.example.featured").getShowCount());

        PlayerDataStore.clearAds(app);
        // Between two non-featured ads the one with fewer shows wins, even with weight 0 against
        // 1000.
        ad("com.example.shown", 1, false, 1000);
        ad("com.example.fresh", 0, false, 0);
        assertEquals("com.example.fresh", PlayerDataStore.selectAd(app, false).getPackageName());

        // The throttle path skips ads shown more than 3 times and saves no count.
        PlayerDataStore.clearAds(app);
        // Worn has 4 shows and is skipped despite weight 1000; third, at exactly 3, is still
        // allowed.
        ad("com.example.worn", 4, false, 1000);
        ad("com.example.third", 3, false, 0);
        assertEquals("com.example.third", PlayerDataStore.selectAd(app, true).getPackageName());
        assertEquals(3, (int) stored("com.example.third").getShowCount());

        PlayerDataStore.clearAds(app);
        ad(app.getPackageName(), 0, false, 1);
        // An ad for this app's own package is not returned, so with it alone the result is null.
        assertNull(PlayerDataStore.selectAd(app, false));
    }

    @Test
    public void exitBranches() throws Exception {
        markRated();
        UnityPlayeActivity wrapper = launch(UnityPlayeActivity.class);
        // With no ad stored, the startup still reaches the game.
        EventBus.getDefault().post(new RequestStartupEvent(true, false, false, "", "", "", 0, false, "", 12, true));
        // Reaching the game shows up as "OnMoreFeatures" in the logs under the Unity tag.
        assertTrue(ShadowLog.getLogsForTag("Unity").toString().contains("OnMoreFeatures"));
        wrapper.onBackPressed();
        // Rated and with no ad stored, back finishes the wrapper screen at once.
        assertTrue(wrapper.isFinishing());
        // Destroys the first screen before the next launch replaces last.
        last.destroy();

        GuideActivity guide = launch(GuideActivity.class);
        // Stored after launch so the QuitEvent below finds it.
        ad("com.example.exit", 0, false, 1);
        EventBus.getDefault().post(new QuitEvent());
        AdBaseDialog exit = (AdBaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(((ImageView) exit.findViewById(R.id.exit_ad)).getDrawable());
        assertFalse(guide.isFinishing());
        // Close only dismisses; the screen stays.
        exit.findViewById(R.id.exit_ad_close).performClick();
        assertFalse(exit.isShowing());
        assertFalse(guide.isFinishing());

        // A later back press shows the same dialog object again, and its exit button is what
        // finishes the screen.
        guide.onBackPressed();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.exit_ad_exit_app).performClick();
        assertFalse(exit.isShowing());
        assertTrue(guide.isFinishing());
    }

    @Test
    @Config(application = SettingsApp.class)
    public void exitMoneyDialogWhenEnabledAndNoExitWhenNotAllowed() throws Exception {
        // Both flags are on before launch, and the rated state keeps the rate prompt from showing.
        SettingsApp.exitMoneyAdEnabled = true;
        SettingsApp.exitAllowed = true;
        markRated();
        HookActivity activity = launch(HookActivity.class);
        activity.onBackPressed();
        AdBaseDialog money = (AdBaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(money.isShowing());
        // The money container holds exactly one child view.
        assertEquals(1, ((ViewGroup) money.findViewById(R.id.exit_money_ad)).getChildCount());
        money.findViewById(R.id.exit_money_ad_close).performClick();
        assertFalse(money.isShowing());

        // With exit not allowed, back shows no money dialog and does not finish.
        SettingsApp.exitAllowed = false;
        activity.onBackPressed();
        assertFalse(money.isShowing());
        assertFalse(activity.isFinishing());

        SettingsApp.exitAllowed = true;
        // Allowed again, back reopens the dialog instead of finishing, and only its exit button
        // finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        money.findViewById(R.id.exit_money_ad_exit_app).performClick();
        assertFalse(money.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startupBigAdOnlyForUsersWithAds() throws Exception {
        GuideActivity guide = launch(GuideActivity.class);
        assertEquals(1, bigAds);
        // setNoAd(true) on one guide screen stops the big-ad request for the next guide screen and
        // for the H5 screen too.
        guide.setNoAd(true);
        bigAds = 0;
        launch(GuideActivity.class);
        launch(H5Activity.class);
        assertEquals(0, bigAds);
    }

    @Test
    public void cancelMarksRated() throws Exception {
        UnityPlayeActivity activity = launch(UnityPlayeActivity.class);
        // Unrated by default, so a quit on this screen brings the rate dialog.
        EventBus.getDefault().post(new QuitEvent());
        RateDialog dialog = awaitRateDialog();
        // Cancel marks the app rated, opens nothing and lets the screen finish.
        dialog.findViewById(R.id.rate_cancel).performClick();
        assertTrue(PlayerDataStore.getRate(app).isRated());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dismissedDialogIsReallyGone() throws Exception {
        HookActivity activity = launch(HookActivity.class);
        ad("com.example.cross", 0, false, 1);
        EventBus.getDefault().post(new ShowCrossEvent());
        AdBaseDialog start = (AdBaseDialog) ShadowDialog.getLatestDialog();
        View close = start.findViewById(R.id.start_ad_close);
        // A tap on close right after the dialog shows is ignored; after 1100 ms of main-looper
        // time the same tap closes it.
        touch(start, close);
        assertTrue(start.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        touch(start, close);
        assertFalse(start.isShowing());

        EventBus.getDefault().post(new ShowEmailRequestDlgEvent());
        CodeDialog code = (CodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Back on the code dialog does not close it at once even past 1100 ms; it closes within
        // the next 600 ms and no other dialog replaces it.
        code.onBackPressed();
        assertTrue(code.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(code.isShowing());
        assertSame(code, ShadowDialog.getLatestDialog());

        RateDialog rate = RateDialogFactory.createRateDialog(activity, null, null);
        rate.show();
        // A locked rate dialog stays up after dismiss and is gone 600 ms later.
        rate.setLocked(true);
        rate.dismiss();
        assertTrue(rate.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(rate.isShowing());
    }
}
