/*
 * Static helpers over one private SharedPreferences file. Every read takes a default, which is
 * returned when the key is absent. Every save uses apply, which updates the in-memory values at
 * once and writes to disk in the background.
 */
package com.garnolio.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and saves the app's settings and stored data in one shared preferences file.
 */
public class SPManager {
    private static final String PREFS_NAME = "garnolio_prefs";

    // 0 shows the episodes tab, any other value hides it
    public static final String KEY_USER_DISABLED = "user_disabled";
    // "sub" or "dub"
    public static final String KEY_SETTINGS_FIRST_LOAD = "settings_first_load";
    // "normal" or "fast"
    public static final String KEY_SETTINGS_ANIME_LIST_LOAD_MODE = "settings_anime_list_load_mode";

    /**
     * The file is looked up on every call; the platform returns the same instance for the same
     * name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A key stored with another type makes the typed getter throw ClassCastException. Each key
     * must keep one type across its saves and reads.
     */
    public static int readInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean readBool(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static String readString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    /**
     * Each save opens and applies its own editor, so a read right after it in the same process
     * already sees the new value.
     */
    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void saveBool(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
