package com.renbetix.ads;

/**
 * Reports what the ad slots served or failed to serve.
 */
public final class AdTracker {

    public enum AdSlotType {
        GBBanner, GBIcon, GBMore, GBFull, GBNative
    }
}
