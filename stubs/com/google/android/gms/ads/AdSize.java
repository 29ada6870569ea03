// Stand-in for AdMob's banner sizes.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);
    public static final AdSize LARGE_BANNER = new AdSize(100);
    /**
     * Always 50 dp here; the real smart banner's height depends on the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    // Height in dp.
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
