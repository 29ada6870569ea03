/*
 * Holds one isRelay flag; the no-argument constructor defaults it to true.
 */
package com.unity3d.player.events;

public class ShowAdmobBigEvent {

    public boolean isRelay;

    public ShowAdmobBigEvent() {
        this(true);
    }

    public ShowAdmobBigEvent(boolean isRelay) {
        this.isRelay = isRelay;
    }

}
