// Stand-in for Unity Ads: ready once initialized, a show plays a video through to COMPLETED.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    private static final String PLACEMENT = "rewardedVideo";
    private static IUnityAdsListener listener;

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
    }

    /**
     * Reports ready at once with a fixed placement; Unity Ads loads ads first.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        listener.onUnityAdsReady(PLACEMENT);
    }

    public static boolean isReady() {
        return listener != null;
    }

    public static void show(Activity activity) {
        if (listener != null) {
            listener.onUnityAdsStart(PLACEMENT);
            listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
        }
    }
}
