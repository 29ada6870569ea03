/*
 * Event carrying one toast text, stored exactly as passed.
 */
package com.unity3d.player.events;

public class ShowToast {

    public String toast;

    public ShowToast(String toast) {
        this.toast = toast;
    }

}
