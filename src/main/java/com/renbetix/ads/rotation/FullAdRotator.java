package com.renbetix.ads.rotation;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.renbetix.ads.AdConfig;
import com.renbetix.ads.AdFullscreen;
import com.renbetix.ads.AdTracker;

/**
 * A rotator whose ads fill the screen. Open, it takes every touch: a tap on the image opens the
 * ad's game in the store, any tap closes it, and the next ad is loaded for the next time.
 */
public class FullAdRotator extends AdRotator {

    public AdFullscreen fullscreen = new AdFullscreen(this);

    public FullAdRotator(AdConfig config, AdTracker.AdSlotType type) {
        super(config, type);
    }

    @Override
    public void show(boolean show) {
        visible = show;
        if (!show || fullscreen.sprite != null) {
            fullscreen.pendingShow = false;
            failures = 0;
        } else if (!fullscreen.pendingShow && adList.items.size() > 0) {
            fullscreen.pendingShow = true;
            fullscreen.loadNextAd();
        }
    }

    @Override
    public void showNext() {
        if (++failures < adList.items.size()) {
            fullscreen.loadNextAd();
        } else {
            fullscreen.pendingShow = false;
        }
    }

    public boolean isShowing() {
        return visible && fullscreen.sprite != null;
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (isShowing())
            fullscreen.sprite.draw(batch);
    }

    @Override
    public boolean touch(float x, float y, boolean up) {
        if (!isShowing())
            return false;
        if (up) {
            if (fullscreen.containsPoint(x, y))
                click(fullscreen.currentAd);
            show(false);
            fullscreen.loadNextAd();
        }
        return true;
    }
}
