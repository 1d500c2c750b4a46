/*
 * Tests BoosterState against preferences emptied by HeadlessApp. The first test moves
 * LastPlayedDate back to simulate the same day, the next day and a missed day, then checks the day
 * value, BOOSTER_COLLECTED, the Played count and the message after each load. The second records
 * every PlatformInterface call through a dynamic proxy and checks the scheduled and cancelled
 * notifications.
 */
package com.app.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.core.HeadlessApp;
import com.app.core.PreferenceManager;
import com.app.notification.Reminder;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;
import com.gamecore.booster.BoosterConfig;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class BoosterStateTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void boosterDayAdvancesOncePerDayAndResetsAfterABreak() {
        Preferences prefs = HeadlessApp.prefs();
        BoosterState state = new BoosterState();
        state.load();
        assertEquals(1, state.getValue());
        // A default of true makes the test fail if load leaves the key unset instead of writing
        // false.
        assertFalse(PreferenceManager.getBoolean("BOOSTER_COLLECTED", true));
        PreferenceManager.put("BOOSTER_COLLECTED", true); // what MenuScreen writes after paying

        state.load(); // same day: nothing to collect again
        assertEquals(1, state.getValue());
        assertTrue(PreferenceManager.getBoolean("BOOSTER_COLLECTED", false));

        // Moving the last play back one day and one second makes the next load see a consecutive
        // day.
        prefs.putLong("LastPlayedDate", TimeUtils.millis() - DAY - 1000).flush();
        state.load(); // next day in a row
        assertEquals(2, state.getValue());
        assertFalse(PreferenceManager.getBoolean("BOOSTER_COLLECTED", true));
        assertEquals(2, prefs.getInteger("Played"));
        assertEquals("Day 2 bonus: 2000 coins", state.message);

        // Two days and a second back means a day was skipped.
        prefs.putLong("LastPlayedDate", TimeUtils.millis() - 2 * DAY - 1000).flush();
        state.load(); // a day missed: back to the first day
        assertEquals(1, state.getValue());
    }

    @Test
    public void notificationsAreScheduledAndCancelledThroughThePlatform() {
        HeadlessApp.prefs();
        final List<String> calls = new ArrayList<>();
        // Each call is stored as its method name followed by its argument list, or by nothing when
        // it has no arguments; every call returns null.
        PlatformInterface platform = (PlatformInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlatformInterface.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
                    return null;
                });
        Reminder.instance = new Reminder("Missing You", platform);
        BoosterState state = new BoosterState();
        state.load();
        state.scheduleNotification();
        BoosterConfig config = BoosterConfig.instance;
        assertEquals(2, calls.size());
        // The day notification carries its id, the day-2 message and the day number, followed by
        // its delay.
        assertTrue(calls.get(0), calls.get(0).startsWith("scheduleDayNotification[" + config.dayNotificationId
                + ", Day 2 bonus of 2000 coins is waiting for you!, 2, "));
        // The regex keeps only the last number before the closing bracket, which is the delay.
        long delay = Long.parseLong(calls.get(0).replaceAll(".*, (\\d+)]", "$1"));
        // The delay is at most one day and at least one minute less, which allows for time passing
        // during the test.
        assertTrue(delay > DAY - 60000 && delay <= DAY);
        // The repeating reminder starts one day after the day notification and then repeats every
        // day.
        assertEquals("scheduleRepeatingNotification[" + config.missingNotificationId + ", Missing You, " + (delay + DAY) + ", " + DAY + "]",
                calls.get(1));

        state.cancelNotification();
        assertEquals("clearNotifications", calls.get(2));
    }
}
