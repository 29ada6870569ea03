/*
 * Event carrying a dialog's title and content text, stored without any checks.
 */
package com.unity3d.player.events;

public class ShowDialogEvent {

    public String title;
    public String content;

    public ShowDialogEvent(String title, String content) {
        this.title = title;
        this.content = content;
    }

}
