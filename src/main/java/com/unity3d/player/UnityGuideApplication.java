package com.unity3d.player;

import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.amazonaws.mobile.client.AWSMobileClient;

public abstract class UnityGuideApplication extends UnityApplicationManual {
    // The guide home grid: column count and cell size, from the screen width.
    public static int phoneColumns = 2;
    /**
     * This stays 0 until onCreate runs, and phoneColumns keeps its default of 2 until then.
     */
    public static int cellWidth;
    public static int cellHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        AWSMobileClient.getInstance().initialize(this).execute();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // One column per 160 dp of width, at least two; each cell is a 3:4 book cover.
        phoneColumns = Math.max(2, (int) (metrics.widthPixels / metrics.density / 160));
        // For example, 1080 px at density 2.75 is about 393 dp, which gives 2 columns with cells
        // 540 by 720 px.
        cellWidth = metrics.widthPixels / phoneColumns;
        cellHeight = cellWidth * 4 / 3;
    }

    /**
     * Clears the banner container of a screen that is going away.
     */
    public void resetAds(RelativeLayout adContainer) {
        // adContainer must not be null.
        adContainer.removeAllViews();
    }
}
