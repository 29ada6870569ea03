/*
 * Event naming the leaderboard to show; the string is stored unchanged.
 */
package com.unity3d.player.events;

public class ShowLeadboardEvent {

    public String leaderboard;

    public ShowLeadboardEvent(String leaderboard) {
        this.leaderboard = leaderboard;
    }

}
