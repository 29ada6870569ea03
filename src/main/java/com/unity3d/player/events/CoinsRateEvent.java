/*
 * Marker event with no fields: its type alone is the message.
 */
package com.unity3d.player.events;

public class CoinsRateEvent {
}
