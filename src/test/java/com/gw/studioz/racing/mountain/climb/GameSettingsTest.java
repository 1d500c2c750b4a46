/*
 * Tests GameSettings across simulated restarts. Reflection clears its singleton field, so the next
 * getInstance builds a new object over the same stored preferences. Each test first calls
 * HeadlessApp.prefs() and restart(), changes values through GameSettings and PreferenceManager,
 * restarts again, and checks what was reloaded. The @After hook repeats that reset and then clears
 * the singleton once more, so other tests start without one.
 */
package com.gw.studioz.racing.mountain.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.core.HeadlessApp;
import com.app.core.PreferenceManager;
import com.app.core.Settings;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;

public class GameSettingsTest {

    /**
     * This nulls the private static instance field, so the next getInstance call has no cached
     * object to return.
     */
    private static void drop() throws Exception {
        Field instance = GameSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A new GameSettings over the same preferences, as after a restart. */
    private static GameSettings restart() throws Exception {
        // The old object is discarded first, so the returned one must have read its values back
        // from storage.
        drop();
        return GameSettings.getInstance();
    }

    /** Leaves no stored progress, Settings values or GameSettings behind for other tests. */
    @After
    public void forget() throws Exception {
        // prefs() runs before the restart, so the rebuilt GameSettings reads whatever prefs()
        // leaves. drop() then leaves no instance for the next test.
        HeadlessApp.prefs();
        restart();
        drop();
    }

    @Test
    public void coinsAreSpentOnlyWhenEnoughAndPersisted() throws Exception {
        HeadlessApp.prefs();
        GameSettings settings = restart();
        settings.addCoins(1000);
        // Asking for 1001 of 1000 coins must fail, and the 600 spend must succeed. The restart
        // must then show 400, which holds only if the total started at zero after prefs().
        assertFalse(settings.spendCoins(1001));
        assertTrue(settings.spendCoins(600));
        assertEquals(400, restart().totalCoins);
    }

    @Test
    public void progressSurvivesARestart() throws Exception {
        HeadlessApp.prefs();
        GameSettings settings = restart();
        assertEquals(1f, Settings.volume, 0f);
        assertTrue(settings.carLocked[3]);
        assertFalse(settings.isModeUnlocked(4));
        // what CarShopScreen, ModeSelectScreen and GarageScreen write on a purchase or upgrade
        settings.carLocked[3] = false;
        // The key is built by concatenation, so this writes CAR_LOCKED3.
        PreferenceManager.put("CAR_LOCKED" + 3, settings.carLocked[3]);
        settings.modeLocked[4] = false;
        PreferenceManager.put("MODE_LOCKED_" + 4, settings.modeLocked[4]);
        settings.upgradeCounts[3][1]++;
        // "NO_OF_UPGRADES_" + 3 + 1 concatenates to NO_OF_UPGRADES_31. The count is expected to
        // start at 1, which is the value for upgrade 0 below, so after the increment 2 is stored.
        PreferenceManager.put("NO_OF_UPGRADES_" + 3 + 1, settings.upgradeCounts[3][1]);
        settings.setCurrentCar(3);
        settings.setCurrentMode(4);
        // The second, shorter distance must not lower the best of 900. It must still be recorded
        // as the most recent entry in lastDistances.
        settings.recordDistance(4, 900);
        settings.recordDistance(4, 300);
        GameSettings.setVolume(0.4f);
        GameSettings.setCanPlayEffects(false);
        GameSettings.disableAds();
        settings.progressTracker.storage.load(); // LoadingScreen counts each launch
        settings.progressTracker.storage.load();

        settings = restart();
        settings.progressTracker.storage.load();
        // Three loads in total, two before the restart and one after, must give a launch count of
        // 3.
        assertEquals(3, Settings.launchCount); // the rating prompt waits for more than two
        assertFalse(settings.carLocked[3]);
        assertTrue(settings.carLocked[4]);
        assertTrue(settings.isModeUnlocked(4));
        assertEquals(2, settings.getUpgradeCount(3, 1));
        assertEquals(1, settings.getUpgradeCount(3, 0));
        assertEquals(3, settings.currentCar);
        assertEquals(4, settings.currentMode);
        assertEquals(900, settings.maxDistanceCovered[4]);
        // Index 0 holds the latest run (300) and index 1 the earlier one (900).
        assertEquals(300, settings.lastDistances[4][0]);
        assertEquals(900, settings.lastDistances[4][1]);
        assertEquals(0.4f, Settings.volume, 0f);
        assertFalse(Settings.effectsEnabled);
        assertTrue(Settings.removeAds);
    }
}
