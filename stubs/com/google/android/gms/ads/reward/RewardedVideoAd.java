// Stand-in for AdMob's RewardedVideoAd. No fill: a load reports failure and nothing is loaded;
// only after a test's RewardedVideoAd.fill() does the next load succeed. show() plays the loaded
// video through to its reward.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static boolean fillNext;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public static void fill() {
        fillNext = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener adListener) {
        listener = adListener;
    }

    /**
     * The unit ID is ignored and the listener called at once; AdMob answers later.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded |= fillNext;
        fillNext = false;
        if (loaded) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        }
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
