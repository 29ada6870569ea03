// Stand-in for AdMob's banner AdView. No fill: a load reports failure to the listener;
// only after a test's AdView.fill() does the next load report loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private static boolean fillNext;
    private AdListener listener;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public static void fill() {
        fillNext = true;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * No check that size and unit ID are set, where AdMob's loadAd throws.
     */
    public void loadAd(AdRequest request) {
        if (fillNext) {
            fillNext = false;
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    // Measured as a real banner: the width offered, the ad size's height in dp.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0 : (int) (adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
