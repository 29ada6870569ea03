// Stand-in for Play Games' AchievementsClient (the app only holds it).
package com.google.android.gms.games;

public class AchievementsClient {
}
