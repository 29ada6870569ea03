/*
 * Reward event carrying its point as a string; AdRoutingFbTest expects "9" to reach Unity as
 * OnReward(9).
 */
package com.unity3d.player.events;

public class ShowReward {

    public String point;

    public ShowReward(String point) {
        this.point = point;
    }

}
