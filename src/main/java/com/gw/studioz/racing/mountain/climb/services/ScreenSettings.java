package com.gw.studioz.racing.mountain.climb.services;

/**
 * Created by LoadingScreen and kept in GameAssets; the shop shows it while purchases are being
 * restored.
 */
public final class ScreenSettings {

    public boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
