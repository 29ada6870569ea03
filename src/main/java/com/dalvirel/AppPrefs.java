/*
 * Caches app preferences from the ".dmgames_prefs" store in static fields. The constructor loads
 * them, and the static methods read them or write them back with commit(). context is assigned
 * only in the constructor, so updateBonus and setFirstOpen need an AppPrefs to have been built
 * first.
 */
package com.dalvirel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPrefs {

	private static Context context;

	private static Integer appVersionCode = -1;
	private static String appVersionName = null;

	private static String placeholderText = ""; 

	private static boolean firstOpen = true;
	private static int pendingCount = 0;
	private static boolean moreGamesShouldUpdate = false;
	private static long moreGamesCacheTime = -1;
	private static String moreGamesUpdateTime = null;
	private static boolean pendingFlag = false;

	public static long lastDayStamp = 0;

	private static long bonusTime;
	private static int bonusCount;

	public AppPrefs(Context appContext) {
		if (appContext == null) throw new RuntimeException("SharedPreferences init failed: context can't be null");
		context = appContext;

		SharedPreferences settings = context.getSharedPreferences(".dmgames_prefs", Context.MODE_PRIVATE);
		// The stored flag is read first, so this is true on the very first launch only.
		firstOpen = settings.getBoolean("isfirstopen", true);

		// Only the store is marked, so isFirstOpen() stays true for the rest of the first launch.
		if(AppPrefs.isFirstOpen())
			settings.edit().putBoolean("isfirstopen", false).commit();

		appVersionCode = settings.getInt("appversioncode", -1);
		appVersionName = settings.getString("appversionname", null);

		moreGamesCacheTime = settings.getLong("moregamescachetime", -1);
		moreGamesShouldUpdate = settings.getBoolean("moregamesshouldupdate", false);
		moreGamesUpdateTime = settings.getString("moregamesupdatetime", null);

		AppPrefs.bonusCount = settings.getInt("BonusCount", 0);
		AppPrefs.bonusTime = settings.getLong("BonusTime", 0);

		lastDayStamp = 0;
	}

	public static int getBonusCount() {
		return bonusCount;
	}

	/**
	 * Counts a run of days since bonusTime, using integer division by 86400 to get whole days.
	 * Example: with bonusTime on day 10 and count 0, a stamp on day 11 gives dayDiff 1, which
	 * equals count + 1, so count becomes 1. Day 12 gives 2, so count becomes 2. Day 14 gives 4,
	 * which is more than 3, so count resets to 0 and bonusTime moves to day 14. A dayDiff at or
	 * below count changes nothing.
	 */
	public static void updateBonus(long stamp) {
		SharedPreferences settings = context.getSharedPreferences(".dmgames_prefs", Context.MODE_PRIVATE);

		// A stamp of -1 skips the update entirely.
		if(stamp != -1) {
			long dayDiff = stamp /(24*60*60) - AppPrefs.bonusTime/(24*60*60);
			Log.e("123","daySpan: "+dayDiff);

			if(dayDiff > bonusCount + 1) {
				bonusCount = 0;
				AppPrefs.bonusTime = stamp;

				settings.edit().putInt("BonusCount", bonusCount).commit();
				settings.edit().putLong("BonusTime", AppPrefs.bonusTime).commit();
			} else if(dayDiff == bonusCount + 1) {
				bonusCount++;
				settings.edit().putInt("BonusCount", bonusCount).commit();
			}
		}
	}

	public static boolean isFirstOpen() {
		return firstOpen;
	}

	public static void setFirstOpen(boolean newState) {
		SharedPreferences settings = context.getSharedPreferences(".dmgames_prefs", Context.MODE_PRIVATE);
		// Updates both the cached flag and the stored value.
		firstOpen = newState;
		settings.edit().putBoolean("isfirstopen", firstOpen).commit();
	}
}
