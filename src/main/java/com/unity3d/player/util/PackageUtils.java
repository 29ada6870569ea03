/*
 * Static helpers for checking whether a package is installed, opening links through intents built
 * by IntentHelper, and reading the device's Android ID.
 */
package com.unity3d.player.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.unity3d.player.UnityApplication;
import com.unity3d.player.sharing.IntentHelper;

public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        // A package counts as installed only when IntentHelper returns package info for it.
        return IntentHelper.getPackageInfo(context, packageName) != null;
    }

    // Opens a market://, web or in-app action link (see IntentHelper.createIntent).
    public static void openLink(Context context, String url) {
        context.startActivity(IntentHelper.createIntent(context, url));
    }

    // Opens the link in the Play Store app.
    public static void openPlayStoreUrl(Context context, String url) {
        Intent intent = IntentHelper.createIntent(context, url);
        // Pinning the intent to the Play Store package makes startActivity throw
        // ActivityNotFoundException when that app is absent.
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }

    public static String getDeviceId() {
        // Reads through UnityApplication.appContext, so that static must already be set when this
        // is called.
        return Settings.Secure.getString(UnityApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
