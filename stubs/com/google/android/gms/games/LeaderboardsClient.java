// Stand-in for Play Games' LeaderboardsClient: no games service, so a score goes only to the log
// and the leaderboard screen cannot be had ("not signed in").
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    public void submitScore(String leaderboardId, long score) {
        Log.i("Games", "submitScore " + leaderboardId + " " + score + ": no games service");
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<Intent>(null, new ApiException());
    }
}
