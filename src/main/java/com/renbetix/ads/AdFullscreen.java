/*
 * Loads and positions a fullscreen ad image for a rotation controller. loadNextAd asks the
 * controller's config for the next index, then either builds a texture from a cached file in
 * external storage or downloads the image, keeping the bytes for later calls. Both paths end in
 * applyTexture, which sizes and places the sprite through layoutSprite and, when pendingShow is
 * set, has the controller show it. Alignment and offsets are static, so every instance shares
 * them, and containsPoint can only hit once a sprite exists.
 */
package com.renbetix.ads;

import com.renbetix.ads.rotation.FullAdRotator;
import com.app.core.Display;
import com.app.layout.Layout;
import com.app.layout.Layout.Align;
import com.renbetix.net.AdLoadListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public final class AdFullscreen {

    public AdFullscreen(FullAdRotator controller) {
        this.controller = controller;
    }

    public final void loadNextAd() {
        // The image of the ad going away is released before the next one loads.
        if (sprite != null) sprite.getTexture().dispose();
        sprite = null;
        FullAdRotator rotator = controller;
        AdItem nextAd;
        // A new index is taken only when the list is not empty and the stored index is still
        // inside it; otherwise currentAd becomes null and NO_MORE_ADS is reported below.
        if (rotator.adList.items.size() > 0 && rotator.index <= rotator.adList.items.size() - 1) {
            rotator.index = rotator.config.findNextIndex(rotator.adList, rotator.index);
            nextAd = rotator.adList.get(rotator.index);
        } else {
            nextAd = null;
        }
        currentAd = nextAd;

        String id = null;
        if (currentAd != null) id = currentAd.id;
        if (id != null) {
            // The cache name carries the id, an orientation letter and the revision, so each
            // orientation and revision gets its own file, e.g. id 7, portrait, revision 3 gives
            // f_7_p_3.jpg.
            fileName = "f_" + id + "_" + (AdConfig.isPortrait() ? "p" : "l") + "_" + currentAd.revision + ".jpg";
            FileHandle filehandle = Gdx.files.external("gamewallet/" + fileName);
            // A file of 5120 bytes or less is not treated as a usable image and is fetched again.
            if (filehandle.exists() && filehandle.length() > 5120L) {
                controller.config.statusReporter.report(AdTracker.AdSlotType.GBNative, fileName);
                // The texture is built in a runnable posted to the application, which libGDX runs
                // on the render thread where textures can be created; fileName is read when the
                // runnable runs.
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public final void run() {
                        try {
                            Texture texture = new Texture(Gdx.files.external("gamewallet/" + fileName));
                            applyTexture(texture);
                        } catch (Exception exception) {
                            // If the cached file cannot be decoded, the image is downloaded again,
                            // which also rewrites the cached copy.
                            controller.config.statusReporter.reportError(AdTracker.AdSlotType.GBNative, "ERROR_CREATING_TEXTURE");
                            downloadAd();
                        }
                    }

                });
            } else {
                downloadAd();
            }
        } else {
            sprite = null;
            controller.config.statusReporter.reportError(AdTracker.AdSlotType.GBNative, "NO_MORE_ADS");
        }
    }

    private void downloadAd() {
        String url = AdConfig.baseUrl + "css/images/full/";
        controller.config.downloader.download(url, fileName, new AdLoadListener() {

            @Override
            public final void onTextureLoaded(Texture texture) {
                controller.config.statusReporter.report(AdTracker.AdSlotType.GBNative, fileName);
                applyTexture(texture);
            }

            @Override
            public final void onBytesLoaded(String name, byte bytes[]) {
                // Writing the bytes lets a later loadNextAd for the same name take the cached
                // path; without external storage the image is still passed on but not kept.
                if (Gdx.files.isExternalStorageAvailable())
                    Gdx.files.external("gamewallet/" + name).writeBytes(bytes, false);
                super.onBytesLoaded(name, bytes);
            }

            @Override
            public final void onError(String reason) {
                sprite = null;
                controller.config.statusReporter.reportError(AdTracker.AdSlotType.GBNative, reason);
                // A failed download leaves sprite null, so containsPoint reports no hit, and
                // control passes to the controller's showNext.
                controller.showNext();
            }

        });
    }

    private void applyTexture(Texture texture) {
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sprite = new Sprite(texture);
        layoutSprite();
        // When pendingShow is set, the show waits for the texture and happens here.
        if (pendingShow) {
            controller.show(true);
        }
    }

    public final void layoutSprite() {
        if (sprite != null) {
            // Scale the image to fit the viewport while keeping its aspect ratio
            float width = sprite.getWidth();
            float height = sprite.getHeight();
            float viewWidth = Display.size.width;
            float targetHeight = Display.size.height;
            float widthRatio = width / viewWidth;
            float heightRatio = height / targetHeight;
            float targetWidth;
            // Fits the image inside the viewport keeping its aspect ratio, e.g. 1024x512 in an
            // 800x480 view: widthRatio 1.28 gives height 400, which fits, so the size is 800x400;
            // a 512x1024 image uses heightRatio 2.133 and becomes 240x480.
            if (width > height) {
                float scaledHeight = height / widthRatio;
                if (scaledHeight > targetHeight) {
                    targetWidth = width / heightRatio;
                } else {
                    targetHeight = scaledHeight;
                    targetWidth = viewWidth;
                }
            } else {
                targetWidth = width / heightRatio;
                if (targetWidth > viewWidth) {
                    targetHeight = height / widthRatio;
                    targetWidth = viewWidth;
                }
            }
            sprite.setSize(targetWidth, targetHeight);
            sprite.setOrigin(sprite.getWidth() / 2.0F, sprite.getHeight() / 2.0F);
        }
        // The anchors come from the half sizes rather than the viewport centre, resolved by
        // Layout.position for each axis.
        float marginX = Display.halfWidth;
        float resolvedX = Layout.position(horizontalAlign, marginX, marginX, 0.0F);
        float marginY = Display.halfHeight;
        position.set(resolvedX, Layout.position(verticalAlign, marginY, marginY, 0.0F));
        if (sprite != null) {
            float x = position.x;
            float y = position.y;
            // position is the anchor; the switches move the sprite's lower-left corner so the
            // chosen edge or centre sits on it, and LEFT and BOTTOM need no shift.
            switch (horizontalAlign) {
            case LEFT:
            default:
                break;

            case RIGHT:
                x -= sprite.getWidth();
                break;

            case CENTER:
                x -= sprite.getWidth() / 2.0F;
                break;
            }
            switch (verticalAlign) {
            case LEFT:
            case RIGHT:
            case BOTTOM:
            default:
                break;

            case TOP:
                y -= sprite.getHeight();
                break;

            case CENTER:
                y -= sprite.getHeight() / 2.0F;
                break;
            }
            // The static offsets are added last, moving the sprite without changing the anchor.
            sprite.setPosition(x + offsetX, y + offsetY);
        }
    }

    public final boolean containsPoint(float x, float y) {
        // False while no sprite is loaded, including after a failed load.
        return sprite != null && sprite.getBoundingRectangle().contains(x, y);
    }

    public FullAdRotator controller;
    public AdItem currentAd;
    public static Align horizontalAlign = Align.LEFT;
    public static float offsetX = 0.0F;
    public static float offsetY = 0.0F;
    public static float maxDimension = 512F;
    public boolean pendingShow;
    public Sprite sprite;
    public static Align verticalAlign = Align.CENTER;
    private String fileName;
    private Vector2 position = new Vector2();
    public static float baseWidth = 480F;
    public static float baseHeight = 256F;
    public static float maxWidth = baseWidth;
}
