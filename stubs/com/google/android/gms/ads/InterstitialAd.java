// Stand-in for AdMob's InterstitialAd. No fill: a load reports failure and nothing is loaded;
// only after a test's InterstitialAd.fill() does the next load succeed. Loads answer at once;
// show() opens the loaded ad and closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private static boolean fillNext;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public static void fill() {
        fillNext = true;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * No ad unit ID check, where AdMob's loadAd throws without one.
     */
    public void loadAd(AdRequest request) {
        loaded |= fillNext;
        fillNext = false;
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
