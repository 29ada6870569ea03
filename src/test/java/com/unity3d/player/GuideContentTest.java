/*
 * Robolectric tests for what the guide screens show. They cover the book grid built from the
 * shipped list and its page viewer, the config-driven tabs in the NavigationTabBar and the web
 * pages they load, the landscape menu labels, and URL interception that stores credits and opens
 * the YouTube player. They also cover the content page used when the book list is missing and the
 * banner being released on destroy. Config arrives from a ConfigFunctionServer on another thread,
 * so await polls with real sleeps and idles the main looper between checks. tearDown stops the
 * server, clears lambda.endpoint and resets shared state.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.lambdainvoker.ConfigFunctionServer;
import com.dalvirel.GuideActivity;
import com.dalvirel.GuideLandActivity;
import com.dalvirel.H5Activity;
import com.dalvirel.TestReset;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.events.SwitchToGameTabEvent;
import com.unity3d.player.fragment.GameContentFragment;
import com.unity3d.player.fragment.MainGridFragment;
import com.unity3d.player.fragment.UrlInterceptClient;
import com.unity3d.player.youtube.YuuPlayerFullscreen;

import devlight.io.library.ntb.NavigationTabBar;
import guide.res.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideContentTest {
    /**
     * Turns on the more icon and the game, shop and video tabs, each with a localhost URL. With
     * all tabs on, the bar has 4 models: index 2 is the shop and index 3 the videos.
     */
    private static final String CONFIG = "{\"moreicon\":\"true\",\"moreurl\":\"https://localhost/more\",\"gametab\":\"true\","
            + "\"gametaburl\":\"https://localhost/games\",\"ectab\":\"true\",\"ectaburl\":\"https://localhost/shop\","
            + "\"youtubetab\":\"true\",\"youtubetaburl\":\"https://localhost/videos\",\"moneyfirst\":false}";
    private ConfigFunctionServer server;

    /**
     * A start label that matches no book list makes the home screen a GameContentFragment instead
     * of the grid.
     */
    public static class NoBooksGuide extends GuideActivity {
        @Override public String getStartLabel() { return "missing"; }
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("lambda.endpoint");
        TestReset.reset();
    }

    private void serve() throws Exception {
        server = ConfigFunctionServer.start(CONFIG);
        System.setProperty("lambda.endpoint", server.getEndpoint());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 100 tries at 100 ms, roughly 10 s. Idling after each sleep runs UI work posted by
        // background threads; the final assert fails if the condition never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static Fragment shown(FragmentActivity a) {
        // Idling first commits pending fragment transactions before the lookup.
        shadowOf(getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String loaded(Fragment f, int webId) {
        // Last URL handed to the WebView with the given id inside the fragment.
        return shadowOf((WebView) f.getView().findViewById(webId)).getLastLoadedUrl();
    }

    // The remote pages of the more-games tabs get no file access through file pages.
    private static void noFileAccessFromFilePages(Fragment f) {
        WebSettings settings = ((WebView) f.getView().findViewById(R.id.game_more)).getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void homeGridFromShippedBookListOpensPageViewer() {
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(shown(a) instanceof MainGridFragment);
        GridView grid = (GridView) a.findViewById(R.id.main_grid_view);
        // The shipped list yields three books. Cell 1 has one page and its width is the shared
        // positive cellWidth.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Tools and Crafting", ((TextView) cell.findViewById(R.id.survival_title)).getText().toString());
        assertEquals("1", ((TextView) cell.findViewById(R.id.survival_page_count)).getText().toString());
        assertEquals(UnityGuideApplication.cellWidth, cell.getLayoutParams().width);
        assertTrue(UnityGuideApplication.cellWidth > 0);

        // Clicking opens UnityPdfViewActivity with the page image URI, the title and an empty pwd.
        // The viewer loads that URI into the WebView that is the second child of the content
        // root's first child.
        grid.performItemClick(cell, 1, 1);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(UnityPdfViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("file:///android_asset/books/pages/tools.png", open.getStringExtra("imageUri"));
        assertEquals("Tools and Crafting", open.getStringExtra("title"));
        assertEquals("", open.getStringExtra("pwd"));
        Activity viewer = Robolectric.buildActivity(UnityPdfViewActivity.class, open).setup().get();
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("file:///android_asset/books/pages/tools.png", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void configTabsShowTheirUrlsAndGameTabEventSelectsGame() throws Exception {
        serve();
        final GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        final NavigationTabBar bar = (NavigationTabBar) a.findViewById(R.id.ntb_horizontal);
        await(new Callable<Boolean>() {
            public Boolean call() { return bar.getModels().size() == 4; }
        });
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The banner is only as high as its ad: the book grid shows and the tab bar lies inside the screen.
        shadowOf(getMainLooper()).idle();
        // Layout checks: the grid gets positive height, and the bar's bottom edge is within the
        // decor view's height.
        assertTrue(a.findViewById(R.id.main_grid_view).getHeight() > 0);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertTrue(at[1] + bar.getHeight() <= a.getWindow().getDecorView().getHeight());
        // The video tab's page is loaded through a UrlInterceptClient.
        bar.getChildAt(3).performClick();
        Fragment video = shown(a);
        assertEquals("https://localhost/videos", loaded(video, R.id.game_more));
        assertTrue(shadowOf((WebView) video.getView().findViewById(R.id.game_more)).getWebViewClient() instanceof UrlInterceptClient);
        noFileAccessFromFilePages(video);
        bar.getChildAt(2).performClick();
        assertEquals("https://localhost/shop", loaded(shown(a), R.id.game_more));
        noFileAccessFromFilePages(shown(a));

        // The game tab is not clicked; the event alone selects it.
        EventBus.getDefault().post(new SwitchToGameTabEvent());
        assertEquals("https://localhost/games", loaded(shown(a), R.id.game_more));
    }

    @Test
    public void tabsAfterAnOffGameTabShowTheirOwnPages() throws Exception {
        // With the game tab off, only 3 tabs remain and the shop and videos move to indices 1 and
        // 2, on both screen types.
        server = ConfigFunctionServer.start(CONFIG.replace("\"gametab\":\"true\"", "\"gametab\":\"false\""));
        System.setProperty("lambda.endpoint", server.getEndpoint());
        for (Class<? extends FragmentActivity> screen : Arrays.asList(GuideActivity.class, H5Activity.class)) {
            FragmentActivity a = Robolectric.buildActivity(screen).setup().get();
            final NavigationTabBar bar = (NavigationTabBar) a.findViewById(R.id.ntb_horizontal);
            await(new Callable<Boolean>() {
                public Boolean call() { return bar.getModels().size() == 3; }
            });
            bar.getChildAt(1).performClick();
            assertEquals("https://localhost/shop", loaded(shown(a), R.id.game_more));
            bar.getChildAt(2).performClick();
            assertEquals("https://localhost/videos", loaded(shown(a), R.id.game_more));
        }
    }

    @Test
    public void landscapeShowMoreLabelsDotsAndMoreLink() throws Exception {
        serve();
        ActivityController<GuideLandActivity> c = Robolectric.buildActivity(GuideLandActivity.class).setup();
        final GuideLandActivity a = c.get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.main_menu_video_count)).getText().length() > 0;
            }
        });
        // Rewards shown in the labels: share +5, follow +5, email code +10, video +2.
        assertEquals("+5", ((TextView) a.findViewById(R.id.main_menu_share_count)).getText().toString());
        assertEquals("+5", ((TextView) a.findViewById(R.id.main_menu_facebook_count)).getText().toString());
        assertEquals("+10", ((TextView) a.findViewById(R.id.main_menu_email_count)).getText().toString());
        assertEquals("+2", ((TextView) a.findViewById(R.id.main_menu_video_count)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu_email_red).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu_video).getVisibility());

        a.findViewById(R.id.main_menu_more).performClick();
        assertEquals("https://localhost/more", shadowOf(a).getNextStartedActivity().getDataString());

        RelativeLayout ads = (RelativeLayout) a.findViewById(R.id.ads_view);
        assertTrue(ads.getChildCount() > 0);
        // Destroying the activity empties the ad box.
        c.pause().stop().destroy();
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void creditLinkIsStoredOnceAndPaidOnce() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        UrlInterceptClient client = new UrlInterceptClient();
        // Two links carry the same id, and only the first credit, 30, is kept. Parameter order
        // does not matter, so the third link gives 7. That makes 2 stored rows.
        client.shouldOverrideUrlLoading((WebView) null, "https://localhost/offer?id=com.example.game&credit=30");
        client.shouldOverrideUrlLoading((WebView) null, "https://localhost/offer?id=com.example.game&credit=50");
        client.shouldOverrideUrlLoading((WebView) null, "https://localhost/offer?credit=7&id=com.example.other");
        await(new Callable<Boolean>() {
            public Boolean call() { return ((UnityApplication) app).getDaoSession().getCreditDbDao().count() == 2; }
        });
        // Consuming returns the credit once, then 0.
        assertEquals(30, PlayerDataStore.consumeCredit(app, "com.example.game"));
        assertEquals(0, PlayerDataStore.consumeCredit(app, "com.example.game"));
        assertEquals(7, PlayerDataStore.consumeCredit(app, "com.example.other"));
    }

    @Test
    public void youTubeWatchAndEmbedLinksOpenPlayerWithId() {
        Application app = RuntimeEnvironment.getApplication();
        UrlInterceptClient client = new UrlInterceptClient();
        assertTrue(client.shouldOverrideUrlLoading((WebView) null, "https://www.youtube.com/watch?v=abc123"));
        Intent watch = shadowOf(app).getNextStartedActivity();
        assertEquals(YuuPlayerFullscreen.class.getName(), watch.getComponent().getClassName());
        assertEquals("abc123", watch.getStringExtra(YuuPlayerFullscreen.EXTRA_VIDEO_ID));
        // Extra query parameters such as t are not part of the extracted video id.
        assertTrue(client.shouldOverrideUrlLoading((WebView) null, "https://www.youtube.com/watch?v=abc123&t=42"));
        assertEquals("abc123", shadowOf(app).getNextStartedActivity().getStringExtra(YuuPlayerFullscreen.EXTRA_VIDEO_ID));

        assertTrue(client.shouldOverrideUrlLoading((WebView) null, "https://www.youtube.com/embed/xyz789?autoplay=1"));
        Intent embed = shadowOf(app).getNextStartedActivity();
        assertEquals("xyz789", embed.getStringExtra(YuuPlayerFullscreen.EXTRA_VIDEO_ID));
        Activity player = Robolectric.buildActivity(YuuPlayerFullscreen.class, embed).setup().get();
        WebView view = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The player loads the embed URL with &vq=medium appended.
        assertEquals("https://www.youtube.com/embed/xyz789?autoplay=1&vq=medium", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void noBookListShowsGameContentPage() {
        NoBooksGuide a = Robolectric.buildActivity(NoBooksGuide.class).setup().get();
        Fragment home = shown(a);
        assertTrue(home instanceof GameContentFragment);
        // The fallback page loads the activity's content URL.
        assertEquals(a.getContentUrl(), loaded(home, R.id.game_descriptions));
    }

    @Test
    public void gameTabEventWithOneTabDoesNothingAndDestroyReleasesBanner() throws Exception {
        // No server runs here, so the tab bar has a single tab and is GONE.
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        final GuideActivity a = c.get();
        await(new Callable<Boolean>() {
            public Boolean call() { return ((TextView) a.findViewById(R.id.scroll_notify)).getText().length() > 0; }
        });
        Fragment home = shown(a);
        ShadowLog.clear();
        // With one tab, the event leaves the home fragment in place and nothing is logged under
        // the EventBus tag.
        EventBus.getDefault().post(new SwitchToGameTabEvent());
        assertTrue(shown(a) == home);
        assertEquals(View.GONE, a.findViewById(R.id.ntb_horizontal).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());

        RelativeLayout ads = (RelativeLayout) a.findViewById(R.id.ads_view);
        assertTrue(ads.getChildCount() > 0);
        // As in landscape, destroying the screen removes the banner views.
        c.pause().stop().destroy();
        assertEquals(0, ads.getChildCount());
    }
}
