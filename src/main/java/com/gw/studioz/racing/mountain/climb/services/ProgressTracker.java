package com.gw.studioz.racing.mountain.climb.services;

import com.app.core.PreferenceManager;
import com.app.core.Settings;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.MountainClimbGame;

/**
 * Session-wide tracking on top of the platform: launch count, the rating prompt, the exit flow,
 * the rewarded video, banners and the interstitial shown on each return to the menu.
 */
public final class ProgressTracker {

    public GameSettings settings;
    public final Storage storage = new Storage();
    public final Rating rating = new Rating();
    public final ExitFlow exitFlow = new ExitFlow();
    public final Ads ads = new Ads();
    private int returnCount;

    /** Counts this launch (Settings.launchCount). */
    public final class Storage {
        public void load() {
            Settings.launchCount = PreferenceManager.getInt("LAUNCH_COUNT", 0) + 1;
            PreferenceManager.put("LAUNCH_COUNT", Settings.launchCount);
        }
    }

    public final class Rating {
        public boolean shouldRate() {
            return settings.shouldShowRating();
        }
    }

    public final class ExitFlow {
        /** Exits, after the exit ad where one is shown. */
        public void done() {
            MountainClimbGame.instance.exitOrShowAd();
        }
    }

    public final class Ads {
        /** The free-coins video; its reward comes back through ShopScreen.claimFreeCoins. */
        public void showAd() {
            MountainClimbGame.instance.showRewardedVideo();
        }
    }

    /** After loading: reports a stored install referral. */
    public void start() {
        MountainClimbGame.instance.reportReferral();
    }

    /** Shows the +1 button on the menu when true; hidden while other screens are open. */
    public static void setPlusOneVisible(boolean flag) {
        MountainClimbGame.instance.setPlusOneVisible(flag);
    }

    /** Back on the menu: every other return shows an interstitial (the platform rotates them). */
    public void resume() {
        MountainClimbGame.instance.showInterstitial(returnCount++);
    }

    /** Whether the current screen allows a banner: shows or hides the main banner. */
    public void setBannerFlag(boolean flag) {
        MountainClimbGame.instance.setBannerVisible(flag, "");
    }
}
