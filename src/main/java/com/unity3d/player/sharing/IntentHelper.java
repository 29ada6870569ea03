/*
 * Static helpers that build and fire intents to share text, launch an installed app or open a
 * store page. createIntent chooses the intent shape from the URI string, and openApp and
 * openStorePage send their store links through it. Most paths add the new-task flag when the
 * context is not an Activity, which Android requires when starting an activity from outside one.
 */
package com.unity3d.player.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class IntentHelper {


    public static void share(Context context, String url) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);

        // Outside an Activity there is no task to join, so the chooser needs its own task.
        if (!(context instanceof Activity)) {
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(Intent.createChooser(shareIntent, "Share With"));
    }

    /**
     * Returns null instead of throwing when the package is not installed, so callers use it as an
     * installed check.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static void openApp(Context context, String appId) {
        PackageInfo packageInfo = getPackageInfo(context, appId);
        // Installed apps are launched directly. Otherwise the Play Store details page for appId
        // opens as a web URL, which contains a slash and so takes createIntent's last branch.
        if (packageInfo != null) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(appId));
        } else {
            context.startActivity(createIntent(context,"https://play.google.com/store/apps/details?id=" + appId));
        }
    }

    public static void openStorePage(Context context ) {
        String packageName = context.getPackageName();
        context.startActivity(createIntent(context,"https://play.google.com/store/apps/details?id=" + packageName));
    }

    public static Intent createIntent(Context context, String uri) {
        Intent intent = new Intent();
        if (uri.trim().startsWith("market://")) {
            // The Play Store app is targeted only when installed, so the link can still resolve to
            // another handler when it is absent.
            if (getPackageInfo(context, "com.android.vending") != null) {
                intent.setPackage("com.android.vending");
            }

            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (uri.indexOf("/") < 0) {
            // No slash: treat the value as an action handled inside this app
            intent.setAction(uri);
            intent.setPackage(context.getPackageName());
            // Unlike the other branches, these flags are set whatever the context type.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        return intent;
    }
}
