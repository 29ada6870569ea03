/*
 * Hosts the Unity player screen and wires monetization and engagement around it: in-app billing,
 * Unity video ads, an ad manager, analytics, push registration and a code-redeem dialog. Setup
 * runs in onCreate, with most third-party init calls wrapped in try blocks so a failure there does
 * not stop the activity. The activity registers on the default EventBus, so other components drive
 * it by posting events such as BuyProductEvent, RequestStartupEvent, QuitEvent, ShowRateEvent and
 * ShowUnityReward. Back presses and QuitEvent share checkRateOrExit, which offers the rating
 * dialog until the user has rated or cancelled it, then tries exit ads before finishing.
 */
package com.unity3d.player;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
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
import com.unity3d.player.dialog.CodeDialog;
import com.unity3d.player.dialog.RateDialog;
import com.unity3d.player.dialog.RateDialogFactory;
import com.unity3d.player.events.AnalyticsEvent;
import com.unity3d.player.events.BuyProductEvent;
import com.unity3d.player.events.H5RewardEvent;
import com.unity3d.player.events.PaymentEvent;
import com.unity3d.player.events.QuitEvent;
import com.unity3d.player.events.RequestAwsEvent;
import com.unity3d.player.events.RequestStartupEvent;
import com.unity3d.player.events.ShowAdmobBigEvent;
import com.unity3d.player.events.ShowCrossEvent;
import com.unity3d.player.events.ShowEmailRequestDlgEvent;
import com.unity3d.player.events.ShowRateEvent;
import com.unity3d.player.events.ShowUnityReward;
import com.unity3d.player.rate.ProperRatingBar;
import com.unity3d.player.rate.RatePickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.res.R;

/**
 * Acts as the click, billing, Unity Ads and rating listener itself, so the dialogs and SDKs
 * created here all call back into this one instance.
 */
public class UnityPlayeActivity extends UnityPlayerActivity implements View.OnClickListener,BillingProcessor.IBillingHandler,IUnityAdsListener, RatePickListener {
    /**
     * Created in onCreate and left null if construction throws; onDestroy checks for null, while
     * the other uses rely on their surrounding catch blocks.
     */
    private BillingProcessor billingProcessor;

    private AdManager adManager;

    /**
     * Its buttons reach onClick because this activity is passed to the dialog as the click
     * listener.
     */
    protected Dialog codeDialog;

    /**
     * Built lazily on the first ShowRateEvent, reused afterwards, and cleared in onDestroy.
     */
    RateDialog rateDialog=null;

    com.unity3d.player.db.entity.AdEntry settingsRecord=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (!BillingProcessor.isIabServiceAvailable(this)) {
            }
            // In this billing library the second constructor argument is the license key slot, and
            // here it is filled with the application's server URL.
            billingProcessor = new BillingProcessor(this, ((UnityApplication) getApplicationContext()).getServerUrl(), this);
        } catch (Exception ex) {

        } catch (Error ex) {

        }

        try {
            // Passing this activity as listener means onUnityAdsFinish below receives the outcome
            // of every placement played.
            UnityAds.initialize(this, ((UnityApplication) getApplication()).getUnityGameId(), this, ((UnityApplication) getApplicationContext()).isDebugMode());
        } catch (Exception ex) {

        } catch (Error ex) {

        }

        // Must run before any handler that calls sendReward, requestMore, sendEmail or
        // sendPurchase.
        ServerRewardSender.init(this);

        // These calls share one try block: if an early one throws, the later ones in the block are
        // skipped, but the activity continues.
        try {
            PinpointHolder.getInstance().initPinpoint(this);
            AnalyticsTracker.getInstance().init(this);
            String senderId = ((UnityApplication)getApplicationContext()).getGcmSenderId();
            PushRegistrar.getInstance().registerGcmToken(this,senderId);
            AWSMobileClient.getInstance().initialize(this).execute();
        }catch (Exception ex){

        }


        adManager =new AdManager();
        adManager.init(this);

        // The second argument makes this activity the listener for the dialog's buttons, handled
        // in onClick.
        codeDialog=new CodeDialog(this,this);
        codeDialog.setContentView(R.layout.dialog_code);
        ((TextView)codeDialog.findViewById(R.id.add_name)).setText("Free Coins");

        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // From here on, this activity's @Subscribe methods receive events; it stays registered
        // until onDestroy.
        EventBus.getDefault().register(this);

        // The application object fills both constructor roles of RequestAwsEvent.
        EventBus.getDefault().post(new RequestAwsEvent((UnityApplication) getApplicationContext(), (UnityApplication) getApplicationContext()));
        // The open time is sent as milliseconds since the epoch, converted to a string.
        EventBus.getDefault().post(new AnalyticsEvent("open_app", ""+ System.currentTimeMillis()));


    }

    @Override
    public void onUnityAdsReady(String s) {

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    /**
     * Only a COMPLETED finish grants anything; skipped or failed plays do nothing. rewardTarget 2
     * reports the static rewardPoint to the server, 1 posts it as H5RewardEvent, and any other
     * value posts a successful PaymentEvent for the video product.
     */
    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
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
    protected void onDestroy() {
        // Billing is released before super.onDestroy; the close event is posted and the bus
        // unregistered afterwards, so subscriptions stay live until the very end.
        try {
            if (billingProcessor != null)
                billingProcessor.release();
        }catch (Exception ex){

        }catch (Error ex){

        }

        super.onDestroy();

        EventBus.getDefault().post(new AnalyticsEvent("close_app", ""+ System.currentTimeMillis()));
        rateDialog=null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing when no rating record exists. While unrated, each call increments and saves the
     * quit counter, then posts ShowRateEvent when the new count is zero or more, e.g. stored 2
     * becomes 3 and the dialog is requested. Once rated, and only if the application allows exit,
     * it tries the exit money ad and then the exit ad, finishing only when neither returns true;
     * short-circuit && skips showExitAd once the first returns true.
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
        // Back never finishes directly; it always goes through the rating and exit-ad flow.
        checkRateOrExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Billing sees the result first; only results it does not handle are passed to the
            // superclass.
            if(!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Exception ex){

        }catch (Error ex){

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyProductEvent event) {
        try {
            // Starts the purchase flow for the product id in the event; success comes back through
            // onProductPurchased.
            billingProcessor.purchase(this,event.product);
        }catch (Exception ex){

        }catch (Error ex){

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RequestStartupEvent event) {
        // A featured entry is shown directly. Otherwise a big AdMob ad is requested when exit is
        // allowed or any interstitial loaded or fresh flag is set, and only when none holds does
        // the ad manager receive the entry, which may be null.
        AdEntry ae=PlayerDataStore.selectAd(this,false);
        if(ae != null && ae.isFeatured()){
            showAdFor(ae);
        }
        else{
            if(((UnityApplication)getApplicationContext()).isExitAllowed() || ((UnityApplication)getApplicationContext()).adMobInterstitialLoaded || ((UnityApplication)getApplicationContext()).adMobInterstitialFresh || ((UnityApplication)getApplicationContext()).fbInterstitialLoaded || ((UnityApplication)getApplicationContext()).fbInterstitialFresh) {
                EventBus.getDefault().post(new ShowAdmobBigEvent());
            }
            else{
                showAdFor(ae);
            }
        }
        // isShowMore additionally asks the server for more content, whichever ad path ran above.
        if(event.isShowMore){
            ServerRewardSender.requestMore(this,true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuitEvent event) {
        checkRateOrExit();
    }

    /**
     * Protected so subclasses can change how a start ad is shown; here it only forwards to the ad
     * manager.
     */
    protected void showAdFor(AdEntry settings){
        adManager.showStartAd(settings);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(ShowRateEvent event) {
        // Delivered on a background thread, so dialog creation and show are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(rateDialog==null){
                    rateDialog=RateDialogFactory.createRateDialog(UnityPlayeActivity.this,UnityPlayeActivity.this,UnityPlayeActivity.this);
                }
                rateDialog.show();
            }
        });
    }

    protected void showCodeDialog(){
        if(codeDialog!=null){
            codeDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowEmailRequestDlgEvent event) {
        showCodeDialog();
    }

    @Override
    public void onClick(View v) {
        // Checked in its own if, outside the else-if chain below, so the rating cancel runs the
        // same exit logic as the rated branch of checkRateOrExit.
        if(v.getId()==R.id.rate_cancel){
            EventBus.getDefault().post(new AnalyticsEvent("rate", "cancel"));
            rateDialog.setLocked(false);
            rateDialog.dismiss();
            RateEntry rate=PlayerDataStore.getRate(this);
            // Marking the record rated means later back presses skip the dialog and go straight to
            // the exit path.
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
        if(v.getId()==R.id.main_menu_email || v.getId()==R.id.guide_menu_request_code){
            // these buttons trigger no action in this activity
        }
        else if(v.getId()==R.id.dlg_add_times){
            if(codeDialog!=null) {
                // Input is trimmed, and an empty entry is ignored without any message.
                String code = ((EditText) codeDialog.findViewById(R.id.dlg_input_code)).getText().toString().trim();
                if(!code.equals("")) {
                    // The application decides whether the code is valid; on success the server is
                    // told that a code of type email was redeemed.
                    if (((UnityApplication) getApplication()).redeemCode(code)) {
                        codeDialog.dismiss();
                        ServerRewardSender.notifyCode("email");
                    } else {
                        Toast.makeText(this, "Invalided Code", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else if(v.getId()==R.id.dlg_request_code){
            // Requests a code by email, with this app's package name as the body text.
            ServerRewardSender.sendEmail(this, RequestConfig.REQUEST_CODE_TYPE,"Request Game Times Code",""+getPackageName());
        }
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
            Log.e("IAP", "OnIabSuccess");
            // Consuming the purchase lets the same product be bought again; the purchase is then
            // reported to the server.
            billingProcessor.consumePurchase(s);
            ServerRewardSender.sendPurchase(RequestConfig.REQUEST_PRODUCT,s);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowUnityReward event) {
        // Setting rewardTarget to 2 before showing makes onUnityAdsFinish send the reward to the
        // server; when no ad is ready a short toast appears and rewardTarget keeps its previous
        // value.
        if(UnityAds.isReady()){
            ((UnityApplication)getApplicationContext()).rewardTarget=2;
            UnityAds.show(UnityPlayeActivity.this);
        }
        else{
            Toast.makeText(UnityPlayeActivity.this,"No ads now.",Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowCrossEvent event) {
        // Lets other components ask the ad manager for its next start ad.
        adManager.showNextStartAd();
    }
}
