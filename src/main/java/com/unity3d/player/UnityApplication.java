/*
 * onCreate starts the app's services: Firebase analytics, the mobile ads SDK, the image loader, a
 * greenDAO session on the database named by the subclass, and EventBus registration, then posts a
 * LoadAdsEvent. After that, EventBus handlers do the work. AnalyticsEvent goes to Firebase and
 * AnalyticsTracker. CacheCrossImagesEvent caches a list of images. RequestAwsEvent fetches the
 * remote JSON config, stores new ad entries and caches their images, then works out tab flags and
 * an hours interval and passes them to the event's listener. The static PrefsStore holds the
 * redeem code and the first server time, and these paths share it.
 */
package com.unity3d.player;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.unity3d.player.sharing.AnalyticsTracker;
import com.unity3d.player.sharing.GbaConfigClient;
import com.unity3d.player.sharing.IntentHelper;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.db.dao.DaoMaster;
import com.unity3d.player.db.dao.DaoSession;
import com.unity3d.player.db.entity.AdEntry;
import com.unity3d.player.events.AnalyticsEvent;
import com.unity3d.player.events.CacheCrossImagesEvent;
import com.unity3d.player.events.LoadAdsEvent;
import com.unity3d.player.events.RequestAwsEvent;
import com.unity3d.player.events.RequestStartupEvent;
import com.unity3d.player.ad.StartupListener;
import com.unity3d.player.storage.PrefsStore;
import com.unity3d.player.webimage.WebImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.database.Database;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public abstract class UnityApplication extends Application implements StartupListener {
    /**
     * Subclasses supply ids and settings. Of these, onCreate reads getAdMobAppId and
     * getCognitoPoolId, initDatabase reads getDatabaseName, and checkMemory reads isDebugMode.
     */
    public abstract String getServerUrl();
    public abstract int getShareTimes();
    public abstract String getFbInterstitialId();
    public abstract String getFbBannerId();
    public abstract String getFbRewardedId();
    public abstract String getAdMobInterstitialId();
    public abstract String getFbNativeAdId();
    public abstract String getAdMobBannerId();
    public abstract String getAdMobRewardedId();
    public abstract String getCognitoPoolId();
    public abstract String getGcmSenderId();
    public abstract boolean isDebugMode();
    public abstract int getBuy499Times();
    public abstract int getStartTimes();
    public abstract int getBuy299Times();
    public abstract String getFbRectBannerId();
    public abstract boolean isExitMoneyAdEnabled();
    public abstract int getBuy2999Times();
    public abstract boolean isThirdPartyAdFirst();
    public abstract boolean isExitAllowed();
    public abstract String getUnityGameId();
    public abstract String getDatabaseName();
    public abstract String getAdMobAppId();
    public abstract int getVideoTimes();
    public abstract int getBuy1999Times();
    public abstract int getCodeTimes();
    public abstract int getBuy099Times();
    public abstract List<String> getAdKeywords();
    public abstract int getFollowTimes();
    public abstract boolean isPlayGamesEnabled();
    public abstract int getBuy999Times();
    public abstract int getNoAdsTimes();

    /**
     * Set to this application at the start of onCreate; it is null before that.
     */
    public static Context appContext = null;

    private FirebaseAnalytics analytics;

    /**
     * Created in onCreate, so getFirstTime, setFirstTime, redeemCode and the config handler all
     * need onCreate to have run.
     */
    private static PrefsStore prefs;
    private DaoSession daoSession;

    protected boolean lowMemory = false;
    protected int rewardTarget = 0;

    /**
     * Twelve hours in milliseconds (43200000 / 3600000 = 12). Used when the config gives no
     * positive interval.
     */
    private static long defaultIntervalMs = 43200000;

    public boolean adMobInterstitialLoaded = false;
    public boolean fbInterstitialLoaded = false;
    public boolean rectBannerLoaded = false;
    public boolean adMobInterstitialFresh = false;
    public boolean fbInterstitialFresh = false;
    public static String rewardPoint = "";

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(AnalyticsEvent event) {
        try {
            Bundle params = new Bundle();
            params.putString("item_category", event.category);
            params.putString("value", event.values);
            analytics.logEvent("Client", params);
        } catch (Exception e) {
        }

        // The category fills both of the tracker's first two arguments.
        AnalyticsTracker.getInstance().trackEvent(event.category,event.category,event.values);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;

        analytics = FirebaseAnalytics.getInstance(this);

        // Initialize Application Data
        prefs = new PrefsStore(this, "code");

        MobileAds.initialize(getApplicationContext(), getAdMobAppId());

        ServerRewardSender.init(this);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        initDatabase(this);

        // Registration comes after prefs and the database are set up, because handlers on this
        // object, such as the RequestAwsEvent one, use prefs.
        EventBus.getDefault().register(this);
        GbaConfigClient.getInstance().initialize(this, getCognitoPoolId());
        // lowMemory reflects free memory at startup until checkMemory is called again.
        checkMemory(this);

        EventBus.getDefault().post(new LoadAdsEvent());
    }

    @Override
    public void onTerminate(){
        super.onTerminate();

        EventBus.getDefault().unregister(this);
    }

    public void checkMemory(Context context) {
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);

        // A reading under 200 MB (209715200 bytes) sets lowMemory.
        long availableMemory = memInfo.availMem;

        // Any other reading clears lowMemory, so the flag reflects only the latest call.
        if(availableMemory < 200*1024*1024) {
            if(isDebugMode())
                Log.e("UnityApplication","Ram low : "+availableMemory);

            lowMemory = true;
        } else {
            lowMemory = false;
        }
    }

    /**
     * Null until initDatabase has run from onCreate.
     */
    public DaoSession getDaoSession(){
        return daoSession;
    }

    private Database database;
    public Database getDatabase() {
        return database;
    }

    public void initDatabase(Context context){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, getDatabaseName());
        this.database = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(this.database);
        daoSession = daoMaster.newSession();
        // initDefaults runs only after daoSession has been set.
        PlayerDataStore.initDefaults(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(RequestAwsEvent event) {
        boolean moreIcon = false;
        boolean gameTab = false;
        boolean youtubeTab = false;
        boolean ecTab = false;
        String moreUrl = "";
        String gameTabUrl = "";
        String ecTabUrl = "";
        String youtubeTabUrl = "";
        int freeTimes = 0;
        // The cast applies to defaultIntervalMs before the division; the value fits in an int and
        // gives 12.
        int interval = (int) defaultIntervalMs / 3600000;
        boolean moneyFirst = true;

        try {
            String content = GbaConfigClient.getInstance().fetchGbaConfig(this);
            // This "ok" event is posted as soon as fetchGbaConfig returns and before any parsing,
            // so it does not mean the content is valid JSON.
            EventBus.getDefault().post(new AnalyticsEvent("request", "ok"));
            JSONObject jObj = new JSONObject(content);

            // getString throws if moreicon or moreurl is missing, which sends control to the outer
            // catch.
            if (jObj.getString("moreicon").toLowerCase().equals("true")) {
                moreIcon = true;
            }
            moreUrl = jObj.getString("moreurl");

            PlayerDataStore.saveConfig(event.mContext,moreUrl);

            List<String> imageUrls = new ArrayList<>();
            try {
                String adBaseUrl = jObj.getString("adbaseurl");

                JSONArray jAdArray = jObj.getJSONArray("ads");
                // clearAds is reached only when adbaseurl and the ads array are both present. If
                // either is missing, the catch below runs and clearAds is skipped.
                PlayerDataStore.clearAds(this);

                for (int i = 0; i < jAdArray.length(); i++) {
                    JSONObject jAd = jAdArray.getJSONObject(i);
                    String packageName = jAd.getString("adpackname");
                    // Only packages for which getPackageInfo returns null are saved or have their
                    // images cached.
                    if (IntentHelper.getPackageInfo(this, packageName) == null) {
                        String placement = jAd.getString("adid");
                        String type = jAd.getString("adtype");
                        String title = jAd.getString("adtitle");
                        String adContent = jAd.getString("adcontent");
                        int weight = jAd.getInt("adweight");
                        boolean force = jAd.getBoolean("force");
                        boolean isEc = jAd.getBoolean("isEc");
                        String iconUrl = jAd.getString("iconUrl");
                        String bigUrl = jAd.getString("bigUrl");

                        // An entry already stored under this placement is left unchanged. Only
                        // unknown placements are saved, but images are queued for both.
                        AdEntry dbAd = PlayerDataStore.findAdByPlacement(event.mContext,placement);

                        if(dbAd == null){
                            AdEntry adEntry = new AdEntry();
                            adEntry.setPlacementId(placement);
                            adEntry.setNetworkName(type);
                            adEntry.setTitle(title);
                            adEntry.setCreativeUrl(adContent);
                            adEntry.setWeight(weight);
                            adEntry.setFeatured(Boolean.valueOf(force));
                            adEntry.setReady(Boolean.valueOf(isEc));
                            adEntry.setImageUrl(iconUrl);
                            adEntry.setBigImageUrl(bigUrl);
                            adEntry.setDisabled(false);
                            adEntry.setTimestamp(System.currentTimeMillis());
                            adEntry.setShowCount(0);
                            adEntry.setPackageName(packageName);
                            // Example: with adbaseurl "u/" and package "p", an Ec ad gets the
                            // click URL "p" and any other ad gets "u/p".
                            if (isEc)
                                adEntry.setClickUrl(packageName);
                            else
                                adEntry.setClickUrl(adBaseUrl + packageName);

                            PlayerDataStore.saveAd(this, adEntry);
                        }
                        if (iconUrl != null && !iconUrl.trim().equals(""))
                            imageUrls.add(iconUrl);
                        if (bigUrl != null && !bigUrl.trim().equals(""))
                            imageUrls.add(bigUrl);
                    }
                }
            } catch (Exception e) {
                // A missing key in any entry stops the loop here. Entries saved and URLs queued
                // before it are kept, and those images are still cached below.
                EventBus.getDefault().post(new AnalyticsEvent("lambda_failed", e.getMessage()));
                Log.d("lamba", e.toString());
            }
            if (imageUrls.size() > 0) {
                try {
                    // The try wraps the whole loop, so one failed cacheImage skips every URL after
                    // it.
                    for (String url : imageUrls) {
                        WebImageLoader.cacheImage(this, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Each tab needs its flag to read "true" after trimming and lowercasing, and its
                // URL is read only in that case.
                if (jObj.has("gametab")) {
                    if (jObj.getString("gametab").trim().toLowerCase().equals("true")) {
                        gameTab = true;
                        gameTabUrl = jObj.getString("gametaburl");
                    }
                }

                if (jObj.has("ectab")) {
                    if (jObj.getString("ectab").trim().toLowerCase().equals("true")) {
                        ecTab = true;
                        ecTabUrl = jObj.getString("ectaburl");
                    }
                }

                if (jObj.has("youtubetab")) {
                    if (jObj.getString("youtubetab").trim().toLowerCase().equals("true")) {
                        youtubeTab = true;
                        youtubeTabUrl = jObj.getString("youtubetaburl");
                    }
                }

                if (jObj.has("freetimes")) {
                    freeTimes = jObj.getInt("freetimes");
                }

                if (jObj.has("code")) {
                    String p = jObj.getString("code");
                    // An empty code never replaces a stored one.
                    if (!p.equals("")) {
                        prefs.putString("code", p);
                    }
                }

                // Whole hours left until the interval since the first start runs out
                if (jObj.has("time")) {
                    long set = jObj.getLong("time");
                    if (set > 0) {
                        // setFirstTime writes only while no first time is stored, so the first
                        // positive time stays as the reference.
                        setFirstTime(set);
                    }
                    // When this time is the one just stored as the reference, elapsed is 0.
                    long elapsed = set - getFirstTime();
                    long intervalMs = defaultIntervalMs;

                    if (jObj.has("interval")) {
                        intervalMs = jObj.getLong("interval");
                        if (intervalMs <= 0) {
                            intervalMs = defaultIntervalMs;
                        }
                    }

                    // Subtracting 1 stops an exact whole number of remaining hours from rounding
                    // up an extra hour. With the default, intervalMs becomes 43199999. Elapsed
                    // 3600000 gives 39599999 / 3600000 + 1 = 11. Elapsed 0 or less gives 11 + 1 =
                    // 12. Elapsed above 43199999 gives 0.
                    intervalMs = intervalMs - 1;

                    if (elapsed > intervalMs) {
                        interval = 0;
                    } else if (elapsed > 0) {
                        interval = (int) ((intervalMs - elapsed) / 3600000) + 1;
                        if (interval == 0)
                            interval = 1;
                    } else {
                        interval = (int) (intervalMs / 3600000) + 1;
                    }
                }

                if(jObj.has("moneyfirst")) {
                    moneyFirst = jObj.getBoolean("moneyfirst");
                }

            } catch (Exception e) {
                // A failure in this block keeps the tab values set before it but forces moneyFirst
                // back to true.
                moneyFirst = true;
            }
        } catch (Exception e) {
            // Covers a failed fetch or JSON parse, a missing moreicon or moreurl, and a failing
            // saveConfig. The listener is still called below, with freeTimes 0 and moneyFirst
            // true.
            Log.d("lamba", e.toString());
            freeTimes = 0;
            moneyFirst = true;
        }

        // With no listener, the results are dropped.
        if (event.mListener != null) {
            event.mListener.postStartupEvent(moreIcon,gameTab,ecTab,moreUrl,gameTabUrl,ecTabUrl,freeTimes,youtubeTab,youtubeTabUrl,interval,moneyFirst);
        }
    }

    @Override
    public void postStartupEvent(boolean moreIcon, boolean gameTab, boolean ecTab, String moreUrl, String gameTabUrl, String ecTabUrl, int freeTotal, boolean youtubeTab, String youtubeTabUrl, int youtubeInterval, boolean moneyFirst) {
        EventBus.getDefault().post(new RequestStartupEvent(moreIcon,gameTab,ecTab,moreUrl,gameTabUrl,ecTabUrl,freeTotal,youtubeTab,youtubeTabUrl,youtubeInterval,moneyFirst));
    }

    /**
     * 0 means no first time has been stored yet.
     */
    public long getFirstTime() {
        return prefs.getLong("firsttime", 0L);
    }

    public void setFirstTime(long p) {
        if (getFirstTime() == 0) {
            prefs.putLong("firsttime", p);
        }
    }

    @SuppressWarnings("UnnecessaryContinue")
    public boolean redeemCode(String p) {
        boolean result = false;
        if(prefs.getString("code","").equals(p)){
            String used;

            prefs.remove("code");
            used = prefs.getString("codeused","");
            if (!used.equals("")) {
                String[] arr=used.split(",");
                for(int i=0;i<arr.length;i++) {
                    if (arr[i].equals(p)) {
                        continue;
                    }
                }
            }
            // Prepends, leaving a trailing comma: an empty list becomes "A," and then "B,A,".
            used = p+","+prefs.getString("codeused","");
            prefs.putString("codeused",used);
            result = true;
        }
        if(result){
            return true;
        }
        else{
            return false;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(CacheCrossImagesEvent event) {
        try {
            for (String url : event.mImageList) {
                WebImageLoader.cacheImage(this, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
