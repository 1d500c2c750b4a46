// Stand-in for the Chartboost SDK: caching makes a location ready, a show reports to the delegate.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Set<String> interstitials = new HashSet<String>();
    private static final Set<String> rewardedVideos = new HashSet<String>();
    private static ChartboostDelegate delegate = new ChartboostDelegate() { };
    private static CBLogging.Level loggingLevel;

    /**
     * Ignores the id and signature and only clears the cached locations; the real SDK starts a
     * session with Chartboost's servers.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        interstitials.clear();
        rewardedVideos.clear();
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** True when an open ad consumed the back press; ads here close as soon as they are shown. */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheInterstitial(String location) {
        if (delegate.shouldRequestInterstitial(location)) {
            interstitials.add(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(String location) {
        // Nothing is displayed: dismiss and close fire at once, whereas the real SDK calls them
        // after the user closes the ad.
        if (interstitials.remove(location) && delegate.shouldDisplayInterstitial(location)) {
            log("interstitial shown " + location);
            delegate.didDismissInterstitial(location);
            delegate.didCloseInterstitial(location);
        }
    }

    public static void cacheRewardedVideo(String location) {
        rewardedVideos.add(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (rewardedVideos.remove(location)) {
            log("rewarded video shown " + location);
            delegate.didCompleteRewardedVideo(location, 1);
        }
    }

    private static void log(String message) {
        if (loggingLevel == CBLogging.Level.ALL) {
            Log.i("Chartboost", message);
        }
    }
}
