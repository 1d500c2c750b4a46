package com.app.notification;

/**
 * Notification flags, reset when the game loads.
 */
public final class NotificationConfig {

    public static boolean enabled;
    public static boolean scheduled;
}
