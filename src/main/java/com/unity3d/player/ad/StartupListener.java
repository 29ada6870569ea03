package com.unity3d.player.ad;

/**
 * Receives all startup configuration values in a single call.
 */
public interface StartupListener {
    void postStartupEvent(boolean saveSound, boolean saveAll, boolean useDebug, String placementName, String placementId, String hash, int cacheSize, boolean useMrec, String ad, int adDelay, boolean testMode);
}
