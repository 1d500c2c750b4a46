package com.app.booster;

import com.app.core.PreferenceManager;
import com.app.notification.Reminder;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;
import com.gamecore.booster.BoosterConfig;
import com.gamecore.booster.BoosterMessages;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;

/**
 * The daily booster: which day in a row this is (1 = first), when the next day starts, and the
 * notifications that announce it. Keeps LastPlayedDate (long) and Played (int) in the game's
 * preferences, where BootDeviceReciever reads them after a reboot.
 */
public final class BoosterState {

    private int value;
    private long nextDayMillis;
    public boolean claimed;
    /** Text of the daily bonus dialog. */
    public String message;
    /** Time left until the next booster day, as h:mm:ss. */
    public final Object countdown = new Object() {
        @Override
        public String toString() {
            long seconds = Math.max(0, nextDayMillis - TimeUtils.millis()) / 1000;
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
    };

    /**
     * Starts a new booster day once a day has passed since the last one began: the next day in a
     * row after one day, the first day again after a longer break. A new day may be collected again
     * (BOOSTER_COLLECTED false).
     */
    public void load() {
        BoosterConfig.init(GameSettings.MISSING_MSG);
        long interval = BoosterConfig.instance.intervalMillis;
        long now = TimeUtils.millis();
        long last = PreferenceManager.getLong("LastPlayedDate", -1L);
        int played = PreferenceManager.getInt("Played", 0);
        long days = last < 0 ? -1 : (now - last) / interval;
        if (days != 0) {
            played = days == 1 ? played + 1 : 1;
            last = now;
            PreferenceManager.put("Played", played);
            PreferenceManager.put("LastPlayedDate", last);
            PreferenceManager.put("BOOSTER_COLLECTED", false);
        }
        value = played;
        nextDayMillis = last + interval;
        message = "Day " + value + " bonus: " + BoosterMessages.coinsForDay(value) + " coins";
    }

    public int getValue() {
        return value;
    }

    public static void track(String event) {
        Gdx.app.log("Booster", event);
    }

    public static boolean isNotificationEnabled() {
        return PreferenceManager.getBoolean("BOOSTER_NOTIFICATION", true);
    }

    /**
     * Announces the next day's bonus when it starts, then reminds once a day (the same alarms
     * BootDeviceReciever sets after a reboot).
     */
    public void scheduleNotification() {
        BoosterConfig config = BoosterConfig.instance;
        PlatformInterface platform = Reminder.instance.platform;
        long delay = nextDayMillis - TimeUtils.millis();
        int day = value + 1 + config.dayOffset;
        String msg = BoosterMessages.forDay(day);
        if (msg != null) {
            platform.scheduleDayNotification(config.dayNotificationId, msg, day, delay);
            platform.scheduleRepeatingNotification(config.missingNotificationId, Reminder.instance.message,
                    delay + config.intervalMillis, config.intervalMillis);
        }
    }

    public void cancelNotification() {
        Reminder.instance.platform.clearNotifications();
    }
}
