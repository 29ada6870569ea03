/*
 * Event carrying one integer score, stored in mScore unchanged.
 */
package com.unity3d.player.events;

public class SubmitScoreEvent {

    public int mScore;

    public SubmitScoreEvent(int mScore) {
        this.mScore = mScore;
    }

}
