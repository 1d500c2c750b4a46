package com.renbetix.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * Receives a downloaded ad image. The bytes are turned into a texture on the render thread; an
 * image that can't be decoded is reported as ERROR_CREATING_TEXTURE.
 */
public abstract class AdLoadListener {

    public abstract void onTextureLoaded(Texture texture);

    public void onBytesLoaded(String name, final byte bytes[]) {
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                Texture texture;
                try {
                    Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                    texture = new Texture(pixmap);
                    pixmap.dispose();
                } catch (Exception exception) {
                    onError("ERROR_CREATING_TEXTURE");
                    return;
                }
                onTextureLoaded(texture);
            }
        });
    }

    public abstract void onError(String reason);
}
