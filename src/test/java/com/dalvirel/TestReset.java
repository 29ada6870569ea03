package com.dalvirel;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Robolectric keeps one class loader across a test class, so static state outlives each test's
 * Application: call reset() in every @After so the next test starts clean.
 */
public final class TestReset {
    private TestReset() {
    }

    public static void reset() {
        // Let a config fetch still running on the bus's worker threads finish before its bus goes,
        // so that nothing it posts reaches the next test.
        ThreadPoolExecutor workers = ReflectionHelpers.getField(EventBus.getDefault(), "executorService");
        // Waits at most 10 s (10_000_000_000 ns); a fetch still running after that is left behind.
        for (long end = System.nanoTime() + 10_000_000_000L; workers.getActiveCount() > 0 && System.nanoTime() < end; ) {
            Thread.yield();
        }
        // Each Application and screen registers itself on the default bus; a fresh bus drops them.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Its disk cache lives in the finished test's cache folder.
        ImageLoader.getInstance().destroy();
        // Clears every ad stub's pending fill, so an unused fill cannot make the next test's first
        // load succeed.
        for (Class<?> ad : new Class<?>[]{com.google.android.gms.ads.AdView.class, com.google.android.gms.ads.InterstitialAd.class,
                com.google.android.gms.ads.reward.RewardedVideoAd.class, com.facebook.ads.AdView.class,
                com.facebook.ads.InterstitialAd.class, com.facebook.ads.RewardedVideoAd.class}) {
            ReflectionHelpers.setStaticField(ad, "fillNext", false);
        }
        // No Unity placement stays ready into the next test.
        ReflectionHelpers.setStaticField(com.unity3d.ads.UnityAds.class, "readyPlacement", null);
    }
}
