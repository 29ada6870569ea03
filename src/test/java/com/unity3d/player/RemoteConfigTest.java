/*
 * Runs the remote config fetch against a local ConfigFunctionServer and checks where each config
 * field lands: the RequestStartupEvent posted to screens, PlayerDataStore's ads and config value,
 * the "code" preferences, the image loader's disk cache, analytics output and the GuideActivity
 * views. serve starts a server for a JSON body and points the lambda.endpoint property at it; a
 * fetch starts either when GuideActivity is launched or when fetch posts RequestAwsEvent. Startup
 * events are collected on the main thread in got, and await idles the main looper until the next
 * one arrives. tearDown stops every server, clears the property and resets shared state through
 * TestReset.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.lambdainvoker.ConfigFunctionServer;
import com.dalvirel.GuideActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.db.entity.AdEntry;
import com.unity3d.player.events.AnalyticsEvent;
import com.unity3d.player.events.RequestAwsEvent;
import com.unity3d.player.events.RequestStartupEvent;
import com.unity3d.player.sharing.PinpointHolder;

import devlight.io.library.ntb.NavigationTabBar;
import mycraft.minecraft.craftworld.exploration.survival.story.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * H is one hour in milliseconds; T is a fixed time in milliseconds used as the config's time
     * value.
     */
    static final long T = 1717200000000L, H = 3600000L;
    /**
     * Every server started here, kept so tearDown can stop each one.
     */
    final List<ConfigFunctionServer> servers = new ArrayList<>();
    final List<RequestStartupEvent> got = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs on the main thread, so an event only lands in got once the main looper is idled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(RequestStartupEvent e) {
        got.add(e);
    }

    @After
    public void tearDown() {
        for (ConfigFunctionServer s : servers) s.stop();
        System.clearProperty("lambda.endpoint");
        com.dalvirel.TestReset.reset();
    }

    /**
     * A later call replaces the endpoint property, so the newest server answers the fetch and an
     * earlier serve("png") only provides the base URL for ad images; registration is guarded
     * because EventBus rejects registering the same subscriber twice.
     */
    String serve(String json) throws Exception {
        ConfigFunctionServer s = ConfigFunctionServer.start(json);
        servers.add(s);
        System.setProperty("lambda.endpoint", s.getEndpoint());
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return s.getEndpoint();
    }

    RequestStartupEvent await(int n) throws Exception {
        // Waits while exactly n events have arrived, up to 200 × 50 ms = 10 s, idling each round
        // so main-thread deliveries run; the assert then demands exactly one new event and
        // got.get(n) returns it.
        for (int i = 0; i < 200 && got.size() == n; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("RequestStartupEvent", n + 1, got.size());
        return got.get(n);
    }

    RequestStartupEvent fetch(String json) throws Exception {
        serve(json);
        // The application is passed both as the context and as UnityApplication, so this cast
        // needs the test application to be one.
        EventBus.getDefault().post(new RequestAwsEvent(app, (UnityApplication) app));
        return await(got.size());
    }

    static String ad(String id, boolean ec, String pkg, String img) {
        // Builds one ad in relaxed JSON with unquoted keys and single-quoted strings; force is
        // always the opposite of isEc, and the images are img/id.png and img/id-big.png.
        return "{adid:'" + id + "',adtype:'house',adtitle:'" + id + "',adcontent:'c',adweight:5,force:" + !ec + ",isEc:" + ec
                + ",adpackname:'" + pkg + "',iconUrl:'" + img + "/" + id + ".png',bigUrl:'" + img + "/" + id + "-big.png'}";
    }

    static String cfg(String more, String ads, String rest) {
        // rest is appended just before the closing brace, so a non-empty rest must begin with a
        // comma.
        return "{moreicon:'false',moreurl:'" + more + "',adbaseurl:'market://details?id=',ads:[" + ads + "]" + rest + "}";
    }

    SharedPreferences code() {
        return app.getSharedPreferences("code", Context.MODE_PRIVATE);
    }

    /**
     * True only if the disk cache holds a file for url and that file exists.
     */
    static boolean cached(String url) {
        File f = ImageLoader.getInstance().getDiskCache().get(url);
        return f != null && f.exists();
    }

    // Pinpoint keeps an event it could not deliver in its own store until a later submit.
    boolean pinpointStored(String json) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Opened read-only and closed each round so later rows written by Pinpoint are seen;
            // gives up after 200 × 50 ms.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("awspinpoint.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor c = db.rawQuery("SELECT event_json FROM pinpointevent", null)) {
                while (c.moveToNext()) if (c.getString(0).contains(json)) return true;
            } finally {
                db.close();
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void screenStartFetchesConfigIntoStoreAndTabs() throws Exception {
        String img = serve("png");
        // An ad not flagged isEc, three tabs, 7 free times, code C1, time T and a 6-hour interval.
        serve(cfg("http://more/a", ad("a1", false, "com.x.a", img), ",gametab:'true',gametaburl:'http://g',ectab:'true',ectaburl:'http://e',"
                + "youtubetab:'true',youtubetaburl:'http://y',freetimes:7,code:'C1',time:" + T + ",interval:" + 6 * H + ",moneyfirst:false"));
        // Launching the guide screen starts the fetch by itself.
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        RequestStartupEvent e = await(0);

        // moreicon 'false' turns isShowMore off, and time T with a 6 * H interval gives 6 unlock
        // hours.
        assertFalse(e.isShowMore);
        assertEquals("http://more/a", e.moreUrl);
        assertTrue(e.isShowGameTab && e.isShowECTab && e.isShowYoutubeTab);
        assertEquals("http://g", e.gameTabUrl);
        assertEquals("http://e", e.ecTabUrl);
        assertEquals("http://y", e.youtubeUrl);
        assertEquals(7, e.freeTimes);
        assertEquals(6, e.unlockHours);
        assertFalse(e.isMoneyFirst);

        List<AdEntry> ads = PlayerDataStore.getAllAds(app);
        assertEquals(1, ads.size());
        AdEntry ad = ads.get(0);
        assertEquals("a1", ad.getPlacementId());
        assertEquals("com.x.a", ad.getPackageName());
        // The click link is adbaseurl followed by the package, and force true makes the ad
        // featured.
        assertEquals("market://details?id=com.x.a", ad.getClickUrl());
        assertTrue(ad.isFeatured());
        assertTrue(cached(img + "/a1.png") && cached(img + "/a1-big.png"));
        // The stored config value is the moreurl; the code and the first time go to the "code"
        // preferences.
        assertEquals("http://more/a", PlayerDataStore.getConfigValue(app));
        assertEquals("C1", code().getString("code", null));
        assertEquals(T, code().getLong("firsttime", 0));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").toString().contains("item_category=request"));
        assertNotNull(PinpointHolder.getInstance().getPinpointManager());
        // An analytics event posted after the fetch ends up in Pinpoint's event store.
        EventBus.getDefault().post(new AnalyticsEvent("pinpoint_kept", "v"));
        assertTrue(pinpointStored("\"event_type\":\"pinpoint_kept\""));

        NavigationTabBar bar = (NavigationTabBar) a.findViewById(R.id.ntb_horizontal);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Four tab models are shown, and the notice and counter reflect the 6 hours and 7 free
        // times.
        assertEquals(4, bar.getModels().size());
        assertEquals("More features unlock in 6 hours", ((TextView) a.findViewById(R.id.scroll_notify)).getText().toString());
        assertEquals("7", ((TextView) a.findViewById(R.id.times_count)).getText().toString());
    }

    @Test
    public void unlockHoursCountFromTheFirstTimeKeptOnce() throws Exception {
        String six = ",interval:" + 6 * H;
        // time 0 gives the default 12 hours and stores no first time.
        assertEquals(12, fetch(cfg("m", "", ",time:0")).unlockHours);
        assertEquals(0, code().getLong("firsttime", 0));
        // With a 6-hour interval from first time T: T gives 6, T + H gives 5, T + 6H − 1 gives 1
        // because a part hour counts as a whole, and T + 6H gives 0.
        assertEquals(6, fetch(cfg("m", "", ",time:" + T + six)).unlockHours);
        assertEquals(5, fetch(cfg("m", "", ",time:" + (T + H) + six)).unlockHours);
        assertEquals(1, fetch(cfg("m", "", ",time:" + (T + 6 * H - 1) + six)).unlockHours);
        assertEquals(0, fetch(cfg("m", "", ",time:" + (T + 6 * H) + six)).unlockHours);
        // Interval 0 falls back to 12 hours from the stored first time: 12 − 1 = 11.
        assertEquals(11, fetch(cfg("m", "", ",time:" + (T + H) + ",interval:0")).unlockHours);
        // With no interval and a time one hour before T the result is 12, and the stored first
        // time is still T after all these fetches.
        assertEquals(12, fetch(cfg("m", "", ",time:" + (T - H))).unlockHours);
        assertEquals(T, code().getLong("firsttime", 0));
    }

    @Test
    public void codeKeptOnlyWhenNonEmpty() throws Exception {
        fetch(cfg("m", "", ",code:'A'"));
        assertEquals("A", code().getString("code", null));
        // An empty code and a missing code both leave A in place.
        fetch(cfg("m", "", ",code:''"));
        fetch(cfg("m", "", ""));
        assertEquals("A", code().getString("code", null));
        fetch(cfg("m", "", ",code:'B'"));
        assertEquals("B", code().getString("code", null));
    }

    @Test
    public void adsStoredWithTheirLinksInstalledSkippedBadAdKeepsEarlier() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.x.installed";
        // Makes the shadow package manager report com.x.installed as installed.
        shadowOf(app.getPackageManager()).installPackage(installed);
        String img = serve("png");
        // Five ads: an isEc one, one for the installed package, a normal one, one missing most
        // fields, then one more normal ad.
        RequestStartupEvent e = fetch(cfg("m", ad("ec", true, "com.x.ec", img) + "," + ad("inst", false, "com.x.installed", img) + ","
                + ad("web", false, "com.x.web", img) + ",{adid:'broken',adpackname:'com.x.b'}," + ad("late", false, "com.x.late", img),
                ",gametab:'true',gametaburl:'http://g'"));

        List<AdEntry> ads = PlayerDataStore.getAllAds(app);
        // Only ec and web are kept: the installed package's ad is skipped with no images cached,
        // and nothing from the broken ad onwards is stored.
        assertEquals(2, ads.size());
        assertEquals("ec", ads.get(0).getPlacementId());
        // An isEc ad keeps its package as the click link with no market prefix and is stored
        // ready.
        assertEquals("com.x.ec", ads.get(0).getClickUrl());
        assertEquals("com.x.ec", ads.get(0).getPackageName());
        assertTrue(ads.get(0).isReady());
        assertEquals("web", ads.get(1).getPlacementId());
        assertEquals("market://details?id=com.x.web", ads.get(1).getClickUrl());
        assertEquals("com.x.web", ads.get(1).getPackageName());
        assertFalse(cached(img + "/inst.png"));
        assertTrue(cached(img + "/web-big.png"));
        // The gametab setting after the ads is still applied despite the bad entry.
        assertTrue(e.isShowGameTab);
    }

    @Test
    public void changedMoreUrlKeepsLaterConfigs() throws Exception {
        fetch(cfg("http://more/a", ad("a1", false, "com.x.a", "http://127.0.0.1:1"), ""));
        // The second config changes moreurl; its ad replaces the first one and its other settings
        // all apply.
        RequestStartupEvent e = fetch(cfg("http://more/b", ad("b1", false, "com.x.b", "http://127.0.0.1:1"),
                ",gametab:'true',gametaburl:'http://g',freetimes:4,code:'C2',moneyfirst:false"));
        assertEquals("http://more/b", PlayerDataStore.getConfigValue(app));
        assertTrue(e.isShowGameTab);
        assertEquals(4, e.freeTimes);
        assertFalse(e.isMoneyFirst);
        assertEquals("C2", code().getString("code", null));
        List<AdEntry> ads = PlayerDataStore.getAllAds(app);
        assertEquals(1, ads.size());
        assertEquals("b1", ads.get(0).getPlacementId());
    }

    @Test
    public void noServerOrBadJsonGiveTheScreenTheDefaults() throws Exception {
        // Started and stopped at once so nothing answers at this endpoint.
        ConfigFunctionServer gone = ConfigFunctionServer.start("{}");
        gone.stop();
        System.setProperty("lambda.endpoint", gone.getEndpoint());
        // Registered directly because serve, which normally registers, is not used for this first
        // case.
        EventBus.getDefault().register(this);
        GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
        List<RequestStartupEvent> all = new ArrayList<>();
        all.add(await(0));
        // The second case is a server whose reply is not JSON.
        all.add(fetch("not json"));
        for (RequestStartupEvent e : all) {
            assertFalse(e.isShowMore || e.isShowGameTab || e.isShowECTab || e.isShowYoutubeTab);
            assertEquals(0, e.freeTimes);
            assertTrue(e.isMoneyFirst);
            assertEquals(12, e.unlockHours);
        }
        // With the defaults the tab bar is hidden, the notice says 12 hours and the counter shows
        // 3.
        assertEquals(View.GONE, a.findViewById(R.id.ntb_horizontal).getVisibility());
        assertEquals("More features unlock in 12 hours", ((TextView) a.findViewById(R.id.scroll_notify)).getText().toString());
        assertEquals("3", ((TextView) a.findViewById(R.id.times_count)).getText().toString());
        // No ads are stored when the config could not be read.
        assertTrue(PlayerDataStore.getAllAds(app).isEmpty());
    }
}
