/*
 * Runs AndroidLauncher under Robolectric and checks what its AndroidPlatformBridge does for the
 * game. It covers the views and SDK lifecycle at start, banner placement and fallback,
 * interstitial and rewarded-video rotation, the exit path, sharing, store links, booster alarms
 * and referral logging. Each test starts with a freshly set-up activity, cleared game preferences
 * and a cleared log. Helpers count Gdx.app.exit calls, cut the network, count log lines, mark
 * packages as installed and read the next started activity. Results are read from Robolectric
 * shadows: logged SDK messages, scheduled alarms, posted notifications, started intents and
 * toasts.
 */
package com.gw.studioz.racing.mountain.climb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import com.app.booster.BoosterState;
import com.app.core.BaseScreen;
import com.app.core.PreferenceManager;
import com.app.core.Settings;
import com.app.notification.Reminder;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.chartboost.sdk.Chartboost;
import com.gameframework.core.SocialConstants.SOCIAL_CHANNEL;
import com.gamecore.booster.BoosterConfig;
import com.gamewallet.android.GBANDFullAdActivity;
import com.garberio.advertiser.ReferralReporter;
import com.gw.studioz.racing.mountain.climb.booster.BoosterDayReciever;
import com.renbetix.ads.AdItem;
import com.renbetix.ads.AdTracker;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Android start: AndroidLauncher as the phone runs it, and the jobs of its bridge (the game's platform). */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private AndroidPlatformBridge bridge;
    /**
     * The number of Gdx.app.exit calls seen since countExits was installed.
     */
    private int exits;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        bridge = launcher.platformBridge;
        Gdx.app.getPreferences(Settings.preferencesName).clear();
        // The log is cleared after setup, so logged() counts only what the test itself causes.
        ShadowLog.clear();
    }

    /** Gdx.app.exit() is counted instead of run: the launcher's finish() ends the process (System.exit). */
    private void countExits() {
        // Every method other than exit is forwarded by reflection to the real application kept
        // here.
        Application app = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("exit"))
                        return method.invoke(app, args);
                    exits++;
                    return null;
                });
    }

    private void offline() {
        // Without active network info the bridge treats the device as offline.
        shadowOf((ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Counts log entries under the tag whose message contains the text.
     */
    private int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text)) n++;
        return n;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so the launcher sees it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private Intent nextStarted() {
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void startBuildsTheGameViewAdsAndSdksAndRunsItsLifecycle() {
        // The launcher acts as Gdx.app and its bridge is the game's platform instance.
        assertEquals(launcher, Gdx.app);
        assertEquals(bridge, MountainClimbGame.instance);
        ViewGroup layout = (ViewGroup) launcher.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) layout.getChildAt(0);
        // game view, native ad, two large banners, four bottom banners, +1 button
        assertEquals(9, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof android.opengl.GLSurfaceView);
        // Everything except the game view starts hidden.
        for (int i = 1; i < 9; i++)
            assertEquals(View.GONE, root.getChildAt(i).getVisibility());
        assertTrue(Chartboost.hasInterstitial("Default"));
        assertTrue(launcher.rewardedVideoAd.isLoaded());
        controller.pause().stop();
        // One session end and, after the restart, one session start; the start logged during setup
        // was cleared in start().
        assertEquals(1, logged("FlurryAgent", "session end"));
        controller.start().resume();
        assertEquals(1, logged("FlurryAgent", "session start"));
        assertEquals("https://play.google.com/store/apps/details?id=" + launcher.getPackageName(),
                ((com.google.android.gms.plus.PlusOneButton) root.getChildAt(8)).url);
        controller.pause().stop().destroy();
        // Destroying the activity leaves the rewarded video unloaded.
        assertFalse(launcher.rewardedVideoAd.isLoaded());
    }

    @Test
    public void bannersShowPerPlaceWithTheirFallbackAndHide() {
        // The place argument picks the banner: "" the bottom one, "1" the bottom-right one with
        // the first hidden; when fbBanner90Failed is set, "2" shows the AdMob large banner
        // instead.
        bridge.setBannerVisible(true, "");
        assertEquals(View.VISIBLE, launcher.fbBottomBanner.getVisibility());
        bridge.setBannerVisible(true, "1");
        assertEquals(View.GONE, launcher.fbBottomBanner.getVisibility());
        assertEquals(View.VISIBLE, launcher.fbBottomRightBanner.getVisibility());
        launcher.fbBanner90Failed = true;
        bridge.setBannerVisible(true, "2");
        assertEquals(View.GONE, launcher.fbBottomRightBanner.getVisibility());
        assertEquals(View.VISIBLE, launcher.adMobLargeBanner.getVisibility());
        bridge.hideAllBanners();
        assertEquals(View.GONE, launcher.adMobLargeBanner.getVisibility());
        // no fill on the primary unit: the fallback view takes the failed one's place in the layout
        View failed = launcher.adMobLargeBanner;
        ViewGroup root = (ViewGroup) failed.getParent();
        int place = root.indexOfChild(failed);
        // After a load failure the field points to a new view inserted at the failed one's index,
        // and the old view is detached.
        launcher.adMobLargeBanner.getAdListener().onAdFailedToLoad(3);
        assertNotEquals(failed, launcher.adMobLargeBanner);
        assertEquals(null, failed.getParent());
        assertEquals(launcher.adMobLargeBanner, root.getChildAt(place));
        bridge.setBannerVisible(true, "2");
        // isShown also needs every parent to be visible, so the replacement really appears on
        // screen.
        assertTrue(launcher.adMobLargeBanner.isShown());
        // Offline, a banner request shows nothing.
        offline();
        bridge.setBannerVisible(true, "");
        assertEquals(View.GONE, launcher.fbBottomBanner.getVisibility());
    }

    @Test
    public void interstitialsRotateOverTheirNetworks() {
        // An active current screen is set for this test and cleared at its end.
        BaseScreen.current = new BaseScreen() { { active = true; } };
        // The argument selects the network: 0 showed Chartboost and 8 an AdMob interstitial; of 7
        // and 4 exactly one logged showFBFull, and Flurry logged three lines in all.
        bridge.showInterstitial(0);
        assertEquals(1, logged("Chartboost", "interstitial shown"));
        bridge.showInterstitial(8);
        assertEquals(1, logged("InterstitialAd", "shown and closed"));
        bridge.showInterstitial(7);
        bridge.showInterstitial(4);
        assertEquals(1, logged("FlurryAgent", "event showFBFull"));
        assertEquals(3, ShadowLog.getLogsForTag("FlurryAgent").size());
        assertTrue(launcher.fbInterstitial.isAdLoaded()); // shown, dismissed and loaded again
        BaseScreen.current = null;
    }

    @Test
    public void exitShowsAnAdWhoseEndEndsTheApp() {
        countExits();
        bridge.exitOrShowAd(); // Chartboost's interstitial, closed at once
        // With an interstitial available, closing it leads to an exit.
        assertTrue(exits > 0);
        exits = 0;
        // none cached at Chartboost and Facebook: the full-screen house ad, ended by a tap
        Chartboost.startWithAppId(launcher, "", "");
        launcher.fbInterstitial = null;
        bridge.exitOrShowAd();
        assertEquals(0, exits);
        Intent intent = nextStarted();
        assertEquals(GBANDFullAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GBANDFullAdActivity> ad = Robolectric.buildActivity(GBANDFullAdActivity.class, intent).setup();
        ((ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.destroy();
        assertEquals(1, exits);
        offline();
        // Offline, the app exits at once without an ad.
        bridge.exitOrShowAd();
        assertEquals(2, exits);
    }

    @Test
    public void nativeAdAndPlusOneToggle() {
        ViewGroup root = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 is the native ad and child 8 the +1 button.
        bridge.showNativeAd(true);
        bridge.setPlusOneVisible(true);
        assertEquals(View.VISIBLE, root.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, root.getChildAt(8).getVisibility());
        bridge.showNativeAd(false);
        bridge.setPlusOneVisible(false);
        assertEquals(View.GONE, root.getChildAt(1).getVisibility());
        assertEquals(View.GONE, root.getChildAt(8).getVisibility());
    }

    @Test
    public void rewardedVideosPayOnTheGameThreadFromEachNetwork() {
        // Chartboost, then AdMob, Chartboost (cached meanwhile), then Unity once both are used up
        for (int shown = 1; shown <= 4; shown++) {
            bridge.showRewardedVideo();
            // Each shown video posts exactly one runnable, so the reward is paid through Gdx's
            // runnable queue on the game thread.
            assertEquals(shown, launcher.getRunnables().size);
        }
        // Two of the four videos came from Chartboost, and AdMob's ad is used up afterwards.
        assertEquals(2, logged("Chartboost", "rewarded video shown"));
        assertFalse(launcher.rewardedVideoAd.isLoaded());
    }

    @Test
    public void shareDrawsOnTheScreenshotSavesItAndStartsTheChannel() {
        // as GameScreen shares: the screenshot saved by the game, then the folder and name it passes
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Pixmap shot = new Pixmap(400, 240, Pixmap.Format.RGBA8888);
        shot.setColor(com.badlogic.gdx.graphics.Color.BLUE);
        shot.fill();
        GameSettings.saveImage(shot, "shot");
        // Marking the channel's app as installed lets the share intent target its package.
        install("com.whatsapp");
        assertTrue(bridge.isNetworkAvailable());
        // The arguments after the file name are the distance, the mode and the best distance,
        // which the share text quotes.
        assertTrue(bridge.shareScreenshot(SOCIAL_CHANNEL.WHATS_APP, Settings.gameCode, "shot", "120", "3", "300"));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("image/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey! I just reached 120m ( best 300m) in 3 mode."));
        // A copy is saved in an external-storage folder named after the app, as "shot" followed by
        // digits and ".png", and the share stream points to it.
        File[] saved = new File(Environment.getExternalStorageDirectory(), launcher.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("shot\\d+\\.png"));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved[0].getName()));
        Bitmap result = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(400, result.getWidth());
        // The saved image is 400 wide like the screenshot, but its corner is not plain blue
        // because the overlay has been drawn over it.
        assertNotEquals(Color.BLUE, result.getPixel(0, 0)); // the overlay

        // no screenshot: the text alone is shared
        Gdx.files.external(Settings.gameCode + "/shot.png").delete();
        assertTrue(bridge.shareScreenshot(SOCIAL_CHANNEL.WHATS_APP, Settings.gameCode, "shot", "120", "3", "300"));
        share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(null, share.getParcelableExtra(Intent.EXTRA_STREAM));

        offline();
        bridge.isNetworkAvailable();
        // After the network is cut, sharing returns false and a toast says so.
        assertFalse(bridge.shareScreenshot(SOCIAL_CHANNEL.WHATS_APP, Settings.gameCode, "shot", "1", "3", "1"));
        assertEquals("No Internet Access", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateLikeAndStoreLinksOpenTheirPages() {
        String pkg = launcher.getPackageName();
        assertTrue(bridge.openRateApp());
        assertEquals("market://details?id=" + pkg, nextStarted().getDataString());
        assertTrue(bridge.likeOnFacebook());
        assertEquals("http://www.fb.com/examplestudio", nextStarted().getDataString());
        install("com.facebook.katana");
        assertTrue(bridge.likeOnFacebook());
        assertEquals("fb://page/YOUR_FACEBOOK_PAGE_ID", nextStarted().getDataString());
        AdItem game = new AdItem();
        game.packageName = "com.example.houseone";
        assertTrue(bridge.openStoreGame(AdTracker.AdSlotType.GBIcon, game));
        // The store link carries the slot type as a URL-encoded referrer parameter.
        assertTrue(nextStarted().getDataString().startsWith("market://details?id=com.example.houseone&referrer=utm_source%3DGBIcon%26"));
        offline();
        assertFalse(bridge.openRateApp());
        // Offline, both store links return false and start nothing.
        assertFalse(bridge.openStoreGame(AdTracker.AdSlotType.GBIcon, game));
        assertEquals(null, nextStarted());
    }

    @Test
    public void boosterAlarmsPostTheDayNotificationAndAreCleared() {
        new PreferenceManager(Settings.preferencesName);
        Reminder.instance = new Reminder("Come and drive today. Missing You !!! ", MountainClimbGame.instance);
        BoosterState booster = new BoosterState();
        booster.load();
        booster.scheduleNotification();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Two alarms are set: the day notification one interval from now (within 2 seconds), and a
        // repeating reminder with that interval.
        assertEquals(2, scheduled.size());
        long day = BoosterConfig.instance.intervalMillis;
        assertEquals(System.currentTimeMillis() + day, scheduled.get(0).getTriggerAtMs(), 2000);
        assertEquals(day, scheduled.get(1).getIntervalMs());

        Intent alarm = shadowOf(scheduled.get(0).operation).getSavedIntent();
        // Delivering the first alarm's saved intent posts the notification, with the alarm's msg
        // as its text, the app name as its title and day 2 in its content intent.
        new BoosterDayReciever().onReceive(launcher, alarm);
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(notifications).getNotification(BoosterConfig.instance.notificationId);
        assertEquals(alarm.getStringExtra("msg"), shadowOf(posted).getContentText().toString());
        assertEquals(launcher.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
        assertEquals(2, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("day", 0));

        booster.cancelNotification();
        // Cancelling clears both the alarms and any posted notifications.
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aStoredReferralIsLoggedOnce() {
        new ReferralReporter(launcher).report(Collections.singletonMap("utm_source", "GBIcon"));
        bridge.reportReferral();
        bridge.reportReferral();
        assertEquals(1, logged("FlurryAgent", "event REFERRAL {utm_source=GBIcon}"));
        // Two reportReferral calls log the stored referral only once, and no other Flurry line is
        // written.
        assertEquals(1, ShadowLog.getLogsForTag("FlurryAgent").size());
    }
}
