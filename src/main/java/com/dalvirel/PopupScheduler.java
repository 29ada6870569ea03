package com.dalvirel;

import android.app.Activity;
import android.os.CountDownTimer;

import java.util.Random;

public class PopupScheduler {
	public static boolean popupEnabled = true; 
	static boolean timerRunning = false;
	// The chain's pending timer; it holds the activity until cancelPopups() releases it.
	static CountDownTimer timer;

	/**
	 * The first popup cycle starts ten seconds after this call. The interval equals the duration,
	 * so onTick adds nothing.
	 */
	public static void scheduleFirstPopup(final Activity activity) {
		timer = new CountDownTimer(10*1000, 10*1000) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				scheduleRandomPopup(activity);	
			}
		};
		timer.start();
	}

	public static void scheduleRandomPopup(final Activity activity) {
		Random rnd = new Random();	
		// The delay falls between 120000 and 179999 ms, that is two to three minutes. Each timer
		// reschedules itself, so the chain runs until cancelPopups() is called.
		int delay = 2*60*1000+rnd.nextInt(60*1000);
		timer = new CountDownTimer(delay, delay) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				scheduleRandomPopup(activity);
			}
		};
		timer.start();
	}

	/**
	 * Stops the chain when its activity is destroyed.
	 */
	public static void cancelPopups() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
