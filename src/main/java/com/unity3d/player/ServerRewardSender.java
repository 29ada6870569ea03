/*
 * Most calls send a string to the game object named Platform through UnityPlayer.UnitySendMessage,
 * each under its own method name; sendEmail instead opens a mail chooser. decodeBytes turns the
 * bytes from readAssetBytes into UTF-8 text, so a null from readAssetBytes must be checked first,
 * since building a String from null throws.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;

import com.unity3d.player.database.PlayerDataStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reports rewards, purchases, codes and the more-features switch to the game through the Unity
 * bridge, and reads the bundled book list.
 */
public class ServerRewardSender {

    private static final String GAME_OBJECT = "Platform";

    public static void init(Context context) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnAndroidInit", context.getPackageName());
    }

    public static void sendReward(String point) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnReward", point);
    }

    // Tells the game whether to show its more-features entry, with the saved more url.
    public static void requestMore(Context context, boolean show) {
        // With show false the game gets an empty string, meaning hide; with true it gets the
        // stored config value from PlayerDataStore.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnMoreFeatures", show ? PlayerDataStore.getConfigValue(context) : "");
    }

    public static void notifyCode(String channel) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnCodeRedeemed", channel);
    }

    public static void sendPurchase(String type, String productId) {
        // type is the game method name; for example RequestConfig.REQUEST_PRODUCT makes the game's
        // OnProductPurchased receive productId.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, type, productId);
    }

    public static void sendEmail(Context context, String type, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, "Send Email"));
    }

    // Null when the asset cannot be read.
    public static byte[] readAssetBytes(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 only at end of stream; each pass writes only the count bytes read,
            // so a short last chunk of 100 out of 4096 adds just 100.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static String decodeBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
