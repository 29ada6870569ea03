// Stand-in for Facebook Audience Network's RewardedVideoAd. No fill: a load reports an error and
// nothing is loaded; only after a test's RewardedVideoAd.fill() does the next load succeed.
// show() plays the loaded video to completion and closes it.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private static boolean fillNext;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public static void fill() {
        fillNext = true;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        listener = adListener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Answers inside loadAd; the SDK calls back later.
     */
    public void loadAd() {
        loaded |= fillNext;
        fillNext = false;
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        }
    }
}
