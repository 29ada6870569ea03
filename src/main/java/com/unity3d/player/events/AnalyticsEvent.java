/*
 * Pairs an analytics category with its values string, both public and mutable.
 */
package com.unity3d.player.events;

public class AnalyticsEvent {

    public String category;
    public String values;

    public AnalyticsEvent(String category, String values) {
        this.category = category;
        this.values = values;
    }

}
