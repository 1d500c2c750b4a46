package com.app.ads.rotator;

import com.renbetix.ads.AdConfig;
import com.renbetix.ads.AdTracker;
import com.renbetix.ads.rotation.FullAdRotator;

/**
 * The full-frame ads, shown like the native ones.
 */
public final class FullFrameAdRotator extends FullAdRotator {

    public FullFrameAdRotator(AdConfig config, AdTracker.AdSlotType type) {
        super(config, type);
    }
}
