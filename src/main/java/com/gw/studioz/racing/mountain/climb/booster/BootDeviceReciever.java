/*
 * Re-creates booster alarms from saved preferences when its broadcast arrives, if
 * BOOSTER_NOTIFICATION is on (default true). It aligns the next alarm to interval steps counted
 * from the last played time. It then schedules either a day notification followed by repeating
 * missing-you alarms, or the repeating alarms alone.
 */
package com.gw.studioz.racing.mountain.climb.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gamecore.booster.BoosterConfig;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gamecore.booster.BoosterMessages;
import com.app.core.Settings;
import com.badlogic.gdx.utils.TimeUtils;

public class BootDeviceReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences(Settings.preferencesName, 0);
        if((prefs.getBoolean("BOOSTER_NOTIFICATION", true))) {
            BoosterAlarmScheduler boosterScheduler = new BoosterAlarmScheduler(context);
            // Read only after the scheduler constructor above has initialised BoosterConfig.
            BoosterConfig config = BoosterConfig.instance;
            long firstNotifyTime = config.intervalMillis;
            long millis = TimeUtils.millis();
            // With no saved play time the default is now, so elapsed time is zero and the day
            // branch runs.
            long lastPlayedTime = prefs.getLong("LastPlayedDate", millis);
            long deltaTime = TimeUtils.millis() - lastPlayedTime;
            int count = (int) (deltaTime / config.intervalMillis);
            // Next interval step after last play: with a 24 h interval and last play 30 h ago,
            // count is 1 and the result is last play plus 48 h, 18 h from now.
            long closestNotification = lastPlayedTime + count * config.intervalMillis + firstNotifyTime;
            if (count <= 0) { // less than one interval since last played
                int day = prefs.getInt("Played", 0);
                day++;
                if (prefs.getBoolean("BOOSTER_NOTIFICATION", true)) {
                    // Day index is the stored play count plus one, shifted by the configured
                    // offset; if no message exists for it, nothing is scheduled.
                    day = day + config.dayOffset;
                    String msg = BoosterMessages.forDay(day);
                    if (msg != null) {
                        boosterScheduler.scheduleDayNotification(config.dayNotificationId, msg, day, closestNotification - TimeUtils.millis());
                        // Missing-you alarms start one interval after the day notification and
                        // then repeat every interval.
                        boosterScheduler.scheduleRepeatingNotification(config.missingNotificationId, GameSettings.MISSING_MSG, (closestNotification - TimeUtils.millis()) + config.intervalMillis, config.intervalMillis);
                    }
                }
            } else { // one interval or more - missing you notification
                if (prefs.getBoolean("BOOSTER_NOTIFICATION", true)) {
                    boosterScheduler.scheduleRepeatingNotification(config.missingNotificationId, GameSettings.MISSING_MSG, (closestNotification - TimeUtils.millis()), config.intervalMillis);
                }
            }
        }
    }
}
