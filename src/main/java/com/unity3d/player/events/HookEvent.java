/*
 * Carries one action string as its only public field.
 */
package com.unity3d.player.events;

public class HookEvent {

    public String action;

    public HookEvent(String action) {
        this.action = action;
    }

}
