/*
 * Event asking for a Unity video; the no-argument constructor makes it cancellable.
 */
package com.unity3d.player.events;

public class ShowUnityReward {

    public boolean canCancel;

    public ShowUnityReward() {
        this(true);
    }

    public ShowUnityReward(boolean canCancel) {
        this.canCancel = canCancel;
    }

}
