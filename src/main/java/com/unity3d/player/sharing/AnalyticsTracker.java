/*
 * Records single-attribute analytics events through the Pinpoint manager held by PinpointHolder,
 * wrapping each event in its own session and submitting it straight away.
 */
package com.unity3d.player.sharing;

import android.content.Context;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;

public class AnalyticsTracker {

    public static AnalyticsTracker instance;

    private AnalyticsTracker() {

    }

    public static AnalyticsTracker getInstance() {
        if(instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void init(Context context) {

    }

    /**
     * Does nothing until PinpointHolder.initPinpoint has created a manager. Each call starts a
     * session, records one event with a single attribute, stops the session and then submits
     * queued events. For example, trackEvent("open", "screen", "home") sends one event named open
     * with screen set to home.
     */
    public void trackEvent(String eventName, String paramName, String paramValue) {


        if(PinpointHolder.getInstance().getPinpointManager() != null) {
            PinpointHolder.getInstance().getPinpointManager().getSessionClient().startSession();

            AnalyticsEvent event = PinpointHolder.getInstance().getPinpointManager().getAnalyticsClient().createEvent(eventName).withAttribute(paramName, paramValue);
            PinpointHolder.getInstance().getPinpointManager().getAnalyticsClient().recordEvent(event);
            PinpointHolder.getInstance().getPinpointManager().getSessionClient().stopSession();
            PinpointHolder.getInstance().getPinpointManager().getAnalyticsClient().submitEvents();
        }
    }
}
