// Stand-in for Play Games' EventsClient (the app only holds it).
package com.google.android.gms.games;

public class EventsClient {
}
