/*
 * Checks what the boot receiver does after a reboot in a Robolectric Android activity. The test
 * starts the launcher, clears the stored preferences and lets BoosterState write its play record.
 * It then calls onReceive twice on the same alarm manager shadow, once with the notification
 * switch off and once with it on. The alarms scheduled by the second call are compared with the
 * stored LastPlayedDate.
 */
package com.gw.studioz.racing.mountain.climb.booster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import com.app.booster.BoosterState;
import com.app.core.PreferenceManager;
import com.app.core.Settings;
import com.badlogic.gdx.Gdx;
import com.gw.studioz.racing.mountain.climb.AndroidLauncher;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BootDeviceRecieverTest {

    @Test
    public void afterARebootTheReceiverRearmsWhatTheGameStored() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Clearing the stored values first means BoosterState.load writes its values from a fresh
        // state.
        Gdx.app.getPreferences(Settings.preferencesName).clear();
        new PreferenceManager(Settings.preferencesName);
        BoosterState state = new BoosterState();
        state.load(); // the game writes Played and LastPlayedDate
        ShadowAlarmManager alarms = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE));
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

        PreferenceManager.put("BOOSTER_NOTIFICATION", false); // the settings switch turned off
        new BootDeviceReciever().onReceive(launcher, boot);
        // No alarm must be set while the switch is off, so both alarms counted below come from the
        // second call.
        assertEquals(0, alarms.getScheduledAlarms().size());

        PreferenceManager.put("BOOSTER_NOTIFICATION", true);
        new BootDeviceReciever().onReceive(launcher, boot);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // This reads the value directly from Android's SharedPreferences under the game's
        // preference name, with 0 as the default.
        long lastPlayed = launcher.getSharedPreferences(Settings.preferencesName, 0).getLong("LastPlayedDate", 0);
        long day = 24L * 60 * 60 * 1000;
        // the day-2 notice when the next booster day starts, then the daily reminder a day later
        assertEquals(lastPlayed + day, scheduled.get(0).getTriggerAtMs(), 1000);
        assertEquals(2, shadowOf(scheduled.get(0).operation).getSavedIntent().getIntExtra("day", 0));
        assertEquals(lastPlayed + 2 * day, scheduled.get(1).getTriggerAtMs(), 1000);
        // Only the second alarm is checked for a repeat, with an interval of exactly one day.
        assertEquals(day, scheduled.get(1).getIntervalMs());
    }
}
