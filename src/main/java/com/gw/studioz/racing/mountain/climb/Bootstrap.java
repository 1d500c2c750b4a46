package com.gw.studioz.racing.mountain.climb;

/**
 * One-time setup before the first GameSettings.
 */
public final class Bootstrap {

    public static void init() {
        MountainClimbGame.initConstants();
    }
}
