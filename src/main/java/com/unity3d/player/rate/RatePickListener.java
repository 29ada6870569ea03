/*
 * Callback that ProperRatingBar invokes after a star tap has already updated its rating.
 */
package com.unity3d.player.rate;

public interface RatePickListener {
    void onRatePicked(ProperRatingBar ratingBar);
}
