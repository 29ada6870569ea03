/*
 * Drives the H5Activity screen under Robolectric and checks what its WebView page and JsBridge
 * bridge do: page load, toasts, the share intent, the reward callback, score events, sign-in
 * failure and an in-page dialog. setUp builds a resumed activity and takes the bridge registered
 * on the WebView as "H5android", so each test calls bridge methods the way the page's JavaScript
 * would. Bridge work that is handed to the main thread only runs once the main looper is idled,
 * which is why lastJs and several tests idle before asserting.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvirel.H5Activity;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.unity3d.player.events.H5RewardEvent;
import com.unity3d.player.events.SubmitScoreEvent;
import com.unity3d.player.fragment.JsBridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ScreenTest {
    private H5Activity activity;
    private WebView webView;
    private JsBridge page;

    /**
     * Collects the score of every SubmitScoreEvent in posting order; it uses the default EventBus
     * thread mode, so each score is added on the posting thread before post returns.
     */
    public static class Scores {
        final List<Integer> got = new ArrayList<>();

        @Subscribe
        public void onEvent(SubmitScoreEvent e) {
            got.add(e.mScore);
        }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, and the idle then runs
        // main-thread tasks posted during startup before any view is read.
        activity = Robolectric.buildActivity(H5Activity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        webView = (WebView) activity.findViewById(R.id.game_more);
        // This is the object the activity registered under the name "H5android"; the cast fails if
        // it is of another type.
        page = (JsBridge) shadowOf(webView).getJavascriptInterface("H5android");
    }

    @After
    public void tearDown() {
        com.dalvirel.TestReset.reset();
    }

    /**
     * Idles first so bridge calls that post to the main thread have run; javascript: calls into
     * the page count as loads, so this returns the latest script or the page itself.
     */
    private String lastJs() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageLoadsAndItsLogShowsToast() {
        assertEquals("file:///android_asset/h5/index.html", shadowOf(webView).getLastLoadedUrl());
        page.ShowLog("+10 blocks");
        shadowOf(getMainLooper()).idle();
        assertEquals("+10 blocks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleShowsAppNameAndShareSendsStoreLink() {
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.h5game_tile)).getText().toString());
        // Creating the screen also starts the sign-in activity for a result with RC_SIGN_IN.
        assertEquals(UnityPlayerH5Activity.RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.findViewById(R.id.h5game_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The expected text is share_name, " : " and this package's store link with a referrer
        // whose "=" is percent-encoded as %3D; the chooser carries the real send intent in
        // EXTRA_INTENT.
        assertEquals(activity.getString(R.string.share_name) + " : https://play.google.com/store/apps/details?id="
                        + activity.getPackageName() + "&referrer=utm_source%3Dshare",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void filledRewardReachesPageOnReward() {
        RewardedVideoAd.fill();
        page.ShowRewardAd("10"); // nothing loaded yet: starts the load, which fills
        // The first call injects no script, so the last load is still the page.
        assertEquals("file:///android_asset/h5/index.html", lastJs());
        page.ShowRewardAd("10");
        // With an ad loaded, the second call ends in onReward with the same amount, wrapped so a
        // script error goes to console.error.
        assertEquals("javascript:try{onReward('10')}catch(error){console.error(error.message);}", lastJs());
    }

    @Test
    public void onRewardArgumentIsEscaped() {
        // Posted straight on the bus rather than through the bridge; the argument holds a quote, a
        // backslash and a newline.
        EventBus.getDefault().post(new H5RewardEvent("a'b\\c\n"));
        // Inside the single-quoted JS string ' becomes \', \ becomes \\ and the newline becomes
        // \n, so the value cannot end the literal early.
        assertEquals("javascript:try{onReward('a\\'b\\\\c\\n')}catch(error){console.error(error.message);}", lastJs());
    }

    @Test
    public void commitScoreParsesNumberElseZero() {
        Scores scores = new Scores();
        EventBus.getDefault().register(scores);
        // "123" gives 123, while "12x" and null each give 0; no idle is needed because the events
        // arrive during these calls.
        page.CommitScore("123");
        page.CommitScore("12x");
        page.CommitScore(null);
        assertEquals(Arrays.asList(123, 0, 0), scores.got);
    }

    @Test
    public void failedSignInLogsFallbackAndClearsClients() {
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UnityPlayerH5Activity.RC_SIGN_IN, signIn.requestCode);
        // as after an earlier sign-in
        ReflectionHelpers.setField(activity, "achievementsClient", new AchievementsClient());
        ReflectionHelpers.setField(activity, "leaderboardsClient", new LeaderboardsClient());
        ReflectionHelpers.setField(activity, "playersClient", new PlayersClient());
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, new Intent());
        boolean logged = false;
        // One matching entry under the tag is enough; |= keeps logged true once set.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityGuideApplication")) {
            logged |= item.msg.equals("Sign In Game Service Error :" + activity.getString(R.string.signin_other_error));
        }
        assertTrue(logged);
        // All three clients set before the cancelled result are cleared.
        assertNull(ReflectionHelpers.getField(activity, "achievementsClient"));
        assertNull(ReflectionHelpers.getField(activity, "leaderboardsClient"));
        assertNull(ReflectionHelpers.getField(activity, "playersClient"));
    }

    @Test
    public void showDialogShowsTitleAndMessageAndOkCloses() {
        page.ShowDialog("How to play", "Tap to mine");
        // ShowDialog's work runs on the main thread, so the dialog exists only after this idle.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("How to play", ((TextView) dialog.findViewById(R.id.dialog_txt_title)).getText().toString());
        assertEquals("Tap to mine", ((TextView) dialog.findViewById(R.id.dialog_txt_content)).getText().toString());
        dialog.findViewById(R.id.dialog_txt_ok).performClick();
        assertFalse(dialog.isShowing());
    }
}
