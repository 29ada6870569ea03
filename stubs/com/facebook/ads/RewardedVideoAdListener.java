// Stand-in for Facebook Audience Network's RewardedVideoAdListener interface.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
