// Stand-in for Facebook Audience Network's banner AdView. No fill: a load reports an error to the
// listener; only after a test's AdView.fill() does the next load report loaded.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private static boolean fillNext;
    private AdListener listener;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public static void fill() {
        fillNext = true;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /**
     * Calls back at once, inside loadAd; the SDK's banner answers later.
     */
    public void loadAd() {
        if (fillNext) {
            fillNext = false;
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    // Measured as a real banner: the width offered, the ad size's height in dp.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (adSize.height * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
