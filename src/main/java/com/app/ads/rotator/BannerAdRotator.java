/*
 * Passes its config and slot type straight to AdRotator, adding no behaviour of its own.
 */
package com.app.ads.rotator;

import com.renbetix.ads.AdConfig;
import com.renbetix.ads.AdTracker;
import com.renbetix.ads.rotation.AdRotator;

/**
 * Holds the banner (desktop) ad list.
 */
public final class BannerAdRotator extends AdRotator {

    public BannerAdRotator(AdConfig config, AdTracker.AdSlotType type) {
        super(config, type);
    }
}
