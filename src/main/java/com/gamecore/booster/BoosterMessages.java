package com.gamecore.booster;

/**
 * Texts of the booster notifications.
 */
public final class BoosterMessages {

    /** The bonus is 1000 coins per day in a row, at most 5000 (MenuScreen pays it). */
    public static int coinsForDay(int day) {
        return Math.min(Math.max(day, 1), 5) * 1000;
    }

    /** Message for the given day (first day is 1), or null when there is none. */
    public static String forDay(int day) {
        if (day < 1) {
            return null;
        }
        return "Day " + day + " bonus of " + coinsForDay(day) + " coins is waiting for you!";
    }
}
