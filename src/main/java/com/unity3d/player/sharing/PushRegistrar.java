/*
 * Fetches a GCM token on a background thread and registers it with the Pinpoint notification
 * client.
 */
package com.unity3d.player.sharing;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

public class PushRegistrar {

    private static PushRegistrar instance;

    private PushRegistrar() {
    }

    public static PushRegistrar getInstance() {
        if (instance == null) {
            instance = new PushRegistrar();
        }
        return instance;
    }

    /**
     * Runs off the calling thread because getToken blocks on a network request. Any failure,
     * including a null manager when initPinpoint has not run, is caught and only printed, so the
     * caller learns of neither success nor error.
     */
    public void registerGcmToken(final Context context, final String senderId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    InstanceID instanceID = InstanceID.getInstance(context);
                    String token = instanceID.getToken(senderId, "GCM");

                    PinpointHolder.getInstance().getPinpointManager().getNotificationClient().registerGCMDeviceToken(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
