// Stand-in for the Unity Ads SDK. No fill: initialize reports it to the listener and nothing is ready.
// Only a test's fill(placementId) makes a placement ready; show then completes it.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    public enum FinishState { SKIPPED, COMPLETED }

    public enum UnityAdsError { NO_FILL }

    private static IUnityAdsListener listener;
    private static String readyPlacement;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        initialize(activity, gameId, adsListener, false);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        listener.onUnityAdsError(UnityAdsError.NO_FILL, "No ads for game " + gameId);
    }

    public static void fill(String placementId) {
        // Holds one ready placement; filling another un-readies the first, unlike the real SDK.
        readyPlacement = placementId;
        listener.onUnityAdsReady(placementId);
    }

    public static boolean isReady() {
        return readyPlacement != null;
    }

    public static boolean isReady(String placementId) {
        return readyPlacement != null && readyPlacement.equals(placementId);
    }

    public static void show(Activity activity) {
        show(activity, readyPlacement);
    }

    public static void show(Activity activity, String placementId) {
        if (isReady(placementId)) {
            readyPlacement = null;
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
