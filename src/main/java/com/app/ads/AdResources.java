package com.app.ads;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Images the ad screens share. icons[0] is plain white, to be tinted and stretched as a background.
 */
public final class AdResources {

    private static AdResources instance;
    public Sprite[] icons;

    private AdResources() {
        Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        icons = new Sprite[] { new Sprite(new Texture(pixmap)) };
        pixmap.dispose();
    }

    /** Built on first use, on the render thread. */
    public static AdResources getInstance() {
        if (instance == null)
            instance = new AdResources();
        return instance;
    }
}
