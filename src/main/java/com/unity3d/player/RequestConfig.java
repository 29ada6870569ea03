package com.unity3d.player;

/**
 * Shared string constants for the code-request mail and the purchase callback.
 */
public class RequestConfig {

    // MIME type of the code-request mail
    public static final String REQUEST_CODE_TYPE = "message/rfc822";
    // game method told of a completed purchase
    public static final String REQUEST_PRODUCT = "OnProductPurchased";

}
