/*
 * Event asking for a rewarded ad. GameScreenTest expects point "50" to reach Unity as
 * OnReward(50).
 */
package com.unity3d.player.events;

public class ShowAdmobReward {

    public String point;
    public boolean isRelay;

    public ShowAdmobReward(String point, boolean isRelay) {
        this.point = point;
        this.isRelay = isRelay;
    }

}
