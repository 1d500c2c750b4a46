package com.gw.studioz.racing.mountain.climb.services;

import com.gameframework.core.SocialConstants.SOCIAL_CHANNEL;
import com.renbetix.ads.AdItem;
import com.renbetix.ads.AdTracker;

/**
 * What the game asks of the platform it runs on: ads, store links, sharing, ad reports and the
 * booster notifications.
 */
public interface PlatformInterface {

    void reportReferral();

    void showGbFullAd();

    void showNativeAd(boolean visible);

    void exitOrShowAd();

    void hideBanner();

    void setBannerVisible(boolean flag);

    boolean openStoreGame(AdTracker.AdSlotType adSlotType, AdItem adItem);

    void onAdServed(AdTracker.AdSlotType adSlotType, String adPackage);

    void onAdClicked(AdTracker.AdSlotType adSlotType, AdItem adItem);

    void onAdFailedToLoad(AdTracker.AdSlotType adSlotType, String adPackage);

    boolean isPackageInstalled(String packageName);

    boolean openRateApp();

    boolean likeOnFacebook();

    void hideAllBanners();

    void setBannerVisible(boolean show, String place);

    void showInterstitial(int adType);

    void showRewardedVideo();

    boolean shareScreenshot(SOCIAL_CHANNEL socialChannel, String folderName, String imageName, String distance,
            String mode, String maxDistance);

    /** Schedules notification id with text for the given day, delayMillis from now. */
    void scheduleDayNotification(int id, String text, int day, long delayMillis);

    /** Schedules notification id with text delayMillis from now, repeating every periodMillis. */
    void scheduleRepeatingNotification(int id, String text, long delayMillis, long periodMillis);

    void clearNotifications();

    void setPlusOneVisible(boolean visible);
}
