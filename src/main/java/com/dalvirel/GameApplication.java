package com.dalvirel;

import com.unity3d.player.UnityGuideApplication;

import java.util.Arrays;
import java.util.List;

/**
 * This app's settings.
 */
public class GameApplication extends UnityGuideApplication {
    // Play billing licence key (the store's base64 public key)
    @Override
    public String getServerUrl() {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA";
    }

    // Cognito identity pool of the config function
    @Override
    public String getCognitoPoolId() {
        // The part before the colon is the AWS region, and it must match the region where the pool
        // was created.
        return "us-east-1:00000000-0000-0000-0000-000000000000";
    }

    @Override
    public String getGcmSenderId() {
        return "000000000000";
    }

    @Override
    public String getUnityGameId() {
        return "0000000";
    }

    /**
     * AdMob app ids put "~" between publisher and app. The ad unit ids below use "/", and the two
     * kinds cannot be swapped.
     */
    @Override
    public String getAdMobAppId() {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    @Override
    public String getAdMobBannerId() {
        return "ca-app-pub-0000000000000000/0000000001";
    }

    @Override
    public String getAdMobInterstitialId() {
        return "ca-app-pub-0000000000000000/0000000002";
    }

    @Override
    public String getAdMobRewardedId() {
        return "ca-app-pub-0000000000000000/0000000003";
    }

    /**
     * Audience Network placement ids are the app id, an underscore, then the placement number. All
     * five below share one app id.
     */
    @Override
    public String getFbBannerId() {
        return "000000000000000_000000000000001";
    }

    @Override
    public String getFbInterstitialId() {
        return "000000000000000_000000000000002";
    }

    @Override
    public String getFbRewardedId() {
        return "000000000000000_000000000000003";
    }

    @Override
    public String getFbRectBannerId() {
        return "000000000000000_000000000000004";
    }

    @Override
    public String getFbNativeAdId() {
        return "000000000000000_000000000000005";
    }

    // Keywords of every AdMob request
    @Override
    public List<String> getAdKeywords() {
        // Arrays.asList gives a fixed-size list, so a caller that adds or removes keywords gets
        // UnsupportedOperationException.
        return Arrays.asList("craft", "survival");
    }

    // true: Audience Network before AdMob
    @Override
    public boolean isThirdPartyAdFirst() {
        return false;
    }

    // true: back leaves the app once rated and no exit ad showed
    @Override
    public boolean isExitAllowed() {
        return true;
    }

    // true: back on the game screen shows the exit banner dialog
    @Override
    public boolean isExitMoneyAdEnabled() {
        return false;
    }

    // true: Play Games sign-in and scores on the H5 screen
    @Override
    public boolean isPlayGamesEnabled() {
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
    public int getStartTimes() {
        // For example, start at 3, watch one video (+2) and share once (+5), and the count is 10.
        return 3;
    }

    @Override
    public int getShareTimes() {
        return 5;
    }

    @Override
    public int getFollowTimes() {
        return 5;
    }

    @Override
    public int getCodeTimes() {
        return 10;
    }

    @Override
    public int getVideoTimes() {
        return 2;
    }

    @Override
    public int getNoAdsTimes() {
        return 20;
    }

    @Override
    public int getBuy099Times() {
        return 10;
    }

    @Override
    public int getBuy299Times() {
        return 30;
    }

    @Override
    public int getBuy499Times() {
        return 50;
    }

    @Override
    public int getBuy999Times() {
        return 100;
    }

    @Override
    public int getBuy1999Times() {
        return 200;
    }

    @Override
    public int getBuy2999Times() {
        return 300;
    }
}
