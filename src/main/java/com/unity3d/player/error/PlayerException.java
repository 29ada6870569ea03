/*
 * Checked exception with an optional message passed on to Exception.
 */
package com.unity3d.player.error;

public final class PlayerException extends Exception {
    public PlayerException() {}

    public PlayerException(String message) {
        super(message);
    }
}
