package com.app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The game's one preferences file (Settings.preferencesName). Every put is flushed at once, so the
 * Android receivers, which open the same file with getSharedPreferences, see it.
 */
public class PreferenceManager {

    private static Preferences preferences;

    public PreferenceManager(String name) {
        preferences = Gdx.app.getPreferences(name);
    }

    private static Preferences prefs() {
        if (preferences == null) {
            preferences = Gdx.app.getPreferences(Settings.preferencesName);
        }
        return preferences;
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInteger(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /** Full volume when nothing is stored yet. */
    public static float getFloat(String key) {
        return prefs().getFloat(key, 1f);
    }

    public static void put(String key, boolean value) {
        prefs().putBoolean(key, value);
        prefs().flush();
    }

    public static void put(String key, int value) {
        prefs().putInteger(key, value);
        prefs().flush();
    }

    public static void put(String key, long value) {
        prefs().putLong(key, value);
        prefs().flush();
    }

    public static void putFloat(String key, float value) {
        prefs().putFloat(key, value);
        prefs().flush();
    }
}
