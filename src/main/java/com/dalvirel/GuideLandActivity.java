/*
 * Fills in the landscape guide screen's settings: the start label, a home description page and
 * icon, the follow link, rewarded mode off and a start limit of 1, and startGame opens
 * HookActivity.
 */
package com.dalvirel;

import android.content.Intent;

import com.unity3d.player.UnityPlayerGuideLandActivity;

/**
 * Landscape guide menu.
 */
public class GuideLandActivity extends UnityPlayerGuideLandActivity {
    @Override
    public String getStartLabel() {
        return "survival_land";
    }

    @Override
    public String getContentUrl() {
        // Built from this app's package name, so the link follows the installed app id.
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    @Override
    public String getIconUrl() {
        return "assets://books/thumbs/start.png";
    }

    // The follow link
    @Override
    public String getExternalUri() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    @Override
    public boolean isRewardedMode() {
        return false;
    }

    @Override
    public int getStartLimit() {
        return 1;
    }

    @Override
    public void startGame() {
        startActivity(new Intent(this, HookActivity.class));
    }
}
