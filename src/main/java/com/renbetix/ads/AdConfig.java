package com.renbetix.ads;

import com.app.ads.rotator.BannerAdRotator;
import com.app.ads.rotator.FullFrameAdRotator;
import com.app.ads.rotator.MoreGamesAdRotator;
import com.app.core.Display;
import com.app.layout.Layout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;
import com.renbetix.ads.rotation.AdRotator;
import com.renbetix.ads.rotation.FullAdRotator;
import com.renbetix.net.AdDownloader;

/**
 * The house ads: where lists and images come from, one rotator per slot, and what is on screen.
 * The lists are at adService + slot name + ".json", the images under baseUrl.
 */
public final class AdConfig {

    public static String baseUrl = "http://adnetwork.example/adnetwork/";
    private static AdConfig instance;

    public final PlatformInterface platform;
    public String adService = baseUrl + "ads/";
    public AdDownloader downloader = new AdDownloader();
    public AdTracker statusReporter;
    public Layout layout = Layout.getInstance();
    /** ready is set once the menu exists; no ad shows before. */
    public Processing processing = new Processing();
    public Overlay overlay = new Overlay();
    public BannerAdRotator bannerAds;
    public AdRotator iconAds;
    public MoreGamesAdRotator moreGamesAds;
    public FullFrameAdRotator fullFrameAds;
    public FullAdRotator nativeAds;

    public AdConfig(PlatformInterface platform) {
        this.platform = platform;
        statusReporter = new AdTracker(platform);
        bannerAds = new BannerAdRotator(this, AdTracker.AdSlotType.GBBanner);
        iconAds = new AdRotator(this, AdTracker.AdSlotType.GBIcon);
        moreGamesAds = new MoreGamesAdRotator(this, AdTracker.AdSlotType.GBMore);
        fullFrameAds = new FullFrameAdRotator(this, AdTracker.AdSlotType.GBFull);
        nativeAds = new FullAdRotator(this, AdTracker.AdSlotType.GBNative);
    }

    public static void create() {
        instance = new AdConfig(Display.game.platform);
    }

    public static AdConfig getInstance() {
        return instance;
    }

    public static boolean isPortrait() {
        return Display.size.height > Display.size.width;
    }

    /**
     * The next ad after index, wrapping round, whose game is not installed; items.size() when every
     * one is.
     */
    public int findNextIndex(AdList list, int index) {
        int size = list.items.size();
        for (int step = 1; step <= size; step++) {
            int next = (index + step) % size;
            if (!platform.isPackageInstalled(list.items.get(next).packageName))
                return next;
        }
        return size;
    }

    /**
     * Called by the Game each frame with the batch begun: the icon shows while the screen allows ads,
     * a fullscreen ad on top while it is open.
     */
    public void render(SpriteBatch batch, boolean screenAllowsAds) {
        boolean showIcon = processing.ready && screenAllowsAds && !overlay.isShowing();
        if (showIcon != iconAds.visible)
            iconAds.show(showIcon);
        iconAds.draw(batch);
        fullFrameAds.draw(batch);
        nativeAds.draw(batch);
    }

    /** Called by the Game with each touch in world coordinates; true when an ad took it. */
    public boolean touch(float x, float y, boolean up) {
        if (nativeAds.isShowing())
            return nativeAds.touch(x, y, up);
        if (fullFrameAds.isShowing())
            return fullFrameAds.touch(x, y, up);
        return iconAds.touch(x, y, up);
    }

    public static final class Processing {
        public boolean ready;
    }

    public final class Overlay {
        public boolean isShowing() {
            return nativeAds.isShowing() || fullFrameAds.isShowing();
        }
    }
}
