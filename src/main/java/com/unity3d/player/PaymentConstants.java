/*
 * Holds fourteen fixed string ids; code that posts a PaymentEvent or buys a product and code that
 * checks the result both use these constants, so ids match by string equality.
 */
package com.unity3d.player;

/**
 * Payment ids: what a screen posts in a PaymentEvent (or buys) is what the guide screens compare.
 */
public class PaymentConstants {

    /**
     * Every value here is distinct, which a match by equals needs; a new id must not reuse an
     * existing string.
     */
    public static final String VIDEO_PRODUCT = "video_reward";
    public static final String SHARE_PRODUCT = "share";
    public static final String FOLLOW_PRODUCT = "follow";
    public static final String EMAIL_PRODUCT = "email_code";
    public static final String PRODUCT_15 = "code_15";
    public static final String PRODUCT_100 = "code_100";
    public static final String NO_ADS_PRODUCT = "no_ads";
    public static final String TIMES_0_99_PRODUCT = "times_0_99";
    public static final String TIMES_2_99_PRODUCT = "times_2_99";
    public static final String TIMES_4_99_PRODUCT = "times_4_99";
    public static final String TIMES_9_99_PRODUCT = "times_9_99";
    public static final String TIMES_19_99_PRODUCT = "times_19_99";
    public static final String TIMES_29_99_PRODUCT = "times_29_99";
    public static final String PRODUCT_2000 = "premium";

}
