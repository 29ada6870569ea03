/*
 * Wraps one private SharedPreferences file that the constructor opens by name. Every getter
 * returns defValue when the key is absent. Every put, set or remove writes with apply(), so a
 * later read sees the new value at once while the disk write finishes asynchronously.
 */
package com.unity3d.player.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file.
 */
public class PrefsStore {
    private final SharedPreferences preferences;

    public PrefsStore(Context context, String name) {
        // Every PrefsStore built with the same name reads and writes the same file.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Removing a key that does not exist changes nothing.
     */
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException instead of
     * returning the default.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getFlag(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setFlag(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
