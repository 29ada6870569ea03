/*
 * Builds a tabbed guide screen. onCreate loads book data through BinLoader and picks the home
 * fragment by whether any books loaded. It then wires the menu buttons, posts banner and AWS
 * request events, builds a one-tab NavigationTabBar and shows tab 0. A later RequestStartupEvent
 * rebuilds tabs and the parallel tabIndices list from its flags. setupTabBar maps each selected
 * bar position through tabIndices to showTab, which sets URLs on the matching fragment and swaps
 * it into the container through showFragment. The remaining-uses counter lives in prefs under
 * "times"; PaymentEvent handlers raise it and timesText shows it.
 */
package com.unity3d.player;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.sharing.IntentHelper;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.db.entity.AdEntry;
import com.unity3d.player.book.BinLoader;
import com.unity3d.player.events.CoinsRateEvent;
import com.unity3d.player.events.PaymentEvent;
import com.unity3d.player.events.RefreshCountEvent;
import com.unity3d.player.events.RequestAwsEvent;
import com.unity3d.player.events.RequestStartupEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowBannerEvent;
import com.unity3d.player.events.ShowBigEvent;
import com.unity3d.player.events.ShowToast;
import com.unity3d.player.events.SwitchToGameTabEvent;
import com.unity3d.player.fragment.ContentFragment;
import com.unity3d.player.fragment.GameContentFragment;
import com.unity3d.player.fragment.MainGridFragment;
import com.unity3d.player.fragment.MoreGamesFragment;
import com.unity3d.player.fragment.MoreGamesWebFragment;

import devlight.io.library.ntb.NavigationTabBar;

import guide.res.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Concrete subclasses supply getBaseUrl, which showTab hands to the home fragment, and
 * getBinPrefix, which onCreate uses to name and locate the book file.
 */
public abstract class UnityPlayerGuideActivity extends UnityPlayeAppActivity implements View.OnClickListener {

    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;

    /**
     * The four tab fragments are created once in createFragments, and showTab reuses the same
     * instances, so URLs set on them stay in place between tab switches.
     */
    private ContentFragment homeFragment;
    private ContentFragment gameFragment;
    private ContentFragment shopFragment;
    private ContentFragment videoFragment;
    /**
     * Holds the last fragment that showFragment committed; onPause forwards to it and it stays
     * null until the first commit succeeds.
     */
    private ContentFragment currentFragment;
    private NavigationTabBar tabBar;
    private Toolbar toolbar;
    /**
     * These stay empty until a RequestStartupEvent enables the matching tab; showTab then passes
     * each one to its tab's fragment.
     */
    private String gameTabUrl = "";
    private String ecTabUrl = "";
    private String youtubeUrl = "";
    /**
     * The models shown in tabBar; each RequestStartupEvent replaces the contents, and the list
     * always starts with the home tab.
     */
    ArrayList<NavigationTabBar.Model> tabs;
    // The showTab index of each tab in tabs, in the same order.
    ArrayList<Integer> tabIndices = new ArrayList<Integer>();
    private TextView timesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Time1, Time2 and Time3 logs stamp three points of startup, and they run only when
        // the application reports debug mode.
        if (((UnityApplication) getApplicationContext()).isDebugMode()) {
            Log.d("UnityGuideApplication", "Time1: " + System.currentTimeMillis());
        }
        setContentView(R.layout.activity_gba);

        // This must run before createFragments, which chooses the home fragment from the loaded
        // book count. The file name joins prefix, start label and ".bin", so a prefix "guide/" and
        // a label "en" give "guide/en.bin".
        BinLoader.getInstance().loadBooks(this, getBinPrefix()+ getStartLabel() + ".bin", getBinPrefix());

        createFragments();

        findViewById(R.id.guide_menu_share).setOnClickListener(this);
        findViewById(R.id.guide_menu_follow_fb).setOnClickListener(this);
        findViewById(R.id.guide_menu_request_code).setOnClickListener(this);

        findViewById(R.id.guide_menu_video).setOnClickListener(this);
        findViewById(R.id.hide_start).setOnClickListener(this);
        findViewById(R.id.no_ads).setOnClickListener(this);
        // timesText has to be assigned before updateTimesCount, which writes into it.
        timesText = (TextView)findViewById(R.id.times_count);
        updateTimesCount();

        updateRedDots();

        // The banner is requested only when no-ad mode is off; a later no-ads purchase does not
        // remove a banner already posted here.
        if (!isNoAd()) {
            EventBus.getDefault().post(new ShowBannerEvent(this, 0, (RelativeLayout) findViewById(R.id.ads_view)));
        }

        EventBus.getDefault().post(new RequestAwsEvent((UnityApplication) getApplicationContext(), (UnityApplication) getApplicationContext()));
        if (((UnityApplication) getApplicationContext()).isDebugMode()) {
            Log.d("UnityGuideApplication", "Time2: " + System.currentTimeMillis());
        }
        if (isRewardedMode()) {
            findViewById(R.id.hide_start).setVisibility(View.VISIBLE);
        }

        // The initial bar holds only the home tab and tabIndices is still empty. That is
        // consistent, because setupTabBar hides a one-tab bar and installs no listener that would
        // read tabIndices.
        tabs = new ArrayList<NavigationTabBar.Model>();
        tabs.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.gameinfo),
                        getResources().getColor(R.color.primary_dark_pp)
                )
                        .a("Heart")
                        .b("NTB")
                        .build()

        );

        tabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        tabBar.setModels(tabs);

        // After a short delay, call d() on each tab model in turn, 100 ms apart.
        tabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // getModels is read again on each pass, and m is captured per iteration, so every
                // delayed call acts on its own model. With three models, the calls land 0, 100 and
                // 200 ms after the 500 ms delay.
                for (int i = 0; i < tabBar.getModels().size(); i++) {
                    final NavigationTabBar.Model m = tabBar.getModels().get(i);
                    tabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m.d();
                        }
                    }, i * 100);
                }
            }
        }, 500);
        // With the single home tab, this call only hides the bar.
        setupTabBar();
        if (((UnityApplication) getApplicationContext()).isDebugMode()) {
            Log.d("UnityGuideApplication", "Time3: " + System.currentTimeMillis());
        }

        // The home fragment is shown directly, because the bar's listener is not installed while
        // only one tab exists.
        showTab(0);
    }

    /**
     * The home fragment's type is fixed here: MainGridFragment when any book loaded, otherwise
     * GameContentFragment. The game and video tabs get separate MoreGamesWebFragment instances so
     * each keeps its own URL.
     */
    private void createFragments() {
        if(BinLoader.getInstance().getBookCount() > 0){
            homeFragment = new MainGridFragment();
        }else{
            homeFragment = new GameContentFragment();
        }
        gameFragment = new MoreGamesWebFragment();
        shopFragment = new MoreGamesFragment();
        videoFragment = new MoreGamesWebFragment();
    }

    /**
     * Indexes 0 to 3 select home, game, EC and video; any other value falls to the game fragment,
     * the same as 1.
     */
    private void showTab(int tabIdx) {
        switch(tabIdx) {
            case 0:
                if(BinLoader.getInstance().getBookCount() > 0){
                    homeFragment.setBaseUrl(getBaseUrl());
                }else {
                    homeFragment.setDescriptionUrl(getContentUrl());
                    homeFragment.setIconUrl(getIconUrl());
                }
                // These three setters run on both branches: they set the URL, repeat the icon
                // and base URLs with the same values, and leave the description URL alone.
                homeFragment.setUrl(getContentUrl());
                homeFragment.setIconUrl(getIconUrl());
                homeFragment.setBaseUrl(getBaseUrl());
                showFragment(homeFragment);
                break;
            case 1:
                gameFragment.setUrl(gameTabUrl);
                showFragment(gameFragment);
                break;
            case 2:
                shopFragment.setUrl(ecTabUrl);
                showFragment(shopFragment);
                break;
            case 3:
                videoFragment.setUrl(youtubeUrl);
                showFragment(videoFragment);
                break;
            default:
                gameFragment.setUrl(gameTabUrl);
                showFragment(gameFragment);
                break;
        }
    }

    /**
     * currentFragment is updated only after the replace commits and the title is set, so an
     * exception leaves the previous fragment recorded.
     */
    private void showFragment(ContentFragment fragment) {
        // A null fragment is ignored and nothing changes.
        if(fragment != null) {
            try {
                // replace swaps out whatever sits in fragment_container, so only one tab's
                // fragment is attached at a time. An exception from commit, such as an
                // IllegalStateException after state has been saved, is caught and printed below.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commit();
                // The toolbar field is not assigned in this class, so the title is set only when
                // one exists, as on the H5 screen.
                if (toolbar != null) {
                    toolbar.setTitle(fragment.getTitle());
                }
                currentFragment = fragment;
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callers must fill tabIndices in step with tabs before calling this, because the listener
     * indexes tabIndices by bar position.
     */
    public void setupTabBar() {
        if(tabs.size() > 1) {
            tabBar.setModels(tabs);
            tabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {

                // Nothing happens in this callback; tab switching happens only in b.
                @Override
                public void a(NavigationTabBar.Model model, int index) {
                }

                @Override
                public void b(NavigationTabBar.Model model, int index) {
                    // Suppose the game tab is off and the EC tab is on. Then tabs is [home, EC]
                    // and tabIndices is [0, 2], so position 1 calls showTab(2) and shows the shop
                    // fragment.
                    showTab(tabIndices.get(index));
                    // Each switch also posts ShowAdmobBigEvent(false) after the fragment is
                    // swapped.
                    EventBus.getDefault().post(new ShowAdmobBigEvent(false));
                }
            });

            tabBar.setVisibility(View.VISIBLE);
            // Selects the first position, which is always the home tab.
            tabBar.setModelIndex(0);
        }
        else {
            tabBar.setVisibility(View.GONE);
        }
    }

    /**
     * The ads are reset against ads_view before super.onDestroy, while the view hierarchy can
     * still be looked up.
     */
    @Override
    protected void onDestroy() {
        ((UnityGuideApplication) getApplicationContext()).resetAds((RelativeLayout) findViewById(R.id.ads_view));
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If no fragment has been committed yet, the null check skips the call.
        if (currentFragment != null) {
            currentFragment.onPause();
        }
    }

    /**
     * Only successful payments count. The product ID picks how many uses to add, mostly from
     * application getters and a few fixed amounts. An unmatched ID adds nothing, but the counter
     * and dots are still refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaymentEvent event) {
        if(event.isSuccess){
            if(event.paymentID.equals(PaymentConstants.VIDEO_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getVideoTimes());
            }else if(event.paymentID.equals(PaymentConstants.SHARE_PRODUCT)){
                markShared();
                addTimes(((UnityApplication) getApplicationContext()).getShareTimes());
            }else if(event.paymentID.equals(PaymentConstants.NO_ADS_PRODUCT)){
                // setNoAd affects later isNoAd checks, such as the ad fallback in the
                // RequestStartupEvent handler.
                setNoAd(true);
                addTimes(((UnityApplication) getApplicationContext()).getNoAdsTimes());
            }else if(event.paymentID.equals(PaymentConstants.FOLLOW_PRODUCT)){
                // The share and follow branches record the action before adding uses, so
                // updateRedDots below can hide the matching dot.
                markFollowed();
                addTimes(((UnityApplication) getApplicationContext()).getFollowTimes());
            }else if(event.paymentID.equals(PaymentConstants.EMAIL_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getCodeTimes());
            }else if(event.paymentID.equals(PaymentConstants.PRODUCT_15)){
                addTimes(15);
            }else if(event.paymentID.equals(PaymentConstants.PRODUCT_100)){
                addTimes(100);
            }else if(event.paymentID.equals(PaymentConstants.TIMES_0_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy099Times());
            }else if(event.paymentID.equals(PaymentConstants.TIMES_2_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy299Times());
            }else if(event.paymentID.equals(PaymentConstants.TIMES_4_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy499Times());
            }else if(event.paymentID.equals(PaymentConstants.TIMES_9_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy999Times());
            }else if(event.paymentID.equals(PaymentConstants.TIMES_19_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy1999Times());
            }else if(event.paymentID.equals(PaymentConstants.TIMES_29_99_PRODUCT)){
                addTimes(((UnityApplication) getApplicationContext()).getBuy2999Times());
            }else if(event.paymentID.equals(PaymentConstants.PRODUCT_2000)) {
                // PRODUCT_2000 adds its 2000 uses only in rewarded mode; otherwise the purchase
                // changes no count.
                if (isRewardedMode()) {
                    addTimes(2000);
                }
            }

            updateTimesCount();
            updateRedDots();
        }
    }

    /**
     * Any exception during the refresh is ignored, and the counter keeps its old text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCountEvent event) {
        try {
            updateTimesCount();
        } catch (Exception e) {
        }
    }

    private void updateTimesCount() {
        // When "times" was never stored, the default comes from the application's getStartTimes
        // value.
        int remainingTimes = prefs.getInt("times", ((UnityApplication) getApplication()).getStartTimes());
        timesText.setText(remainingTimes+"");
    }

    /**
     * This method only hides dots and never shows them again, so once hidden a dot stays hidden
     * for this activity.
     */
    public void updateRedDots() {
        if(isShared()) {
            findViewById(R.id.guide_menu_share_red).setVisibility(View.INVISIBLE);
        }
        if(isFollowed()) {
            findViewById(R.id.guide_menu_follow_fb_red).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Overwrites the stored count rather than adding to it.
     */
    private void setTimes(int value) {
        prefs.setInt("times", value);
    }

    /**
     * Reads, adds and writes back. With "times" unset and a start value of 3, adding 5 stores 8.
     */
    private void addTimes(final int value) {
        int storedTimes = prefs.getInt("times", ((UnityApplication) getApplication()).getStartTimes());
        prefs.setInt("times", storedTimes + value);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Clicks on start_ad_close are consumed with no action here; every other id goes to the
     * parent's onClick.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.start_ad_close) {
        }
        else {
            super.onClick(view);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoinsRateEvent event) {
        // Opens this app's own package through IntentHelper.
        IntentHelper.openApp(this, getPackageName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowToast event) {
        Toast.makeText(this, event.toast, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SwitchToGameTabEvent event) {
        // Position 1 is whichever optional tab was added first. With the game tab off and the EC
        // tab on, this selects the EC tab.
        if(tabs.size() >= 2) {
            if(tabBar != null) {
                tabBar.setModelIndex(1);
            }
        }
    }

    /**
     * Runs in this order: notice strip, rebuild of tabs and tabIndices, optional free uses,
     * setupTabBar, then the ad choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestStartupEvent event) {
        // When more features are shown or no unlock hours remain, hide_start appears and the
        // scrolling notice is removed. Otherwise the notice formats more_features with the hour
        // count, for example 12.
        if(event.isShowMore || event.unlockHours <= 0) {
            findViewById(R.id.hide_start).setVisibility(View.VISIBLE);
            try {
                findViewById(R.id.scroll_notify).setVisibility(View.GONE);
            } catch (Exception e) {
            }
        } else {
            if (event.unlockHours > 0) {
                String notice = String.format(getResources().getString(R.string.more_features), event.unlockHours);
                ((TextView) findViewById(R.id.scroll_notify)).setText(notice);
                ((TextView) findViewById(R.id.scroll_notify)).setSelected(true);
            }
        }

        // Both lists are cleared and refilled together so that position i in tabs always maps to
        // tabIndices.get(i).
        tabs.clear();
        tabIndices.clear();
        tabIndices.add(0);
        tabs.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.gameinfo),
                        getResources().getColor(R.color.primary_dark_pp)
                )
                        .a("Heart")
                        .b("NTB")
                        .build()

        );
        // Each tab added also records its showTab index, so a tab keeps its fragment when an
        // optional tab before it is off.
        if(event.isShowGameTab) {
            // Each optional tab stores its URL before adding its model, so showTab finds it set
            // when that tab is chosen.
            gameTabUrl = event.gameTabUrl;
            tabIndices.add(1);
            tabs.add(
                    new NavigationTabBar.Model.Builder(
                            getResources().getDrawable(R.drawable.moregame),
                            getResources().getColor(R.color.primary_dark_pp)
                    )
                            .a("Cup")
                            .b("with")
                            .build()
            );
        }
        if(event.isShowECTab) {
            ecTabUrl = event.ecTabUrl;
            tabIndices.add(2);
            tabs.add(
                    new NavigationTabBar.Model.Builder(
                            getResources().getDrawable(R.drawable.shopping),
                            getResources().getColor(R.color.primary_dark_pp)
                    )
                            .a("Cup")
                            .b("with")
                            .build()
            );
        }
        if(event.isShowYoutubeTab) {
            youtubeUrl = event.youtubeUrl;
            tabIndices.add(3);
            tabs.add(
                    new NavigationTabBar.Model.Builder(
                            getResources().getDrawable(R.drawable.video),
                            getResources().getColor(R.color.primary_dark_pp)
                    )
                            .a("Cup")
                            .b("with")
                            .build()
            );
        }
        // A positive freeTimes replaces the stored count: stored 40 with freeTimes 10 leaves 10.
        // Zero or a negative value keeps the count.
        if(event.freeTimes >0) {
            setTimes(event.freeTimes);
            updateTimesCount();
        }
        // If any optional tab was enabled, the bar now shows with position 0 selected; otherwise
        // it stays hidden.
        setupTabBar();
        // A featured ad always wins; otherwise the fallback runs only when no-ad mode is off.
        AdEntry featuredAd = PlayerDataStore.selectAd(this, false);
        if(featuredAd != null && featuredAd.isFeatured()) {
            showAdFor(featuredAd);
        } else {
            if (!isNoAd()) {
                // If any one of these six conditions holds, ShowBigEvent is posted. Only when all
                // are false does the fallback ad run.
                if(((UnityApplication) getApplicationContext()).isExitAllowed() || event.isMoneyFirst || ((UnityApplication) getApplicationContext()).adMobInterstitialLoaded || ((UnityApplication) getApplicationContext()).adMobInterstitialFresh || ((UnityApplication) getApplicationContext()).fbInterstitialLoaded || ((UnityApplication) getApplicationContext()).fbInterstitialFresh) {
                    EventBus.getDefault().post(new ShowBigEvent());
                } else {
                    // featuredAd reaches here either null or not featured, so showAdFor receives that
                    // value as it is.
                    showAdFor(featuredAd);
                }
            }
        }
    }

    /**
     * showTab case 0 uses the base URL for the home fragment.
     */
    public abstract String getBaseUrl();
    /**
     * onCreate uses the prefix twice: inside the book file name and as its own argument to
     * loadBooks.
     */
    public abstract String getBinPrefix();
}
