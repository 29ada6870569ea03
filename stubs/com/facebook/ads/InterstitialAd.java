// Stand-in for Facebook Audience Network's InterstitialAd. No fill: a load reports an error and
// nothing is loaded; only after a test's InterstitialAd.fill() does the next load succeed. Loads
// answer at once; show() displays the loaded ad and dismisses it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private static boolean fillNext;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public static void fill() {
        fillNext = true;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        loaded |= fillNext;
        fillNext = false;
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /**
     * Returns nothing, where the SDK's show() returns whether it showed.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
