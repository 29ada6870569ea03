package com.dalvirel;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Sends messages to the game's objects; a message without an object or method is dropped.
 */
public class PlatformBridge {
    private static final PlatformBridge instance = new PlatformBridge();

    public static PlatformBridge getInstance() {
        return instance;
    }

    public void sendMessage(Activity activity, String obj, String method, String msg) {
        // A null msg is still passed on. Only a missing object or method drops the call.
        if (obj == null || method == null) {
            return;
        }
        UnityPlayer.UnitySendMessage(obj, method, msg);
    }
}
