package com.app.scroll.frame;

import static org.junit.Assert.assertEquals;

import com.app.core.Display;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.gw.studioz.racing.mountain.climb.DesktopGame;
import org.junit.Test;

/** Transitions drawn by the game's batch (the game runs on the desktop start, under Xvfb). */
public class SpriteTransitionTest extends DesktopGame {

    /** Unscaled, the front shows as much of its image as its height shows, in either direction. */
    @Test
    public void unscaledTransitionCutsImageAndHeightAlike() throws Exception {
        onGame(() -> {
            Pixmap pixmap = new Pixmap(40, 100, Pixmap.Format.RGBA8888);
            Sprite image = new Sprite(new Texture(pixmap));
            pixmap.dispose();
            for (byte vertical = 0; vertical < 2; vertical++) {
                SpriteTransition transition = vertical == 0 ? new SpriteTransition(image, image) : new SpriteTransition(image, image, (byte) 0);
                transition.scaled = false;
                transition.reversed = true;
                Display.batch.begin();
                transition.draw(0.25f);
                Display.batch.end();
                Sprite front = transition.frontSprite;
                assertEquals(front.getHeight() / 100, front.getV2() - front.getV(), 1e-4f);
            }
            image.getTexture().dispose();
            return null;
        });
    }
}
