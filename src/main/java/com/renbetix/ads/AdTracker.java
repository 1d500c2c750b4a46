package com.renbetix.ads;

import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;

/**
 * Reports what the ad slots served or failed to serve to the platform.
 */
public final class AdTracker {

    public enum AdSlotType {
        GBBanner, GBIcon, GBMore, GBFull, GBNative
    }

    private final PlatformInterface platform;

    public AdTracker(PlatformInterface platform) {
        this.platform = platform;
    }

    public void report(AdSlotType type, String fileName) {
        platform.onAdServed(type, fileName);
    }

    public void reportError(AdSlotType type, String reason) {
        platform.onAdFailedToLoad(type, reason);
    }
}
