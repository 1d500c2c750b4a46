/*
 * Implements the game's platform interface for desktop. Full-screen and native ads go to
 * AdConfig's house ads, banner visibility becomes a flag on the progress tracker, and store,
 * rating and social links open through Gdx.net. Ad events are written to the log. Sharing, package
 * checks, notifications and the placed-banner calls do nothing, and where a result is needed it is
 * false.
 */
package com.gw.studioz.racing.mountain.climb.platform;

import com.app.core.Settings;
import com.badlogic.gdx.Gdx;
import com.gameframework.core.SocialConstants.SOCIAL_CHANNEL;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;
import com.renbetix.ads.AdConfig;
import com.renbetix.ads.AdItem;
import com.renbetix.ads.AdTracker;

/**
 * The desktop's platform: no ad networks, notifications or sharing; the house full-screen ads stand
 * in for interstitials, store pages open in the browser and ad reports go to the log.
 */
public final class DefaultPlatform implements PlatformInterface {

    @Override
    public void reportReferral() {
    }

    @Override
    public void showGbFullAd() {
        // Asks AdConfig's full-frame house ads to show with true.
        AdConfig.getInstance().fullFrameAds.show(true);
    }

    @Override
    public void showNativeAd(boolean visible) {
        AdConfig.getInstance().nativeAds.show(visible);
    }

    @Override
    public void exitOrShowAd() {
        // Exits at once; no ad is offered first.
        Gdx.app.exit();
    }

    @Override
    public void hideBanner() {
        // Same as setBannerVisible(false).
        setBannerVisible(false);
    }

    @Override
    public void setBannerVisible(boolean flag) {
        // Only a flag on the progress tracker changes; no ad network is involved.
        GameSettings.getInstance().progressTracker.setBannerFlag(flag);
    }

    @Override
    public boolean openStoreGame(AdTracker.AdSlotType adSlotType, AdItem adItem) {
        // Builds the store page address from the ad item's package name and returns whether the
        // browser could open it.
        return Gdx.net.openURI("https://play.google.com/store/apps/details?id=" + adItem.packageName);
    }

    @Override
    public void onAdServed(AdTracker.AdSlotType adSlotType, String adPackage) {
        Gdx.app.log("AdServed", adSlotType.name() + " " + adPackage);
    }

    @Override
    public void onAdClicked(AdTracker.AdSlotType adSlotType, AdItem adItem) {
        Gdx.app.log("AdClicked", adSlotType.name() + " " + adItem.packageName);
    }

    @Override
    public void onAdFailedToLoad(AdTracker.AdSlotType adSlotType, String adPackage) {
        Gdx.app.log("AdFailedToLoad", adSlotType.name() + " " + adPackage);
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        // Always false, so every package counts as not installed.
        return false;
    }

    @Override
    public boolean openRateApp() {
        return Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.gw.studioz.racing.mountain.climb");
    }

    @Override
    public boolean likeOnFacebook() {
        return Gdx.net.openURI("http://www.fb.com/examplestudio");
    }

    @Override
    public void hideAllBanners() {
    }

    @Override
    public void setBannerVisible(boolean show, String place) {
    }

    @Override
    public void showInterstitial(int adType) {
        // the house full-screen ad stands in for the ad networks; odd slots show nothing, as on Android
        if (!Settings.removeAds && adType % 2 == 0)
            showGbFullAd();
    }

    @Override
    public void showRewardedVideo() {
        // No rewarded video exists here; the request is only logged.
        Gdx.app.log("DefaultPlatform", "free video unavailable");
    }

    @Override
    public boolean shareScreenshot(SOCIAL_CHANNEL socialChannel, String folderName, String imageName, String distance,
            String mode, String maxDistance) {
        // Sharing always reports failure.
        return false;
    }

    @Override
    public void scheduleDayNotification(int id, String text, int day, long delayMillis) {
    }

    @Override
    public void scheduleRepeatingNotification(int id, String text, long delayMillis, long periodMillis) {
    }

    @Override
    public void clearNotifications() {
    }

    @Override
    public void setPlusOneVisible(boolean visible) {
    }
}
