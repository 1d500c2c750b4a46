package com.app.notification;

import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;

/**
 * The "missing you" text and the platform the booster notifications are scheduled through.
 */
public final class Reminder {

    public static Reminder instance;

    public final String message;
    public final PlatformInterface platform;

    public Reminder(String message, PlatformInterface platform) {
        this.message = message;
        this.platform = platform;
    }
}
