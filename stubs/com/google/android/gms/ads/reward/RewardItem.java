// Stand-in for AdMob's RewardItem: the reward a completed rewarded video grants (the app reads nothing from it).
package com.google.android.gms.ads.reward;

/**
 * Has no type or amount, unlike AdMob's RewardItem.
 */
public class RewardItem {
}
