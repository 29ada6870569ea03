package com.dalvirel;

import android.content.Intent;

import com.unity3d.player.UnityPlayerGuideActivity;

/**
 * Portrait guide: the shipped book list (assets/books/survival.bin) as the home grid.
 */
public class GuideActivity extends UnityPlayerGuideActivity {
    // Base of the book pages opened in the viewer
    @Override
    public String getBaseUrl() {
        return "file:///android_asset/books/";
    }

    @Override
    public String getBinPrefix() {
        return "books/";
    }

    @Override
    public String getStartLabel() {
        return "survival";
    }

    // Description page and icon of the home tab when no book list ships
    @Override
    public String getContentUrl() {
        // Built on each call from the installed package name, so a renamed package still points at
        // its own store page.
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
        // The portrait guide is the only screen here that returns true.
        return true;
    }

    @Override
    public int getStartLimit() {
        return 1;
    }

    @Override
    public void startGame() {
        // Opens HookActivity on top of this screen without finishing it.
        startActivity(new Intent(this, HookActivity.class));
    }
}
