package com.gw.studioz.racing.mountain.climb.services;

/**
 * Created by LoadingScreen and kept in GameAssets; the code asks nothing of it.
 */
public final class ScreenSettings {
}
