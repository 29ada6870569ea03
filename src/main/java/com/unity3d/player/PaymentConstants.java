package com.unity3d.player;

/**
 * Payment ids: what a screen posts in a PaymentEvent (or buys) is what the guide screens compare.
 * The names after the first block are other names (H5 screen) for the same ids.
 */
public class PaymentConstants {

    public static final String VIDEO_PRODUCT = "video_reward";
    public static final String SHARE_PRODUCT = "share";
    public static final String FOLLOW_PRODUCT = "follow";
    public static final String EMAIL_PRODUCT = "email_code";
    public static final String PRODUCT_15 = "code_15";
    public static final String PRODUCT_100 = "code_100";
    public static final String NO_ADS_PRODUCT = "no_ads";
    public static final String TIMEOUT_SECONDS_PRODUCT = "times_0_99";
    public static final String SPLASH_DELAY_PRODUCT = "times_2_99";
    public static final String BANNER_ID_PRODUCT = "times_4_99";
    public static final String REWARD_AMOUNT_PRODUCT = "times_9_99";
    public static final String CACHE_SIZE_PRODUCT = "times_19_99";
    public static final String THEME_COLOR_PRODUCT = "times_29_99";
    public static final String PRODUCT_2000 = "premium";
    public static final String rewardPayload = VIDEO_PRODUCT;

    public static final String MAX_ADS_PER_DAY_ID = VIDEO_PRODUCT;
    public static final String SHARE_ID = SHARE_PRODUCT;
    public static final String NO_AD_ID = NO_ADS_PRODUCT;
    public static final String FOLLOW_ID = FOLLOW_PRODUCT;
    public static final String RETRY_LIMIT_ID = EMAIL_PRODUCT;
    public static final String FIFTEEN_TIMES_ID = PRODUCT_15;
    public static final String HUNDRED_TIMES_ID = PRODUCT_100;
    public static final String TIMEOUT_SECONDS_ID = TIMEOUT_SECONDS_PRODUCT;
    public static final String SPLASH_DELAY_ID = SPLASH_DELAY_PRODUCT;
    public static final String BANNER_ID = BANNER_ID_PRODUCT;
    public static final String REWARD_AMOUNT_ID = REWARD_AMOUNT_PRODUCT;
    public static final String CACHE_SIZE_ID = CACHE_SIZE_PRODUCT;
    public static final String THEME_COLOR_ID = THEME_COLOR_PRODUCT;
    public static final String REWARDED_MODE_ID = PRODUCT_2000;

}
