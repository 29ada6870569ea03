package com.config;

import com.unity3d.player.UnityApplication;

import mycraft.minecraft.craftworld.exploration.survival.story.R;

/**
 * Ad ids from the app's own settings, and the fake-loading cover shown over the game at start.
 */
public class AdConfig {

    /**
     * Casts the shared context. If appContext is null, every getter below throws
     * NullPointerException. If it is another class, the cast throws ClassCastException.
     */
    private static UnityApplication app() {
        return (UnityApplication) UnityApplication.appContext;
    }

    public static String getRewardedAdUnitId() {
        return app().getAdMobRewardedId();
    }

    public static String getUnityGameId() {
        return app().getUnityGameId();
    }

    public static String getAdMobAppId() {
        return app().getAdMobAppId();
    }

    /**
     * Resource ids come from the generated R of this package.
     */
    public static int getFakeLoadingLayoutId() {
        return R.layout.fake_loading;
    }

    public static int getFakeLoadingViewId() {
        return R.id.fake_loading;
    }
}
