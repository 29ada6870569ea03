/*
 * Abstract base for app screens on AppCompatActivity that pair a game launcher with monetization:
 * billing, Unity video ads, an ad manager, and buy, code and text dialogs. Subclasses supply the
 * game-specific parts through abstract methods such as startGame, getStartLimit, getExternalUri
 * and isRewardedMode, while onClick routes the dialog and menu buttons to purchases, rewards,
 * sharing or starting the game. Shared state includes the persisted shared, followed and noad
 * flags, a static start-click counter, and pause timing that credits a share or follow when the
 * user comes back. Many event handlers here turn one EventBus event into another, such as
 * ShowBigEvent into ShowAdmobBigEvent.
 */
package com.unity3d.player;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.ad.AdManager;
import com.unity3d.player.sharing.AnalyticsTracker;
import com.unity3d.player.sharing.IntentHelper;
import com.unity3d.player.sharing.PinpointHolder;
import com.unity3d.player.sharing.PushRegistrar;
import com.unity3d.player.database.PlayerDataStore;
import com.unity3d.player.db.entity.AdEntry;
import com.unity3d.player.db.entity.RateEntry;
import com.unity3d.player.dialog.BuyDialog;
import com.unity3d.player.dialog.CodeDialog;
import com.unity3d.player.dialog.DialogHandler;
import com.unity3d.player.dialog.RateDialog;
import com.unity3d.player.dialog.RateDialogFactory;
import com.unity3d.player.events.AnalyticsEvent;
import com.unity3d.player.events.BuyProductEvent;
import com.unity3d.player.events.H5RewardEvent;
import com.unity3d.player.events.LoadRewardEvent;
import com.unity3d.player.events.PaymentEvent;
import com.unity3d.player.events.QuitEvent;
import com.unity3d.player.events.ShowAdmobBannerEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowAdmobReward;
import com.unity3d.player.events.ShowBannerEvent;
import com.unity3d.player.events.ShowBigEvent;
import com.unity3d.player.events.ShowCrossEvent;
import com.unity3d.player.events.ShowRateEvent;
import com.unity3d.player.events.ShowReward;
import com.unity3d.player.events.ShowUnityReward;
import com.unity3d.player.events.SwitchToGameTabEvent;
import com.unity3d.player.rate.ProperRatingBar;
import com.unity3d.player.rate.RatePickListener;
import com.unity3d.player.util.PackageUtils;
import com.unity3d.player.storage.PrefsStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.res.R;

/**
 * Serves as click, billing, Unity Ads and rating listener for the dialogs and SDKs it creates, so
 * their callbacks all arrive in this instance.
 */
public abstract class UnityPlayeAppActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler,IUnityAdsListener, RatePickListener {
    private BillingProcessor billingProcessor;

    private AdManager adManager;

    protected Dialog codeDialog;

    protected Dialog textDialog;

    private Dialog buyDialog;

    RateDialog rateDialog=null;

    com.unity3d.player.db.entity.AdEntry settingsRecord=null;

    /**
     * Copied from the rating record's quit counter in onCreate; stays 0 if that record is missing,
     * which decides the start-button parity in onClick.
     */
    protected int startCount=0;

    /**
     * Persists the shared, followed and noad flags in a store named count.
     */
    protected PrefsStore prefs;


    /**
     * Set when the share sheet is launched, then read and cleared on the next onResume.
     */
    private boolean shareStarted;

    /**
     * Set when the external follow link is opened, then read and cleared on the next onResume.
     */
    private boolean followStarted;

    /**
     * Eight seconds: the minimum time between onPause and onResume for a share or follow to be
     * credited.
     */
    private long minAwayMillis = 8 * 1000;

    /**
     * Time of the last onPause in epoch milliseconds, 0 until the first pause.
     */
    private long pauseTimeMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the rest of setup and unregistered first in onDestroy.
        EventBus.getDefault().register(this);

        try {
            if (!BillingProcessor.isIabServiceAvailable(this)) {
            }
            // The application's server URL fills the library's license key argument; on failure
            // billingProcessor stays null.
            billingProcessor = new BillingProcessor(this, ((UnityApplication) getApplicationContext()).getServerUrl(), this);
        } catch (Exception ex) {

        } catch (Error ex) {

        }

        try {
            UnityAds.initialize(this, ((UnityApplication) getApplication()).getUnityGameId(), this, ((UnityApplication) getApplicationContext()).isDebugMode());
        } catch (Exception ex) {
        } catch (Error ex) {
        }

        pauseTimeMillis = 0;

        prefs=new PrefsStore(this, "count");

        try {
            PinpointHolder.getInstance().initPinpoint(this);
            AnalyticsTracker.getInstance().init(this);
            String senderId = ((UnityApplication)getApplicationContext()).getGcmSenderId();
            PushRegistrar.getInstance().registerGcmToken(this,senderId);
            AWSMobileClient.getInstance().initialize(this).execute();
        }catch (Exception ex){

        }

        try {
            // If getRate returns null, the exception is caught and startCount keeps 0.
            startCount = PlayerDataStore.getRate(this).getQuitTimes();
        }catch (Exception ex){
        }


        adManager =new AdManager();
        adManager.init(this);

        // Each dialog gets this activity as its click listener, so all their buttons land in
        // onClick.
        buyDialog=new BuyDialog(this,this);
        buyDialog.setContentView(R.layout.dialog_buy);

        codeDialog=new CodeDialog(this,this);
        codeDialog.setContentView(R.layout.dialog_code);

        textDialog=new DialogHandler(this,this);
        textDialog.setContentView(R.layout.dialog_text);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        EventBus.getDefault().post(new AnalyticsEvent("activity", UnityPlayeAppActivity.class.getSimpleName()));

        // Asks the subscriber of LoadRewardEvent to prepare a reward ad once setup is done.
        EventBus.getDefault().post(new LoadRewardEvent());
    }

    /**
     * When true, every BuyProductEvent purchases PRODUCT_2000 regardless of the requested product.
     */
    public abstract boolean isRewardedMode();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowBannerEvent event) {
        try {
            // Passes the banner request's activity, direction, container and type through
            // unchanged as ShowAdmobBannerEvent.
            EventBus.getDefault().post(new ShowAdmobBannerEvent(event.activity, event.direct, event.adContainer, event.type));
        }catch (Exception ex){

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowBigEvent event) {
        EventBus.getDefault().post(new ShowAdmobBigEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowUnityReward event) {
        // A cancellable request plays the video placement, a non-cancellable one the rewardedVideo
        // placement; if the chosen one is not ready, the ad manager shows its next start ad
        // instead. rewardTarget is not set here, so onUnityAdsFinish acts on whatever value it
        // already holds.
        if(event.canCancel && UnityAds.isReady("video")) {
            UnityAds.show(UnityPlayeAppActivity.this, "video");
        }
        else if(!event.canCancel && UnityAds.isReady("rewardedVideo")){
            UnityAds.show(UnityPlayeAppActivity.this,"rewardedVideo");
        }
        else {
            adManager.showNextStartAd(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowReward event) {
        // Forwards the point with the flag true; the start button posts ShowAdmobReward with
        // false.
        EventBus.getDefault().post(new ShowAdmobReward(event.point,true));
    }

    public void markShared(){
        // Flags are stored in prefs, so they persist across launches until changed.
        prefs.setFlag("shared",true);
    }

    public boolean isShared(){
        return prefs.getFlag("shared",false);
    }

    public void markFollowed(){
        prefs.setFlag("followed",true);
    }

    public boolean isFollowed(){
        return prefs.getFlag("followed",false);
    }

    /**
     * When noad is set, start clicks that would otherwise show a reward ad start the game or
     * switch tabs instead.
     */
    public void setNoAd(boolean noAd){
        prefs.setFlag("noad",noAd);
    }

    public boolean isNoAd(){
        return prefs.getFlag("noad",false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if(!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Exception ex){

        }catch (Error ex){

        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before release keeps event handlers from reaching the billing processor
        // once teardown has begun.
        EventBus.getDefault().unregister(this);
        try {
            if (billingProcessor != null)
                billingProcessor.release();
        }catch (Exception ex){

        }catch (Error ex){

        }

        super.onDestroy();
        rateDialog=null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyProductEvent event) {
        try {
            // Rewarded mode overrides the requested product with PRODUCT_2000.
            if (isRewardedMode()) {
                billingProcessor.purchase(this, PaymentConstants.PRODUCT_2000);
            }
            else {
                billingProcessor.purchase(this, event.product);
            }
        }catch (Exception ex){

        }catch (Error ex){

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Marks when the user left; onResume measures the time away from this value.
        pauseTimeMillis = System.currentTimeMillis();
    }

    // A share or follow counts once the user stayed away longer than minAwayMillis.
    @Override
    protected void onResume() {
        super.onResume();
        // Share wins when both flags are set; e.g. returning 9000 ms after the pause credits
        // SHARE_PRODUCT, while a 5000 ms absence credits nothing.
        if (followStarted || shareStarted) {
            long deltaMillis = System.currentTimeMillis() - pauseTimeMillis;
            if (deltaMillis > minAwayMillis) {
                if (shareStarted) {
                    EventBus.getDefault().post(new PaymentEvent(true,PaymentConstants.SHARE_PRODUCT));
                } else if (followStarted) {
                    EventBus.getDefault().post(new PaymentEvent(true,PaymentConstants.FOLLOW_PRODUCT));
                }
            }
        }
        // Both flags are cleared on every resume, credited or not, so each share or follow launch
        // gets one chance.
        shareStarted = false;
        followStarted = false;
    }

    /**
     * Same flow as the player activity: while unrated, increment and save the quit counter and
     * request the rating dialog; once rated, try the exit money ad, then the exit ad, and finish
     * only when neither returns true.
     */
    public void checkRateOrExit(){
        RateEntry rate=PlayerDataStore.getRate(this);
        if(rate==null) return;
        if(!rate.isRated()){
            rate.setQuitTimes(rate.getQuitTimes()+1);
            PlayerDataStore.saveRate(this,rate);
            if(rate.getQuitTimes()>=0){
                EventBus.getDefault().post(new ShowRateEvent());
            }
        }
        else{
            if (((UnityApplication) getApplicationContext()).isExitAllowed()) {
                if (!adManager.showExitMoneyAd() && !adManager.showExitAd()) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        checkRateOrExit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowCrossEvent event) {
        adManager.showNextStartAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuitEvent event) {
        checkRateOrExit();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(ShowRateEvent event) {
        // Delivered on a background thread, so the dialog is created once and shown on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rateDialog == null) {
                    rateDialog = RateDialogFactory.createRateDialog(UnityPlayeAppActivity.this, UnityPlayeAppActivity.this, UnityPlayeAppActivity.this);
                }
                rateDialog.show();
            }
        });
    }

    /**
     * Protected hook for subclasses; here it forwards the entry to the ad manager.
     */
    protected void showAdFor(AdEntry settings) {
        adManager.showStartAd(settings);
    }

    protected void switchToGameTab() {
        // Used by the start button when getStartLimit is zero or less.
        EventBus.getDefault().post(new SwitchToGameTabEvent());
    }

    /**
     * Parsed with Intent.parseUri and launched by openExternalLink.
     */
    public abstract String getExternalUri();

    public abstract void startGame();

    public abstract String getStartLabel();

    public abstract String getContentUrl();

    public abstract String getIconUrl();

    protected void showCodeDialog(){
        if(codeDialog!=null){
            codeDialog.show();
        }
    }

    /**
     * Static, so the start-click parity carries over between instances of every subclass in the
     * same process.
     */
    protected static int clickCount=0;

    /**
     * A positive value makes the start button call startGame; zero or less switches to the game
     * tab instead.
     */
    public abstract int getStartLimit();

    protected void openExternalLink() {
        try {
            // Flags 0 parse the string as a plain intent URI; any parse or launch failure is
            // caught.
            startActivity(Intent.parseUri(getExternalUri(), 0));
        } catch (Exception ex) {

        } catch (Error ex) {

        }

    }

    @Override
    public void onClick(View v) {
        // The first chain handles dialog and menu buttons; a second, separate chain starting with
        // rate_cancel handles rating, purchase and start buttons, so each click is matched against
        // both.
        if(v.getId()==R.id.buy_cancel){
            EventBus.getDefault().post(new AnalyticsEvent("buy", "cancel"));
            buyDialog.dismiss();
        }
        else if(v.getId()==R.id.dialog_txt_ok){
            textDialog.dismiss();
        }
        else if(v.getId()==R.id.main_menu_email || v.getId()==R.id.guide_menu_request_code){
            showCodeDialog();
        }
        else if(v.getId()==R.id.dlg_add_times){
            if(codeDialog!=null) {
                String code = ((EditText) codeDialog.findViewById(R.id.dlg_input_code)).getText().toString().trim();
                if(!code.equals("")) {
                    // The application's check runs first; the two fixed codes are tried only when
                    // it rejects the input, and each success closes the dialog and posts a granted
                    // PaymentEvent for its own product.
                    if (((UnityApplication) getApplication()).redeemCode(code)) {
                        codeDialog.dismiss();
                        EventBus.getDefault().post(new PaymentEvent(true,PaymentConstants.EMAIL_PRODUCT));
                    }
                    else if(code.equals("cba")){
                        codeDialog.dismiss();
                        EventBus.getDefault().post(new PaymentEvent(true,PaymentConstants.PRODUCT_15));
                    }
                    else if(code.equals("fff")){
                        codeDialog.dismiss();
                        EventBus.getDefault().post(new PaymentEvent(true,PaymentConstants.PRODUCT_100));
                    }
                    else {
                        Toast.makeText(this, "Invalided Code", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else if(v.getId()==R.id.dlg_request_code){
            ServerRewardSender.sendEmail(this, RequestConfig.REQUEST_CODE_TYPE,"Request Game Times Code",""+getPackageName());
        }
        else if(v.getId()==R.id.main_menu_share || v.getId() == R.id.guide_menu_share){
            // Flagged before launching the share sheet so onResume can credit the share after the
            // user returns.
            shareStarted = true;
            // Share text is the share_name string followed by the store listing address for this
            // package with a share referrer.
            IntentHelper.share(this,getString(R.string.share_name)+" : https://play.google.com/store/apps/details?id="+ getPackageName()+"&referrer=utm_source%3Dshare");
        }
        else if (v.getId() == R.id.main_menu_fb || v.getId() == R.id.guide_menu_follow_fb) {
            // Flagged before opening the link so onResume can credit the follow.
            followStarted = true;
            openExternalLink();
        }
        else if(v.getId()==R.id.main_menu_more){
            // The link target is a config value read from the data store.
            PackageUtils.openLink(this,PlayerDataStore.getConfigValue(this));
        }
        else if(v.getId()==R.id.main_menu_video || v.getId()==R.id.guide_menu_video){
            // Posts ShowReward, which this class converts into ShowAdmobReward.
            EventBus.getDefault().post(new ShowReward(PaymentConstants.VIDEO_PRODUCT));
        }

        if(v.getId()==R.id.rate_cancel){
            EventBus.getDefault().post(new AnalyticsEvent("rate", "cancel"));
            // Unlike the player activity, the dialog is dismissed here without setLocked(false)
            // first.
            rateDialog.dismiss();
            RateEntry rate=PlayerDataStore.getRate(this);
            rate.setRated(true);
            PlayerDataStore.saveRate(this,rate);

            try {
                if (((UnityApplication) getApplicationContext()).isExitAllowed()) {
                    if (!adManager.showExitMoneyAd() && !adManager.showExitAd()) {
                        finish();
                    }
                }
            } catch (Exception ex) {
            }
        }
        else if (v.getId() == R.id.buy_0_99) {
            buyDialog.dismiss();
            EventBus.getDefault().post(new BuyProductEvent(PaymentConstants.TIMES_0_99_PRODUCT));
        }
        else if (v.getId() == R.id.buy_2_99) {
            buyDialog.dismiss();
            EventBus.getDefault().post(new BuyProductEvent(PaymentConstants.TIMES_2_99_PRODUCT));
        }
        else if (v.getId() == R.id.buy_4_99) {
            buyDialog.dismiss();
            EventBus.getDefault().post(new BuyProductEvent(PaymentConstants.TIMES_4_99_PRODUCT));
        }
        else if (v.getId() == R.id.no_ads) {
            // Unlike the three time packs above, the buy dialog stays open here.
            EventBus.getDefault().post(new BuyProductEvent(PaymentConstants.NO_ADS_PRODUCT));
        }
        else if (v.getId() == R.id.hide_start || v.getId() == R.id.main_menu_start) {
            // start clicks alternate between starting the game and showing an ad
            clickCount++;
            // With startCount 0, odd clicks (1st, 3rd) start the game and even clicks request a
            // start reward ad; with any other startCount the parity swaps, so the 1st click
            // requests the ad and the 2nd starts. With noad set, the ad branch starts the game or
            // switches tabs as well.
            if(startCount==0){
                if(clickCount%2 == 1){
                    if(this.getStartLimit() > 0) {
                        startGame();
                    }
                    else{
                        switchToGameTab();
                    }
                }
                else{
                    if(!isNoAd()) {
                        EventBus.getDefault().post(new ShowAdmobReward("start",false));
                    }
                    else{
                        if(this.getStartLimit()>0) {
                            startGame();
                        }
                        else{
                            switchToGameTab();
                        }
                    }
                }
            }
            else{
                if(clickCount%2 == 0) {
                    if (this.getStartLimit() > 0) {
                        startGame();
                    }
                    else{
                        switchToGameTab();
                    }
                }
                else{
                    if(!isNoAd()) {
                        EventBus.getDefault().post(new ShowAdmobReward("start",false));
                    }
                    else{
                        if(this.getStartLimit()>0) {
                            startGame();
                        }
                        else{
                            switchToGameTab();
                        }
                    }
                }
            }
            // Reported for every start click with the subclass label, whichever branch ran.
            EventBus.getDefault().post(new AnalyticsEvent("start", getStartLabel()));
        }
    }

    @Override
    public void onUnityAdsReady(String s) {
    }

    @Override
    public void onUnityAdsStart(String s) {
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        // Only COMPLETED grants anything: rewardTarget 2 sends the static rewardPoint to the
        // server, 1 posts H5RewardEvent, and any other value posts a granted PaymentEvent for the
        // video product.
        if(finishState== UnityAds.FinishState.COMPLETED){
            if(((UnityApplication)getApplicationContext()).rewardTarget==2){
                ServerRewardSender.sendReward(UnityApplication.rewardPoint);
            }
            else if(((UnityApplication)getApplicationContext()).rewardTarget==1){
                EventBus.getDefault().post(new H5RewardEvent(UnityApplication.rewardPoint));
            }
            else {
                EventBus.getDefault().post(new PaymentEvent(true,PaymentConstants.VIDEO_PRODUCT));
            }
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
    }

    @Override
    public void onRatePicked(ProperRatingBar ratingBar) {
        // Ratings of 4 and above open the store page; any rating marks the record rated so the
        // dialog is not offered again.
        if(ratingBar.getRating()>=4){
            IntentHelper.openStorePage(this);
        }
        RateEntry rate=PlayerDataStore.getRate(this);
        rate.setRated(true);
        PlayerDataStore.saveRate(this,rate);
        rateDialog.setLocked(false);
        rateDialog.dismiss();
    }

    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        try {
            // Consumes the purchase so it can be bought again, then posts a granted PaymentEvent
            // carrying the product id for local subscribers.
            billingProcessor.consumePurchase(s);
            EventBus.getDefault().post(new PaymentEvent(true,s));
        }catch (Exception ex){
        }catch (Error ex){
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int i, Throwable throwable) {
    }

    @Override
    public void onBillingInitialized() {
    }
}
