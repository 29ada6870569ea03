/*
 * Configures the H5 game screen: it loads index.html from the bundled h5 assets as both its game
 * and content page, uses the shared start icon, turns rewarded mode off, and opens HookActivity on
 * startGame.
 */
package com.dalvirel;

import android.content.Intent;

import com.unity3d.player.UnityPlayerH5Activity;

/**
 * H5 game screen: the page shipped in assets/h5.
 */
public class H5Activity extends UnityPlayerH5Activity {
    @Override
    public String getGameUrl() {
        return "file:///android_asset/h5/index.html";
    }

    // The game tab loads this page
    @Override
    public String getContentUrl() {
        return getGameUrl();
    }

    @Override
    public String getIconUrl() {
        return "assets://books/thumbs/start.png";
    }

    @Override
    public String getStartLabel() {
        return "h5";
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
