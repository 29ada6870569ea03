/*
 * Hosts tabbed content fragments, a free-play counter kept under the "times" preference, and Play
 * Games leaderboards for an abstract activity whose subclasses supply getGameUrl. onCreate builds
 * the fragments, shows the counter, prepares the sign-in client, posts RequestAwsEvent, shows the
 * game tab and starts interactive sign-in. A later RequestStartupEvent rebuilds tabModels and
 * tabIndices in step, may overwrite the counter, refreshes the tab bar and picks an ad path. Tab
 * taps go through tabIndices to selectTab, which sets URLs on a fragment and swaps it in with
 * showFragment. Sign-in success fills the Games clients that leaderboard code reads, and sign-in
 * failure nulls them, while EventBus handlers for payments credit plays and refresh the counter
 * text.
 */
package com.unity3d.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.sharing.IntentHelper;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.db.entity.AdEntry;
import com.unity3d.player.dialog.DialogHandler;
import com.unity3d.player.events.CoinsRateEvent;
import com.unity3d.player.events.PaymentEvent;
import com.unity3d.player.events.RefreshCountEvent;
import com.unity3d.player.events.RequestAwsEvent;
import com.unity3d.player.events.RequestStartupEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowBigEvent;
import com.unity3d.player.events.ShowDialogEvent;
import com.unity3d.player.events.ShowLeadboardEvent;
import com.unity3d.player.events.ShowToast;
import com.unity3d.player.events.SubmitScoreEvent;
import com.unity3d.player.events.SwitchToGameTabEvent;
import com.unity3d.player.fragment.ContentFragment;
import com.unity3d.player.fragment.H5Fragment;
import com.unity3d.player.fragment.MoreGamesFragment;
import com.unity3d.player.fragment.MoreGamesWebFragment;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as click listener for the share and rank buttons wired in onCreate.
 */
public abstract class UnityPlayerH5Activity extends UnityPlayeAppActivity
        implements
        View.OnClickListener {

    /**
     * Set by onSignedIn after a successful sign-in and nulled by clearGameServices; leaderboard
     * code checks for null before use.
     */
    private AchievementsClient achievementsClient;
    private LeaderboardsClient leaderboardsClient;
    private EventsClient eventsClient;
    private PlayersClient playersClient;
    /**
     * Created only when Play Games is enabled; launchSignInIntent and signInSilently are only
     * reached under the same check, so they can dereference it.
     */
    private GoogleSignInClient signInClient;
    private Toolbar toolbar;
    /**
     * Created once in createFragments and reused; selectTab only changes their URLs before showing
     * them.
     */
    private ContentFragment gameFragment;
    private ContentFragment moreFragment;
    private ContentFragment cartFragment;
    private ContentFragment videoFragment;
    /**
     * Start empty and are filled from RequestStartupEvent in the same step that adds the matching
     * tab.
     */
    private String moreTabUrl = "";
    private String ecTabUrl = "";
    private String youtubeUrl = "";
    /**
     * Last fragment committed by showFragment; onBackPressed lets it handle back first.
     */
    private ContentFragment currentFragment;
    private TextView timesText;
    /**
     * Display models for the tab bar; position i here matches position i in tabIndices, so both
     * lists are cleared and appended together.
     */
    ArrayList<NavigationTabBar.Model> tabModels;
    // The selectTab index of each tab in tabModels, in the same order.
    ArrayList<Integer> tabIndices = new ArrayList<Integer>();
    /**
     * Found in onCreate; SwitchToGameTabEvent still checks it for null.
     */
    private NavigationTabBar tabBar;

    /**
     * Only successful events change anything. The product ID is matched against each constant in
     * turn, and the matching branch adds plays to the stored count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaymentEvent event) {
        if (event.isSuccess) {
            // Most amounts come from the application's configuration, so changing a reward there
            // needs no change here.
            if (event.paymentID.equals(PaymentConstants.VIDEO_PRODUCT)) {
                addFreeTimes(((UnityApplication) getApplicationContext()).getVideoTimes());
            } else if (event.paymentID.equals(PaymentConstants.SHARE_PRODUCT)) {
                // Share and follow purchases record a flag first, then add plays.
                markShared();
                addFreeTimes(((UnityApplication) getApplicationContext()).getShareTimes());
            } else if (event.paymentID.equals(PaymentConstants.NO_ADS_PRODUCT)) {
                // The no-ads purchase turns ads off before adding its plays.
                setNoAd(true);
                addFreeTimes(((UnityApplication) getApplicationContext()).getNoAdsTimes());
            } else if (event.paymentID.equals(PaymentConstants.FOLLOW_PRODUCT)) {
                markFollowed();
                addFreeTimes(((UnityApplication) getApplicationContext()).getFollowTimes());
            } else if (event.paymentID.equals(PaymentConstants.EMAIL_PRODUCT)) {
                addFreeTimes(((UnityApplication) getApplicationContext()).getCodeTimes());
            } else if (event.paymentID.equals(PaymentConstants.PRODUCT_15)) {
                // These two products add fixed counts instead of configured ones.
                addFreeTimes(15);
            } else if (event.paymentID.equals(PaymentConstants.PRODUCT_100)) {
                addFreeTimes(100);
            } else if (event.paymentID.equals(PaymentConstants.TIMES_0_99_PRODUCT)) {
                addFreeTimes(((UnityApplication) getApplicationContext()).getBuy099Times());
            } else if (event.paymentID.equals(PaymentConstants.TIMES_2_99_PRODUCT)) {
                addFreeTimes(((UnityApplication) getApplicationContext()).getBuy299Times());
            } else if (event.paymentID.equals(PaymentConstants.TIMES_4_99_PRODUCT)) {
                addFreeTimes(((UnityApplication) getApplicationContext()).getBuy499Times());
            } else if (event.paymentID.equals(PaymentConstants.TIMES_9_99_PRODUCT)) {
                addFreeTimes(((UnityApplication) getApplicationContext()).getBuy999Times());
            } else if (event.paymentID.equals(PaymentConstants.TIMES_19_99_PRODUCT)) {
                addFreeTimes(((UnityApplication) getApplicationContext()).getBuy1999Times());
            } else if (event.paymentID.equals(PaymentConstants.TIMES_29_99_PRODUCT)) {
                addFreeTimes(((UnityApplication) getApplicationContext()).getBuy2999Times());
            } else if (event.paymentID.equals(PaymentConstants.PRODUCT_2000)) {
                // Credited only in rewarded mode; otherwise this product adds nothing.
                if (isRewardedMode()) {
                    addFreeTimes(2000);
                }
            }

            // Runs for every successful event, including an ID that matched no branch, so the text
            // always shows the stored value.
            refreshTimesText();
        }
    }

    /**
     * Delivered on a background thread. leaderboardsClient can be replaced or nulled on the main
     * thread at the same time, so it is read once.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SubmitScoreEvent event) {
        UnityApplication app = (UnityApplication) getApplicationContext();
        LeaderboardsClient leaderboardsClient = this.leaderboardsClient;

        if (app.isPlayGamesEnabled()
                && leaderboardsClient != null) {
            // The leaderboard ID comes from a string resource, so each build targets the
            // leaderboard named there.
            leaderboardsClient.submitScore(getString(R.string.leaderboard),
                    event.mScore);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowDialogEvent event) {
        // Requires textDialog to be a DialogHandler; any other type makes the cast throw
        // ClassCastException.
        DialogHandler dialogHandler = (DialogHandler) textDialog;
        dialogHandler.showMessage(event.title, event.content);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ShowLeadboardEvent event) {

        // Called off the main thread, but showLeaderboard only requests an intent; the launch
        // happens in a Task success listener, which runs on the main thread.
        showLeaderboard();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshCountEvent event) {

        // Any exception from refreshing is dropped, for example if timesText has not been assigned
        // yet.
        try {
            refreshTimesText();
        } catch (Exception ex) {

        }
    }


    private void refreshTimesText() {
        // Uses getStartTimes() as the default when nothing is stored, e.g. no stored value and a
        // start of 5 shows "5".
        int storedTimes = prefs.getInt("times", ((UnityApplication) getApplication()).getStartTimes());

        timesText.setText(storedTimes + "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_h5);

        findViewById(R.id.h5game_share).setOnClickListener(this);
        findViewById(R.id.h5game_rank).setOnClickListener(this);
        ((TextView) findViewById(R.id.h5game_tile)).setText(R.string.app_name);

        // Must run before selectTab(0) at the end of onCreate, which dereferences gameFragment.
        createFragments();


        // Assigned before refreshTimesText, which writes into it.
        timesText = (TextView) findViewById(R.id.times_count);
        refreshTimesText();


        UnityApplication app = (UnityApplication) getApplicationContext();

        if (app.isPlayGamesEnabled()) {
            // Requests the games sign-in scope plus the account ID.
            signInClient = GoogleSignIn.getClient(this,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestId()
                            .build());
        }

        EventBus.getDefault().post(new RequestAwsEvent(app, app));


        if (app.isDebugMode()) {
            Log.d("UnityGuideApplication", "Time2: " + System.currentTimeMillis());
        }


        // Starts with one placeholder model, so setupTabBar hides the bar until
        // RequestStartupEvent supplies more tabs.
        tabModels = new ArrayList<NavigationTabBar.Model>();

        tabModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.gameinfo),
                        getResources().getColor(R.color.primary_dark_pp)
                )
                        .a("Heart")
                        .b("NTB")
                        .build()
        );


        tabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        tabBar.setModels(tabModels);


        // Reveal each tab's badge one after another
        tabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 500 ms, model i gets d() a further i*100 ms later, e.g. three tabs at 0,
                // 100 and 200 ms after the outer task runs.
                for (int i = 0; i < tabBar.getModels().size(); i++) {
                    final NavigationTabBar.Model model = tabBar.getModels().get(i);
                    tabBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            model.d();
                        }
                    }, i * 100);
                }
            }
        }, 500);

        setupTabBar();
        if (app.isDebugMode()) {
            Log.d("UnityGuideApplication", "Time3: " + System.currentTimeMillis());
        }
        // Shows the game fragment directly, whatever the tab bar shows.
        selectTab(0);
        // Interactive sign-in starts on every creation when Play Games is enabled. Its result comes
        // back through onActivityResult with RC_SIGN_IN.
        if (app.isPlayGamesEnabled()) {
            launchSignInIntent();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * With more than one model it reinstalls the models and listener, shows the bar and selects
     * position 0; with one or none it hides the bar. The listener maps the tapped position through
     * tabIndices, e.g. with Game and Cart tabs tabIndices is [0, 2], so position 1 opens the cart
     * fragment.
     */
    public void setupTabBar() {
        if (tabModels.size() > 1) {
            tabBar.setModels(tabModels);
            tabBar.setOnTabBarSelectedIndexListener(
                    new NavigationTabBar.OnTabBarSelectedIndexListener() {
                        @Override
                        public void a(NavigationTabBar.Model model, int index) {

                        }

                        @Override
                        public void b(NavigationTabBar.Model model, int index) {
                            selectTab(tabIndices.get(index));
                            // Every tab change also posts ShowAdmobBigEvent(false).
                            EventBus.getDefault().post(new ShowAdmobBigEvent(false));
                        }
                    }
            );

            tabBar.setVisibility(View.VISIBLE);
            tabBar.setModelIndex(0);
        } else {
            tabBar.setVisibility(View.GONE);
        }

    }


    private void createFragments() {


        gameFragment = new H5Fragment();
        // Two separate MoreGamesWebFragment instances keep the More and Video tabs from sharing
        // one fragment.
        moreFragment = new MoreGamesWebFragment();
        cartFragment = new MoreGamesFragment();
        videoFragment = new MoreGamesWebFragment();

    }


    public abstract String getGameUrl();


    /**
     * Does nothing when Play Games is disabled or no sign-in has succeeded; a failed intent
     * request is ignored.
     */
    public void showLeaderboard() {
        UnityApplication app = (UnityApplication) getApplicationContext();
        // Read once so a concurrent clearGameServices cannot null it between the check and the
        // call.
        LeaderboardsClient leaderboardsClient = this.leaderboardsClient;
        if (app.isPlayGamesEnabled()
                && leaderboardsClient != null) {
            leaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object data) {
                            startAllLeaderboards((Intent) data);

                        }

                        public void startAllLeaderboards(Intent intent) {
                            // Request code 5001 gets no handling in onActivityResult here beyond
                            // the superclass call.
                            startActivityForResult(intent, 5001);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                        }
                    });
        }

    }


    /**
     * Indices 0 to 3 map to fixed fragments; the tab bar passes each tab's index from tabIndices.
     * Any other index falls back to the more-games fragment.
     */
    private void selectTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                // The game tab gets three URLs again on every selection, so a changed content,
                // icon or game URL takes effect on the next visit.
                gameFragment.setUrl(getContentUrl());
                gameFragment.setDescriptionUrl(getIconUrl());
                gameFragment.setBaseUrl(getGameUrl());
                showFragment(gameFragment);
                break;
            case 1:
                moreFragment.setUrl(moreTabUrl);
                showFragment(moreFragment);
                break;
            case 2:
                cartFragment.setUrl(ecTabUrl);
                showFragment(cartFragment);
                break;
            case 3:
                videoFragment.setUrl(youtubeUrl);
                showFragment(videoFragment);
                break;
            default:
                moreFragment.setUrl(moreTabUrl);
                showFragment(moreFragment);
                break;
        }
    }


    private void onSignedIn(GoogleSignInAccount googleSignInAccount) {
        // Every client is built from the same account; the leaderboard client is the one other
        // methods read.
        achievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
        leaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        eventsClient = Games.getEventsClient(this, googleSignInAccount);
        playersClient = Games.getPlayersClient(this, googleSignInAccount);
        playersClient.getCurrentPlayer()
                .addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> playerTask) {
                        if (playerTask.isSuccessful()) {
                            playerTask.getResult().getDisplayName();
                        } else {
                            playerTask.getException();
                        }

                    }
                });
    }

    /**
     * Success goes to onSignedIn and failure clears the clients, so leaderboard actions turn into
     * no-ops until a later sign-in works.
     */
    private void signInSilently() {


        Log.d("UnityGuideApplication", "signInSilently()");

        // The listener is tied to this activity, so it is dropped if the activity stops first.
        signInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.e("UnityGuideApplication", "signInSilently(): success");

                            onSignedIn(task.getResult());
                        } else {
                            Log.e("UnityGuideApplication", "signInSilently(): failure", task.getException());

                            clearGameServices();
                        }
                    }
                });


    }


    private void launchSignInIntent() {
        // Needs signInClient to be non-null; the result comes back to onActivityResult with
        // RC_SIGN_IN.
        startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public static final int RC_SIGN_IN = 9001;


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("UnityGuideApplication", "onResume()");
        UnityApplication app = (UnityApplication) getApplicationContext();
        // Reset to 1 on every resume.
        app.rewardTarget = 1;
        if (app.isPlayGamesEnabled()) {
            // Silent sign-in is tried on each resume, so on first start it runs alongside the
            // interactive sign-in launched in onCreate.
            signInSilently();
        }
    }

    private void clearGameServices() {
        achievementsClient = null;
        // After this, showLeaderboard and SubmitScoreEvent see null and skip their calls.
        leaderboardsClient = null;
        playersClient = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is handled here; other request codes go only to the superclass.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException when sign-in failed or was cancelled, which leads to the
                // catch path below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onSignedIn(account);
            } catch (ApiException apiException) {

                String message = apiException.getMessage();
                // Falls back to a resource string when the exception has no message; it is logged
                // only in debug mode.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                UnityApplication app = (UnityApplication) getApplicationContext();
                if (app.isDebugMode()) {
                    Log.e("UnityGuideApplication", "Sign In Game Service Error :" + message);
                }

                clearGameServices();
            }

        }
    }

    /**
     * A null fragment is ignored. currentFragment is set only after commit returns, so if commit
     * throws, the previous fragment stays current and the error is only printed.
     */
    private void showFragment(ContentFragment fragment) {
        if (fragment != null) {

            try {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commit();
                if (toolbar != null) {
                    toolbar.setTitle(fragment.getTitle());
                }
                currentFragment = fragment;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        ((UnityGuideApplication) getApplicationContext()).resetAds((RelativeLayout) findViewById(R.id.ads_view));
        super.onDestroy();
    }

    private void setFreeTimes(int times) {
        // Overwrites the stored count instead of adding to it.
        prefs.setInt("times", times);
    }

    private void addFreeTimes(int times) {
        // When "times" has never been stored, the starting count is whatever getStartTimes()
        // returns. refreshTimesText uses the same default, so the display and the arithmetic
        // agree.
        int oldTimes = prefs.getInt("times", ((UnityApplication) getApplication()).getStartTimes());
        // E.g. nothing stored, a start of 5 and a purchase of 15 stores 20.
        prefs.setInt("times", oldTimes + times);
    }


    @Override
    public void onBackPressed() {
        // Falls back to default back handling when no fragment is shown or the fragment has
        // nothing to go back to.
        if (currentFragment == null || !currentFragment.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.h5game_share) {

            // The shared text is the share name plus a store link built from this package name
            // with a share referrer.
            IntentHelper.share(this, getString(R.string.share_name) + " : " + "https://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dshare");

        } else if (v.getId() == R.id.h5game_rank) {
            showLeaderboard();
        } else {
            // Other view IDs are passed to the superclass handler.
            super.onClick(v);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoinsRateEvent ev) {
        IntentHelper.openApp(this, getPackageName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowToast ev) {
        Toast.makeText(this, ev.toast, Toast.LENGTH_SHORT).show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SwitchToGameTabEvent ev) {
        // Selects tab position 1, the second tab, which is More when shown and otherwise Cart or
        // Video; nothing happens with fewer than two tabs.
        if (tabModels.size() >= 2) {
            if (tabBar != null) {
                tabBar.setModelIndex(1);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestStartupEvent ev) {


        // Both lists are cleared and refilled together so positions stay aligned. Game, index 0,
        // always comes first, then More (1), Cart (2) and Video (3) if enabled, e.g. Cart and
        // Video only gives tabIndices [0, 2, 3].
        tabModels.clear();
        tabIndices.clear();
        tabIndices.add(0);

        tabModels.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.gameinfo),
                        getResources().getColor(R.color.primary_dark_pp)
                )
                        .a("Game")
                        .b("New")
                        .build()
        );

if(ev.isShowGameTab) {
    // Each optional tab stores its URL before being added, so selectTab finds it set.
    moreTabUrl = ev.gameTabUrl;
    tabIndices.add(1);
    tabModels.add(
            new NavigationTabBar.Model.Builder(
                    getResources().getDrawable(R.drawable.moregame),
                    getResources().getColor(R.color.primary_dark_pp)
            )
                    .a("More")
                    .b("New")
                    .build()
    );
}


        if (ev.isShowECTab) {
            ecTabUrl = ev.ecTabUrl;
            tabIndices.add(2);
            tabModels.add(
                    new NavigationTabBar.Model.Builder(
                            getResources().getDrawable(R.drawable.shopping),
                            getResources().getColor(R.color.primary_dark_pp)
                    )
                            .a("Cart")
                            .b("New")
                            .build()
            );
        }

        if (ev.isShowYoutubeTab) {
            youtubeUrl = ev.youtubeUrl;
            tabIndices.add(3);

            tabModels.add(
                    new NavigationTabBar.Model.Builder(
                            getResources().getDrawable(R.drawable.video),
                            getResources().getColor(R.color.primary_dark_pp)
                    )
                            .a("Video")
                            .b("New")
                            .build()
            );


        }


        // Only a positive value overwrites the counter; zero or less keeps the stored count.
        if (ev.freeTimes > 0) {
            setFreeTimes(ev.freeTimes);
            refreshTimesText();

        }

        // Runs after both lists are rebuilt, so the listener's mapping and the bar's visibility
        // match the new tabs.
        setupTabBar();


        // A featured ad takes priority. Otherwise the no-ad flag decides whether anything is shown,
        // and the app's exit and interstitial flags plus ev.isMoneyFirst choose: showAdFor when all
        // are false, ShowBigEvent otherwise.
        AdEntry ad = PlayerDataStore.selectAd(this, false);
        // A null ad fails this check and goes to the no-ad path.
        if (ad != null && ad.isFeatured()) {
           showAdFor(ad);
        } else {
            // When isNoAd() is true and no featured ad exists, nothing is shown at all.
            if (!isNoAd()) {

                UnityApplication app = (UnityApplication) getApplicationContext();
                if (!app.isExitAllowed()
                        && !ev.isMoneyFirst
                        && !app.adMobInterstitialLoaded
                        && !app.adMobInterstitialFresh
                        && !app.fbInterstitialLoaded
                        && !app.fbInterstitialFresh) {
                    // The ad passed here is null or a non-featured entry, because featured ads are
                    // handled above.
                    showAdFor(ad);
                } else {
                    EventBus.getDefault().post(new ShowBigEvent());
                }
            }
    }
    }

}
