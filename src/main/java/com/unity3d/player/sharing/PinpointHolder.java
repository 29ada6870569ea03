/*
 * Keeps one Pinpoint manager for the process, built from AWSMobileClient's credentials and
 * configuration. getPinpointManager returns null until initPinpoint has run.
 */
package com.unity3d.player.sharing;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;

public class PinpointHolder {

    private static PinpointHolder instance;

    private PinpointManager pinpointManager;

    public static PinpointHolder getInstance() {
        if (instance == null) {
            instance = new PinpointHolder();
        }
        return instance;
    }

    /**
     * AWSMobileClient must already be set up, because its credentials provider and configuration
     * are read here. Calling this again replaces the manager.
     */
    public void initPinpoint(Context context) {
        PinpointConfiguration config = new PinpointConfiguration(
                context,
                AWSMobileClient.getInstance().getCredentialsProvider(),
                AWSMobileClient.getInstance().getConfiguration()
        );

        pinpointManager = new PinpointManager(config);
    }

    public PinpointManager getPinpointManager() {
        return pinpointManager;
    }
}
