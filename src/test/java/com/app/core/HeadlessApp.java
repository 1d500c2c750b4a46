/*
 * Gives tests a Gdx.app without a window and returns the game's preferences, emptied. On first use
 * it installs a dynamic-proxy Application. Its getPreferences returns one Lwjgl3Preferences per
 * name under ".prefs/", postRunnable runs the runnable at once on the calling thread, and getType
 * reports Desktop. Every other method returns null.
 */
package com.app.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** Test setup: a Gdx.app without a window whose preferences are the desktop ones (~/.prefs). */
public final class HeadlessApp {

    public static Preferences prefs() {
        // The proxy is installed only once; an existing Gdx.app, including one set by another
        // test, is kept.
        if (Gdx.app == null) {
            Map<String, Preferences> files = new HashMap<>();
            Gdx.app = (Application) Proxy.newProxyInstance(HeadlessApp.class.getClassLoader(),
                    new Class<?>[]{Application.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getPreferences":
                                // Keeping one instance per name means every caller shares the same
                                // preferences object.
                                return files.computeIfAbsent((String) args[0], n -> new Lwjgl3Preferences(n, ".prefs/"));
                            case "postRunnable":
                                ((Runnable) args[0]).run();
                                return null;
                            case "getType":
                                return Application.ApplicationType.Desktop;
                            default:
                                return null;
                        }
                    });
        }
        new PreferenceManager(Settings.preferencesName);
        Preferences prefs = Gdx.app.getPreferences(Settings.preferencesName);
        // Clearing and flushing gives each test empty preferences, both in memory and on disk.
        prefs.clear();
        prefs.flush();
        return prefs;
    }
}
