package com.gw.studioz.racing.mountain.climb.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.core.PreferenceManager;
import com.gw.studioz.racing.mountain.climb.DesktopGame;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import org.junit.Test;

/**
 * The game's half of a rewarded video: AndroidLauncher posts the payout to the game's thread
 * (AndroidLauncherTest), where the shop pays the free coins and opens the free-coins overlay.
 */
public class RewardedCoinsTest extends DesktopGame {

    @Test
    public void aRewardPaysTheFreeCoinsThroughTheOverlay() throws Exception {
        long before = onGame(() -> GameSettings.getInstance().totalCoins);
        FreeCoinsState overlay = onGame(() -> {
            GameAssets.instance.shopScreen.claimFreeCoins();
            return GameAssets.instance.getFreeCoinsState();
        });
        assertEquals(before + 1000, (long) onGame(() -> GameSettings.getInstance().totalCoins));
        assertEquals(before + 1000, PreferenceManager.getLong("TOTAL_COINS_COLLECTED", 0));
        assertTrue(onGame(overlay::isActive));
    }
}
