/*
 * Callback contract that delivers all startup settings in one call with eleven parameters.
 */
package com.unity3d.player.ad;

public interface StartupListener {
    void postStartupEvent(boolean moreIcon, boolean gameTab, boolean ecTab, String moreUrl, String gameTabUrl, String ecTabUrl, int freeTotal, boolean youtubeTab, String youtubeTabUrl, int youtubeInterval, boolean moneyFirst);
}
