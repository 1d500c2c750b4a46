package com.gamecore.booster;

import com.gw.studioz.racing.mountain.climb.GameSettings;

/**
 * Ids and timing of the booster notifications. init is called by every receiver, because a
 * receiver may run in a fresh process.
 */
public final class BoosterConfig {

    public static BoosterConfig instance;

    /** Id of the posted notification. */
    public int notificationId = GameSettings.NOTIF_ID;
    /** One booster day. */
    public long intervalMillis = GameSettings.DAY_DIFF;
    /** Added to the day before its message is picked. */
    public int dayOffset = 0;
    /** Alarm of the "day N bonus" notification. */
    public int dayNotificationId = 1;
    /** Alarm of the repeating "missing you" notification. */
    public int missingNotificationId = 2;
    public String missingMessage;

    public static void init(String missingMessage) {
        if (instance == null) {
            instance = new BoosterConfig();
            instance.missingMessage = missingMessage;
        }
    }
}
