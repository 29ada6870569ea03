// Stand-in for Play Games' PlayersClient: no games service, so the current player is "not signed in".
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return new Task<Player>(null, new ApiException());
    }
}
