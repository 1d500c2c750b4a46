package com.gamecore.booster;

/**
 * Ids and timing of the booster notifications. init is called by every receiver, because a
 * receiver may run in a fresh process.
 */
public final class BoosterConfig {

    public static BoosterConfig instance;

    /** Id of the posted notification (GameSettings.NOTIF_ID). */
    public int notificationId = 191717;
    /** One booster day (GameSettings.DAY_DIFF). */
    public long intervalMillis = 24L * 60 * 60 * 1000;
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
