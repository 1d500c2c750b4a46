/*
 * Schedules and cancels wall-clock alarms that broadcast to BoosterDayReciever, which posts the
 * notification. Every public method builds the same kind of broadcast PendingIntent through
 * buildPendingIntent, keyed by the notification ID, and hands it to AlarmManager. So scheduling
 * again with an ID replaces its pending alarm, and cancelNotification with that ID removes it.
 */
package com.gw.studioz.racing.mountain.climb.booster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gamecore.booster.BoosterConfig;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.app.core.Settings;
import com.badlogic.gdx.utils.TimeUtils;

public final class BoosterAlarmScheduler {
    public Context context;
    public SharedPreferences prefs;
    public BoosterConfig config;

    public BoosterAlarmScheduler(Context context) {
        // Initialises the shared config before reading its instance; BootDeviceReciever relies on
        // this constructor having run before it reads BoosterConfig.instance itself.
        BoosterConfig.init(GameSettings.MISSING_MSG);
        this.config = BoosterConfig.instance;
        this.context = context;
        this.prefs = context.getSharedPreferences(Settings.preferencesName, 0);
    }

    public final void scheduleDayNotification(int notificationID, String msg, int day, long notifyAfterMillis) {
        PendingIntent pendingIntent = buildPendingIntent(notificationID, msg, day, notifyAfterMillis);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The delay is relative: the alarm fires at the current time plus notifyAfterMillis and
        // wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, TimeUtils.millis() + notifyAfterMillis, pendingIntent);
    }

    public final void scheduleRepeatingNotification(int notificationID, String msg, long notifyAfterMillis, long repeatIntervalMillis) {
        // Repeating alarms carry a fixed day value of -10 rather than a day number, and the
        // receiver forwards it unchanged to the launched activity.
        PendingIntent pendingIntent = buildPendingIntent(notificationID, msg, -10, notifyAfterMillis);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, TimeUtils.millis() + notifyAfterMillis, repeatIntervalMillis, pendingIntent);
    }

    private PendingIntent buildPendingIntent(int notificationID, String msg,int day, long notifyAfterMillis) {
        Intent intent = new Intent(context, BoosterDayReciever.class);
        intent.putExtra("msg", msg);
        intent.putExtra("day",day);
        intent.setAction("ACTION_BOOSTER");
        // The ID is the request code, and FLAG_UPDATE_CURRENT rewrites the extras of a matching
        // PendingIntent, so the latest message and day win.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
    public final void cancelNotification(int notificationID) {

        // Extras take no part in PendingIntent matching, so blank values still find the alarm set
        // with this ID, action and receiver.
        PendingIntent pendingIntent = buildPendingIntent(notificationID, "",0, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
