package com.app.booster;

import com.app.notification.NotificationConfig;

/**
 * Holds the daily booster. Made on first use, after the game has opened its preferences and
 * set up Reminder; with notifications on it (re)schedules them once per game start.
 */
public final class BoosterManager {

    public static BoosterManager instance = new BoosterManager();

    public final BoosterState state = new BoosterState();

    private BoosterManager() {
        state.load();
        if (BoosterState.isNotificationEnabled() && !NotificationConfig.scheduled) {
            state.scheduleNotification();
            NotificationConfig.scheduled = true;
        }
    }

    public static BoosterManager getInstance() {
        return instance;
    }
}
