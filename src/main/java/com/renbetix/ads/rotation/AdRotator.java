package com.renbetix.ads.rotation;

import com.app.ads.AdLoader;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.renbetix.ads.AdConfig;
import com.renbetix.ads.AdIcon;
import com.renbetix.ads.AdItem;
import com.renbetix.ads.AdList;
import com.renbetix.ads.AdTracker;

/**
 * Holds one slot's ad list and walks through it: each load takes the next ad whose game is not
 * installed. This one shows its ads as an icon; a tap opens the ad's game in the store and the
 * next ad comes in.
 */
public class AdRotator {

    public int index = -1;
    public AdList adList = new AdList();
    public AdConfig config;
    public AdLoader adLoader;
    public final AdTracker.AdSlotType type;
    public boolean visible;
    /** Failed loads in a row; each ad of the list gets one try before the slot gives up. */
    protected int failures;
    public AdIcon icon = new AdIcon(this);

    public AdRotator(AdConfig config, AdTracker.AdSlotType type) {
        this.config = config;
        this.type = type;
    }

    /**
     * show(true) brings in an ad when there is none yet; the slot calls it again once the image
     * is in.
     */
    public void show(boolean show) {
        visible = show;
        if (!show || icon.sprite != null) {
            icon.pendingShow = false;
            failures = 0;
        } else if (!icon.pendingShow && adList.items.size() > 0) {
            icon.pendingShow = true;
            icon.loadNextAd();
        }
    }

    /** After a failed load. */
    public void showNext() {
        if (++failures < adList.items.size()) {
            icon.loadNextAd();
        } else {
            icon.pendingShow = false;
        }
    }

    public void draw(SpriteBatch batch) {
        if (visible && icon.sprite != null)
            icon.sprite.draw(batch);
    }

    public boolean touch(float x, float y, boolean up) {
        if (!visible || !icon.containsPoint(x, y))
            return false;
        if (up) {
            click(icon.currentAd);
            icon.pendingShow = true;
            icon.loadNextAd();
        }
        return true;
    }

    protected void click(AdItem ad) {
        config.platform.onAdClicked(type, ad);
        config.platform.openStoreGame(type, ad);
    }

    public class LoadListener {

        public void onLoaded(AdList list) {
            adList = list;
            index = -1;
            failures = 0;
            if (visible)
                show(true);
        }

        public void onFailed(String reason) {
            config.statusReporter.reportError(type, reason);
        }
    }
}
