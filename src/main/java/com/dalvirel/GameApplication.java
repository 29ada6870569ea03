package com.dalvirel;

import com.unity3d.player.UnityGuideApplication;

import java.util.Arrays;
import java.util.List;

/**
 * This app's settings. Several getter names do not tell what the library uses them for, so each
 * says it in a comment.
 */
public class GameApplication extends UnityGuideApplication {
    // Play billing licence key (the store's base64 public key)
    @Override
    public String getServerUrl() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA";
    }

    // Cognito identity pool of the config function
    @Override
    public String getLanguage() {
        return "us-east-1:00000000-0000-0000-0000-000000000000";
    }

    // GCM sender id for push
    @Override
    public String getSecretKey() {
        return "000000000000";
    }

    // Unity Ads game id
    @Override
    public String getSupportEmail() {
        return "0000000";
    }

    @Override
    public String getAdMobAppId() {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    // AdMob unit ids: banner, interstitial, rewarded video
    @Override
    public String getChannel() {
        return "ca-app-pub-0000000000000000/0000000001";
    }

    @Override
    public String getAdMobInterstitialId() {
        return "ca-app-pub-0000000000000000/0000000002";
    }

    @Override
    public String getCountry() {
        return "ca-app-pub-0000000000000000/0000000003";
    }

    // Audience Network placement ids: banner, interstitial, rewarded, rectangle banner, native
    @Override
    public String getAppName() {
        return "000000000000000_000000000000001";
    }

    @Override
    public String getAppVersion() {
        return "000000000000000_000000000000002";
    }

    @Override
    public String getBundleId() {
        return "000000000000000_000000000000003";
    }

    @Override
    public String getMoreGamesUrl() {
        return "000000000000000_000000000000004";
    }

    @Override
    public String getPublisher() {
        return "000000000000000_000000000000005";
    }

    // Keywords of every AdMob request
    @Override
    public List<String> getExcludedPackages() {
        return Arrays.asList("craft", "survival");
    }

    // true: Audience Network before AdMob
    @Override
    public boolean isPrivacyAccepted() {
        return false;
    }

    // true: back leaves the app once rated and no exit ad showed
    @Override
    public boolean isSoundEnabled() {
        return true;
    }

    // true: back on the game screen shows the exit banner dialog
    @Override
    public boolean isTestMode() {
        return false;
    }

    // true: Play Games sign-in and scores on the H5 screen
    @Override
    public boolean isEcEnabled() {
        return true;
    }

    @Override
    public boolean isDebugMode() {
        return true;
    }

    @Override
    public String getDatabaseName() {
        return "guide.db";
    }

    // Times: the starting count, then what each reward or product adds
    @Override
    public int getIconResId() {
        return 3;
    }

    // share
    @Override
    public int getVersionCode() {
        return 5;
    }

    // follow
    @Override
    public int getAdWeight() {
        return 5;
    }

    // redeemed code
    @Override
    public int getRetryLimit() {
        return 10;
    }

    // rewarded video
    @Override
    public int getMaxAdsPerDay() {
        return 2;
    }

    // no ads
    @Override
    public int getInterstitialLimit() {
        return 20;
    }

    // 0.99 $
    @Override
    public int getTimeoutSeconds() {
        return 10;
    }

    // 2.99 $
    @Override
    public int getSplashDelay() {
        return 30;
    }

    // 4.99 $
    @Override
    public int getBannerId() {
        return 50;
    }

    // 9.99 $
    @Override
    public int getRewardAmount() {
        return 100;
    }

    // 19.99 $
    @Override
    public int getCacheSize() {
        return 200;
    }

    // 29.99 $
    @Override
    public int getThemeColor() {
        return 300;
    }
}
