package com.app.core;

/**
 * Settings shared by the game and the Android side. All values are static; GameSettings loads
 * and persists them. preferencesName has its own value because the Android receivers read the
 * preferences without any game code having run.
 */
public class Settings {

    public static String preferencesName = "mc";
    public static String gameCode;
    public static String gameName;

    public static float volume;
    public static boolean effectsEnabled;
    public static boolean canPlayEffects;
    public static boolean rated;
    public static int completionCount;
    public static boolean removeAds;
    public static boolean ratingAllowed;
    public static boolean ratingSuppressed;
    public static int launchCount;

    /** Handed to the full-screen house ad manager on Android. */
    public static String fullAdConfig;

    protected Settings() {
    }
}
