// Stand-in for the Unity engine's player bridge: UnitySendMessage logs what the game is told.
package com.unity3d.player;

import android.util.Log;

public final class UnityPlayer {
    /**
     * Only logs here; Unity would deliver the message to the named GameObject's method.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", "UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }
}
