/*
 * Carries one reward point value, kept as a string.
 */
package com.unity3d.player.events;

public class H5RewardEvent {

    public String point;

    public H5RewardEvent(String point) {
        this.point = point;
    }

}
